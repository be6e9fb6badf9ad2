package com.samsung.android.scpm.initializer;

import com.samsung.android.scpm.SyncJobScheduler;
import com.samsung.android.scpm.app.ScpmApplication;

/**
 * Schedules the policy sync job, which otherwise waits for a boot.
 */
public class PolicyInitializer implements ScpmInitializer {
    @Override
    public void initialize(ScpmApplication application) {
        // This runs on every process start, not only after a boot.
        SyncJobScheduler.scheduleSyncJob(application);
    }
}
