package com.dorroto.sdk.amberadsdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Sends the SDK's java.util.logging output to logcat under one tag. Nothing is printed until
 * setLogLevel lowers the logger level from OFF.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MediationLog {

    private static final String LOGTAG = "MediationSdk";
    private static final String LOGGER_NAMESPACE = "com.renrafen.ads.mediation";
    private static final Logger LOGGER = Logger.getLogger(LOGGER_NAMESPACE);
    private static final AvazuLogHandler LOG_HANDLER = new AvazuLogHandler();

    static {
        // Set up our logging facility here using java.util.logging
        LOGGER.setUseParentHandlers(false);
        // The logger starts OFF, so every call below is dropped until setLogLevel is called.
        // Parent handlers are disabled so records go out only through LOG_HANDLER and are not also
        // printed by the root logger's handlers.
        LOGGER.setLevel(Level.OFF);
        // A record must pass the logger level and then this handler level. At FINE, FINEST records
        // from c never reach logcat unless setSdkHandlerLevel lowers it.
        LOG_HANDLER.setLevel(Level.FINE);
        LogManager.getLogManager().addLogger(LOGGER);
        addHandler(LOGGER, LOG_HANDLER);
    }

    private MediationLog() {
    }

    /**
     * Attaches the handler only if it is not already on the logger, because a second copy would
     * print each record twice. AvazuLogHandler does not override equals, so this compares
     * identity.
     */
    private static void addHandler(@NonNull final Logger mLogger, @NonNull final Handler mHandler) {
        for (Handler h : mLogger.getHandlers()) {
            if (h.equals(mHandler)) {
                // Already containing this handler, so just return.
                return;
            }
        }
        mLogger.addHandler(mHandler);
    }

    /**
     * Log the message at the Finest level.
     *
     * @param message Message to be logged.
     */
    public static void c(String message) {
        c(message, null);
    }

    /**
     * FINEST is below the handler's default FINE level, so these records are dropped even when the
     * logger is at ALL.
     */
    public static void c(String message, Throwable throwable) {
        LOGGER.log(Level.FINEST, message, throwable);
    }

    /**
     * Log the message at the Debug level.
     *
     * @param message Message to be logged.
     */
    public static void d(String message) {
        d(message, null);
    }

    /**
     * Log the message at the Debug level.
     *
     * @param message   Message to be logged.
     * @param throwable Error to be logged.
     */
    public static void d(String message, Throwable throwable) {
        // Debug goes out as CONFIG, which the handler maps to Log.DEBUG.
        LOGGER.log(Level.CONFIG, message, throwable);
    }

    /**
     * Log the message at the Error (a.k.a. severe) level.
     *
     * @param message Message to be logged.
     */
    public static void e(String message) {
        e(message, null);
    }

    /**
     * Log the message at the Error (a.k.a. severe) level.
     *
     * @param message   Message to be logged.
     * @param throwable Error to be logged.
     */
    public static void e(String message, Throwable throwable) {
        LOGGER.log(Level.SEVERE, message, throwable);
    }

    /**
     * Log the message at the Info level.
     *
     * @param message Message to be logged.
     */
    public static void i(String message) {
        i(message, null);
    }

    /**
     * Log the message at the Info level.
     *
     * @param message   Message to be logged.
     * @param throwable Error to be logged.
     */
    public static void i(String message, Throwable throwable) {
        LOGGER.log(Level.INFO, message, throwable);
    }

    /**
     * Configures the sdk's log level.
     *
     * @param level The java.util.logging.Level to set as the level.
     */
    public static void setLogLevel(Level level) {
        // A null level makes the logger inherit its parent's level. The handler level is still
        // checked after this one.
        LOGGER.setLevel(level);
    }

    @VisibleForTesting
    public static void setSdkHandlerLevel(@NonNull final Level mLevel) {
        // Filters records that already passed the logger level. The default is FINE.
        LOG_HANDLER.setLevel(mLevel);
    }

    /**
     * Logs the message at the Verbose level.
     *
     * @param message Message to be logged.
     */
    public static void v(String message) {
        v(message, null);
    }

    /**
     * Logs the message at the Verbose level.
     *
     * @param message   Message to be logged.
     * @param throwable Error to be logged.
     */
    public static void v(String message, Throwable throwable) {
        // Verbose goes out as FINE, the lowest level the handler passes by default.
        LOGGER.log(Level.FINE, message, throwable);
    }

    /**
     * Log the message at the Warn (a.k.a. warning) level.
     *
     * @param message Message to be logged.
     */
    public static void w(String message) {
        w(message, null);
    }

    /**
     * Log the message at the Warn (a.k.a. warning) level.
     *
     * @param message   Message to be logged.
     * @param throwable Error to be logged.
     */
    public static void w(String message, Throwable throwable) {
        LOGGER.log(Level.WARNING, message, throwable);
    }

    /**
     * This class handle LogRecords, so that they can be sent to logcat using Android's own logging
     * system.
     */
    private static final class AvazuLogHandler extends Handler {
        /**
         * Mapping between the possible java.util.logging.Level and their android.util.Log counterpart.
         */
        private static final Map<Level, Integer> LEVEL_TO_LOG = new HashMap<>(7);

        static {
            // FINEST, FINER and FINE all collapse to Log.VERBOSE. publish also falls back to
            // VERBOSE for any level not in this map.
            LEVEL_TO_LOG.put(Level.FINEST, Log.VERBOSE);
            LEVEL_TO_LOG.put(Level.FINER, Log.VERBOSE);
            LEVEL_TO_LOG.put(Level.FINE, Log.VERBOSE);
            LEVEL_TO_LOG.put(Level.CONFIG, Log.DEBUG);
            LEVEL_TO_LOG.put(Level.INFO, Log.INFO);
            LEVEL_TO_LOG.put(Level.WARNING, Log.WARN);
            LEVEL_TO_LOG.put(Level.SEVERE, Log.ERROR);
        }

        /**
         * Log.println writes straight through, and this class keeps no buffer or resource to
         * release.
         */
        @Override
        public void close() {
        }

        @Override
        public void flush() {
        }

        @Override
        public void publish(LogRecord r) {
            // isLoggable checks this handler's level and filter. The logger level was already
            // checked in log().
            if (isLoggable(r)) {
                // Find the corresponding android.util.Log level.
                int androidLevel = LEVEL_TO_LOG.containsKey(r.getLevel()) ? LEVEL_TO_LOG.get(r.getLevel()) : Log.VERBOSE;
                // The raw message is used with no formatter, so parameter placeholders are not
                // substituted. A null message prints as "null".
                String logMessage = r.getMessage() + "\n";
                Throwable t = r.getThrown();
                if (t != null) {
                    // The stack trace goes on the line after the message.
                    logMessage += Log.getStackTraceString(t);
                }
                Log.println(androidLevel, LOGTAG, logMessage);
            }
        }
    }

}
