/*
 * Checks two shared pieces. ScspCipher must encrypt per app and round-trip both files and streams,
 * and it must refuse input it did not produce or that lost its last byte. ScpmDataBaseManager must
 * create each table described by a table_ asset with exactly the listed columns in that order. It
 * must also insert, update, query and delete a registration row with the expected counts.
 */
package com.samsung.scsp.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ScspCipher and ScpmDataBaseManager. */
@RunWith(HostRunner.class)
public class CipherDatabaseTest {
    @Test
    public void cipherRoundTripAndWrongDataRefused() throws Exception {
        ScspCipher cipher = ScspCipher.create(Host.app(), "test-app");
        // The 13-character text repeated 1000 times gives 13,000 bytes, enough to span many cipher
        // blocks.
        byte[] plain = "{\"policy\": 1}".repeat(1000).getBytes();
        File dir = Host.app().getFilesDir();
        File in = new File(dir, "plain");
        File encrypted = new File(dir, "encrypted");
        File out = new File(dir, "decrypted");
        Files.write(in.toPath(), plain);
        assertTrue(cipher.encrypt(in, encrypted));
        byte[] stored = Files.readAllBytes(encrypted.toPath());
        // The stored form starts with the value 16 in its first byte.
        assertEquals(16, stored[0]);
        // The bytes from offset 17 on must differ from the plain text, so the content is not
        // stored in the clear.
        assertFalse(Arrays.equals(plain, Arrays.copyOfRange(stored, 17, 17 + plain.length)));
        assertTrue(cipher.decrypt(encrypted, out));
        assertArrayEquals(plain, Files.readAllBytes(out.toPath()));

        // Data that it did not encrypt, or that lost its end, is refused.
        assertFalse(cipher.decrypt(new ByteArrayInputStream(plain), new ByteArrayOutputStream()));
        // Dropping a single trailing byte is enough for decrypt to refuse the data.
        byte[] cut = Arrays.copyOf(stored, stored.length - 1);
        assertFalse(cipher.decrypt(new ByteArrayInputStream(cut), new ByteArrayOutputStream()));
    }

    @Test
    public void databaseTablesFromTheAssets() throws Exception {
        ScpmDataBaseManager db = ScpmDataBaseManager.getInstance();
        for (String asset : Host.app().getAssets().list("")) {
            if (!asset.startsWith("table_")) {
                continue;
            }
            JsonObject table = JsonParser.parseReader(new InputStreamReader(Host.app().getAssets().open(asset))).getAsJsonObject();
            List<String> columns = new ArrayList<>();
            for (JsonElement schema : table.getAsJsonArray("schemas")) {
                // A column's name is the first space-separated word of its schema entry, for
                // example "appId TEXT" gives "appId".
                columns.add(schema.getAsString().split(" ")[0]);
            }
            try (CursorHolder holder = db.query(table.get("name").getAsString(), null, null, null, null, null, null)) {
                // The list comparison also checks column order, not just which columns are
                // present.
                assertEquals(columns, Arrays.asList(holder.cursor.getColumnNames()));
            }
        }

        ContentValues values = new ContentValues();
        values.put("appId", "db-test");
        values.put("token", "first");
        // insert returns the new row id, which is above 0 on success.
        assertTrue(db.insert("registration", values) > 0);
        values.put("token", "second");
        // update returns the number of rows changed, exactly one for this appId.
        assertEquals(1, db.update("registration", values, "appId=?", new String[]{"db-test"}));
        try (CursorHolder holder = db.query("registration", null, "appId=?", new String[]{"db-test"}, null, null, null)) {
            // null is the default returned when the column is missing.
            assertEquals("second", holder.getString("token", null));
        }
        // delete returns the count removed, so the test leaves no registration row behind.
        assertEquals(1, db.delete("registration", "appId=?", new String[]{"db-test"}));
    }
}
