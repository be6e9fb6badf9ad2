/*
 * Exercises UtilityFactory's function fields against fixed inputs: digests and Base64 of "abc"
 * from a string, a file and a stream, device type and name from their sources, network state by
 * transport, batch windows, random digits and SQLite transactions. It also checks that
 * PreferenceItem stores and reads back each supported type with its type unchanged. Finally it
 * checks that SEPWrapper.getSalesCode takes the value from the highest-ranked property that is
 * set.
 */
package com.samsung.scsp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Settings;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** UtilityFactory, PreferenceItem and SEPWrapper's sales code. */
@RunWith(HostRunner.class)
public class UtilityTest {
    /**
     * A single instance from UtilityFactory.get() serves every test.
     */
    private final UtilityFactory utility = UtilityFactory.get();

    @Test
    public void hashesAndBase64() throws Exception {
        // Expected SHA-256 and SHA-1 of the three ASCII bytes "abc"; the string, file and stream
        // forms must all give the same value.
        String sha256 = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
        String sha1 = "a9993e364706816aba3e25717850c26c9cd0d89d";
        File file = new File(Host.app().getFilesDir(), "abc");
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals(sha256, utility.sha256.apply("abc"));
        assertEquals(sha256, utility.sha256file.apply(file));
        assertEquals(sha256, utility.sha256stream.apply(new ByteArrayInputStream("abc".getBytes())));
        assertEquals(sha1, utility.sha1.apply("abc"));
        assertEquals(sha1, utility.sha1file.apply(file));
        assertEquals(sha1, utility.sha1stream.apply(new ByteArrayInputStream("abc".getBytes())));
        // md5 returns upper-case hex, while sha256 and sha1 return lower-case.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", utility.md5.apply("abc"));
        assertEquals("YWJj", utility.base64.apply("abc".getBytes()));
        // A file that does not exist gives an empty string, not an exception.
        assertEquals("", utility.sha256file.apply(new File(file.getParent(), "absent")));
    }

    @Test
    public void deviceTypeAndNameFromTheirSources() {
        // Without the tablet feature the type is "phone".
        assertEquals("phone", utility.deviceType.get());
        shadowOf(Host.app().getPackageManager()).setSystemFeature("com.samsung.feature.device_category_tablet", true);
        assertEquals("tablet", utility.deviceType.get());

        // Name sources in rising priority: Build.MODEL, then Secure bluetooth_name, then Global
        // DEVICE_NAME. Each one set later wins over the earlier ones, which stay set.
        assertEquals(Build.MODEL, utility.deviceName.get());
        Settings.Secure.putString(Host.app().getContentResolver(), "bluetooth_name", "bluetooth");
        assertEquals("bluetooth", utility.deviceName.get());
        Settings.Global.putString(Host.app().getContentResolver(), Settings.Global.DEVICE_NAME, "device");
        assertEquals("device", utility.deviceName.get());
    }

    @Test
    public void networkStateByTransport() {
        // Before Host.wifi() only the mobile transport is reported; afterwards wifiConnected and
        // networkConnected are both true.
        assertTrue(utility.mobileConnected.get());
        assertFalse(utility.wifiConnected.get());
        Host.wifi();
        assertTrue(utility.wifiConnected.get());
        assertTrue(utility.networkConnected.get());
    }

    @Test
    public void batchRandomAndTransaction() {
        List<String> windows = new ArrayList<>();
        // BatchRequest(25, 10, ...) splits 25 items into windows of 10: 0-10, 10-20 and 20-25,
        // with the last window cut at the total. The result is the sum of what the function
        // returns, 10 + 10 + 5 = 25.
        assertEquals(25, (int) utility.batch.apply(new BatchRequest(25, 10, (start, end) -> {
            windows.add(start + "-" + end);
            return end - start;
        })));
        assertEquals(List.of("0-10", "10-20", "20-25"), windows);
        // random(12) gives exactly 12 decimal digits.
        assertTrue(utility.random.apply(12).matches("[0-9]{12}"));

        // create(null) opens an in-memory database that lasts only for this test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t(a TEXT)");
        // transaction commits when the block returns and rolls back when it throws, and the
        // exception does not reach the test. That leaves only the 'kept' row, so the count is 1.
        utility.transaction.accept(db, () -> db.execSQL("INSERT INTO t VALUES ('kept')"));
        utility.transaction.accept(db, () -> {
            db.execSQL("INSERT INTO t VALUES ('rolled back')");
            throw new IllegalStateException();
        });
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "t"));
    }

    @Test
    public void preferenceItemsKeepTheirTypes() {
        Preferences preferences = new Preferences("test");
        // One value of each type an item must keep: Boolean, Float, Integer, Long, String and Set.
        Object[] values = {true, 1.5f, 7, 8L, "text", Collections.singleton("member")};
        for (Object value : values) {
            // Keying by the value's simple class name gives each type its own key.
            new PreferenceItem<>(preferences, value.getClass().getSimpleName(), value).accept(value);
            // Read back with a null default, the item must return the stored value in its original
            // type; for example, an Integer read back as a Long would fail equals.
            assertEquals(value, new PreferenceItem<>(preferences, value.getClass().getSimpleName(), null).get());
        }
        // A key that was never written returns the item's default.
        assertEquals(Set.of(), new PreferenceItem<Object>(preferences, "absent", Set.of()).get());
    }

    @Test
    public void salesCodeSourcesInOrder() {
        // With no property set, the caller's default comes back.
        assertEquals("default", SEPWrapper.getSalesCode("default"));
        // Properties in rising priority: ril.sales_code, then persist.omc.sales_code, then
        // ro.csc.sales_code. Each newly set one wins even though the earlier ones stay set.
        ShadowSystemProperties.override("ril.sales_code", "RIL");
        assertEquals("RIL", SEPWrapper.getSalesCode("default"));
        ShadowSystemProperties.override("persist.omc.sales_code", "OMC");
        assertEquals("OMC", SEPWrapper.getSalesCode("default"));
        ShadowSystemProperties.override("ro.csc.sales_code", "CSC");
        assertEquals("CSC", SEPWrapper.getSalesCode("default"));
    }
}
