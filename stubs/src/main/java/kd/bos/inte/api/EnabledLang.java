package kd.bos.inte.api;

/** Stand-in of the host platform (see README): a language enabled in this environment. */
public class EnabledLang {
    private final String number;

    public EnabledLang(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
