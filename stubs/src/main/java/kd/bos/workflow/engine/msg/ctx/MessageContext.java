package kd.bos.workflow.engine.msg.ctx;

/** Stand-in of the host's workflow engine (see README): a message being sent; the parts name it only in signatures. */
public class MessageContext {
}
