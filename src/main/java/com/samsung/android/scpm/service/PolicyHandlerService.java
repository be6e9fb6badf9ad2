/*
 * Syncs policies from a server on a job, doing the work on an AsyncTask. onStartJob starts the
 * task, which calls runPolicyUpdate, and that goes ahead only when the database says a sync is due
 * and Wi-Fi is connected. downloadPolicyContents gets an access token and the server's policy
 * list, then calls findNewPolicies, resolvePolicyUrls and downloadPolicyItems in that order, each
 * reading what the step before left in the static lists. It then records the sync time, sends
 * update broadcasts and logs the new items. A policy that fails a step is deleted from the
 * database and dropped from policyNames, so the broadcasts and the item log skip it.
 */
package com.samsung.android.scpm.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.samsung.android.scpm.ScpmLog;
import com.samsung.android.scpm.db.PolicyDataBaseUtil;
import com.samsung.android.scpm.exception.ErrorCode;
import com.samsung.android.scpm.exception.PolicyException;
import com.samsung.android.scpm.model.FieldArray;
import com.samsung.android.scpm.model.KeyValue;
import com.samsung.android.scpm.model.NamedList;
import com.samsung.android.scpm.parser.PolicyServerClient;
import com.samsung.android.scpm.telemetry.Telemetry;
import com.samsung.android.scpm.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs one policy sync as a scheduled job, filling the static lists in order: names and item ids,
 * then resolved items, then downloaded contents.
 */
public class PolicyHandlerService extends JobService {

    private static final String TAG = "PolicyHandlerService";

    /**
     * The running task, kept so that onStopJob can cancel it.
     */
    private PolicyUpdateTask task;

    /**
     * The lists are static, so every instance of the service shares them. They keep the last run's
     * contents until a later run reaches findNewPolicies and clears them, which does not happen
     * when the token or the policy list is missing.
     */
    private static List<String> policyNames = new ArrayList<>();
    private static List<Integer> policyItemIds = new ArrayList<>();
    private static List<KeyValue> policyItems = new ArrayList<>();

    /**
     * Fetches each resolved item's field values from its content URL and stores them under the
     * policy name. The URLs are fetched one after another, and a null or empty result counts as a
     * failure.
     */
    private void downloadPolicyItems(final Context context,
                                               final PolicyServerClient serverClient) {
        if (policyItems != null) {
            int itemSize = policyItems.size();
            List<String> failedPolicyNames = new ArrayList<>();

            for (int i = 0; i < itemSize; i++) {
                String contentUrl = policyItems.get(i).contentUrl;
                String policyName = policyItems.get(i).name;
                ScpmLog.logDebug(TAG, "downloadPolicyItemsFromUrl : " + policyName);

                List<FieldArray> fieldValueList = serverClient.getPolicyItemValues(contentUrl);

                if (fieldValueList != null && fieldValueList.size() > 0) {
                    PolicyDataBaseUtil.insertPolicyItems(context, policyName, fieldValueList);
                    ScpmLog.logDebug(TAG, "downloadPolicyItemsFromUrl: Update policy items DB success :" + policyName);
                } else if (fieldValueList == null || fieldValueList.size() == 0) {
                    failedPolicyNames.add(policyName);
                }
            }

            if (failedPolicyNames.size() != 0)
                ScpmLog.logDebug(TAG, "DownloadPolicyItemsFromUrl: Fail. size is 0.");

            // When failed to download policy items, delete policies from policy list DB.
            for (String policyName : failedPolicyNames) {
                // Dropping the name keeps the broadcasts and the item log limited to policies
                // whose contents were stored; remove(Object) drops the first equal name.
                PolicyDataBaseUtil.deleteNewPolicy(context, policyName);
                policyNames.remove(policyName);
            }
        }
    }

    /**
     * Filter new or updated policies from the server's policy list.
     *
     * @param context    context
     * @param policyList response of server
     */
    private void findNewPolicies(final Context context,
                                  Map<String, String> currentPolicyList,
                                  final List<KeyValue> policyList) {
        // Clear old policy list
        policyNames.clear();
        // Names and item ids are appended in step, so index i of one always matches index i of the
        // other.
        policyItemIds.clear();

        // Filter new policy and save the new policy
        for (int i = 0, size = policyList.size(); i < size; i++) {
            KeyValue item = policyList.get(i);
            String name = item.name;
            String version = item.version;
            int itemId = item.itemId;

            // Only a true result from savePolicyIfNewer, checked against the map of installed
            // versions, puts the name and the item id into the lists; any other policy is left out
            // of this run.
            if (PolicyDataBaseUtil.savePolicyIfNewer(context, currentPolicyList, name, version)) {
                ScpmLog.logDebug(TAG, "findNewPolicyList: New or Updated policy :" + name);
                // If this policy is not an already installed, include it in the list of policies which is going to be downloaded.
                policyNames.add(name);
                policyItemIds.add(itemId);
            }
        }
    }

    /**
     * Gets each new policy's content URL from its item id.
     */
    private void resolvePolicyUrls(final Context context,
                                         final PolicyServerClient serverClient) {
        if (policyItemIds != null && policyNames != null) {
            // Cleared here so that items resolved in an earlier run are not downloaded again.
            policyItems.clear();
            int itemSize = policyItemIds.size();
            List<String> failedPolicyNames = new ArrayList<>();

            for (int i = 0; i < itemSize; i++) {
                String policyName = policyNames.get(i);
                // Relies on policyNames and policyItemIds still being index aligned, so nothing
                // may be removed from either before this loop.
                KeyValue policyItem = serverClient.getPolicyItem(policyItemIds.get(i), policyName);
                // A null item means the lookup failed, so the policy is never added to policyItems
                // and is not downloaded.
                if (policyItem != null) {
                    policyItems.add(policyItem);
                    ScpmLog.logDebug(TAG, "Name : " + policyItem.name + " URL : " + policyItem.contentUrl);
                } else {
                    failedPolicyNames.add(policyName);
                }
            }

            if (failedPolicyNames.size() != 0)
                ScpmLog.logDebug(TAG, "get ServerPolicyFile Url fail ");

            for (String policyName : failedPolicyNames) {
                // The failed policy's new entry is deleted and its name dropped, so it is neither
                // downloaded nor announced.
                PolicyDataBaseUtil.deleteNewPolicy(context, policyName);
                policyNames.remove(policyName);
            }
        }
    }

