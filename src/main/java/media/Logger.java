/*
 * Wraps android.util.Log with a tag per instance and one minimum priority that all instances share
 * through the static level.
 */
package media;

import android.util.Log;

public class Logger {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    // Lowest priority that is written: 0 verbose, 1 info, 2 warning, 3 error.
    private static int level;

    private void log(int priority, String message, Throwable tr) {
        // With level 2, warn and error are written while info and verbose return here; level
        // starts at 0, so by default everything passes.
        if (!isLoggable(priority)) {
            return;
        }
        // A priority outside 0 to 3 passes isLoggable but matches no case, so nothing is written.
        switch (priority) {
            case 0:
                Log.v(tag, message, tr);
                break;
            case 1:
                Log.i(tag, message, tr);
                break;
            case 2:
                Log.w(tag, message, tr);
                break;
            case 3:
                Log.e(tag, message, tr);
                break;
        }
    }

    private boolean isLoggable(int priority) {
        return level <= priority;
    }

    /**
     * Each one-argument method forwards a null throwable to its two-argument form, which fixes the
     * priority.
     */
    public void error(String message) {
        error(message, null);
    }

    public void error(String message, Throwable tr) {
        log(3, message, tr);
    }

    public void info(String message) {
        info(message, null);
    }

    public void info(String message, Throwable tr) {
        log(1, message, tr);
    }

    public void verbose(String message) {
        verbose(message, null);
    }

    public void verbose(String message, Throwable tr) {
        log(0, message, tr);
    }

    public void warn(String message) {
        warn(message, null);
    }

    public void warn(String message, Throwable tr) {
        log(2, message, tr);
    }

}
