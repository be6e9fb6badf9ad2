/*
 * Drives the provider at AUTHORITY only through ContentResolver call and openFileDescriptor, and
 * checks its effects by reading database rows straight from ScpmDataBaseManager. The main test
 * registers two installed packages, initializes one, runs its download job at once and reads each
 * policy file back. It then checks that other tokens are refused, that an error is kept for
 * getLastError, that only a new version resets lastSyncTime, and that unregister removes the rows
 * and the encrypted file. The second test covers a missing appId, an uninstalled package, unknown
 * tokens and methods, and a URI without a policy segment.
 */
package com.samsung.android.scpm.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.work.WorkManager;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;
import com.samsung.android.scpm.scheduler.PolicyScheduler;
import com.samsung.scsp.common.ScpmDataBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Other apps call provider/ScpmProvider through the ContentResolver: register, initialize,
 * getStatus, getLastError, openFile of what the download job wrote, unregister.
 */
@RunWith(HostRunner.class)
public class ScpmProviderTest {
    private static final String AUTHORITY = "com.samsung.android.scpm.policy";
    private final Context app = Host.app();

    @Test
    public void servesRegisteredAppsTheirFiles() throws Exception {
        // Packages are installed with signatures before register, because register reads the
        // installed package's signature when the caller sends none.
        install("com.example.one", "0a1b2c");
        install("com.example.two", "3d4e5f");
        Bundle answer = call("register", "appId", "sample-app", "packageName", "com.example.one", "receiverPackageName", "com.example.one");
        assertEquals(1, answer.getInt("result"));
        String one = answer.getString("token");
        String two = call("register", "appId", "two-app", "packageName", "com.example.two", "appSignature", "given",
                "receiverPackageName", "com.example.two.receiver").getString("token");
        // Each registration gets its own token, and that token is what the registration row
        // stores.
        assertNotEquals(one, two);
        assertEquals(one, row("registration", "sample-app").getAsString("token"));
        // With no appSignature extra, the stored value is the installed signature in char-string
        // form; when one is given, as for two-app, that value is stored as is.
        assertEquals(new Signature("0a1b2c").toCharsString(), row("registration", "sample-app").getAsString("appSignature"));
        assertEquals("given", row("registration", "two-app").getAsString("appSignature"));
        assertEquals("com.example.two.receiver", row("configuration", "two-app").getAsString("receiverPackageName"));
        // A new configuration row starts at lastSyncTime 0, the same value a version change resets
        // it to further down.
        assertEquals(0L, (long) row("configuration", "two-app").getAsLong("lastSyncTime"));
        assertEquals(1, call("initialize", "token", one, "version", "1", "receiverPackageName", "com.example.one").getInt("result"));
        // After a successful initialize, getLastError answers with rcode 20400000 rather than an
        // empty bundle.
        assertEquals(20400000, call("getLastError", "token", one).getInt("rcode"));

        // The receiver of the start's update enqueues sample-app's download two minutes on; WorkManager
        // keeps to the wall clock, so the same download is started now in its place.
        Host.settled();
        // The array names the appIds to download for, and a delay of 0 makes the worker eligible
        // at once.
        PolicyScheduler.startOneTimeWorkerWithDelay(app, new String[]{"sample-app"}, 0);
        // lastSyncTime rising above 0 marks a finished download, so the test waits on that row
        // instead of a fixed time.
        Host.idleUntil(() -> row("configuration", "sample-app").getAsLong("lastSyncTime") > 0);
        answer = call("getStatus", "token", one);
        assertEquals(1, answer.getInt("result"));
        assertEquals("default", answer.getString("filterId"));
        for (String policy : new String[]{"sample-allowlist.json", "sample-settings.xml"}) {
            // The policy name is the file name up to its first dot, for example
            // "sample-allowlist.json" gives "sample-allowlist", the last URI segment that open
            // uses.
            String name = policy.substring(0, policy.indexOf('.'));
            // Replacing the dot gives the plain copy's name, for example "sample-settings.xml"
            // becomes "sample-settings_plain.xml"; it has to exist while the descriptor is open.
            File plain = new File(app.getFilesDir(), policy.replace(".", "_plain."));
            try (ParcelFileDescriptor fd = open(one, name)) {
                assertTrue(plain.exists());
                // The served bytes must match the source data exactly, so the stored encrypted
                // copy decrypts back to the original.
                assertArrayEquals(Files.readAllBytes(Path.of("stubs/cloud-data/configuration/sample-app", policy)),
                        new FileInputStream(fd.getFileDescriptor()).readAllBytes());
                // The descriptor was opened in mode "r", so a write through it must throw.
                assertThrows(IOException.class, () -> new FileOutputStream(fd.getFileDescriptor()).write(1));
            }
            // The try block has closed the descriptor; idling the main looper runs what is posted
            // there, after which the plain copy must be gone.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(plain.exists());
        }

        // Another app's token opens none of sample-app's files.
        assertNull(open(two, "sample-allowlist"));
        // Not downloaded yet: nothing, and the error is kept for getLastError.
        assertNull(open(two, "two-policy"));
        answer = call("getLastError", "token", two);
        // This is the same rcode the second test expects when register names a package that is not
        // installed.
        assertEquals(90000000, answer.getInt("rcode"));
        assertTrue(answer.getString("rmsg").startsWith("configuration is not downloaded"));

        // Only a new version makes the app due again.
        long synced = row("configuration", "sample-app").getAsLong("lastSyncTime");
        // Version "1" equals the stored one and leaves lastSyncTime as it was; version "2" resets
        // it to 0.
        call("initialize", "token", one, "version", "1", "receiverPackageName", "com.example.one");
        assertEquals(synced, (long) row("configuration", "sample-app").getAsLong("lastSyncTime"));
        call("initialize", "token", one, "version", "2", "receiverPackageName", "com.example.one");
        assertEquals(0L, (long) row("configuration", "sample-app").getAsLong("lastSyncTime"));

        // filePath in configuration_item points at the encrypted copy on disk, which unregister is
        // expected to delete.
        File encrypted = new File(row("configuration_item", "sample-app").getAsString("filePath"));
        assertTrue(encrypted.exists());
        // unregister is keyed by appId, not by token.
        assertEquals(1, call("unregister", "appId", "sample-app").getInt("result"));
        assertNull(row("registration", "sample-app"));
        assertNull(row("configuration", "sample-app"));
        assertNull(row("configuration_item", "sample-app"));
        assertFalse(encrypted.exists());
        // Once unregistered, the old token gets the same rcode as a token that was never issued.
        assertEquals(80100000, call("getStatus", "token", one).getInt("rcode"));
        assertNull(open(one, "sample-allowlist"));
        // Removing sample-app leaves two-app's registration and token in place.
        assertEquals(two, row("registration", "two-app").getAsString("token"));
    }

