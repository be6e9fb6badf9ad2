/*
 * Runs the policy sync through the same parts the device uses: the boot broadcast, the scheduled
 * jobs, PolicyHandlerService, and the provider at AUTHORITY, whose tables rows() reads in _id
 * order. Each test first copies the server data to a temporary directory and points
 * cloud.policy.data at it, so replace() can edit items.csv and content files between syncs without
 * touching the originals. The first test follows a boot through to the stored policies and their
 * update broadcasts. The second checks that a sync needs Wi-Fi, runs at most once per 24-hour
 * period, and refetches and broadcasts only an item whose version went up.
 */
package com.samsung.android.scpm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The policy sync as the device runs it, against the cloud stand-in's policy server, which reads a
 * copy of its data (system property cloud.policy.data) that a test changes between syncs.
 */
@RunWith(HostRunner.class)
public class PolicySyncTest {
    private static final String AUTHORITY = "content://com.samsung.android.sm.policy/";

    @After
    public void serverDataBack() {
        // Clearing the property keeps a later test from reading the temporary copy this test
        // pointed the server at.
        System.clearProperty("cloud.policy.data");
    }

    @Test
    public void bootLeadsToASyncThatStoresNewPoliciesAndRollsBackOneWithoutContent() throws Exception {
        Path data = serverData();
        // Inserts an item 301 named NoContent after the AppSleepExclusion line; the assertions
        // below expect it not to be stored.
        replace(data.resolve("items.csv"), "20240315\n", "20240315\n301,2,NoContent,20240101\n");
        Context app = Host.app();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // The app's start schedules the one-shot job too; drop it to see the boot schedule it.
        Host.initialized();
        // Cancelling 1001 first means the wait below can only pass if the boot broadcast schedules
        // the job again.
        jobs.cancel(1001);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        Host.idleUntil(() -> jobs.getPendingJob(1001) != null);

        runJob(SyncJobService.class); // sends sec.app.policy.ACTION_CHECK_UPDATE to the app
        // Running the sync job must leave job 1002 pending as a periodic job and job 1000 pending
        // as well.
        Host.idleUntil(() -> jobs.getPendingJob(1002) != null && jobs.getPendingJob(1000) != null);
        assertTrue(jobs.getPendingJob(1002).isPeriodic());
        // Wi-Fi must be on before the handler runs; the second test shows that without it nothing
        // is stored.
        Host.wifi();
        runJob(PolicyHandlerService.class);

        assertEquals(List.of("SCPMPolicyList 20240101", "AppSleepExclusion 20240315"), rows("policy_list", "policyName", "policyVersion"));
        assertEquals(List.of("policyagent com.samsung.android.sm.policy", "batterymanager com.example.battery"),
                rows("policy_item/SCPMPolicyList", "item", "data2"));
        assertEquals(List.of("com.example.mail sync", "com.example.music playback", "com.example.maps navigation"),
                rows("policy_item/AppSleepExclusion", "item", "data1"));
        // The period column holds 24, the hours the second test relies on between syncs.
        assertEquals(List.of("all 24"), rows("policy_settings", "value", "period"));
        // lastModifiedTime is written at sync time, so it must be within a minute of now.
        assertTrue(System.currentTimeMillis() - Long.parseLong(rows("policy_settings", "lastModifiedTime").get(0)) < 60_000);
        // Each stored policy is broadcast to the two packages listed in SCPMPolicyList's data2
        // column, in table order.
        assertEquals(List.of("SCPMPolicyList com.samsung.android.sm.policy", "SCPMPolicyList com.example.battery",
                "AppSleepExclusion com.samsung.android.sm.policy", "AppSleepExclusion com.example.battery"), updates(app));
    }

