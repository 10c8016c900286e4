// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.impl.interceptor;

/** The context a command runs in. */
public class CommandContext {
}
