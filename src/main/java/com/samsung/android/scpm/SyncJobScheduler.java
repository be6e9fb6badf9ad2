/*
 * Registers JobScheduler jobs that run SyncJobService on an unmetered network: a one-off job
 * delayed at least one minute and a persisted job repeating every twelve hours. Each has its own
 * fixed job ID, so scheduling one never replaces the other.
 */
package com.samsung.android.scpm;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.samsung.android.scpm.service.SyncJobService;

public class SyncJobScheduler {
    private final static int JOB_ID = 1001;
    private final static int PERIODIC_JOB_ID = 1002;
    private final static String TAG = "PolicySyncTimer";

    public static void scheduleSyncJob(Context context) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A job still pending under this ID is left as it is, so repeated boot broadcasts do not
        // restart its one-minute delay.
        if(js.getPendingJob(JOB_ID) != null) {
            ScpmLog.logDebug(TAG,"setSyncAlarm: a job in pending ");
            return;
        }

        JobInfo info = new JobInfo.Builder(JOB_ID,new ComponentName(context, SyncJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setMinimumLatency(60 * 1000)
                .build();
        js.schedule(info);
        ScpmLog.logDebug(TAG,"setSyncAlarm: Register Sync Job Schedule ");
    }

    static void schedulePeriodicSyncJob(Context context) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The same pending check keeps repeated check-update broadcasts from rescheduling the
        // periodic job and resetting its period.
        if(js.getPendingJob(PERIODIC_JOB_ID) != null) {
            ScpmLog.logDebug(TAG, "setSyncAlarmPeriodic: a job in pending ");
            return;
        }

        JobInfo info = new JobInfo.Builder(PERIODIC_JOB_ID,new ComponentName(context, SyncJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setPersisted(true)
                .setPeriodic(12 * 60 * 60 * 1000)
                .build();
        js.schedule(info);
        ScpmLog.logDebug(TAG, "setSyncAlarmPeriodic: Register Sync Job Schedule ");
    }
}
