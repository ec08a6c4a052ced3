/*
 * A JobService that purges the app's caches when a scheduled job with id 100 or 101 fires.
 * onStartJob hands the job to a main-looper Handler and reports that work is still pending; the
 * handler runs the purge and then calls jobFinished. onStopJob drops any job that has not run yet.
 */
package com.evrizo.mobile.android;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import java.util.concurrent.TimeUnit;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import database.DatabaseCache;
import logging.Logger;
import network.VolleyErrors;

public class JobSchedulerService extends JobService {
    /**
     * Messages use the job id as their what value and carry the JobParameters in obj, which
     * jobFinished needs.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Job ids 100 and 101 both run the cache purge
            switch (message.what) {
                case 100:
                case 101:
                    runPurge(JobSchedulerService.this);
                    // false tells the scheduler not to reschedule this run.
                    jobFinished((JobParameters)message.obj, false);
                    break;
            }
            return true;
        }
    });

    static void runPurge(JobSchedulerService jobSchedulerService) {
        jobSchedulerService.purgeCaches();
    }

    private boolean canPurge() {
        return CursorUtils.shouldPurgeCache(EvrizoApplication.requireInstance());
    }

    private void purgeCaches() {
        // The purge runs only when CursorUtils.shouldPurgeCache allows it; otherwise nothing is
        // cleared and the stored purge time stays unchanged.
        if (canPurge()) {
            Logger.log("JobSchedulerService", "Purged volley: " + VolleyErrors.getInstance(getApplicationContext()).purgeCache());
            Logger.log("JobSchedulerService", "Purged sql: " + new DatabaseCache(getApplicationContext()).purge());
            Logger.log("JobSchedulerService", "Purged files: " + FileStore.getInstance(getApplicationContext()).purge());
            // Records the time of this purge in milliseconds, written only after all three purges
            // have returned.
            MobileConfig.getInstance().setLong(MobileConfig.Keys.CachePurgedTime, System.currentTimeMillis());
        }
    }

    /**
     * Schedules the daily cache purge (job 100), kept across reboots, unless it is scheduled
     * already.
     */
    public static void schedulePurge(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler.getPendingJob(100) == null) {
            scheduler.schedule(new JobInfo.Builder(100, new ComponentName(context, JobSchedulerService.class))
                    .setPeriodic(TimeUnit.DAYS.toMillis(1))
                    .setPersisted(true)
                    .build());
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Returning true tells the scheduler the job is still running until jobFinished is called
        // from the handler.
        handler.sendMessage(Message.obtain(handler, jobParameters.getJobId(), jobParameters));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Removes the queued message for this id if it has not yet been handled. Returning false
        // asks the scheduler not to retry.
        handler.removeMessages(jobParameters.getJobId());
        return false;
    }
}
