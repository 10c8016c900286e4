// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.exception;

/** An error of the engine. */
public class WFEngineException extends RuntimeException {
    public WFEngineException(String message) {
        super(message);
    }
}
