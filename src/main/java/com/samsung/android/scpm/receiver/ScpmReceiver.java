/*
 * Broadcast receiver that reacts to three actions: lazy boot completion, a policy update and a
 * data-clear check. Boot reschedules policy work directly, while the other two hand their work to
 * UtilityFactory's async executor. A policy update decrypts a stored policy file, parses it with
 * Gson, saves a positive period time to preferences and starts a delayed one-time worker for app
 * ids not limited to Wi-Fi. Both the update and data-clear actions also check that configuration
 * periodic work exists and reschedule it when none is found.
 */
package com.samsung.android.scpm.receiver;

import com.google.gson.Gson;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.samsung.android.scloud.common.context.ContextProvider;
import com.samsung.android.scpm.configuration.ConfigurationConstants;
import com.samsung.android.scpm.configuration.ConfigurationDataManager;
import com.samsung.android.scpm.configuration.ConfigurationPeriodicWorker;
import com.samsung.android.scpm.configuration.ScpmPolicyVo;
import com.samsung.android.scpm.scheduler.PolicyScheduler;
import com.samsung.android.scpm.util.ConfigPreferences;
import com.samsung.android.scpm.util.Logger;
import com.samsung.scsp.common.ScspCipher;
import com.samsung.scsp.common.UtilityFactory;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScpmReceiver extends BroadcastReceiver {
    /**
     * Tags checked by ensureWorkerScheduled; only the configuration periodic worker tag has a
     * reschedule action.
     */
    private static final String[] workerTags = {ConfigurationPeriodicWorker.TAG};

    /**
     * Waits on the WorkManager future for the tag's work list; callers here run it through the
     * async executor, and any failure, including an interrupted wait, is only logged.
     */
    private void ensureWorkerScheduled(String tag) {
        try {
            Context applicationContext = ContextProvider.getApplicationContext();
            List<WorkInfo> workInfos = WorkManager.getInstance(applicationContext).getWorkInfosByTag(tag).get();
            Logger.info("ScpmReceiver", "tag : " + tag + ", workInfos size : " + workInfos.size());
            // Rescheduling happens only when WorkManager records no work at all under the
            // configuration tag; getWorkInfosByTag also returns finished or cancelled work, so
            // such entries count as present.
            if (workInfos.size() < 1 && ConfigurationPeriodicWorker.TAG.equals(tag)) {
                UtilityFactory.get().async.accept(() -> {
                    PolicyScheduler.setPolicySchedulerAfterBoot(applicationContext);
                });
            }
        } catch (Exception e) {
            Logger.error("ScpmReceiver", e.getMessage());
        }
    }

    private void downloadScpmPolicy(Context context) {
        Logger.info("ScpmReceiver", "downloadScpmPolicy");
        // Nothing happens when the encrypted policy file is absent, so the update action does no
        // download work until that file exists.
        String encryptedPath = ContextProvider.getApplicationContext().getFilesDir() + ConfigurationConstants.SCPM_POLICY_ENCRYPTED_FILE_PATH;
        File encryptedFile = new File(encryptedPath);
        if (encryptedFile.exists()) {
            String plainPath = ContextProvider.getApplicationContext().getFilesDir() + ConfigurationConstants.SCPM_POLICY_PLAIN_FILE_PATH;
            Logger.info("ScpmReceiver", "plainFilePath : " + plainPath);
            File file = new File(plainPath);
            // Decrypts into a plain file under the files directory; on success the plain copy is
            // deleted in the finally block whether parsing succeeds or fails.
            if (ScspCipher.create(ContextProvider.getApplicationContext(), "YOUR_APP_ID").decrypt(encryptedFile, file)) {
                try (Reader reader = new FileReader(file)) {
                    Gson parser = new Gson();
                    // An empty or malformed file makes this step or the next throw, and the catch
                    // below only logs it.
                    ScpmPolicyVo policyVo = parser.fromJson(reader, ScpmPolicyVo.class);
                    Logger.info("ScpmReceiver", "android size : " + (policyVo.android == null ? 0 : policyVo.android.size()));
                    // A zero or negative period leaves the stored preference as it was; the
                    // following log shows the value actually in effect.
                    if (policyVo.periodTime > 0) {
                        Logger.info("ScpmReceiver", "periodTime : " + policyVo.periodTime);
                        ConfigPreferences.getInstance(context).setPeriodTime(policyVo.periodTime);
                    }
                    Logger.info("ScpmReceiver", "preference periodTime : " + ConfigPreferences.getInstance(context).getPeriodTime());
                    List<ScpmPolicyVo.AndroidPolicy> policies = policyVo.android;
                    if (policies != null && policies.size() > 0) {
                        List<String> mobileAppIds = new ArrayList<>();
                        for (ScpmPolicyVo.AndroidPolicy policy : policyVo.android) {
                            Logger.debug("ScpmReceiver", "android appId : " + policy.appId + ", wifiOnly : " + policy.wifiOnly + ", force : " + policy.force);
                            // Only policies not restricted to Wi-Fi are collected; force is logged
                            // but not used here.
                            if (!policy.wifiOnly) {
                                mobileAppIds.add(policy.appId);
                            }
                        }
                        if (mobileAppIds.size() > 0) {
                            // One call carries all collected app ids with delay argument 2; for
                            // policy A with wifiOnly false and policy B with wifiOnly true, only
                            // A's id is passed.
                            PolicyScheduler.startOneTimeWorkerWithDelay(context, mobileAppIds.toArray(new String[0]), 2);
                        }
                    }
                } catch (Exception e) {
                    Logger.error("ScpmReceiver", e.getMessage());
                } finally {
                    file.delete();
                }
            } else {
                // On decrypt failure both files are removed and the configuration record for the
                // app id is reset: error code and message set, lastSyncTime zeroed and changePoint
                // cleared.
                Logger.error("ScpmReceiver", "cannot decrypt file");
                encryptedFile.delete();
                file.delete();
                ContentValues value = new ContentValues();
                value.put("rcode", 90000000);
                value.put("rmsg", "cannot decrypt file.");
                value.put("lastSyncTime", 0L);
                value.putNull("changePoint");
                ConfigurationDataManager.update("YOUR_APP_ID", value);
            }
        }
    }

    private void runDownloadPolicy(Context context) {
        downloadScpmPolicy(context);
    }

    private void checkWorkers() {
        Arrays.stream(workerTags).forEach(tag -> {
            ensureWorkerScheduled(tag);
        });
    }

    /**
     * Runs the same per-tag check as checkWorkers, for the data-clear action.
     */
    private void checkWorkersOnDataClear() {
        Arrays.stream(workerTags).forEach(tag -> {
            ensureWorkerScheduled(tag);
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("ScpmReceiver", "Action : " + action);
        // Boot handling runs directly in onReceive, unlike the other actions; any unlisted action
        // is ignored.
        if ("com.samsung.intent.action.LAZY_BOOT_COMPLETE".equals(action)) {
            PolicyScheduler.setPolicySchedulerAfterBoot(context);
        } else if ("com.samsung.android.scpm.policy.UPDATE.scpm-policy".equals(action)) {
            // Download and worker check are submitted as separate tasks, so their relative order
            // depends on the executor.
            UtilityFactory.get().async.accept(() -> {
                runDownloadPolicy(context);
            });
            UtilityFactory.get().async.accept(() -> {
                checkWorkers();
            });
        } else if ("com.samsung.android.scpm.check_data_clear".equals(action)) {
            UtilityFactory.get().async.accept(() -> {
                checkWorkersOnDataClear();
            });
        }
    }
}
