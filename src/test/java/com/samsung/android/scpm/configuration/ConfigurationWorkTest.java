/*
 * Drives the app's configuration scheduling end to end: each test lets the first start settle,
 * with the own policy downloaded and one one-time and one periodic unique work enqueued, then
 * sends the receiver an update or runs the periodic worker and checks preferences, configuration
 * rows, files, broadcasts and the next work. Work is looked up only by its unique name, through
 * workInfos and states, and spec reads the stored WorkSpec for fields a WorkInfo does not carry.
 * The ConfigPreferences singleton is the state shared across tests, so setUp resets its period
 * first.
 */
package com.samsung.android.scpm.configuration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;
import com.samsung.android.scpm.util.ConfigPreferences;
import com.samsung.scsp.common.ScspCipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * The configuration workers and the receiver, from the app's first start on: its one-time work
 * downloads the own scpm-policy, whose update broadcast reaches the receiver.
 */
@RunWith(HostRunner.class)
public class ConfigurationWorkTest {
    /**
     * Both names must match the unique names the app enqueues under, as Host.settled does, or
     * every lookup here returns an empty list.
     */
    private static final String PERIODIC = "configurationPeriodicSchedule";
    private static final String ONE_TIME = "ConfigurationOneTimeWorker";
    private Context app;
    private ConfigPreferences preferences;

    @Before
    public void setUp() {
        app = Host.app();
        preferences = ConfigPreferences.getInstance(app);
        preferences.setPeriodTime(12); // the singleton keeps what an earlier test of this JVM stored
    }

    @Test
    public void firstStartDownloadsOwnPolicyWhoseUpdateSchedulesItsApps() throws Exception {
        Host.wifi();
        WorkInfo delayed = settleFirstStart();
        // The own policy's download replaces the 12 stored in setUp with 24, and its expiry must
        // be at least a day less an hour ahead, so later than now plus 23 hours.
        assertEquals(24, preferences.getPeriodTime());
        assertTrue(preferences.getExpireTime() > System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS - DateUtils.HOUR_IN_MILLIS);
        // The WorkSpec is read from the work database to see the input data and initial delay the
        // receiver gave the delayed one-time work.
        WorkSpec spec = spec(delayed);
        assertArrayEquals(new String[]{"sample-app"}, spec.input.getStringArray("appIds"));
        assertEquals(TimeUnit.MINUTES.toMillis(2), spec.initialDelay);
    }

    @Test
    public void ownPolicyWithoutAppListSetsPeriodAndSchedulesNoDownload() throws Exception {
        WorkInfo delayed = settleFirstStart();
        File plain = new File(app.getFilesDir(), ConfigurationConstants.SCPM_POLICY_PLAIN_FILE_PATH);
        // A policy with only a period and no app list; the 3 is what the wait below looks for.
        Files.writeString(plain.toPath(), "{\"periodTime\": 3}");
        // The rewritten policy is encrypted over the downloaded file under the app's own id, so
        // the receiver decrypts it as it would a download.
        assertTrue(ScspCipher.create(app, "YOUR_APP_ID").encrypt(plain, new File(app.getFilesDir(), ConfigurationConstants.SCPM_POLICY_ENCRYPTED_FILE_PATH)));
        // Deleted here so that, once the period is 3, the wait sees the plain file only while the
        // receiver's own decrypted copy is still there.
        plain.delete();
        // The action ends in the policy name, and setPackage keeps the broadcast to the app's own
        // receiver.
        app.sendBroadcast(new Intent("com.samsung.android.scpm.policy.UPDATE.scpm-policy").setPackage(app.getPackageName()));
        Host.idleUntil(() -> preferences.getPeriodTime() == 3 && !plain.exists()); // the receiver deletes the plain copy last
        // The unique one-time list still holds only the first start's work: a policy without apps
        // enqueues no download.
        assertEquals(List.of(delayed.getId()), workInfos(ONE_TIME).stream().map(WorkInfo::getId).collect(Collectors.toList()));
    }

    @Test
    public void periodicWorkerDownloadsDueAppsAndReschedules() throws Exception {
        Host.wifi();
        register();
        runPeriodicWorker();
        // Each file's key is its name up to the first '_', so "sample-allowlist_encrypted.json"
        // must be stored under "sample-allowlist".
        for (String file : new String[]{"sample-allowlist_encrypted.json", "sample-settings_encrypted.xml"}) {
            assertEquals(new File(app.getFilesDir(), file).getPath(), ConfigurationItemDataManager.getFilePath("sample-app", file.substring(0, file.indexOf('_'))));
        }
        // Only broadcasts addressed to the package given at register are kept, in the order they
        // were sent.
        List<String> updates = shadowOf((Application) app).getBroadcastIntents().stream()
                .filter(intent -> "com.example.sample".equals(intent.getPackage())).map(Intent::getAction).collect(Collectors.toList());
        assertEquals(List.of("com.samsung.android.scpm.policy.UPDATE.sample-allowlist", "com.samsung.android.scpm.policy.UPDATE.sample-settings"), updates);
        ConfigurationVo row = ConfigurationDataManager.getConfiguration("sample-app");
        // The registered app's row keeps period 12 and the default filter, and a sync time is now
        // stored.
        assertEquals(12, row.period);
        assertEquals("default", row.filterId);
        assertTrue(row.lastSyncTime > 0);
        WorkInfo next = workInfos(PERIODIC).get(0); // Finisher's, with the period of the own policy
        assertEquals(WorkInfo.State.ENQUEUED, next.getState());
        // The successor's interval is the 24 hours the own policy set, not the 15 minutes of the
        // request run below.
        assertEquals(TimeUnit.HOURS.toMillis(24), spec(next).intervalDuration);
    }

