// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.impl.interceptor;

/** A command the engine runs. */
public interface Command<T> {
    T execute(CommandContext commandContext);
}
