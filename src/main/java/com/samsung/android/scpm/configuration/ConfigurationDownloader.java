/*
 * Fetches policy files for a set of app ids, stores each one encrypted in the app's files
 * directory, records it in the configuration item table, and then broadcasts one update intent per
 * stored policy to the receiver package of its app. Subclasses only decide which app ids to use,
 * through queryAppIds: download() asks them, while downloadWithAppId takes the ids from the
 * caller. Both run the private download first and sendUpdateEvent second, so broadcasts go out
 * only for policies that were downloaded, encrypted and written in this run. The map keyed by app
 * id is the only data passed between the two steps.
 */
package com.samsung.android.scpm.configuration;

import com.google.gson.JsonObject;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.scloud.common.context.ContextProvider;
import com.samsung.android.scloud.common.exception.SCException;
import com.samsung.android.scpm.util.Logger;
import com.samsung.scsp.common.ScspCipher;
import com.samsung.scsp.framework.configuration.PolicyInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class ConfigurationDownloader {
    private static final String TAG = "ConfigurationDownloader";
    /**
     * Each broadcast action is this prefix followed by the policy name, so a policy named "rules"
     * gets this prefix plus "rules".
     */
    private static final String POLICY_BROADCAST_MESSAGE_PREFIX = "com.samsung.android.scpm.policy.UPDATE.";
    /**
     * Inserted before the extension, so policy "rules" of type "json" is stored as
     * "rules_encrypted.json".
     */
    private static final String ENCRYPTED_FILE_POSTFIX = "_encrypted";

    /**
     * Looks up the configuration record for each app id in the map and sends one intent per
     * downloaded policy, limited to that record's receiver package by setPackage. App ids with no
     * record from getPackageListObject, or with an empty item list, get no broadcast.
     */
    private void sendUpdateEvent(Map<String, List<ConfigurationItemVo>> configurationItemMap) {
        Logger.debug(TAG, "sendUpdateEvent");
        if (configurationItemMap.size() > 0) {
            List<ConfigurationVo> configurationVoList = ConfigurationDataManager.getPackageListObject(
                    configurationItemMap.keySet().toArray(new String[0]));

            if (configurationVoList.size() > 0) {
                for (ConfigurationVo configurationVo : configurationVoList) {
                    Logger.debug(TAG, "appId : " + configurationVo.appId + ", receiverPackageName : " + configurationVo.receiverPackageName);
                    // A record whose appId is not a key in the map yields null here and is
                    // skipped.
                    List<ConfigurationItemVo> configurationItems = configurationItemMap.get(configurationVo.appId);
                    if (configurationItems == null || configurationItems.size() <= 0) {
                        continue;
                    }
                    for (ConfigurationItemVo configurationItem : configurationItems) {
                        Intent policyUpdateIntent = new Intent(POLICY_BROADCAST_MESSAGE_PREFIX + configurationItem.name);
                        Logger.info(TAG, "sendUpdateEvent: " + configurationVo.receiverPackageName + ", policyName: " + configurationItem.name);
                        policyUpdateIntent.setPackage(configurationVo.receiverPackageName);

                        Context context = ContextProvider.getApplicationContext();
                        context.sendBroadcast(policyUpdateIntent);
                    }
                }
            }
        }
    }

    void download() throws SCException {
        String[] appIds = queryAppIds();
        Map<String, List<ConfigurationItemVo>> configurationItemMap = download(appIds);
        sendUpdateEvent(configurationItemMap);
    }

    /**
     * Same steps as download() but with caller-supplied ids; a null array yields an empty map and
     * so no broadcast.
     */
    void downloadWithAppId(String[] appIds) throws SCException {
        Map<String, List<ConfigurationItemVo>> configurationItemMap = download(appIds);
        sendUpdateEvent(configurationItemMap);
    }

    /**
     * Builds one request from all the ids, fetches the policy list once, then processes each app
     * separately. Returns a map from app id to the items stored in this run; apps with none stored
     * are absent.
     */
    private Map<String, List<ConfigurationItemVo>> download(String[] appIds) throws SCException {
        Logger.debug(TAG, "download");
        Map<String, List<ConfigurationItemVo>> configurationItemMap = new HashMap<>();
        // queryAppIds may return null, meaning there is nothing to query.
        if (appIds == null) {
            return configurationItemMap;
        }

        JsonObject appIdObject = ConfigurationDataManager.getAppIdListObject(appIds);
        Logger.info(TAG, "appIdObject : " + appIdObject.size());
        // When getAppIdListObject yields no entries for the given ids, no network call is made.
        if (appIdObject.size() <= 0) {
            return configurationItemMap;
        }

        PolicyApi policyApi = new PolicyApi();
        // A failure here is thrown to the caller, unlike per-app failures below, which are caught
        // and logged.
        PolicyInfo policyInfo = policyApi.fetch(appIdObject);
        for (PolicyInfo.AppInfo appInfo : policyInfo.appList) {
            try {
                // Copied per app so a failed policy only resets its own app's sync time; it drops
                // to 0 on any download or encryption failure, and that value is what update()
                // stores.
                long syncTime = policyInfo.syncTime;
                List<ConfigurationItemVo> configurationItems = new ArrayList<>();
                Context context = ContextProvider.getApplicationContext();

                for (PolicyInfo.Policy policy : appInfo.policies) {
                    // The raw file is filesDir/name.type, e.g. filesDir/rules.json, and the same
                    // name is reused on every run.
                    String downloadFileName = context.getFilesDir() + "/" + policy.name + "." + policy.type;
                    boolean result = policyApi.download(policy.url, downloadFileName);
                    File downloadedFile = new File(downloadFileName);
                    // The byte length on disk must equal the size the server reported, so a
                    // partial file is treated as a failure and removed.
                    if (!result || downloadedFile.length() != policy.size) {
                        Logger.debug(TAG, "download failed.");
                        if (downloadedFile.exists()) {
                            downloadedFile.delete();
                        }

                        syncTime = 0;
                        // Only this policy is skipped; the app's other policies are still
                        // processed.
                        continue;
                    }

                    Logger.debug(TAG, "download completed.");
                    String encryptedFilePath = context.getFilesDir() + "/" + policy.name + ENCRYPTED_FILE_POSTFIX + "." + policy.type;
                    File encryptedFile = new File(encryptedFilePath);
                    ScspCipher scspCipher = ScspCipher.create(context, "YOUR_APP_ID");
                    // The row is written and the item added to the broadcast list only after
                    // encryption succeeds, and the row's filePath points at the encrypted copy,
                    // which ConfigurationFileFunction later decrypts.
                    if (scspCipher.encrypt(downloadedFile, encryptedFile)) {
                        // for configuration item
                        ContentValues configurationItemContentValues = ConfigurationItemDataManager.toContentValue(appInfo.appId, policy);
                        configurationItemContentValues.put(ConfigurationItemTable.FILE_PATH, encryptedFilePath);
                        // add updates rows matching the name or inserts one, so rows are keyed by
                        // policy name alone.
                        ConfigurationItemDataManager.add(policy.name, configurationItemContentValues);
                        configurationItems.add(ConfigurationItemDataManager.toConfigurationItemVo(appInfo.appId, policy));
                    } else {
                        Logger.debug(TAG, "encryption failed.");
                        if (encryptedFile.exists()) {
                            encryptedFile.delete();
                        }

                        syncTime = 0;
                    }

                    // The plain download is removed on both branches, leaving only the encrypted
                    // copy.
                    if (downloadedFile.exists()) {
                        downloadedFile.delete();
                    }
                }

                // Apps with no stored policy are left out of the map and get no broadcast, though
                // their sync state is still updated below.
                if (configurationItems.size() > 0) {
                    configurationItemMap.put(appInfo.appId, configurationItems);
                }

                // Runs even when every policy failed, storing syncTime 0 in that case.
                ConfigurationDataManager.update(appInfo, syncTime);
            } catch (SCException e) {
                Logger.warn(TAG, "download failed: " + e.getExceptionCode() + ", msg: " + e.getMessage());
            }
        }

        return configurationItemMap;
    }

    abstract String[] queryAppIds();
}
