/*
 * Runs the lock watcher as a chain of jobs. Each run polls the foreground app on the main thread
 * for about a minute, then finishes and schedules the next run. onStartJob and the poll Runnable
 * share params and startTime; onStopJob ends a run early.
 */
package com.ralrilor.app.cleanes.module.applock.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrilor.app.cleanes.module.applock.helper.ForegroundAppDetector;
import com.ralrilor.app.cleanes.module.applock.helper.LockConstants;
import com.ralrilor.app.cleanes.module.applock.helper.LockManager;

/** Lock watcher from API 26: while the job runs it polls the foreground app, then it reschedules itself. */
@TargetApi(26)
public class BackGroundJobService extends JobService {
    /**
     * A fixed id means a new schedule replaces any pending run rather than adding a second one.
     */
    private static final int JOB_ID = 0x10c;
    /**
     * Job callbacks and the polls all run on the main looper, so params and startTime are only
     * touched on one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JobParameters params;
    private long startTime;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            LockManager.checkAndShowLock(BackGroundJobService.this, ForegroundAppDetector.getForegroundPackage(BackGroundJobService.this));
            // Keeps polling until a minute has passed since onStartJob, then ends this run.
            if (System.currentTimeMillis() - startTime < LockConstants.ONE_MINUTE_MILLIS) {
                handler.postDelayed(this, ForegroundAppDetector.DELAY_MS);
            } else {
                // Clears params before jobFinished, so a later onStopJob finds no finished job.
                JobParameters p = params;
                params = null;
                jobFinished(p, false);
                // The next run is due at once, and at the latest thirty seconds later, through the
                // override deadline.
                scheduleJob(BackGroundJobService.this);
            }
        }
    };

    public static void scheduleJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, BackGroundJobService.class))
                .setMinimumLatency(0)
                .setOverrideDeadline(LockConstants.THIRTY_SECOND_MILLIS)
                .build();
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        this.params = params;
        startTime = System.currentTimeMillis();
        // Removing first means a restarted job never runs two polling loops.
        handler.removeCallbacks(poll);
        handler.post(poll);
        // true keeps the job running while the handler does the work, until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        handler.removeCallbacks(poll);
        this.params = null;
        // true asks the system to reschedule a job it stopped early.
        return true;
    }
}
