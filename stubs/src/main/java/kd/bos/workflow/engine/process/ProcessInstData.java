package kd.bos.workflow.engine.process;

/** Stand-in of the host's workflow engine (see README): the data of a process instance; the parts name it only in signatures. */
public class ProcessInstData {
}
