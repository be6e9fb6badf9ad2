/*
 * Schedules and runs a WorkManager job that downloads configurations. setPeriodicWorkRequest
 * builds the request. doWork checks device state through ConfigurationPolicy and picks a Wi-Fi or
 * mobile downloader. On an SCException it stores the error code and message against each app id
 * the downloader lists. Either way, Finisher reschedules the worker and the run reports success.
 */
package com.samsung.android.scpm.configuration;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.samsung.android.scloud.common.exception.SCException;
import com.samsung.android.scpm.util.Logger;
import com.samsung.android.scpm.util.NetworkUtil;
import com.samsung.android.scpm.util.SystemPropertyUtil;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * Periodically downloads configurations from the server.
 */
public class ConfigurationPeriodicWorker extends Worker {
    public static final String TAG = "ConfigurationPeriodicWorker";
    Context context;

    public ConfigurationPeriodicWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        Logger.info(TAG, "onCreate: start Configuration update service.");
    }

    /**
     * The interval is in minutes with a 20-minute flex window, so WorkManager runs the job
     * somewhere in the last 20 minutes of each period. The first run waits at least 10 minutes and
     * happens only while connected with the battery not low.
     */
    public static PeriodicWorkRequest setPeriodicWorkRequest(int interval) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build();

        return new PeriodicWorkRequest.Builder(ConfigurationPeriodicWorker.class, interval, TimeUnit.MINUTES,
                20, TimeUnit.MINUTES)
                .setInitialDelay(10, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag(TAG)
                .build();
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.info(TAG, "doWork: start Configuration update service.");

        try {
            ConfigurationPolicy.verify();
            // Wi-Fi takes precedence. Mobile data is used only outside the China region. With
            // neither, nothing is downloaded, but the worker is still rescheduled.
            if (NetworkUtil.isWifiAvailable()) {
                new ConfigurationWifiNetworkDownloader().download();
            } else if (NetworkUtil.isMobileAvailable() && !SystemPropertyUtil.isChinaRegion()) {
                new ConfigurationMobileNetworkDownloader().download();
            }
            Finisher.execute(context, 20000000);
        } catch (SCException e) {
            int code = e.getExceptionCode();
            String message = e.getMessage();
            Logger.errorWithThrowable(TAG, "doWork failed: " + code, e);
            String[] appIds;
            if (NetworkUtil.isWifiAvailable()) {
                appIds = new ConfigurationWifiNetworkDownloader().queryAppIds();
            } else {
                appIds = new ConfigurationMobileNetworkDownloader().queryAppIds();
            }
            // A null array is skipped instead of throwing.
            Optional.ofNullable(appIds).ifPresent(array -> Arrays.stream(array)
                    .forEach(id -> ConfigurationDataManager.update(id, code, message)));
            Finisher.execute(context, code);
        }

        // Success is returned even after a failure, so WorkManager does not retry. The next
        // attempt comes from the periodic schedule.
        return Result.success();
    }
}
