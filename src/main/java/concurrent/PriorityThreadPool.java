/*
 * Fixed-size thread pool sized from the CPU count, whose workers wait before each task while a
 * pause flag is set. Tasks queue in a bounded array of 100, and submitPrioritized wraps them so
 * they run at background thread priority.
 */
package concurrent;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class PriorityThreadPool extends ThreadPoolExecutor {

  /**
   * Computed once at class load; for example 4 CPUs give 1 + 4 * 2 = 9 threads.
   */
  private final static int defaultPoolSize = computeDefaultPoolSize();

  private boolean paused = false;
  private
  ReentrantLock pauseLock = new ReentrantLock();
  private Condition resumed = pauseLock.newCondition();

  /**
   * With core equal to max, the zero keep-alive does not retire core threads; once every thread is
   * busy and 100 tasks wait, further submissions are rejected by the executor's default handler.
   */
  private PriorityThreadPool(int corePoolSize, int maximumPoolSize) {
    super(corePoolSize, maximumPoolSize, 0L, TimeUnit.MILLISECONDS,
        new ArrayBlockingQueue<Runnable>(100));
  }

  @SuppressFBWarnings("DMI_HARDCODED_ABSOLUTE_FILENAME")
  private static int computeDefaultPoolSize() {
    int availableProcessors =
        countMatchingEntries("/sys/devices/system/cpu/", "cpu[0-9]+");
    // Falls back to the runtime's count when the sysfs listing fails or matches nothing.
    if (availableProcessors <= 0) {
      availableProcessors = Runtime.getRuntime().availableProcessors();
    }
    // Guards against a zero or negative count, which would be an invalid pool size.
    return availableProcessors > 0 ? 1 + availableProcessors * 2 : 1;
  }

  private static int countMatchingEntries(String path, String pattern) {
    final Pattern regex = Pattern.compile(pattern);
    int matches = 0;
    try {
      File[] entries = new File(path).listFiles(new FileFilter() {
        @Override
        public boolean accept(File file) {
          return regex.matcher(file.getName()).matches();
        }
      });
      // listFiles returns null when the path is missing or unreadable, and that counts as zero
      // matches.
      matches = entries != null ? entries.length : 0;
    } catch (SecurityException e) {
      // ignore
    }
    return matches;
  }

  public static PriorityThreadPool newDefaultPool() {
    return new PriorityThreadPool(defaultPoolSize, defaultPoolSize);
  }

  public static PriorityThreadPool newSinglePool() {
    return new PriorityThreadPool(1, 1);
  }

  /**
   * Submits a runnable that executes with background thread priority.
   *
   * @param runnable The runnable to execute.
   * @return A Future representing the result of the computation.
   */
  public Future<?> submitPrioritized(Runnable runnable) {
    // The returned Future wraps the PriorityRunnable, so cancelling it cancels the wrapped task
    // too.
    return super.submit(new PriorityRunnable(runnable));
  }

  @Override
  protected void beforeExecute(Thread t, Runnable r) {
    super.beforeExecute(t, r);
    // Each worker blocks here before its task while paused is true; an interrupt ends the wait and
    // is re-flagged on the thread, so the task then runs with its interrupt status set.
    pauseLock.lock();
    try {
      while (paused) resumed.await();
    }
    catch(InterruptedException ie) {
      t.interrupt();
    }
    finally {
      pauseLock.unlock();
    }
  }
}
