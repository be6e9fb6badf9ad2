/*
 * Collects SDK settings through chained setters that validate their input and write into the
 * SContext from getInstance, then initialize prepares networking and obtains credentials.
 * initialize picks a Cronet engine or the fallback network, clears stored preferences when the
 * hashed user id has changed, sets the base URL and device id, activates, and then fetches and
 * caches a cloud token. A static latch lets other threads block in await until initialization has
 * been attempted, and countDown can also release it. Setters must be called before initialize,
 * since it reads the values they set.
 */
package com.samsung.scsp.framework.core;

import com.google.android.gms.tasks.Tasks;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.net.CronetProviderInstaller;
import com.samsung.scsp.framework.core.util.HashUtil;
import com.samsung.scsp.framework.core.util.PreferenceUtil;
import com.samsung.scsp.framework.core.util.StringUtil;
import com.samsung.scsp.framework.core.util.UrlUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.chromium.net.CronetEngine;

/**
 * ScspFactory provides an initialize method for the use of Samsung Cloud SDK.
 */
public class ScspFactory {

    private static final String TAG = ScspFactory.class.getSimpleName();
    /**
     * A single-count latch shared by all instances. It is released by initialize's finally block
     * or by countDown, and waited on by await.
     */
    private static final CountDownLatch CONSTRUCTOR_LOCK = new CountDownLatch(1);
    /**
     * Serializes the whole setup in initialize across instances, so two concurrent calls never
     * build engines or activate at the same time.
     */
    private static final Object INITIALIZE_LOCK = new Object();
    /**
     * Kept on the factory rather than in SContext, and used only to resolve the base URL in
     * initialize.
     */
    private String countryCode;
    private boolean enableHttp2 = true;
    private boolean enableQuic = false;
    private boolean forceFallback = false;

    SContext scontext = SContext.getInstance();

    ScspFactory() {
    }

