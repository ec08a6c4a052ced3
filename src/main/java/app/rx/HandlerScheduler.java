/*
 * Runs RxJava tasks by posting them as Messages to an Android Handler. Each worker from
 * createWorker shares the handler but has its own disposed flag. Disposing a worker removes all of
 * its pending messages, while the Disposable returned by schedule cancels just one task.
 */
package app.rx;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

/**
 *
 * This class can be used to create a Scheduler that executes its tasks using a
 * given {@code Looper}.
 */
final class HandlerScheduler extends Scheduler {
    private final Handler handler;
    private final boolean async;

    /**
     *
     * @param handler handler to be used for sending messages to the looper
     * @param async execute message asynchronously. Async calls are not affected by any synchronisation barriers
     */
    HandlerScheduler(Handler handler, boolean async){
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler, async);
    }

    /** Posts tasks to the handler until the worker is disposed. */
    private static final class HandlerWorker extends Worker {
        private final Handler handler;
        private final boolean async;
        /**
         * Volatile because dispose can run on a different thread from the looper that reads the
         * flag in posted tasks.
         */
        private volatile boolean disposed;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @SuppressLint("NewApi")
        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return Disposables.disposed();
            }
            // The flag is checked again when the task runs, since dispose may happen after the
            // message is queued but before the looper reaches it.
            Runnable task = () -> {
                if (!disposed) {
                    run.run();
                }
            };
            Message message = Message.obtain(handler, task);
            // tag the message with this worker so dispose() can remove it
            message.obj = this;
            if (async) {
                message.setAsynchronous(true);
            }
            // The delay is cut to whole milliseconds: 1500 microseconds becomes 1 ms, and anything
            // under 1 ms is posted with no delay.
            handler.sendMessageDelayed(message, unit.toMillis(delay));
            // Removes by the Runnable, so only this task is cancelled and the worker keeps running
            // its others.
            return Disposables.fromRunnable(() -> handler.removeCallbacks(task));
        }

        @Override
        public void dispose() {
            disposed = true;
            // Matches the obj token set in schedule, which removes every message this worker still
            // has queued.
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
