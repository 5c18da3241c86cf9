/*
 * Stand-in for the host platform's log factory, over java.util.logging.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        Logger logger = Logger.getLogger(clazz.getName());
        return new Log() {
            public void info(String message) {
                logger.info(message);
            }

            public void info(String message, Throwable e) {
                logger.log(Level.INFO, message, e);
            }

            public void error(String message) {
                logger.severe(message);
            }

            public void error(String message, Throwable e) {
                logger.log(Level.SEVERE, message, e);
            }
        };
    }
}
