// Stand-in of the host platform; see README.md.
package kd.bos.lang;

/** The languages the platform knows. */
public enum Lang {
    zh_CN, zh_TW, en_US;

    public static Lang from(String number) {
        return valueOf(number);
    }
}
