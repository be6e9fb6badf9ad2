/*
 * A downloader whose app id list comes from a locally stored, encrypted policy file. It decrypts
 * that file to a plain copy, parses it with Gson into ScpmPolicyVo, and returns the app ids of its
 * android entries that are not wifi-only. The plain copy is deleted once reading ends. When
 * decryption fails, both copies are deleted, an error code is recorded on the configuration record
 * for the fixed app id, and no ids are returned.
 */
package com.samsung.android.scpm.configuration;

import com.google.gson.Gson;

import android.content.ContentValues;
import android.content.Context;

import com.samsung.android.scloud.common.context.ContextProvider;
import com.samsung.android.scpm.util.Logger;
import com.samsung.scsp.common.ScspCipher;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

class ConfigurationMobileNetworkDownloader extends ConfigurationDownloader {
    private static final String TAG = "ConfigurationMobileNetworkDownloader";

    @Override
    String[] queryAppIds() {
        Logger.debug(TAG, "queryAppIds");
        Context context = ContextProvider.getApplicationContext();
        String encryptedFileName = context.getFilesDir() + ConfigurationConstants.SCPM_POLICY_ENCRYPTED_FILE_PATH;
        File encryptedFile = new File(encryptedFileName);
        // With no encrypted file there is nothing to read, and null makes the base download return
        // an empty map.
        if (!encryptedFile.exists()) {
            return null;
        }

        String plainFileName = context.getFilesDir() + ConfigurationConstants.SCPM_POLICY_PLAIN_FILE_PATH;
        Logger.debug(TAG, "plainFilePath : " + plainFileName);
        File plainFile = new File(plainFileName);
        ScspCipher scspCipher = ScspCipher.create(context, "YOUR_APP_ID");
        if (scspCipher.decrypt(encryptedFile, plainFile)) {
            try (Reader reader = new FileReader(plainFile)) {
                Gson mapper = new Gson();
                ScpmPolicyVo scpmPolicyVo = mapper.fromJson(reader, ScpmPolicyVo.class);
                if ((scpmPolicyVo.android != null) && (scpmPolicyVo.android.size() > 0)) {
                    List<String> appIdList = new ArrayList<>();
                    for (ScpmPolicyVo.AndroidPolicy policy : scpmPolicyVo.android) {
                        Logger.info(TAG, "android appId : " + policy.appId + ", wifiOnly : " + policy.wifiOnly + ", force : " + policy.force);
                        // Only entries with wifiOnly false are kept, so entries a (wifiOnly false)
                        // and b (wifiOnly true) give ["a"].
                        if (!policy.wifiOnly) {
                            appIdList.add(policy.appId);
                        }
                    }

                    // An empty result comes back as null rather than as an empty array.
                    if (appIdList.size() > 0) {
                        return appIdList.toArray(new String[0]);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            } finally {
                if (plainFile.exists()) {
                    plainFile.delete();
                }
            }
        } else {
            Logger.error(TAG, "cannot decrypt file");
            if (encryptedFile.exists()) {
                encryptedFile.delete();
            }

            if (plainFile.exists()) {
                plainFile.delete();
            }

            ContentValues configurationContentValues = new ContentValues();
            configurationContentValues.put("rcode", 90000000);
            configurationContentValues.put("rmsg", "cannot decrypt file. please wait next schedule.");
            configurationContentValues.put("lastSyncTime", 0L);
            configurationContentValues.putNull("changePoint");
            ConfigurationDataManager.update("YOUR_APP_ID", configurationContentValues);
        }

        return null;
    }

}
