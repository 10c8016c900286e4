// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.impl.interceptor;

/** Runs a command with a fresh context. */
public class CommandExecutor {
    public <T> T execute(Command<T> command) {
        return command.execute(new CommandContext());
    }
}
