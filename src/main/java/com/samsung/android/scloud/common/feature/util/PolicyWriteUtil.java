/*
 * Stores a policy response in the app cache file and records when it expires. Both public entry
 * points check the build flag first. writePolicyInCache does the work on the calling thread, while
 * writePolicyInCacheAsync runs it on an I/O thread. savePolicyInCacheFile skips empty or malformed
 * JSON, replaces the cache file and saves the expiry time through SdkPreferenceUtil.
 */
package com.samsung.android.scloud.common.feature.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.scloud.common.feature.ContextHolder;
import com.samsung.android.scloud.common.feature.constants.PropConstants;
import com.samsung.android.scloud.common.feature.contract.PolicyInfo;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PolicyWriteUtil {
    private static final String TAG = "PolicyWriteUtil";
    /**
     * HOUR_IN_MILLIS works out to 1000 * 60 * 60 = 3,600,000, which fits in an int.
     */
    private interface Time {
        int SECOND_IN_MILLIS = 1000;
        int MINUTE_IN_MILLIS = SECOND_IN_MILLIS * 60;
        int HOUR_IN_MILLIS = MINUTE_IN_MILLIS * 60;
    }

    public static void writePolicyInCache(String response) {
        if (!MakepropUtil.isEnableMakeprop()) {
            Log.w(TAG, "Not support makeprop version.");
            return;
        }
        Log.d(TAG, "feature lib version : 1.0.3");
        savePolicyInCacheFile(response);
    }

    public static void writePolicyInCacheAsync(String response) {
        if (!MakepropUtil.isEnableMakeprop()) {
            Log.w(TAG, "Not support makeprop version.");
            return;
        }
        Log.d(TAG, "feature lib version : 1.0.3");
        Completable.fromRunnable(() -> savePolicyInCacheFile(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void savePolicyInCacheFile(String response) {
        Log.d(TAG, "savePolicyInCacheFile");
        Context context = ContextHolder.getInstance().getContext();
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            // Validates the JSON syntax before the cache is replaced
            Gson gson = new GsonBuilder().create();
            JsonParser jp = new JsonParser();
            // JsonParser throws JsonSyntaxException on malformed text, so an invalid response
            // returns early and leaves the existing cache file untouched.
            gson.toJson(jp.parse(response));
        } catch (JsonSyntaxException e) {
            Log.w(TAG, "savePolicyInCacheFile. Invalid json syntax.");
            return;
        }
        File file = new File(context.getCacheDir(), PropConstants.POLICY_CACHE_FILE);
        // Any previous cache is removed first, so the file ends up holding only this response.
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            PolicyInfo policyInfo = new Gson().fromJson(response, PolicyInfo.class);
            out.write(response.getBytes());
            // Expiry is the current time plus poll_period hours; a pollPeriod of 24 adds
            // 86,400,000 ms. The long cast keeps larger periods, such as 1000 hours (3.6 billion
            // ms), from overflowing int.
            SdkPreferenceUtil.putLong(context, SdkPreferenceUtil.Key.POLICY_EXPIRE_DATE,
                    System.currentTimeMillis() + ((long) policyInfo.appPolicy.pollPeriod * Time.HOUR_IN_MILLIS));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
