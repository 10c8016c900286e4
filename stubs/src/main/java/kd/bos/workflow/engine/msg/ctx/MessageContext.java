// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.msg.ctx;

/** A message being sent; the parts name it only in signatures. */
public class MessageContext {
}
