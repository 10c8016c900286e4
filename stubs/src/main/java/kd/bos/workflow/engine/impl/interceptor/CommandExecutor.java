package kd.bos.workflow.engine.impl.interceptor;

/** Stand-in of the host's workflow engine (see README): runs a command with a fresh context. */
public class CommandExecutor {
    public <T> T execute(Command<T> command) {
        return command.execute(new CommandContext());
    }
}
