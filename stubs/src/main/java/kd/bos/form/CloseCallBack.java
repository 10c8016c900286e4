// Stand-in of the host platform; see README.md.
package kd.bos.form;

/** The class the host calls, with an action id, when a shown form closes. */
public class CloseCallBack {
    private final String className;
    private final String actionId;

    public CloseCallBack(String className, String actionId) {
        this.className = className;
        this.actionId = actionId;
    }

    public String getClassName() {
        return className;
    }

    public String getActionId() {
        return actionId;
    }
}