    @Test
    public void refusesWhatItCannotServe() throws Exception {
        // With no appId, register answers result 2 and rcode 80000000 and issues no token.
        Bundle answer = call("register", "packageName", "com.example.one");
        assertEquals(2, answer.getInt("result"));
        assertEquals(80000000, answer.getInt("rcode"));
        // A failed register stops before the service's part: no configuration row.
        answer = call("register", "appId", "absent-app", "packageName", "com.example.absent", "receiverPackageName", "com.example.absent");
        assertEquals(90000000, answer.getInt("rcode"));
        assertNull(row("configuration", "absent-app"));
        // Every token-taking method answers result 2 with rcode 80100000 for a token it never
        // issued; the method name labels any failing assertion.
        for (String method : new String[]{"initialize", "getStatus", "getLastError"}) {
            answer = call(method, "token", "unknown");
            assertEquals(method, 2, answer.getInt("result"));
            assertEquals(method, 80100000, answer.getInt("rcode"));
        }
        // An unknown method yields a null bundle, not an error bundle.
        assertNull(call("unknown", "token", "unknown"));
        assertNull(open("unknown", "sample-allowlist"));
        String token = call("register", "appId", "three-app", "packageName", "com.example.three", "appSignature", "given").getString("token");
        // A URI with only a token and no policy segment gets no descriptor.
        assertNull(app.getContentResolver().openFileDescriptor(Uri.parse("content://" + AUTHORITY + "/" + token), "r"));
    }

    /**
     * pairs must alternate key and value; with an odd count the last key reads past the end and
     * throws ArrayIndexOutOfBoundsException.
     */
    private Bundle call(String method, String... pairs) {
        Bundle extras = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            extras.putString(pairs[i], pairs[i + 1]);
        }
        return app.getContentResolver().call(AUTHORITY, method, null, extras);
    }

    private ParcelFileDescriptor open(String token, String policy) throws IOException {
        return app.getContentResolver().openFileDescriptor(Uri.parse("content://" + AUTHORITY + "/" + token + "/" + policy), "r");
    }

    private void install(String packageName, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(signature)};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Reads the first row for appId directly from the database, bypassing the provider, and
     * returns null when there is none, which is how the deletions are checked.
     */
    private static ContentValues row(String table, String appId) {
        // The holder's cursor is closed by try-with-resources, including on the early null return.
        try (Cursor cursor = ScpmDataBaseManager.getInstance().query(table, null, "appId = ?", new String[]{appId}, null, null, null).cursor) {
            ContentValues values = new ContentValues();
            if (!cursor.moveToFirst()) {
                return null;
            }
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            return values;
        }
    }
}
