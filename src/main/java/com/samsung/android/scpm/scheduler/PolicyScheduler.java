/*
 * Queues configuration work through WorkManager and records the next planned run in
 * ConfigPreferences. One-time requests all use the unique name "ConfigurationOneTimeWorker" and
 * periodic ones use "configurationPeriodicSchedule". Each is queued with REPLACE, so a new request
 * supersedes any pending request under the same name. setOneTimeWorker initializes
 * ConfigurationDataManager before its worker is queued. The periodic paths store the period and
 * schedule time before queuing.
 */
package com.samsung.android.scpm.scheduler;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.samsung.android.scpm.util.ConfigPreferences;
import com.samsung.android.scpm.util.Logger;
import com.samsung.android.scpm.configuration.ConfigurationDataManager;
import com.samsung.android.scpm.configuration.ConfigurationOneTimeWorker;
import com.samsung.android.scpm.configuration.ConfigurationPeriodicWorker;

public class PolicyScheduler
{
    /**
     * Increments the stored retry count, turns the stored period into minutes, and saves it with
     * the matching wall-clock time. It then returns the minutes for the periodic request. For a
     * stored period of 24, nextPeriod is 1440 and nextScheduleTime is now plus 86,400,000 ms. The
     * minimum period is only logged.
     */
    static int setPolicyScheduler(Context context) {
        int retryCount = ConfigPreferences.getInstance(context).getRetryCount();
        int basePeriod = ConfigPreferences.getInstance(context).getPeriodTime();
        long minimumPeriods = ConfigurationDataManager.getMinimumPeriod();
        Logger.debug("ScpmScheduler","setPolicyScheduler Preference : " + retryCount + ", period : " + basePeriod + ", minimumPeriod : " + minimumPeriods);

        retryCount++;
        ConfigPreferences.getInstance(context).setRetryCount(retryCount);

        // Convert the period to minutes
        int nextPeriod = basePeriod * 60;
        long nextScheduleTime = System.currentTimeMillis() + nextPeriod * 60 * 1000;

        ConfigPreferences.getInstance(context).setNextPeriod(nextPeriod);
        ConfigPreferences.getInstance(context).setNextScheduleTime(nextScheduleTime);
        return nextPeriod;
    }

    public static void setOneTimeWorker(Context context) {
        Logger.debug("ScpmScheduler","setOneTimeWorker");
        try {
            ContentValues contentValues = new ContentValues();
            String appId = "YOUR_APP_ID";
            String[] appIds = {appId};

            String packageName = context.getPackageName();
            PackageInfo pInfo = null;

            pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String versionName;
            versionName = pInfo.versionName;
            // The receiving package name and its version name are handed to
            // ConfigurationDataManager along with the app id before any worker is queued.
            contentValues.put("receiverPackageName", packageName);
            contentValues.put("version", versionName);

            ConfigurationDataManager.initialize(appId, contentValues);

            Data data = new Data.Builder().putStringArray("appIds", appIds).build();
            OneTimeWorkRequest oneTimeWorkRequest = ConfigurationOneTimeWorker.setOneTimeWorkRequest(data);
            WorkManager.getInstance(context).enqueueUniqueWork("ConfigurationOneTimeWorker", ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);
        } catch (Exception e) {
            Logger.error("ScpmScheduler", "setOneTimeWorker failed : " + e.getMessage());
        }
    }

    public static void setPeriodicWorker(Context context) {
        int nextPeriod = setPolicyScheduler(context);
        PeriodicWorkRequest periodicWorkRequest = ConfigurationPeriodicWorker.setPeriodicWorkRequest(nextPeriod);
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("configurationPeriodicSchedule", ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);
    }

    /**
     * Uses a fixed 20-minute period instead of the stored one and leaves the retry count
     * unchanged. Because it shares the periodic work name, it replaces whatever schedule
     * setPeriodicWorker queued.
     */
    public static void setPolicySchedulerAfterBoot(Context context) {

        Logger.debug("ScpmScheduler","setPolicySchedulerWithBootComplete");

        int nextPeriod = 20;
        // The long cast keeps the millisecond arithmetic in long: 20 minutes is 1,200,000 ms.
        long nextScheduleTime = System.currentTimeMillis() + ((long)nextPeriod * 60 * 1000);
        ConfigPreferences.getInstance(context).setNextPeriod(nextPeriod);
        ConfigPreferences.getInstance(context).setNextScheduleTime(nextScheduleTime);

        PeriodicWorkRequest periodicWorkRequest = ConfigurationPeriodicWorker.setPeriodicWorkRequest(20);
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("configurationPeriodicSchedule", ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);
    }

    /**
     * Shares the one-time work name with setOneTimeWorker, so a delayed request and an immediate
     * one replace each other. This path does not initialize ConfigurationDataManager again.
     */
    public static void startOneTimeWorkerWithDelay(Context context, String[] appIds, int delay) {
        Logger.debug("ScpmScheduler","startOneTimeWorkerWithDelay : " + delay);

        Data data = new Data.Builder().putStringArray("appIds", appIds).build();
        OneTimeWorkRequest oneTimeWorkRequest = ConfigurationOneTimeWorker.setOneTimeWorkRequestWithDelay(data, delay);
        WorkManager.getInstance(context).enqueueUniqueWork("ConfigurationOneTimeWorker", ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);
    }
}
