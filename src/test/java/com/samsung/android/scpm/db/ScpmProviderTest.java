/*
 * Exercises ScpmProvider through the ContentResolver, which HostRunner has the manifest install.
 * The first test covers insert, update, query, delete and MIME type on the settings, list and item
 * URIs, where a category path segment narrows the item rows. The second sets the calling package
 * on the provider's shadow: a package named in a client row's data2 may only read, any other
 * package gets null, and the app itself, with a null caller, may do everything. seedPolicyList's
 * three rows of SCPMPolicyList, two client and one server, are the data both tests count.
 */
package com.samsung.android.scpm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;
import com.sec.android.diagmonagent.log.provider.i.LogConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

/**
 * The policy provider content://com.samsung.android.sm.policy as other apps and the app's own sync
 * reach it through the resolver.
 */
@RunWith(HostRunner.class)
public class ScpmProviderTest {
    private static final String AUTHORITY = "content://com.samsung.android.sm.policy/";
    private static final Uri SETTINGS = Uri.parse(AUTHORITY + "policy_settings");
    private static final Uri LIST = Uri.parse(AUTHORITY + "policy_list");
    private static final Uri ITEMS = Uri.parse(AUTHORITY + "policy_item/SCPMPolicyList");
    /**
     * The path policy_item/<policy>/category/<category> keeps only that policy's rows of that
     * category.
     */
    private static final Uri CLIENTS = Uri.parse(AUTHORITY + "policy_item/SCPMPolicyList/category/client");

    @Test
    public void answersEachUriAndFiltersByCategory() {
        ContentResolver resolver = Host.app().getContentResolver();
        // A non-null Uri from insert means the row was written.
        assertNotNull(resolver.insert(SETTINGS, values("key", "sync", "value", "all")));
        assertNotNull(resolver.insert(LIST, values("policyName", "SCPMPolicyList", "policyVersion", "1")));
        assertEquals(1, resolver.update(LIST, values("policyVersion", "2"), "policyName=?", new String[]{"SCPMPolicyList"}));
        seedPolicyList(resolver);
        assertEquals(1, resolver.update(ITEMS, values("data1", "none"), "item=?", new String[]{"server"}));

        assertEquals(1, count(resolver.query(SETTINGS, null, "key=?", new String[]{"sync"}, null)));
        assertEquals(1, count(resolver.query(LIST, null, "policyVersion=?", new String[]{"2"}, null)));
        assertEquals(3, count(resolver.query(ITEMS, null, null, null, null)));
        // Two of the three seeded rows have category client.
        assertEquals(2, count(resolver.query(CLIENTS, null, null, null, null)));
        // A selection is applied on top of the category from the path.
        assertEquals(1, count(resolver.query(CLIENTS, null, "data2=?", new String[]{"com.example.battery"}, null)));
        // Deleting by category removes only the server row, leaving the two client rows.
        assertEquals(1, resolver.delete(ITEMS, "category=?", new String[]{"server"}));
        assertEquals(2, count(resolver.query(ITEMS, null, null, null, null)));

        assertEquals("vnd.android.cursor.dir/PolicySettings", resolver.getType(SETTINGS));
        assertEquals("vnd.android.cursor.dir/PolicyLists", resolver.getType(LIST));
        assertEquals("vnd.android.cursor.dir/PolicyLists", resolver.getType(ITEMS));
        // The category URI is typed as a single item even though it returns two rows above.
        assertEquals("vnd.android.cursor.item/PolicyList", resolver.getType(CLIENTS));
    }

    @Test
    public void refusesOtherWritersAndUnlistedReadersAndReportsPlatformErrors() {
        ContentResolver resolver = Host.app().getContentResolver();
        seedPolicyList(resolver);
        // The local provider is the instance the resolver calls, so its shadow's calling package
        // applies to the calls below.
        ScpmProvider provider = (ScpmProvider) resolver.acquireContentProviderClient(SETTINGS).getLocalContentProvider();

        shadowOf(provider).setCallingPackage("com.example.battery"); // listed in SCPMPolicyList's data2
        assertEquals(3, count(resolver.query(ITEMS, null, null, null, null)));
        // Every write by a read-only caller is refused: null from insert and 0 from bulkInsert,
        // update and delete.
        assertNull(resolver.insert(LIST, values("policyName", "x", "policyVersion", "1")));
        assertEquals(0, resolver.bulkInsert(ITEMS, new ContentValues[]{values("item", "x", "category", "client")}));
        assertEquals(0, resolver.update(ITEMS, values("data1", "x"), null, null));
        assertEquals(0, resolver.delete(ITEMS, null, null));
        shadowOf(provider).setCallingPackage("com.example.other");
        // A package not named in any client row's data2 cannot read at all.
        assertNull(resolver.query(ITEMS, null, null, null, null));
        shadowOf(provider).setCallingPackage(null); // the app itself
        // IS NOT also matches the null data1 of the client rows, so 3 rows here shows the refused
        // update changed nothing.
        assertEquals(3, count(resolver.query(ITEMS, null, "data1 IS NOT ?", new String[]{"x"}, null)));

        // The app's INITIALIZE thread must end first; then an update of an unknown policy is
        // expected to be logged under LogConstants.TAG with resultCode=2 and the policy's name.
        Host.initialized();
        resolver.update(Uri.parse(AUTHORITY + "policy_item/Missing"), values("data1", "x"), null, null);
        Host.idleUntil(() -> ShadowLog.getLogsForTag(LogConstants.TAG).stream().anyMatch(log -> log.msg.contains("resultCode=2") && log.msg.contains("Missing")));
    }

    private static void seedPolicyList(ContentResolver resolver) {
        assertEquals(3, resolver.bulkInsert(ITEMS, new ContentValues[]{
                values("item", "policyagent", "category", "client", "data2", "com.samsung.android.sm.policy"),
                values("item", "batterymanager", "category", "client", "data2", "com.example.battery"),
                values("item", "server", "category", "server", "data1", "all")}));
    }

    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        // Pairs are key then value; an odd number of arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        return values;
    }

    private static int count(Cursor cursor) {
        assertNotNull(cursor);
        // The cursor is closed even when getCount throws.
        try (Cursor c = cursor) {
            return c.getCount();
        }
    }
}
