// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.msg.info;

/** A to-do message; the parts name it only in signatures. */
public class ToDoInfo {
}
