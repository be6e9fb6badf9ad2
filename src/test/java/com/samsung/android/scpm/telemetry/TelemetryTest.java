/*
 * Checks that a policy failure reaches both the diagnostic agent's log tag and a file on disk.
 * After the app starts, the agent must have logged both its configuration line and its ready line.
 * A bulkInsert of one row without an item into the policy table then inserts nothing, and the test
 * waits for exactly one report line carrying the count-mismatch message. It then reads
 * scpmException.log, which must start with the exception class, that message and a stack frame.
 */
package com.samsung.android.scpm.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;
import com.samsung.android.scpm.exception.PolicyException;
import com.sec.android.diagmonagent.log.provider.i.LogConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(HostRunner.class)
public class TelemetryTest {
    @Test
    public void aPolicyFailureIsLoggedAndReported() throws Exception {
        Context app = Host.app();
        Host.initialized();
        // The configuration text exactly as the agent prints it in both lines.
        String config = "serviceId=YOUR_SERVICE_ID, l=D";
        assertTrue(agentLogs().containsAll(List.of("configuration: " + config, "ready: " + config)));

        // A row the policy table refuses (no item): the provider reports the count mismatch.
        Uri uri = Uri.parse("content://com.samsung.android.sm.policy/policy_item/TelemetryList");
        ContentValues row = new ContentValues();
        row.put("category", "client");
        // The row has a category but no item, so the count returned is 0 against 1 row given.
        assertEquals(0, app.getContentResolver().bulkInsert(uri, new ContentValues[]{row}));
        // The report is logged after bulkInsert returns, so the test waits for it instead of
        // checking at once.
        Host.idleUntil(() -> agentLogs().stream().anyMatch(log -> log.startsWith("report:")));

        String message = "bulkInsert count error - counted: 1, Inserted: 0 at " + uri;
        // Exactly one report is expected, with resultCode 3 and logPath set to the logs directory
        // under the app's files directory.
        assertEquals(List.of("report: eventName=SCPMException, resultCode=3, description=" + message
                        + ", o=true, logPath=" + app.getFilesDir() + "/logs/"),
                agentLogs().stream().filter(log -> log.startsWith("report:")).collect(Collectors.toList()));
        String log = Files.readString(new File(app.getFilesDir(), "logs/scpmException.log").toPath());
        // The file content is the assertion message, so a failure shows what was written.
        assertTrue(log, log.startsWith(PolicyException.class.getName() + ": " + message + "\n\tat "));
    }

    private static List<String> agentLogs() {
        // Keeps only the message text of lines logged under the agent's tag.
        return ShadowLog.getLogsForTag(LogConstants.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
