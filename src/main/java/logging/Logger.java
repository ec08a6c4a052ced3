/*
 * The app's one static logger: every line goes to android.util.Log and to each added sink (the
 * engine's file logger) with its severity, the tag as product and a local date prefix.
 */
package logging;

import android.util.Log;

import com.evrizo.engine.logger.LoggerListener;
import com.evrizo.engine.logger.LoggingSeverity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static logger. Each call formats one text, with any throwable's stack trace after a newline, and
 * writes it to android.util.Log at the matching priority. If any sinks were added, the same text
 * then goes to each sink with one shared timestamp. The short-named methods (d, w, e, log,
 * logError and the rest) forward to debug, warn or error.
 */
public final class Logger {

    /**
     * A copy-on-write list, so the loop in write walks a snapshot: a sink added while a line is
     * being written only gets later lines.
     */
    private static final List<LoggerListener> sinks = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void addSink(LoggerListener sink) {
        // Adding the same sink twice keeps one entry, so each line reaches that sink once.
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    private static void write(LoggingSeverity severity, String tag, String message, Throwable tr) {
        // A null message becomes the text "null" in both branches.
        String text = tr == null ? String.valueOf(message) : message + "\n" + Log.getStackTraceString(tr);
        switch (severity) {
            case Trace: Log.v(tag, text); break;
            case Debug: Log.d(tag, text); break;
            case Info: Log.i(tag, text); break;
            case Warning: Log.w(tag, text); break;
            // Every severity not listed above, Error included, goes to Log.e.
            default: Log.e(tag, text); break;
        }
        // The date is only formatted when there is a sink; now reaches each sink as milliseconds
        // and as the zoned, millisecond prefix.
        if (!sinks.isEmpty()) {
            long now = System.currentTimeMillis();
            String datePrefix = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).format(new Date(now));
            for (LoggerListener sink : sinks) {
                sink.onLogMessage(severity, tag, datePrefix, now, text);
            }
        }
    }

    public static void verbose(String tag, String message) { write(LoggingSeverity.Trace, tag, message, null); }

    public static void debug(String tag, String message) { write(LoggingSeverity.Debug, tag, message, null); }

    /** A message with "{}" places filled from the arguments in turn. */
    public static void debug(String tag, String format, Object... args) {
        // Extra arguments are dropped once no "{}" is left. For example, format "a {} b {}" with
        // the single argument 1 gives "a 1 b {}": the first "{}" is at 2, so "a " and 1 are
        // appended and from becomes 4, then the loop ends and " b {}" is appended.
        StringBuilder text = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) break;
            text.append(format, from, at).append(arg);
            from = at + 2;
        }
        debug(tag, text.append(format.substring(from)).toString());
    }

    public static void d(String tag, String message) { debug(tag, message); }

    public static void log(String tag, String message) { debug(tag, message); }

    public static void logAccMsg(String tag, String message) { debug(tag, message); }

    public static void info(String tag, String message) { write(LoggingSeverity.Info, tag, message, null); }

    public static void warn(String tag, String message) { write(LoggingSeverity.Warning, tag, message, null); }

    public static void warn(String tag, String message, Throwable tr) { write(LoggingSeverity.Warning, tag, message, tr); }

    public static void w(String tag, String message) { warn(tag, message); }

    public static void error(String tag, String message) { write(LoggingSeverity.Error, tag, message, null); }

    public static void error(String tag, String message, Throwable tr) { write(LoggingSeverity.Error, tag, message, tr); }

    public static void e(String tag, String message) { error(tag, message); }

    public static void logError(String tag, String message) { error(tag, message); }

    public static void logErrMsg(String tag, String message) { error(tag, message); }
}
