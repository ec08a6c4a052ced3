// Stand-in for the native telephony engine (not in this project): a request answered on the main looper.
package com.evrizo.engine.sdk.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class AsyncTransaction<T> implements Future<AsyncResult<T>> {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final T result;
    private final Throwable error;
    private final Runnable delivery;
    private boolean cancelled;

    /** The answer is known at once; the completion, if any, hears of it on the main looper. */
    public AsyncTransaction(T result, Throwable error, AsyncCompletion<T> completion) {
        this.result = result;
        this.error = error;
        this.delivery = () -> {
            if (error == null) {
                completion.onSuccess(new AsyncResult<>(result));
            } else {
                completion.onFailure(error);
            }
        };
        if (completion != null) {
            handler.post(delivery);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (!cancelled && handler.hasCallbacks(delivery)) {
            handler.removeCallbacks(delivery);
            cancelled = true;
        }
        return cancelled;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public AsyncResult<T> get() throws ExecutionException {
        if (cancelled) {
            throw new CancellationException();
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return new AsyncResult<>(result);
    }

    @Override
    public AsyncResult<T> get(long timeout, TimeUnit unit) throws ExecutionException {
        return get();
    }
}
