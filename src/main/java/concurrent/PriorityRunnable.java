/*
 * Runs a wrapped task after lowering the current thread to Android background priority, which
 * stays lowered afterwards.
 */
package concurrent;

public class PriorityRunnable implements Runnable {

  private final Runnable task;

  PriorityRunnable(final Runnable runnable) {
    task = runnable;
  }

  @Override
  public void run() {
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    task.run();
  }
}
