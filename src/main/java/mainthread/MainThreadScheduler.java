/*
 * The scheduler the app delivers results to its views on: Android's main thread.
 */
package mainthread;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;

public final class MainThreadScheduler {
    private MainThreadScheduler() {
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    /** The same scheduler, under the names that other callers use. */
    public static Scheduler main() {
        return mainThread();
    }

    public static Scheduler get() {
        return mainThread();
    }

    public static Scheduler getScheduler() {
        return mainThread();
    }
}