    @Test
    public void syncsOnWifiOncePerPeriodAndFetchesOnlyARaisedVersion() throws Exception {
        Path data = serverData();
        Context app = Host.app();
        PolicyHandlerService service = Robolectric.setupService(PolicyHandlerService.class);
        // Wi-Fi is off here, so this run must store nothing.
        service.runPolicyUpdate();
        assertEquals(List.of(), rows("policy_list", "policyName"));

        Host.wifi();
        service.runPolicyUpdate();
        assertEquals(2, rows("policy_list", "policyName").size());
        // Raises AppSleepExclusion's version and drops its maps row; SCPMPolicyList's content
        // changes but its version stays the same.
        replace(data.resolve("items.csv"), "20240315", "20240401");
        replace(data.resolve("contents/AppSleepExclusion.csv"), "com.example.maps,exclude,navigation,0\n", "");
        replace(data.resolve("contents/SCPMPolicyList.csv"), "policyagent", "changed"); // same version
        // Clearing the recorded broadcasts lets updates() see only what later runs send.
        shadowOf((android.app.Application) app).clearBroadcastIntents();
        service.runPolicyUpdate(); // within the period of 24 hours
        // Still inside the period, so neither version changes.
        assertEquals(List.of("20240101", "20240315"), rows("policy_list", "policyVersion"));

        ContentValues dayAgo = new ContentValues();
        // Moving lastModifiedTime back 25 hours, 90,000,000 ms, takes it past the 24-hour period
        // and makes the next run sync.
        dayAgo.put("lastModifiedTime", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        // With no selection, the update applies to every policy_settings row.
        app.getContentResolver().update(Uri.parse(AUTHORITY + "policy_settings"), dayAgo, null, null);
        service.runPolicyUpdate();
        assertEquals(List.of("20240101", "20240401"), rows("policy_list", "policyVersion"));
        assertEquals(List.of("com.example.mail", "com.example.music"), rows("policy_item/AppSleepExclusion", "item"));
        // SCPMPolicyList still holds "policyagent": its version did not rise, so its changed
        // content was not fetched.
        assertEquals(List.of("policyagent", "batterymanager"), rows("policy_item/SCPMPolicyList", "item"));
        // Only the item whose version rose is broadcast, once to each listed package.
        assertEquals(List.of("AppSleepExclusion com.samsung.android.sm.policy", "AppSleepExclusion com.example.battery"), updates(app));
    }

    /** A copy of the stand-in's policy data that the server reads while this test runs. */
    private static Path serverData() throws Exception {
        // Relative to the working directory the tests run in.
        Path from = Paths.get("stubs/cloud-data/policy");
        Path to = Files.createTempDirectory("policy");
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk yields the root first and each directory before its contents, so
            // directories exist before their files are copied; the root relativizes to an empty
            // path and is copied onto the new temporary directory itself.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, to.resolve(from.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        System.setProperty("cloud.policy.data", to.toString());
        return to;
    }

    private static void replace(Path file, String from, String to) throws Exception {
        String text = Files.readString(file);
        // Requiring the old text makes a stale edit fail here instead of silently changing
        // nothing.
        assertTrue(text.contains(from));
        Files.writeString(file, text.replace(from, to));
    }

    private static void runJob(Class<? extends JobService> type) {
        // The job is started by hand with null parameters, and the test then waits until it
        // reports itself finished.
        JobService service = Robolectric.setupService(type);
        service.onStartJob(null);
        Host.idleUntil(() -> shadowOf(service).getIsJobFinished());
    }

    /**
     * Each row becomes its column values joined by spaces in the order asked, for example
     * "SCPMPolicyList 20240101"; rows are sorted by _id.
     */
    private static List<String> rows(String path, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = Host.app().getContentResolver().query(Uri.parse(AUTHORITY + path), columns, null, null, "_id")) {
            assertNotNull(cursor);
            while (cursor.moveToNext()) {
                List<String> values = new ArrayList<>();
                for (int i = 0; i < columns.length; i++) values.add(cursor.getString(i));
                rows.add(String.join(" ", values));
            }
        }
        return rows;
    }

    /** The policy update broadcasts sent: name and package. */
    private static List<String> updates(Context app) {
        // The policy name is the action text after the "sec.app.policy.UPDATE." prefix, paired
        // with the intent's target package.
        return shadowOf((android.app.Application) app).getBroadcastIntents().stream()
                .filter(intent -> intent.getAction().startsWith("sec.app.policy.UPDATE."))
                .map(intent -> intent.getAction().substring("sec.app.policy.UPDATE.".length()) + " " + intent.getPackage())
                .collect(Collectors.toList());
    }
}
