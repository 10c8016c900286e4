// Stand-in of the host platform; see README.md.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Loggers that write through java.util.logging. */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        return getLog(type.getName());
    }

    public static Log getLog(String name) {
        Logger logger = Logger.getLogger(name);
        return new Log() {
            @Override
            public void info(String message) {
                logger.info(message);
            }

            @Override
            public void error(String message) {
                logger.severe(message);
            }

            @Override
            public void debug(String message) {
                logger.log(Level.FINE, message);
            }
        };
    }
}