    @Test
    public void highSiopLevelRecordsErrorOnDueAppsAndDownloadsNothing() throws Exception {
        Host.wifi();
        register();
        // At this overheating level the worker is expected to skip every download.
        ShadowSystemProperties.override("sys.overheating_protection_level", "3");
        runPeriodicWorker();
        ConfigurationVo row = ConfigurationDataManager.getConfiguration("sample-app");
        // The skip is recorded as rcode 70000000 on the due app, with no sync time and no file.
        assertEquals(70000000, row.rcode);
        assertEquals(0, row.lastSyncTime);
        assertFalse(new File(app.getFilesDir(), "sample-allowlist_encrypted.json").exists());
    }

    @Test
    public void onMobileOnlyTheOwnPolicysAppsAreDownloadedAndNotInChina() throws Exception {
        register(); // the host's network is mobile
        settleFirstStart();
        // With a Chinese country code on mobile the listed app's policy is not downloaded.
        ShadowSystemProperties.override("ro.csc.country_iso", "CN");
        File allowlist = new File(app.getFilesDir(), "sample-allowlist_encrypted.json");
        runPeriodicWorker();
        assertFalse(allowlist.exists());
        ShadowSystemProperties.override("ro.csc.country_iso", "DE");
        // Kept to show that the second run does not sync the own app again.
        long ownSync = ConfigurationDataManager.getConfiguration("YOUR_APP_ID").lastSyncTime;
        runPeriodicWorker();
        assertTrue(allowlist.exists());
        assertEquals(ownSync, ConfigurationDataManager.getConfiguration("YOUR_APP_ID").lastSyncTime); // due, but not listed
    }

    @Test
    public void withoutNetworkOneTimeWorkerAsksReceiverToCheckPeriodicWork() {
        // With no active network the first start's one-time work is expected to finish without
        // downloading, and the receiver to enqueue the periodic work anyway.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.idleUntil(() -> states(PERIODIC).contains(WorkInfo.State.ENQUEUED));
        assertEquals(WorkInfo.State.SUCCEEDED, workInfos(ONE_TIME).get(0).getState());
        // Nothing was downloaded, so the own policy file is absent.
        assertFalse(new File(app.getFilesDir(), ConfigurationConstants.SCPM_POLICY_ENCRYPTED_FILE_PATH).exists());
    }

    /** Waits until the receiver has taken the own policy of the first start; gives the one-time work it enqueued. */
    private WorkInfo settleFirstStart() {
        Host.settled();
        // Host.settled has already required exactly one ENQUEUED entry under this name, so index 0
        // is that work.
        return workInfos(ONE_TIME).get(0);
    }

    private static void register() {
        Bundle bundle = new Bundle();
        bundle.putString("appId", "sample-app");
        bundle.putString("receiverPackageName", "com.example.sample");
        // A result of 1 means the registration was accepted and the app has a configuration row.
        assertEquals(1, new ConfigurationWhenRegister().apply(bundle).getInt("result"));
    }

    /**
     * Runs the periodic worker now through WorkManager in place of the receiver's (due in ten minutes
     * of the wall clock, which the host doesn't move), and waits until it has enqueued its successor.
     */
    private void runPeriodicWorker() throws Exception {
        // Settling first lets the receiver enqueue its own periodic work before it is replaced, so
        // it cannot replace this request afterwards.
        settleFirstStart();
        // 15 minutes is the shortest interval WorkManager allows for periodic work.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ConfigurationPeriodicWorker.class, 15, TimeUnit.MINUTES)
                .addTag(ConfigurationPeriodicWorker.TAG).build();
        // REPLACE cancels the receiver's periodic work, and waiting on the result makes sure this
        // request is stored before the wait below starts.
        WorkManager.getInstance(app).enqueueUniquePeriodicWork(PERIODIC, ExistingPeriodicWorkPolicy.REPLACE, request).getResult().get();
        // The request's id leaves the unique list only once the worker has run and enqueued its
        // successor under the same name.
        Host.idleUntil(() -> workInfos(PERIODIC).stream().noneMatch(info -> info.getId().equals(request.getId())));
    }

    private WorkSpec spec(WorkInfo info) throws Exception {
        return CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(info.getId().toString())).get(); // Room refuses the main thread
    }

    /**
     * Blocks on WorkManager's future; failures turn into AssertionError so lambdas such as
     * idleUntil's condition need no throws clause.
     */
    private List<WorkInfo> workInfos(String name) {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private List<WorkInfo.State> states(String name) {
        return workInfos(name).stream().map(WorkInfo::getState).collect(Collectors.toList());
    }
}
