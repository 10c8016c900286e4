// Stand-in of the host platform; see README.md.
package kd.bos.form.control;

/** A control of a form, the source of its events. */
public class Control {
    private final String key;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
