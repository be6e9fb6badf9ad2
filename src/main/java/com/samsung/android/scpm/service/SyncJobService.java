/*
 * A job that, when started, sends one broadcast on an AsyncTask asking a fixed package to check
 * for policy updates, then finishes the job without asking for a reschedule.
 */
package com.samsung.android.scpm.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.AsyncTask;

import com.samsung.android.scpm.ScpmLog;

public class SyncJobService extends JobService {
    private static final String TAG = "SyncJobService";

    private SyncTask syncTask;

    @Override
    public boolean onStartJob(JobParameters params) {
        syncTask = new SyncTask();
        syncTask.execute(params);
        // Returns true since the broadcast goes out from the task after this returns, and the task
        // ends the job.
        return true;
    }

    // Called when the system stops the job before it finishes.
    // Returning false drops the job instead of rescheduling it.
    @Override
    public boolean onStopJob(JobParameters params) {
        if (syncTask != null) {
            syncTask.cancel(true);
        }

        return false;
    }

    private class SyncTask extends AsyncTask<JobParameters, Void, Void> {
        @Override
        public Void doInBackground(JobParameters... jobParams) {
            JobParameters params = jobParams[0];

            final Intent intent = new Intent("sec.app.policy.ACTION_CHECK_UPDATE");
            intent.setPackage("com.samsung.android.sm.policy");
            ScpmLog.logDebug(TAG, "doInBackground: Sending intent [POLICY_UPDATE_CHECK_ACTION] ");
            sendBroadcast(intent);
            // sendBroadcast returns without waiting for the receiver, so the job ends as soon as
            // the intent is sent.
            jobFinished(params, false);

            return null;
        }
    }
}
