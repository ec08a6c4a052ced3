/*
 * Runs the app's background work on one shared thread pool: plain runnables through execute, and
 * BackgroundTasks through submit with their main-thread steps before and after.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.Logger;

public final class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * onPreExecute runs on the main thread (at once when called there) before call starts; a
     * failing call is logged and onPostExecute is not run.
     */
    public static <T> void submit(final BackgroundTask<T> task) {
        runOnMain(() -> {
            task.onPreExecute();
            executor.execute(() -> {
                try {
                    final T result = task.call();
                    mainHandler.post(() -> task.onPostExecute(result));
                } catch (Exception e) {
                    Logger.error("TaskExecutor", "task failed", e);
                }
            });
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
