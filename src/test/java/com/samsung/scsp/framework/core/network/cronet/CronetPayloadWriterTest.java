/*
 * Uploads a slice of a random file and a multi-byte UTF-8 string through CronetFilePayloadWriter
 * and CronetStringPayloadWriter. The helper drains each provider into fresh 4096-byte direct
 * buffers until getLength bytes have arrived, and the test compares the result with the expected
 * bytes.
 */
package com.samsung.scsp.framework.core.network.cronet;

import static org.junit.Assert.assertArrayEquals;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** The upload bodies that CronetNetworkImpl hands to Cronet, read as Cronet reads them: into its own buffer until getLength(). */
@RunWith(HostRunner.class)
public class CronetPayloadWriterTest {
    @Test
    public void bodiesGoInReadsOfCronetsBufferSize() throws Exception {
        byte[] bytes = new byte[20000];
        // A fixed seed makes the file's bytes the same on every run.
        new Random(7).nextBytes(bytes);
        File file = new File(Host.app().getFilesDir(), "upload");
        Files.write(file.toPath(), bytes);
        // Arguments 1000 and 5000 select bytes 1000 to 5999. At 4096 bytes per read, that takes
        // one full read and one partial read.
        assertArrayEquals(Arrays.copyOfRange(bytes, 1000, 6000), upload(new CronetFilePayloadWriter(1000, 5000, file, null)));

        // Each ü is two bytes in UTF-8, so the body is 6000 bytes, larger than one buffer. A
        // length counted in chars would be only 3000.
        String text = "\u00fc".repeat(3000);
        assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), upload(new CronetStringPayloadWriter(text)));
    }

    private static byte[] upload(UploadDataProvider provider) throws IOException {
        // The sink ignores every callback, because the loop reads the buffer itself after read
        // returns; the providers must therefore fill it before returning.
        UploadDataSink sink = new UploadDataSink() {
            @Override
            public void onReadSucceeded(boolean finalChunk) {
            }

            @Override
            public void onReadError(Exception exception) {
            }

            @Override
            public void onRewindSucceeded() {
            }

            @Override
            public void onRewindError(Exception exception) {
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reading stops once getLength bytes have been gathered.
        while (out.size() < provider.getLength()) {
            ByteBuffer buffer = ByteBuffer.allocateDirect(4096);
            provider.read(sink, buffer);
            // flip turns the region that read wrote into the readable range.
            buffer.flip();
            byte[] chunk = new byte[buffer.remaining()];
            buffer.get(chunk);
            out.write(chunk);
        }
        return out.toByteArray();
    }
}
