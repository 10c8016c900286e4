// Stand-in of the host platform; see README.md.
package kd.bos.servicehelper;

import java.util.Date;

/** The server's time. */
public class TimeServiceHelper {
    public static Date now() {
        return new Date();
    }
}