    /**
     * Blocks for at most one minute. The boolean result of await is ignored, so the method also
     * returns normally on timeout, and only an interrupt throws ScspException with rcode 60000000.
     */
    public static void await() throws ScspException {
        try {
            CONSTRUCTOR_LOCK.await(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            LOG.e(TAG, "Failed initialization.");
            throw new ScspException(60000000, "Failed initialization.", e);
        }
    }

    static void countDown() {
        LOG.i(TAG, "Count down constructor lock for bridge.");
        CONSTRUCTOR_LOCK.countDown();
    }

    private void getCloudToken(Context context, ScspToken scspToken) throws ScspException {
        try {
            // Stores the token, then records the SHA-256 hash of the current user id, or an empty
            // string when there is none, so the next initialize can detect a user change. An
            // IOException is ignored, leaving the token already set.
            scontext.cloudToken = scspToken.getToken();
            PreferenceUtil.putString(context, PreferenceUtil.Key.HASHED_UID,
                    scontext.getUserId() == null ? "" : HashUtil.getStringSHA256(scontext.getUserId()));
        } catch (IOException ignore) {
        }
    }

    /**
     * [Mandatory] You can set the{@link SContext#accountToken}
     */
    public ScspFactory accountToken(String accountToken) throws ScspException {
        // Each string setter rejects null or empty input with rcode 80000000 and returns this for
        // chaining.
        if (StringUtil.isEmpty(accountToken)) {
            throw new ScspException(80000000, "The accountToken id is null or empty. {" + accountToken + "}");
        }
        scontext.accountToken = accountToken;
        return this;
    }

    /**
     * [Mandatory] You can set the{@link SContext#appId}
     */
    public ScspFactory appId(String appId) throws ScspException {
        if (StringUtil.isEmpty(appId)) {
            throw new ScspException(80000000, "The app id is null or empty. {" + appId + "}");
        }
        scontext.appId = appId;
        return this;
    }

    /**
     * [Optional] You can set the {@code countryCode}
     */
    public ScspFactory countryCode(String countryCode) throws ScspException {
        if (StringUtil.isEmpty(countryCode)) {
            throw new ScspException(80000000, "The countryCode id is null or empty. {" + countryCode + "}");
        }
        this.countryCode = countryCode;
        return this;
    }

    /**
     * [Optional] You can set the{@link CronetEngine.Builder#enableHttp2(boolean)}
     */
    public ScspFactory enableHttp2(boolean enableHttp2) {
        this.enableHttp2 = enableHttp2;
        return this;
    }

    /**
     * [Optional] You can set the{@link CronetEngine.Builder#enableQuic(boolean)}
     */
    public ScspFactory enableQuic(boolean enableQuic) {
        this.enableQuic = enableQuic;
        return this;
    }

    /**
     * [Optional] You can control to use {@link com.samsung.scsp.framework.core.network.Network}
     */
    public ScspFactory forceFallback(boolean forceFallback) {
        this.forceFallback = forceFallback;
        return this;
    }

    /**
     * [Mandatory] you should call this function firstly.
     * It should follow in this order.
     * 1. {@link ScspFactory}
     * 2. {@link ScspFactory#scontext}
     * 3. {@link SContext#cronetEngine}
     * 4. {@link ScspActivate#activate()}
     * 5. {@link ScspFactory#getCloudToken(Context, ScspToken)}
     */
    public void initialize(Context context) throws ScspException {
        LOG.i(TAG, "initialize");
        if (context == null) {
            throw new ScspException(80000000, "The context is null");
        }
        // These checks run before the lock is taken, so these early failures never release the
        // latch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            throw new ScspException(70000001, "Runtime time policy error. This function does not work on {" + Build.VERSION.SDK_INT + "}. required {19}");
        }
        // Assigned before the helper objects below are constructed, because ScspToken reads the
        // context through its holder's SContext in its constructor.
        scontext.context = context;
        synchronized (INITIALIZE_LOCK) {
            try {
                if (!forceFallback) {
                    // Waits up to 10 seconds for the Cronet provider install; a timeout or failure
                    // lands in the catch below.
                    Tasks.await(CronetProviderInstaller.installProvider(context), 10, TimeUnit.SECONDS);
                }
                // With forceFallback set, the provider is never installed and cronetEngine is
                // null. It is also null when the provider is missing or when anything in this
                // block throws.
                if (forceFallback || !CronetProviderInstaller.isInstalled()) {
                    LOG.i(TAG, "Apply fallback network");
                    scontext.cronetEngine = null;
                } else {
                    // Enables Cronet's in-memory HTTP cache of 100 * 1024 = 102400 bytes, with
                    // HTTP/2 on and QUIC off unless the setters changed them.
                    scontext.cronetEngine = new CronetEngine.Builder(context)
                            .enableHttpCache(CronetEngine.Builder.HTTP_CACHE_IN_MEMORY, 100 * 1024)
                            .enableHttp2(enableHttp2)
                            .enableQuic(enableQuic)
                            .build();

                }
            } catch (Throwable e) {
                LOG.e(TAG, "failed to install cronet");
                scontext.cronetEngine = null;
            }
            ScspActivate scspActivate = new ScspActivate();
            ScspDeviceId scspDeviceId = new ScspDeviceId(context);
            ScspToken scspToken = new ScspToken();
            // Compares the stored hash with the hash of the current user id. If a previous user
            // was recorded and differs, the stored preferences are cleared before activation. With
            // no stored hash, nothing is cleared.
            if (!StringUtil.isEmpty(scontext.getUserId())) {
                String prevUid = PreferenceUtil.getString(context, PreferenceUtil.Key.HASHED_UID);
                String currentUid;
                try {
                    currentUid = HashUtil.getStringSHA256(scontext.getUserId());
                } catch (IOException e) {
                    currentUid = null;
                }
                if (!StringUtil.isEmpty(prevUid) && !StringUtil.equals(prevUid, currentUid)) {
                    LOG.e(TAG, "Current uid is not same with stored uid");
                    PreferenceUtil.clear(context);
                }
            }
            // Set before the token request, which builds its URL from the base URL.
            scontext.baseUrl = UrlUtil.getBaseUrl(context, countryCode);
            scontext.deviceId = scspDeviceId.getDvcId();
            try {
                scspActivate.activate();
                getCloudToken(context, scspToken);
            } catch (ScspException e) {
                // rcode 40100001 is rethrown with a message asking for a new account token.
                if (40100001 == e.rcode) {
                    throw new ScspException(e.rcode, "Unauthorized, please initialize cloud sdk with new account token.");
                }
                // For rcode 40001001, the EXPIRE_DATE preference is dropped and activation plus
                // token fetch are retried once; a failure in the retry propagates. Any other rcode
                // is rethrown unchanged.
                if (40001001 == e.rcode) {
                    PreferenceUtil.remove(context, PreferenceUtil.Key.EXPIRE_DATE);
                    scspActivate.activate();
                    getCloudToken(context, scspToken);
                } else {
                    throw e;
                }
            } finally {
                // Runs whether activation succeeded or threw, so threads in await are released
                // once initialization has been attempted.
                CONSTRUCTOR_LOCK.countDown();
            }
        }
    }

    /**
     * [Optional] You can set the{@link SContext#pushAppId}
     */
    public ScspFactory pushAppId(String pushAppId) throws ScspException {
        if (StringUtil.isEmpty(pushAppId)) {
            throw new ScspException(80000000, "The pushAppId id is null or empty. {" + pushAppId + "}");
        }
        scontext.pushAppId = pushAppId;
        return this;
    }

    /**
     * [Optional] You can set the{@link SContext#pushToken}
     */
    public ScspFactory pushToken(String pushToken) throws ScspException {
        if (StringUtil.isEmpty(pushToken)) {
            throw new ScspException(80000000, "The pushToken id is null or empty. {" + pushToken + "}");
        }
        scontext.pushToken = pushToken;
        return this;
    }

    /**
     * [Optional] You can set the{@link SContext#pushType}
     */
    public ScspFactory pushType(String pushType) throws ScspException {
        if (StringUtil.isEmpty(pushType)) {
            throw new ScspException(80000000, "The pushType id is null or empty. {" + pushType + "}");
        }
        scontext.pushType = pushType;
        return this;
    }

    /**
     * [Optional] You can set the{@link SContext#userId}
     */
    public ScspFactory userId(String userId) throws ScspException {
        if (StringUtil.isEmpty(userId)) {
            throw new ScspException(80000000, "The user id is null or empty. {" + userId + "}");
        }
        scontext.userId = userId;
        return this;
    }

}
