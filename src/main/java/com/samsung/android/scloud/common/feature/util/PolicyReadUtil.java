/*
 * Copies the cached policy response into the prop file in the background. readPolicyAsync checks
 * the build flag, then on an I/O thread reads the policy cache file and passes its text to
 * replacePolicy. replacePolicy decodes the prop file at the external storage root and drops the
 * get-policy target command. It then stores the policy text under the PROP_POLICY_LONGTEXT prop
 * and writes the file back through MakepropUtil.setPropFile.
 */
package com.samsung.android.scloud.common.feature.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.samsung.android.scloud.common.feature.ContextHolder;
import com.samsung.android.scloud.common.feature.constants.PropConstants;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyReadUtil {
    private static final String TAG = "PolicyReadUtil";
    public static void readPolicyAsync() {
        if (!MakepropUtil.isEnableMakeprop()) {
            Log.w(TAG, "Not support makeprop version.");
            return;
        }
        Log.d(TAG, "feature lib version : 1.0.3");
        // The file work runs on Schedulers.io, and subscribe() attaches no callbacks, so the
        // caller gets no result or completion signal.
        Completable.fromRunnable(() -> replacePolicy(getPolicyFromCacheFile()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static String getPolicyFromCacheFile() {
        Log.d(TAG, "getPolicyFromCacheFile");
        String path = ContextHolder.getInstance().getContext().getCacheDir() + "/" + (PropConstants.POLICY_CACHE_FILE);
        // A missing cache file gives an empty string, which is then stored as the policy value.
        return FileUtil.readFile(path);
    }

    private static void replacePolicy(String policy) {
        Context context = ContextHolder.getInstance().getContext();
        String propFileName = PropConstants.PROP_FILE_NAME.get(context.getPackageName());
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + propFileName;
        String encodedStr = FileUtil.readFile(path);
        String decodedStr;
        String deobfuscatedStr = ObfuscateUtil.deobfuscate(ObfuscateUtil.getReverseString(encodedStr));
        decodedStr = new String(Base64.decode(deobfuscatedStr, Base64.DEFAULT));

        JSONObject obj = null;
        try {
            // org.json getJSONArray throws when the key is absent. A prop file without targetCmd
            // or props therefore takes the JSONException path and is not rewritten.
            obj = new JSONObject(decodedStr);
            JSONArray targetCmdArray = obj.getJSONArray("targetCmd"); // Remove the policy target command
            if (targetCmdArray != null) {
                int index = -1;
                for (int i = 0; i < targetCmdArray.length(); i++) {
                    JSONObject object = (JSONObject) targetCmdArray.get(i);
                    if (TextUtils.equals(object.getString("key"), PropConstants.TARGET_CMD_GET_POLICY_BOOL)) {
                        index = i;
                        break;
                    }
                }
                targetCmdArray = JsonUtil.remove(index, targetCmdArray);
            }
            obj.put("targetCmd", targetCmdArray);

            JSONArray propArray = obj.getJSONArray("props"); // Replace policy text
            if (propArray != null) {
                int index = -1;
                JSONObject object = null;
                for (int i = 0; i < propArray.length(); i++) {
                    object = (JSONObject) propArray.get(i);
                    if (TextUtils.equals(object.getString("key"), PropConstants.PROP_POLICY_LONGTEXT)) {
                        object.put("value", policy);
                        index = i;
                        break;
                    }
                }
                // Without this branch, object would still hold the last scanned prop, or null for
                // an empty array, so a fresh entry is built instead.
                if (index == -1) { // no policy text yet: it is added
                    object = new JSONObject().put("key", PropConstants.PROP_POLICY_LONGTEXT).put("value", policy);
                }
                // JsonUtil.remove receives the matched index, or -1 when nothing matched, and the
                // updated or new entry is then appended to its result.
                propArray = JsonUtil.remove(index, propArray);
                propArray.put(object);
            }
            obj.put("props", propArray);
            MakepropUtil.setPropFile(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
