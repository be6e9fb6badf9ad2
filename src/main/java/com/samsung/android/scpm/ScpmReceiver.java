/*
 * Routes two broadcasts to scheduling. Boot completion queues a one-off sync job, and the
 * check-update action registers the periodic sync job and asks PolicyHandlerService to schedule a
 * policy update.
 */
package com.samsung.android.scpm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.scpm.service.PolicyHandlerService;

public class ScpmReceiver extends BroadcastReceiver {
    private static final String TAG = "ScpmReceiver";
    private static final String ACTION_CHECK_UPDATE = "sec.app.policy.ACTION_CHECK_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent returns before anything is logged, and any other action is only logged.
        if(intent == null) return;
        String action = intent.getAction();
        ScpmLog.logDebug(TAG, "Action : " + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            SyncJobScheduler.scheduleSyncJob(context);
        } else if (ACTION_CHECK_UPDATE.equals(action)) {
            SyncJobScheduler.schedulePeriodicSyncJob(context);
            PolicyHandlerService.schedulePolicyUpdate(context);
        }
    }
}
