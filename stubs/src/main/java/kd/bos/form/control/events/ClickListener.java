// Stand-in of the host platform; see README.md.
package kd.bos.form.control.events;

import java.util.EventObject;

/** Listens to clicks; the event's source is the Control. */
public interface ClickListener {
    default void click(EventObject evt) {
    }
}
