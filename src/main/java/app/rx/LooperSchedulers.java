/*
 * Builds RxJava schedulers that run work on an Android Looper through HandlerScheduler, with a
 * main-thread scheduler that is created lazily.
 */
package app.rx;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

import java.util.concurrent.Callable;

/**
 *
 * This class facilitates the use of Looper within Rx-Android
 */
public final class LooperSchedulers {

    /**
     * The holder class means the main-looper Handler is made only when MAIN_THREAD_SCHEDULER is
     * first read, and JVM class initialization guards that step across threads.
     */
    private static final class MainLooperHolder{
        static final Scheduler MAIN_THREAD_SCHEDULER = new HandlerScheduler(new Handler(Looper.getMainLooper()),false);
    }

    private static final Scheduler MAIN_SCHEDULER = RxAndroidPlugins.initMainThreadScheduler(
            new Callable<Scheduler>() {

                @Override
                public Scheduler call() throws Exception {
                    return MainLooperHolder.MAIN_THREAD_SCHEDULER;
                }
            }
    );

    public static Scheduler from(Looper looper){
        return fromLooper(looper,false);
    }

    @SuppressLint("NewApi")
    public static Scheduler fromLooper(Looper looper, boolean async){
        if (looper == null) {
            throw new NullPointerException("looper == null");
        }
        return new HandlerScheduler(new Handler(looper),async);
    }



}
