/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Loggers over java.util.logging. */
public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        Logger logger = Logger.getLogger(clazz.getName());
        return new Log() {
            public void debug(String msg, Object... args) {
                log(Level.FINE, msg, args);
            }

            // Info messages go out at FINE, the same level as debug, so they are hidden under the
            // default java.util.logging level of INFO, unlike the platform's log, where info is a
            // level of its own above debug.
            public void info(String msg, Object... args) {
                log(Level.FINE, msg, args);
            }

            public void warn(String msg, Object... args) {
                log(Level.WARNING, msg, args);
            }

            public void error(String msg, Object... args) {
                log(Level.SEVERE, msg, args);
            }

            public void error(Throwable e) {
                logger.log(Level.SEVERE, String.valueOf(e), e);
            }

            public boolean isDebugEnabled() {
                return logger.isLoggable(Level.FINE);
            }

            private void log(Level level, String msg, Object[] args) {
                if (!logger.isLoggable(level)) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                int from = 0;
                int argIndex = 0;
                String pattern = String.valueOf(msg);
                for (int at = pattern.indexOf("{}"); at >= 0 && argIndex < args.length; at = pattern.indexOf("{}", from)) {
                    text.append(pattern, from, at).append(args[argIndex++]);
                    from = at + 2;
                }
                text.append(pattern.substring(from));
                Throwable thrown = null;
                for (int i = argIndex; i < args.length; i++) {
                    if (args[i] instanceof Throwable) {
                        thrown = (Throwable) args[i];
                    } else {
                        text.append(' ').append(args[i]);
                    }
                }
                logger.log(level, text.toString(), thrown);
            }
        };
    }
}
