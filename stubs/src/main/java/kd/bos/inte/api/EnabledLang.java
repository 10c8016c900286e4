// Stand-in of the host platform; see README.md.
package kd.bos.inte.api;

/** A language enabled in this environment. */
public class EnabledLang {
    private final String number;

    public EnabledLang(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
