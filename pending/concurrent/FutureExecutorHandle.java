/*
 * Keeps a submitted task's Future together with the executor that runs it, plus a volatile
 * cancelled flag that other threads can read without locking.
 */
package concurrent;

import io.realm.d2_2;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Handle to an asynchronous task that was submitted to a {@link ThreadPoolExecutor}.
 */
public final class FutureExecutorHandle implements d2_2 {

  private final Future<?> future;
  private final ThreadPoolExecutor executor;
  private volatile boolean cancelled = false;

  public FutureExecutorHandle(Future<?> future, ThreadPoolExecutor executor) {
    this.future = future;
    this.executor = executor;
  }
}