    /**
     * send broadcasts to notify if new policy is available
     */
    private void sendUpdateBroadcasts(final Context context) {
        // Above Android 10 (API 29) the database helper sends the broadcasts for the whole list.
        // On 10 and below one broadcast is sent per policy, and its action is a fixed prefix
        // followed by the policy name, so a policy named "x" gets the prefix plus "x".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            PolicyDataBaseUtil.sendNewPolicyBroadcasts(context, policyNames);
        } else {
            for (int i = 0, size = policyNames.size(); i < size; i++) {
                String policyName = policyNames.get(i);
                Intent intent = new Intent("sec.app.policy.UPDATE." + policyName);
                ScpmLog.logDebug(TAG, "sendBroadcastOfNewPolicyUpdate: Send BR : " + policyName);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * With no access token or a null policy list the method returns without syncing and without
     * raising an error.
     */
    private void downloadPolicyContents(final Context context) throws PolicyException {
        PolicyServerClient serverClient = PolicyServerClient.getInstance(context);
        if (!serverClient.requestAccessToken()) {
            ScpmLog.logError(TAG, "startDownloadPolicyContents: Unable to get access token!");
            return;
        }

        NamedList policyList = serverClient.getPolicyList();
        if (policyList != null) {
            try {
                // The server's sync period is stored first, under fixed keys, before any policy
                // work starts.
                PolicyDataBaseUtil.upsertSyncPeriod(context, "sync", "all", policyList.syncPeriod);
                // Get policy list and filter only updated or new policies
                findNewPolicies(context, PolicyDataBaseUtil.getPolicyVersionMap(context), policyList.items);
                // Get policy file url
                resolvePolicyUrls(context, serverClient);
                // Get policy file contents
                downloadPolicyItems(context, serverClient);
                //set latest time
                PolicyDataBaseUtil.updateLastSyncTime(context, "sync");
                // Notify that updated policies are available
                sendUpdateBroadcasts(context);

                // To insert policy item log.
                PolicyDataBaseUtil.logNewPolicyItems(context, policyNames);
            } catch (PolicyException e) {
                // A PolicyException is passed on to the caller, and the task reports it. Any other
                // exception or Error deletes the policy list from the database and is reported
                // wrapped as an UNKNOWN PolicyException, so the job still finishes normally.
                throw e;
            } catch (Exception | Error e) {
                ScpmLog.logError(TAG, "startDownloadPolicyContents: failed. " + e.getMessage());
                PolicyDataBaseUtil.deletePolicyList(context);
                Telemetry.getInstance().sendScpmExceptionReport(new PolicyException(ErrorCode.UNKNOWN, e));
            }
        }
    }

    /**
     * Uses job id 1000 and requires an unmetered network. If a job with that id is already pending
     * nothing is scheduled, so repeated calls don't queue duplicates.
     */
    public static void schedulePolicyUpdate(Context context) {
        JobScheduler scheduler =
                (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null && scheduler.getPendingJob(1000) == null) {
            scheduler.schedule(new JobInfo.Builder(1000,
                    new ComponentName(context,
                            PolicyHandlerService.class)).setRequiredNetworkType(
                    JobInfo.NETWORK_TYPE_UNMETERED)
                    .build());

            ScpmLog.logDebug(TAG, "startPolicyUpdate");
        } else {
            ScpmLog.logDebug(TAG, "startPolicyUpdate: a job in pending ");
        }
    }

    @SuppressWarnings("java:S2142")
    void runPolicyUpdate() throws PolicyException {
        Context context = getApplicationContext();

        // Either failed check ends the run silently; the task's finally block still finishes the
        // job.
        if (!PolicyDataBaseUtil.isTimeToSync(context)) {
            return;
        }

        if (!NetworkUtil.isWifiConnected(context)) {
            return;
        }
        downloadPolicyContents(context);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        task = new PolicyUpdateTask();
        ScpmLog.logDebug(TAG, "onStartJob PolicyUpdate");
        task.execute(params);

        // Returns true because the work goes on in the task after this method returns, and the
        // task calls jobFinished itself.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (task != null) {
            // Cancels the task and allows its thread to be interrupted. Returning false asks the
            // system not to reschedule this run.
            task.cancel(true);
            ScpmLog.logDebug(TAG, "onStopJob PolicyUpdate");
        }
        return false;
    }

    private class PolicyUpdateTask extends AsyncTask<JobParameters, Void, Void> {
        @Override
        public Void doInBackground(JobParameters... jobParams) {
            JobParameters params = jobParams[0];

            try {
                runPolicyUpdate();
            } catch (PolicyException e) {
                ScpmLog.logDebugWithThrowable(TAG, "There is an exception while handling action_sync.", e);
                Telemetry.getInstance().sendScpmExceptionReport(e);
            } finally {
                // Runs whether the update succeeded, returned early or threw, and asks for no
                // reschedule.
                jobFinished(params, false);
            }

            return null;
        }
    }
}
