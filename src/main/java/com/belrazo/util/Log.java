/*
 * The collaboration code's logger: android.util.Log with slf4j-style messages. Each "{}" in the
 * message takes the next argument; arguments left over are appended, except a last Throwable,
 * which is logged with its stack trace.
 */
package com.belrazo.util;

public final class Log {

    private Log() {
    }

    public static void v(String tag, String msg, Object... args) {
        log(android.util.Log.VERBOSE, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        log(android.util.Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        log(android.util.Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(android.util.Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(android.util.Log.ERROR, tag, msg, args);
    }

    private static void log(int priority, String tag, String msg, Object... args) {
        int count = args == null ? 0 : args.length;
        Throwable tr = null;
        if (count > 0 && args[count - 1] instanceof Throwable) {
            tr = (Throwable) args[--count];
        }
        StringBuilder sb = new StringBuilder();
        int next = 0;
        int from = 0;
        int at;
        while (msg != null && next < count && (at = msg.indexOf("{}", from)) >= 0) {
            sb.append(msg, from, at).append(args[next++]);
            from = at + 2;
        }
        if (msg != null) {
            sb.append(msg.substring(from));
        }
        while (next < count) {
            sb.append(' ').append(args[next++]);
        }
        if (tr != null) {
            sb.append('\n').append(android.util.Log.getStackTraceString(tr));
        }
        android.util.Log.println(priority, tag, sb.toString());
    }
}
