package kd.bos.workflow.engine.impl.interceptor;

/** Stand-in of the host's workflow engine (see README): a command the engine runs. */
public interface Command<T> {
    T execute(CommandContext commandContext);
}
