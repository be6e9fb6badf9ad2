/*
 * A WorkManager worker that runs one configuration download for the app ids passed in its input
 * data under the key "appIds". The static builders create a request carrying that data, optionally
 * with a start delay in minutes. doWork downloads when Wi-Fi is connected, or when any network is
 * connected and the device is not in the China region. Otherwise it broadcasts a check_data_clear
 * intent to its own package.
 */
package com.samsung.android.scpm.configuration;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.samsung.android.scloud.common.exception.SCException;
import com.samsung.android.scpm.util.Logger;
import com.samsung.android.scpm.util.NetworkUtil;
import com.samsung.android.scpm.util.SystemPropertyUtil;

import java.util.concurrent.TimeUnit;

public class ConfigurationOneTimeWorker extends Worker {
    public final static String TAG = "ConfigurationOneTimeWorker";

    /**
     * Kept from the constructor so doWork can send the broadcast.
     */
    Context context;

    public ConfigurationOneTimeWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        Logger.debug(TAG, "onCreate: start Product update service.");
    }

    public static OneTimeWorkRequest setOneTimeWorkRequest(Data data) {
        return new OneTimeWorkRequest.Builder(ConfigurationOneTimeWorker.class)
                .setInputData(data)
                .build();
    }

    public static OneTimeWorkRequest setOneTimeWorkRequestWithDelay(Data data, int delayInMinutes) {
        return new OneTimeWorkRequest.Builder(ConfigurationOneTimeWorker.class)
                .setInputData(data)
                .setInitialDelay(delayInMinutes, TimeUnit.MINUTES)
                .build();
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.debug(TAG, "doWork: start Configuration update service.");
        ConfigurationDownloader downloader = new ConfigurationMobileNetworkDownloader();
        // Null when the key is absent; the downloader then returns an empty map and sends nothing.
        String[] appIds = getInputData().getStringArray("appIds");
        // Uses the caller's ids as given, so the wifiOnly filtering in queryAppIds does not apply
        // here.
        try {
            if(NetworkUtil.isWifiConnected()) {
                downloader.downloadWithAppId(appIds);
            } else if (NetworkUtil.isNetworkConnected() && !SystemPropertyUtil.isChinaRegion()) {
                downloader.downloadWithAppId(appIds);
            } else {
                Logger.debug(TAG, "There is no network or china device : " + SystemPropertyUtil.isChinaRegion()
                        + ", update next schedule");
                Intent intent = new Intent("com.samsung.android.scpm.check_data_clear");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        } catch (SCException e) {
            Logger.errorWithThrowable(TAG, "ConfigurationOneTimeWorker failed: " + e.getExceptionCode(), e);
        }

        return Result.success();
    }
}
