// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine;

import kd.bos.workflow.engine.impl.interceptor.CommandExecutor;

/** The engine's command executor. */
public class WfCommandUtil {
    private static final CommandExecutor EXECUTOR = new CommandExecutor();

    public static CommandExecutor getCommandExecutor() {
        return EXECUTOR;
    }
}
