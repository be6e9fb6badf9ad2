/*
 * Checks the two decisions of PolicyDataBaseUtil against the app's provider, with each test
 * starting from an empty store. Sync timing is driven by rewriting the stored time of the last
 * sync through the content resolver, not by waiting.
 */
package com.samsung.android.scpm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

/**
 * The sync's two decisions: whether it is time to sync, and whether a policy the server lists is
 * new or newer than the stored one.
 */
@RunWith(HostRunner.class)
public class PolicyDataBaseUtilTest {
    @Test
    public void syncIsDueWithoutAStoredSyncAndOnceTheLatestPeriodHasPassed() throws Exception {
        Context app = Host.app();
        // With no sync row stored yet, a sync is due.
        assertTrue(PolicyDataBaseUtil.isTimeToSync(app));
        PolicyDataBaseUtil.upsertSyncPeriod(app, "sync", "all", "24");
        PolicyDataBaseUtil.updateLastSyncTime(app, "sync");
        assertFalse(PolicyDataBaseUtil.isTimeToSync(app));

        // The period is counted in hours: with 1, a sync 59 minutes ago is not due and one 61
        // minutes ago is.
        PolicyDataBaseUtil.upsertSyncPeriod(app, "sync", "all", "1"); // the server shortens the period
        lastSync(app, 59);
        assertFalse(PolicyDataBaseUtil.isTimeToSync(app));
        lastSync(app, 61);
        assertTrue(PolicyDataBaseUtil.isTimeToSync(app));
    }

    @Test
    public void savesNewPoliciesAndNumericallyHigherVersionsOnly() throws Exception {
        Context app = Host.app();
        assertTrue(PolicyDataBaseUtil.savePolicyIfNewer(app, PolicyDataBaseUtil.getPolicyVersionMap(app), "p", "9"));
        // Versions compare as numbers: "10" is newer than "9" though it sorts lower as a string,
        // and an equal version is not saved.
        assertTrue(PolicyDataBaseUtil.savePolicyIfNewer(app, PolicyDataBaseUtil.getPolicyVersionMap(app), "p", "10"));
        assertFalse(PolicyDataBaseUtil.savePolicyIfNewer(app, PolicyDataBaseUtil.getPolicyVersionMap(app), "p", "9"));
        assertFalse(PolicyDataBaseUtil.savePolicyIfNewer(app, PolicyDataBaseUtil.getPolicyVersionMap(app), "p", "10"));
        assertEquals(Map.of("p", "10"), PolicyDataBaseUtil.getPolicyVersionMap(app));
    }

    /** Sets every stored sync to that many minutes ago. */
    private static void lastSync(Context app, int minutesAgo) {
        ContentValues values = new ContentValues();
        // The long 60_000L keeps the product from overflowing int arithmetic.
        values.put("lastModifiedTime", System.currentTimeMillis() - minutesAgo * 60_000L);
        // A null selection updates every row, so a count of 1 also shows that only the "sync" row
        // exists.
        assertEquals(1, app.getContentResolver().update(Uri.parse("content://com.samsung.android.sm.policy/policy_settings"), values, null, null));
    }
}
