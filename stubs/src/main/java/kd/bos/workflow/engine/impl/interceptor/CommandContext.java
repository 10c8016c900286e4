package kd.bos.workflow.engine.impl.interceptor;

/** Stand-in of the host's workflow engine (see README): the context a command runs in. */
public class CommandContext {
}
