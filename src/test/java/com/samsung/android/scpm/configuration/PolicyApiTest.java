package com.samsung.android.scpm.configuration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.android.scloud.common.exception.SCException;
import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;
import com.samsung.scsp.framework.configuration.PolicyInfo;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * The SDK path of the app end to end against the cloud stand-in: PolicyApi gets the SDK through
 * SCAppContext and CloudTokenHelper, lists the policies of the apps asked for and downloads them;
 * the cloud token is reused until it expires, and server errors come back as the SCException that
 * the app's ExceptionHandler filters make of them.
 */
@RunWith(HostRunner.class)
public class PolicyApiTest {
    /**
     * One folder per appId. The expected policy sizes and the downloaded bytes are read from here,
     * so the server must serve these same files.
     */
    private static final File DATA = new File("stubs/cloud-data/configuration");
    private static final String TOKENS = "/auth/v1/tokens";

    @Test
    public void fetchesDownloadsAndReusesToken() throws Exception {
        Context app = Host.app();
        // The app's start registered its ExceptionHandler filters, and its first download started the SDK.
        Host.initialized();
        Host.settled();
        // The start's download has already fetched the token once. Every later count in this test
        // builds on this 1.
        assertEquals(1, Host.requests(TOKENS));
        String token = PreferenceUtil.getString(app, "cloud_token");

        // The cloud does not know the third app: the two it knows are listed, as in its data.
        JsonObject payload = JsonParser.parseString("{\"appList\":[{\"appId\":\"YOUR_APP_ID\"},{\"appId\":\"sample-app\"},"
                + "{\"appId\":\"unknown-app\"}]}").getAsJsonObject();
        // Building a PolicyApi is what gets or reuses the token, so each construction below is a
        // point where the request count can change.
        PolicyApi api = Host.offMain(PolicyApi::new);
        PolicyInfo info = Host.offMain(() -> api.fetch(payload));
        Map<String, List<String>> expected = new TreeMap<>();
        Map<String, List<String>> listed = new TreeMap<>();
        PolicyInfo.Policy settings = null;
        for (PolicyInfo.AppInfo appInfo : info.appList) {
            // Each entry is file name and length, such as sample-settings.xml plus its byte count.
            // A listed policy matches only if name + "." + type equals the file name and its size
            // equals the length.
            expected.put(appInfo.appId, Arrays.stream(new File(DATA, appInfo.appId).listFiles())
                    .map(file -> file.getName() + ":" + file.length()).sorted().collect(Collectors.toList()));
            listed.put(appInfo.appId, appInfo.policies.stream()
                    .map(policy -> policy.name + "." + policy.type + ":" + policy.size).sorted().collect(Collectors.toList()));
            for (PolicyInfo.Policy policy : appInfo.policies) {
                // Keeps the last policy named sample-settings. The download below relies on the
                // server listing one.
                settings = policy.name.equals("sample-settings") ? policy : settings;
            }
        }
        // TreeMap sorts the keys, and uppercase sorts before lowercase, so YOUR_APP_ID comes first
        // whatever order the request used. unknown-app never appears.
        assertEquals("[YOUR_APP_ID, sample-app]", listed.keySet().toString());
        assertEquals(expected, listed);

        File downloaded = new File(app.getFilesDir(), "downloaded");
        String url = settings.url;
        assertTrue(Host.offMain(() -> api.download(url, downloaded.getPath())));
        assertEquals(settings.size, downloaded.length());
        assertArrayEquals(Files.readAllBytes(new File(DATA, "sample-app/sample-settings.xml").toPath()), Files.readAllBytes(downloaded.toPath()));
        // A missing file must surface as an SCException whose cause is the ScspException with the
        // server's rcode. Both codes are checked.
        SCException missing = assertThrows(SCException.class, () -> Host.offMain(() -> api.download(url + ".missing", downloaded.getPath())));
        assertEquals(90000002, missing.getExceptionCode());
        assertEquals(40400000, ((ScspException) missing.getCause()).rcode);

        // The token is fetched once and reused until it expires.
        Host.offMain(PolicyApi::new);
        assertEquals(1, Host.requests(TOKENS));
        assertEquals(token, PreferenceUtil.getString(app, "cloud_token"));
        // An expire time a second in the past forces the next construction to request a new token,
        // which is the second request.
        PreferenceUtil.putLong(app, "cloud_token_expire_time", System.currentTimeMillis() - 1000);
        Host.offMain(PolicyApi::new);
        assertEquals(2, Host.requests(TOKENS));
        assertNotEquals(token, PreferenceUtil.getString(app, "cloud_token"));

        // A token the server no longer takes (40100002) is refreshed; the next fetch goes through.
        PreferenceUtil.putString(app, "cloud_token", "Bearer revoked");
        // The revoked token is made to look valid for a minute, so only the server's rejection can
        // start the refresh.
        PreferenceUtil.putLong(app, "cloud_token_expire_time", System.currentTimeMillis() + 60_000);
        PolicyApi revoked = Host.offMain(PolicyApi::new);
        // The rejected fetch still throws with the server's code, but it refreshes the token
        // first. That refresh is the third request.
        SCException expired = assertThrows(SCException.class, () -> Host.offMain(() -> revoked.fetch(payload)));
        assertEquals(40100002, expired.getExceptionCode());
        assertEquals(3, Host.requests(TOKENS));
        assertEquals(2, Host.offMain(() -> revoked.fetch(payload)).appList.size());

        // A country that has no three-letter code is sent as the default one.
        ShadowSystemProperties.override("ro.csc.country_iso", "XK");
        PolicyApi unknownCountry = Host.offMain(PolicyApi::new);
        assertEquals(2, Host.offMain(() -> unknownCountry.fetch(payload)).appList.size());
    }
}
