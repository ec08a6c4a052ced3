// Stand-in for the native telephony engine (not in this project): its log, to logcat and to the listeners.
package com.evrizo.engine.logger;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class LogUtils {
    private static final Set<LoggerListener> listeners = new CopyOnWriteArraySet<>();
    private static volatile boolean suspended;

    private LogUtils() {}

    public static void d(String tag, String message) {
        log(LoggingSeverity.Debug, Log.DEBUG, tag, message);
    }

    public static void w(String tag, String message) {
        log(LoggingSeverity.Warning, Log.WARN, tag, message);
    }

    public static void w(String tag, String message, String extra) {
        log(LoggingSeverity.Warning, Log.WARN, tag, message + extra);
    }

    public static void e(String tag, String message) {
        log(LoggingSeverity.Error, Log.ERROR, tag, message);
    }

    public static void addListener(LoggerListener listener) {
        listeners.add(listener);
    }

    public static void setSuspended(boolean suspend) {
        suspended = suspend;
    }

    private static void log(LoggingSeverity severity, int priority, String tag, String message) {
        Log.println(priority, tag, String.valueOf(message));
        if (!suspended) {
            long now = System.currentTimeMillis();
            String datePrefix = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(now));
            for (LoggerListener listener : listeners) {
                listener.onLogMessage(severity, "Engine", datePrefix, now, tag + ": " + message);
            }
        }
    }
}
