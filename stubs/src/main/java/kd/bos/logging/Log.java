package kd.bos.logging;

/** Stand-in of the host platform (see README): a logger. */
public interface Log {
    void info(String message);

    void error(String message);

    void debug(String message);
}
