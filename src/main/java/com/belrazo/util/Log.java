/*
 * The five public level methods each pass their Android priority to one shared formatter, which
 * fills the placeholders, appends any trailing stack trace and prints the result with a single
 * println.
 */
package com.belrazo.util;

/**
 * The SDK's logger: a tag, a message with "{}" placeholders filled from the arguments in order,
 * and a Throwable as the last argument logged with its stack trace.
 */
public final class Log {
    private Log() {
    }

    public static void v(String tag, String message, Object... args) {
        log(android.util.Log.VERBOSE, tag, message, args);
    }

    public static void d(String tag, String message, Object... args) {
        log(android.util.Log.DEBUG, tag, message, args);
    }

    public static void i(String tag, String message, Object... args) {
        log(android.util.Log.INFO, tag, message, args);
    }

    public static void w(String tag, String message, Object... args) {
        log(android.util.Log.WARN, tag, message, args);
    }

    public static void e(String tag, String message, Object... args) {
        log(android.util.Log.ERROR, tag, message, args);
    }

    private static void log(int priority, String tag, String message, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int used = 0;
        String text = String.valueOf(message);
        // Filling stops when the placeholders or the arguments run out, so "a {} b {}" with the
        // single argument 1 gives "a 1 b {}": the second "{}" is found at 7 but used is already 1,
        // and the rest is copied as is.
        for (int at = text.indexOf("{}"); at >= 0 && args != null && used < args.length; at = text.indexOf("{}", from)) {
            sb.append(text, from, at).append(args[used++]);
            from = at + 2;
        }
        sb.append(text.substring(from));
        // Only an argument left over by the placeholders counts, so ("failed {}", id, ex) fills in
        // id and prints ex's stack trace, while ("failed {}", ex) only puts ex's text into the
        // message.
        Throwable t = args != null && args.length > used && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        if (t != null) {
            sb.append('\n').append(android.util.Log.getStackTraceString(t));
        }
        android.util.Log.println(priority, tag, sb.toString());
    }
}
