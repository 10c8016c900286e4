// Stand-in of the host platform; see README.md.
package kd.bos.orm.util;

import java.util.Collection;
import java.util.Map;

/** Empty checks for collections. */
public class CollectionUtils {
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
