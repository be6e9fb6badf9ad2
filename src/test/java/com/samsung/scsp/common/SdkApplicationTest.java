/*
 * Boots the test app as Caller, a subclass of ScspApplication, and checks what its start does:
 * dependencies run before the consumers, the consumers run in order on a thread named INITIALIZE,
 * and logging and failure results then follow the app's setup. A second test runs
 * SDKFactory.initialize with CallerAuth and checks that SDKFactory.get calls expire and retries
 * once after rcode 40100002, but retries without expire after other codes. A third checks which
 * platform value Signature picks as the lite system feature and the SEP category property change.
 */
package com.samsung.scsp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;
import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.error.Logger;
import com.samsung.scsp.error.Result;
import com.samsung.scsp.framework.core.Scsp;
import com.samsung.scsp.framework.core.ScspException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** ScspApplication as a caller's Application, SDKFactory with the caller's AuthFunction, and Signature. */
@RunWith(HostRunner.class)
@Config(application = SdkApplicationTest.Caller.class)
public class SdkApplicationTest {
    /** The caller's Application, named as its manifest would name it. */
    public static class Caller extends ScspApplication {
        /**
         * Records each start step as a string. The steps can be added on a thread other than the
         * test's, as the INITIALIZE thread name shows, so the list is read while it may still be
         * written.
         */
        final List<String> steps = new CopyOnWriteArrayList<>();

        @Override
        protected String getTag() {
            // The tag becomes a prefix of every log tag: Logger.get("T") logs under "[caller]T",
            // as the first test checks.
            return "caller";
        }

        @Override
        protected Runnable[] getDependencies() {
            // The entry reads "dependency true" only if ContextFactory already holds this app's
            // base context when the dependency runs.
            return new Runnable[]{() -> steps.add("dependency " + (ContextFactory.getBaseContext() == getBaseContext()))};
        }

        @Override
        protected List<Consumer<Application>> getConsumers() {
            // The first consumer records its thread's name and the second records whether it
            // received this very app, so the expected list fixes the order, the thread and the
            // argument.
            return List.of(app -> steps.add("first " + Thread.currentThread().getName()), app -> steps.add("second " + (app == this)));
        }
    }

    /** The caller's AuthFunction, which SDKFactory.initialize names. */
    public static class CallerAuth implements AuthFunction {
        /**
         * Static because SDKFactory builds its own instance from the class name, which leaves the
         * test no instance to inspect. The test resets it before use.
         */
        static int expired;

        public String getAccountToken() { return "account-token"; }
        public String getAppId() { return "sample-app"; }
        public String getCountryCode() { return "KR"; }
        public Account getAccount() { return null; }
        public void expire() { expired++; }
        public boolean hasAccount() { return true; }
        public String getUserId() { return null; }
        public String getToken() { return null; }
        public boolean isValidAccount() { return true; }
    }

    @Test
    public void startsAsTheCallersApplication() {
        Caller app = (Caller) Host.app();
        List<String> steps = app.steps;
        // Waits for all three steps, because the start may finish them after Host.app() returns.
        Host.idleUntil(() -> steps.size() == 3);
        assertEquals(List.of("dependency true", "first INITIALIZE", "second true"), steps);
        assertSame(app, ContextFactory.getApplicationContext());
        Logger.get("T").i("logged");
        assertEquals("logged", ShadowLog.getLogsForTag("[caller]T").get(0).msg);
        // The Result carries the exception's rcode only because the app's start has added a
        // mapping for ScspException.
        Result result = FaultBarrier.run(() -> {
            throw new ScspException(40100002, "expired");
        });
        assertEquals(40100002, result.rcode);
    }

    @Test
    public void sdkFactoryCreatesTheCallersAuthAndRetriesAfterExpiry() throws Exception {
        CallerAuth.expired = 0;
        // Only a class name is passed, so SDKFactory must create CallerAuth itself through its
        // public no-argument constructor.
        Result result = SDKFactory.initialize(CallerAuth.class.getName(), "access-token", "host");
        assertTrue(result.rmsg, Result.isSuccess(result.bundle()));
        assertTrue(AuthFunctionFactory.get() instanceof CallerAuth);
        // A cloud token is already held once initialize returns.
        assertFalse(Scsp.getCloudToken().isEmpty());

        // A one-element array lets the lambda count its calls.
        int[] calls = {0};
        // The first call throws 40100002, so get calls expire and calls again: calls goes 0
        // (throw), 1 (returns "value"), ending at 2, and expired goes from 0 to 1.
        assertEquals("value", SDKFactory.get(() -> {
            if (calls[0]++ == 0) {
                throw new ScspException(40100002, "expired");
            }
            return "value";
        }));
        assertEquals(2, calls[0]);
        assertEquals(1, CallerAuth.expired);
        // calls is 2 on entry, so the first call throws 50000000. The lambda gives "value" only on
        // a call that does not throw, so get must have called again, and expired stays 1: this
        // code is retried without expire.
        assertEquals("value", SDKFactory.get(() -> {
            if (calls[0]++ == 2) {
                throw new ScspException(50000000, "other");
            }
            return "value";
        }));
        assertEquals(1, CallerAuth.expired);
    }

    @Test
    public void signatureBySepType() {
        // The platform value that Signature is expected to pick on a lite device.
        String lite = "29:C6:47:CB:CC:9A:5F:BD:6C:0C:96:1E:05:71:2B:D1:53:52:A1:F5";
        assertFalse(lite.equals(new Signature().platform));
        // Setting the lite system feature alone switches platform to the lite value.
        shadowOf(Host.app().getPackageManager()).setSystemFeature("com.samsung.feature.samsung_experience_mobile_lite", true);
        assertEquals(lite, new Signature().platform);
        // The SEP category property takes precedence over the feature: sep_basic gives a non-lite
        // value even with the feature set, and sep_lite gives the lite value.
        ShadowSystemProperties.override("SEC_FLOATING_FEATURE_COMMON_CONFIG_SEP_CATEGORY", "sep_basic");
        assertFalse(lite.equals(new Signature().platform));
        ShadowSystemProperties.override("SEC_FLOATING_FEATURE_COMMON_CONFIG_SEP_CATEGORY", "sep_lite");
        assertEquals(lite, new Signature().platform);
    }
}
