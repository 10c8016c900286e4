package kd.bos.workflow.engine.msg.info;

/** Stand-in of the host's workflow engine (see README): a to-do message; the parts name it only in signatures. */
public class ToDoInfo {
}
