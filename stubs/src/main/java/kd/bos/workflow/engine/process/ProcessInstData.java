// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.process;

/** The data of a process instance; the parts name it only in signatures. */
public class ProcessInstData {
}
