/*
 * Builds a log folder holding a file, a subfolder and a .metadata folder, compresses it with
 * ZipUtil.compress and reads the archive back. The test checks entry names relative to the folder
 * and their contents, and that compressing a folder that does not exist throws.
 */
package com.sec.android.diagmonagent.log.provider.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(HostRunner.class)
public class ZipUtilTest {
    @Test
    public void aFolderIsCompressedWithItsFilesUnderTheirPaths() throws Exception {
        File folder = new File(Host.app().getFilesDir(), "logs");
        // A 5000-character file checks that larger content comes back whole.
        String big = "x".repeat(5000);
        write(new File(folder, "a.log"), big);
        write(new File(folder, "sub/b.log"), "beta");
        write(new File(folder, "sub/a.log"), "alpha");
        // Files under .metadata must not appear among the entries, as the expected map shows.
        write(new File(folder, "sub/.metadata/c.log"), "skipped");
        File zip = new File(Host.app().getCacheDir(), "logs.zip");

        // compress returns the path of the zip it wrote.
        assertEquals(zip.getPath(), ZipUtil.compress(folder.getPath(), zip.getPath()));
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(in.readAllBytes()));
            }
        }
        // Entry names are relative to the folder and use "/", so the two a.log files stay apart by
        // their paths.
        assertEquals(Map.of("a.log", big, "sub/a.log", "alpha", "sub/b.log", "beta"), entries);
        assertThrows(Exception.class, () -> ZipUtil.compress(new File(folder, "none").getPath(), zip.getPath()));
    }

    private static void write(File file, String text) throws Exception {
        // Creates the parent folders so that nested paths can be written.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }
}
