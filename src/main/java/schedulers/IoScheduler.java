/*
 * The scheduler the app runs its network and disk work on: RxJava's IO scheduler.
 */
package schedulers;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class IoScheduler {
    private IoScheduler() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    /** The same scheduler, under the names that other callers use. */
    public static Scheduler get() {
        return io();
    }

    public static Scheduler getScheduler() {
        return io();
    }
}
