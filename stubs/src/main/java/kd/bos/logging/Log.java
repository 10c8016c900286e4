// Stand-in of the host platform; see README.md.
package kd.bos.logging;

/** A logger. */
public interface Log {
    void info(String message);

    void error(String message);

    void debug(String message);
}
