/*
 * Builds the generic ScpmProvider under chosen authorities and checks how it dispatches to
 * handlers added to the DependencyFactory instance. For call, a method name looks up common
 * functions, and under a five-part authority it also looks up when and plain functions keyed
 * "feature/method", where the last part of the authority is the feature. The assertions fix which
 * answer wins when several match. openFile is routed by that same last part to a handler added
 * with addOpenFile. create() builds a provider for a given authority, and answer() makes functions
 * whose replies show which one answered.
 */
package com.samsung.scsp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;
import com.samsung.scsp.error.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The SDK's ScpmProvider, as a caller offers it, routing to what the caller added to DependencyFactory. */
@RunWith(HostRunner.class)
public class ProviderTest {
    private static final String AUTHORITY = "com.example.caller.sdk.feature";

    /**
     * Handlers are added to the instance get() returns, and the provider built afterwards
     * dispatches to them.
     */
    private final DependencyFactory factory = DependencyFactory.get();

    private static void create(String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        // The authority given here is what the provider splits to find its feature.
        Robolectric.buildContentProvider(ScpmProvider.class).create(info);
    }

    /**
     * Each answer is a Result bundle with the given rcode, plus the call's arg stored under key,
     * so a reply shows which function answered and what arg it got.
     */
    private static ProviderCallFunction answer(String key, int rcode) {
        return new ProviderCallFunction() {
            @Override
            public Bundle apply(String arg, Bundle extras) {
                Bundle bundle = new Result(rcode, key).bundle();
                bundle.putString(key, arg);
                return bundle;
            }
        };
    }

    @Test
    public void callsRouteToCommonWhenAndMethodFunctions() {
        List<Context> created = new ArrayList<>();
        // The runnable runs when the provider is created, reading the application context at that
        // moment.
        factory.addOnCreateRunnable(() -> created.add(ContextFactory.getApplicationContext()));
        factory.addCallCommonMethod("start", answer("common", 0));
        factory.addCallWhenMethod("feature/start", answer("when", 0));
        factory.addCallWhenMethod("feature/stop", answer("when", 3));
        factory.addCallCommonMethod("fail", answer("common", 2));
        factory.addCallMethod("feature/fail", answer("method", 0));
        factory.addCallMethod("feature/get", answer("method", 0));
        create(AUTHORITY);
        // It ran once, on the first create, and saw the application context.
        assertEquals(List.of(Host.app()), created);
        ContentResolver resolver = Host.app().getContentResolver();

        Bundle start = resolver.call(AUTHORITY, "start", "arg", null);
        assertTrue(Result.isSuccess(start));
        assertEquals("arg", start.getString("common"));
        // A succeeding when function does not answer itself: the common function's bundle comes
        // back, with no "when" key.
        assertFalse(start.containsKey("when"));
        // stop has only a when function, and its failing rcode 3 is returned.
        assertEquals(3, resolver.call(AUTHORITY, "stop", "arg", null).getInt("rcode"));
        // A failing common function's rcode 2 is returned, and the feature/fail method function
        // does not answer.
        assertEquals(2, resolver.call(AUTHORITY, "fail", "arg", null).getInt("rcode"));
        // get has only a plain method function, which answers with the arg.
        assertEquals("arg", resolver.call(AUTHORITY, "get", "arg", null).getString("method"));
        Bundle unknown = resolver.call(AUTHORITY, "unknown", "arg", null);
        // A method with no function under the feature authority gets rcode 80400000.
        assertEquals(80400000, unknown.getInt("rcode"));

        // Only a five-part authority names a feature: elsewhere the common function alone answers.
        create("com.example.caller.sdk");
        assertEquals("arg", resolver.call("com.example.caller.sdk", "start", "arg", null).getString("common"));
        // Without a feature, an unknown method still returns a bundle, but that bundle has no
        // rcode.
        assertFalse(resolver.call("com.example.caller.sdk", "unknown", "arg", null).containsKey("rcode"));
    }

    @Test
    public void openFileByFeature() throws Exception {
        File file = new File(Host.app().getFilesDir(), "feature.json");
        Files.write(file.toPath(), "{}".getBytes());
        ParcelFileDescriptor opened = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        List<Uri> asked = new ArrayList<>();
        // The handler is keyed by "feature", the last part of AUTHORITY, not by the file name.
        factory.addOpenFile("feature", uri -> {
            asked.add(uri);
            return opened;
        });
        create(AUTHORITY);
        // A second provider whose feature, "other", has no openFile handler.
        create("com.example.caller.sdk.other");
        Uri uri = Uri.parse("content://" + AUTHORITY + "/feature.json");
        // Not closed: closing a descriptor needs java.io opened to Robolectric, which this run does not do.
        ParcelFileDescriptor descriptor = Host.app().getContentResolver().openFileDescriptor(uri, "r");
        assertEquals("{}", new String(new FileInputStream(descriptor.getFileDescriptor()).readAllBytes()));
        // No handler for "other", so no descriptor is returned.
        assertNull(Host.app().getContentResolver().openFileDescriptor(Uri.parse("content://com.example.caller.sdk.other/feature.json"), "r"));
        // The handler ran exactly once, for the first provider's request, and received the full
        // URI.
        assertEquals(List.of(uri), asked);
    }
}
