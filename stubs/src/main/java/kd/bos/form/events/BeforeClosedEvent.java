// Stand-in of the host platform; see README.md.
package kd.bos.form.events;

import java.util.EventObject;

/** A form is about to close; a cancelled close keeps it open. */
public class BeforeClosedEvent extends EventObject {
    private boolean cancel;

    public BeforeClosedEvent(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
