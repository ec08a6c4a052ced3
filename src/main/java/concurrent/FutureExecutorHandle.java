/*
 * Keeps a submitted task's Future together with the executor that runs it, plus a volatile
 * cancelled flag that other threads can read without locking.
 */
package concurrent;

import io.realm.RealmAsyncTask;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Handle to an asynchronous task that was submitted to a {@link ThreadPoolExecutor}.
 */
public final class FutureExecutorHandle implements RealmAsyncTask {

  private final Future<?> future;
  private final ThreadPoolExecutor executor;
  private volatile boolean cancelled = false;

  public FutureExecutorHandle(Future<?> future, ThreadPoolExecutor executor) {
    this.future = future;
    this.executor = executor;
  }

  @Override
  public void cancel() {
    future.cancel(true);
    cancelled = true;
    // A task that has not started yet also leaves the queue, so it no longer takes one of its places.
    executor.getQueue().remove(future);
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }
}
