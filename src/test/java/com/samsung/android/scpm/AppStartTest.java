/*
 * Drives one full start and checks its milestones in order: the initializers' effects, the two
 * content providers, the downloads WorkManager runs, and a fresh periodic schedule after the boot
 * broadcasts. The periodic work's ids are taken before the broadcasts so that the wait can tell a
 * new schedule from the old one. print then dumps the database tables, files, pending jobs and
 * work states.
 */
package com.samsung.android.scpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.samsung.android.scloud.common.exception.ExceptionHandler;
import com.samsung.android.scloud.common.feature.ContextHolder;
import com.samsung.android.scloud.common.function.ThrowableSupplier;
import com.samsung.android.scpm.app.ScpmApplication;
import com.samsung.scsp.common.ScpmDataBaseManager;
import com.sec.android.diagmonagent.log.provider.i.LogConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Starts the app as a device does (providers, Application.onCreate, WorkManager from its startup
 * provider, the boot broadcasts, due work) and prints what it then holds. The README's start
 * command runs this class alone.
 */
@RunWith(HostRunner.class)
public class AppStartTest {
    @Test
    public void startsThroughItsManifest() throws Exception {
        Context app = Host.app();
        assertTrue(app instanceof ScpmApplication);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);

        // Telemetry.init and the three initializers ran on the INITIALIZE thread.
        Host.initialized();
        // A pending job with id 1001 and the app in ContextHolder are among what initialization
        // leaves behind.
        assertNotNull(jobs.getPendingJob(1001));
        assertEquals(app, ContextHolder.getInstance().getContext());
        assertTrue(ShadowLog.getLogsForTag(LogConstants.TAG).stream().anyMatch(log -> log.msg.startsWith("ready")));
        // A NumberFormatException carries no rcode of its own, so a result of 90000000 shows that
        // a map filter is in place.
        ExceptionHandler<Object> handler = ExceptionHandler.with((ThrowableSupplier<Object>) () -> {
            throw new NumberFormatException("mapped by the ExceptionMapFilter that ServiceInitializer adds");
        });
        handler.apply();
        assertEquals(90000000, handler.getResultCode());

        // Both providers answer through the resolver.
        try (Cursor settings = app.getContentResolver().query(Uri.parse("content://com.samsung.android.sm.policy/policy_settings"), null, null, null, null)) {
            assertNotNull(settings);
        }
        Bundle extras = new Bundle();
        extras.putString("token", "unknown");
        // A call with an unknown token must still answer, with result 2.
        Bundle answer = app.getContentResolver().call("com.samsung.android.scpm.policy", "getStatus", null, extras);
        assertEquals(2, answer.getInt("result"));

        // The start-up check enqueued the own policy's download, which WorkManager ran; its update
        // receiver then enqueued the listed apps' download and the periodic check.
        Host.settled();
        WorkManager workManager = WorkManager.getInstance(app);
        // Recorded after Host.settled(), by which point the update receiver has already enqueued
        // the first periodic check.
        List<UUID> periodic = periodicIds(workManager);

        // setPackage keeps both broadcasts within the app's own package.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent("com.samsung.intent.action.LAZY_BOOT_COMPLETE").setPackage(app.getPackageName()));
        // The lazy boot schedules the periodic check anew, due ten minutes later.
        Host.idleUntil(() -> Collections.disjoint(periodic, periodicIds(workManager))
                && Host.states(workManager.getWorkInfosForUniqueWork("configurationPeriodicSchedule")).equals(List.of(WorkInfo.State.ENQUEUED)));
        print(app, jobs);
    }

    private static List<UUID> periodicIds(WorkManager workManager) {
        try {
            // get() blocks until WorkManager answers; its checked exceptions become AssertionError
            // so the method can run inside the idleUntil lambda.
            return workManager.getWorkInfosForUniqueWork("configurationPeriodicSchedule").get().stream().map(WorkInfo::getId).collect(Collectors.toList());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Context app, JobScheduler jobs) throws Exception {
        System.out.println("== What the app holds after its start");
        for (String table : new String[]{"registration", "configuration", "configuration_item"}) {
            // Each table's whole contents go to standard output, and try-with-resources closes the
            // cursor afterwards.
            try (Cursor cursor = ScpmDataBaseManager.getInstance().query(table, null, null, null, null, null, null).cursor) {
                System.out.println(table + ": " + DatabaseUtils.dumpCursorToString(cursor));
            }
        }
        System.out.println("files: " + Arrays.toString(app.getFilesDir().list()));
        for (JobInfo job : jobs.getAllPendingJobs()) {
            System.out.println("job " + job.getId() + ": " + job.getService().getShortClassName());
        }
        for (String work : new String[]{"ConfigurationOneTimeWorker", "configurationPeriodicSchedule"}) {
            System.out.println("work " + work + ": " + Host.states(WorkManager.getInstance(app).getWorkInfosForUniqueWork(work)));
        }
    }
}
