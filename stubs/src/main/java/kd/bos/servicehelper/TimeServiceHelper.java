package kd.bos.servicehelper;

import java.util.Date;

/** Stand-in of the host platform (see README): the server's time. */
public class TimeServiceHelper {
    public static Date now() {
        return new Date();
    }
}
