package kd.bos.lang;

/** Stand-in of the host platform (see README): the languages the platform knows. */
public enum Lang {
    zh_CN, zh_TW, en_US;

    public static Lang from(String number) {
        return valueOf(number);
    }
}
