// Stand-in of the host platform; see README.md.
package kd.bos.entity.cache;

import kd.bos.context.RequestContext;

/** Parts of cache keys. */
public class CacheKeyUtil {
    public static String getAcctId() {
        return RequestContext.get().getAccountId();
    }
}
