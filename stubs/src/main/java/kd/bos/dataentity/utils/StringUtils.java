// Stand-in of the host platform; see README.md.
package kd.bos.dataentity.utils;

/** Text checks. */
public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** A value whose text is not blank. */
    public static boolean isNotBlank(Object value) {
        return value != null && !isBlank(value.toString());
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
