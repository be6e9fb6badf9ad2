/*
 * On onCreate, two tasks start in parallel. A named thread initializes telemetry and then each
 * initializer in array order, while an async task schedules a one-time policy worker when the
 * stored expiry has passed or the encrypted policy file is missing. No ordering is enforced
 * between the two tasks.
 */
package com.samsung.android.scpm.app;

import android.app.Application;
import android.text.format.DateUtils;

import com.samsung.android.scloud.common.exception.ExceptionHandler;
import com.samsung.android.scpm.configuration.ConfigurationConstants;
import com.samsung.android.scpm.initializer.ConfigInitializer;
import com.samsung.android.scpm.initializer.PolicyInitializer;
import com.samsung.android.scpm.initializer.ScpmInitializer;
import com.samsung.android.scpm.initializer.ServiceInitializer;
import com.samsung.android.scpm.scheduler.PolicyScheduler;
import com.samsung.android.scpm.telemetry.Telemetry;
import com.samsung.android.scpm.util.Logger;
import com.samsung.android.scpm.util.ConfigPreferences;
import com.samsung.scsp.common.UtilityFactory;

import java.io.File;

public class ScpmApplication extends Application {
    /**
     * Order matters only within the INITIALIZE thread, which calls each entry's initialize one
     * after another: config, then policy, then service.
     */
    private ScpmInitializer[] initializers = new ScpmInitializer[]{
            new ConfigInitializer(),
            new PolicyInitializer(),
            new ServiceInitializer(),
    };

    private void runStartupTasks() {
        ExceptionHandler.with(() -> {
            refreshPolicyIfExpired();
        }).apply();
    }

    private void refreshPolicyIfExpired() {
        long expiredTime = ConfigPreferences.getInstance(getApplicationContext()).getExpireTime();
        Logger.info("ScpmApplication", "start getConfiguration : " + expiredTime);

        String policyFilePath = getApplicationContext().getFilesDir() + ConfigurationConstants.SCPM_POLICY_ENCRYPTED_FILE_PATH;
        File policyFile = new File(policyFilePath);

        // Either condition triggers a refresh. For example, with expiry T and the clock at T+1, or
        // with the file missing at any time, the worker is scheduled.
        if (System.currentTimeMillis() > expiredTime || !policyFile.exists()) {
            PolicyScheduler.setOneTimeWorker(getApplicationContext());
            // The next expiry is set one day (86,400,000 ms) from now, so another launch within
            // that day skips scheduling unless the file is gone.
            ConfigPreferences.getInstance(getApplicationContext()).setExpireTime(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
        }
    }

    private void initializeComponents(ScpmApplication application) {
        Telemetry.getInstance().init(this);
        for (ScpmInitializer initializer : initializers) {
            initializer.initialize(application);
        }
    }

    void initializeAsync(ScpmApplication application) {
        new Thread(() -> initializeComponents(application) , "INITIALIZE").start();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initializeAsync(this);
        UtilityFactory.get().async.accept(() -> {
            runStartupTasks();
        });
        Logger.info("ScpmApplication", "onCreate");
    }
}
