// Stand-in of the host platform; see README.md.
package kd.bos.servicehelper;

import kd.bos.entity.ISVInfo;

/** The ISV of this environment, from the setting isv.id. */
public class ISVServiceHelper {
    public static ISVInfo getISVInfo() {
        return new ISVInfo(System.getProperty("isv.id", "local"));
    }
}
