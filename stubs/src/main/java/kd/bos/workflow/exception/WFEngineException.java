package kd.bos.workflow.exception;

/** Stand-in of the host's workflow engine (see README): an error of the engine. */
public class WFEngineException extends RuntimeException {
    public WFEngineException(String message) {
        super(message);
    }
}
