/*
 * Runs Scsp's initialize twice off the main thread, starting from a cleared SContext and cleared
 * preferences. The first start must store expire_date, dvcid and cloud_token through NetworkImpl;
 * the second must send no new activation request and keep both the device id and the token. The
 * test then checks how errors become a ScspException: from the server's JSON body when a download
 * fails, or as 60000000 with the raw text when the body is not JSON. Last, FilePayloadWriter sends
 * one slice of a file.
 */
package com.samsung.scsp.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;
import com.samsung.scsp.framework.configuration.ScspConfiguration;
import com.samsung.scsp.framework.core.network.base.NetworkImpl;
import com.samsung.scsp.framework.core.network.base.PayloadWriterVisitorImpl;
import com.samsung.scsp.framework.core.network.visitor.FilePayloadWriter;
import com.samsung.scsp.framework.core.util.ErrorUtil;
import com.samsung.scsp.framework.core.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * ScspFactory.initialize against the cloud stand-in: Cronet fails here, so the fallback network
 * activates the device, makes its id and fetches the cloud token; a second start reuses them.
 * A server error body comes back as a ScspException with its rcode and rmsg.
 */
@RunWith(HostRunner.class)
public class ScspFactoryTest {
    /**
     * The request count on this path shows whether a start activated the device again.
     */
    private static final String ACTIVATIONS = "/auth/v1/activations";

    @Test
    public void initializesOverFallbackNetwork() throws Exception {
        Context app = Host.app();
        Host.settled(); // the app's start used the SDK: start it anew
        SContext scontext = SContext.getInstance();
        // Clearing both the in-memory SContext and the stored preferences makes the next
        // initialize start from nothing, so it must activate and fetch a token.
        scontext.clear();
        PreferenceUtil.clear(app);

        background(() -> Scsp.appId("YOUR_SCSP_APP_ID").initialize(app));
        // With no Cronet engine held, a new SContextHolder gets NetworkImpl.
        assertNull(scontext.getCronetEngine());
        assertTrue(new SContextHolder("test", "1").network instanceof NetworkImpl);
        // Activation stores an expiry in the future.
        assertTrue(PreferenceUtil.getLong(app, "expire_date") > System.currentTimeMillis());
        String deviceId = scontext.getDeviceId();
        assertEquals(deviceId, PreferenceUtil.getString(app, "dvcid"));
        String token = scontext.getCloudToken();
        assertTrue(token.startsWith("Bearer "));
        assertEquals(token, PreferenceUtil.getString(app, "cloud_token"));

        // If the count is unchanged after the second start, that start reused the stored
        // activation.
        long activations = Host.requests(ACTIVATIONS);
        background(() -> Scsp.appId("YOUR_SCSP_APP_ID").initialize(app));
        assertEquals(activations, Host.requests(ACTIVATIONS));
        assertEquals(deviceId, scontext.getDeviceId());
        assertEquals(token, scontext.getCloudToken());

        String path = new File(app.getFilesDir(), "missing.json").getPath();
        ScspException notFound = assertThrows(ScspException.class, () -> background(() -> new ScspConfiguration()
                .download("https://play.cloud.example/configuration/v1/sample-app/missing.json", path)));
        assertEquals(40400000, notFound.rcode);
        assertEquals("not found: /configuration/v1/sample-app/missing.json", notFound.rmsg);
        // "Bad Gateway" is not JSON, so the result is 60000000 with the text itself as rmsg.
        ScspException notJson = assertThrows(ScspException.class, () -> ErrorUtil.handle("test", "Bad Gateway", 0));
        assertEquals(60000000, notJson.rcode);
        assertEquals("Bad Gateway", notJson.rmsg);

        // A file body is sent from its resume offset.
        File body = new File(app.getFilesDir(), "body");
        Files.write(body.toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Arguments 4 and 3 on "0123456789" select the three bytes starting at index 4, giving
        // "456".
        new FilePayloadWriter(body, 4, 3).accept(new PayloadWriterVisitorImpl(), sent, null, null);
        assertEquals("456", sent.toString("UTF-8"));
    }

    /**
     * Unlike Runnable, Step lets a lambda throw checked exceptions.
     */
    interface Step {
        void run() throws Exception;
    }

    /**
     * Wraps the step as a call that returns null for Host.offMain. The step's ScspException still
     * reaches the caller, as the assertThrows around it requires.
     */
    private static void background(Step step) throws Exception {
        Host.offMain(() -> {
            step.run();
            return null;
        });
    }
}
