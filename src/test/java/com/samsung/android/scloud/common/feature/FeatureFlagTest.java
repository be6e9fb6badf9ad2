/*
 * Starts the app with a prop file already in its files directory and checks what the library reads
 * from it: typed feature and prop values, and which policy text reaches the cache with what
 * expiry. PropApp writes that file with the library's own MakepropUtil before the app's start
 * runs. A second test checks that readPolicyAsync adds the cached policy to the prop file as one
 * more prop and leaves the other entries in place.
 */
package com.samsung.android.scloud.common.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateUtils;

import com.samsung.android.scloud.common.feature.constants.PropConstants;
import com.samsung.android.scloud.common.feature.contract.MakepropVo;
import com.samsung.android.scloud.common.feature.util.FileUtil;
import com.samsung.android.scloud.common.feature.util.MakepropUtil;
import com.samsung.android.scloud.common.feature.util.PolicyReadUtil;
import com.samsung.android.scloud.common.feature.util.PolicyWriteUtil;
import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;
import com.samsung.android.scpm.app.ScpmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(HostRunner.class)
@Config(application = FeatureFlagTest.PropApp.class)
public class FeatureFlagTest {
    /**
     * The poll_period of 2 here is what the expiry check in the first test works from.
     */
    private static final String POLICY = "{\"app\":{\"poll_period\":2}}";

    /** The app started with a prop file in its files dir, written by the library's own writer. */
    public static class PropApp extends ScpmApplication {
        @Override
        public void onCreate() {
            MakepropVo prop = new MakepropVo();
            // The feature values cover a mixed-case boolean, an int, a plain string and an empty
            // string, each checked in the first test.
            prop.features = List.of(item("F_BOOL", "True", false), item("F_INT", "42", false),
                    item("F_STR", "on-7", false), item("F_EMPTY", "", false));
            // Three policy items in this order: a valid one, a valid one that is not JSON, and a
            // later JSON one marked invalid; only the first may end up cached.
            prop.props = List.of(item("P_BOOL", "TRUE", false), item("P_INT", "7", false), item("P_STR", "text", false),
                    item(PropConstants.PROP_POLICY_LONGTEXT, POLICY, true),
                    item(PropConstants.PROP_POLICY_LONGTEXT, "{not json", true),
                    item(PropConstants.PROP_POLICY_LONGTEXT, "{\"app\":{\"poll_period\":5}}", false));
            // The context is set only for the writer and cleared afterwards, so ContextHolder is
            // left for the app's own start to fill.
            ContextHolder.getInstance().setContext(this);
            MakepropUtil.setPropFile(prop);
            ContextHolder.getInstance().setContext(null);
            String name = PropConstants.SCPMV1_PROP_FILE;
            // setPropFile writes to external storage, while the start reads from the files
            // directory, so the file is moved before super.onCreate.
            assertTrue(new File(Environment.getExternalStorageDirectory(), name).renameTo(new File(getFilesDir(), name)));
            super.onCreate();
        }

        static MakepropVo.Item item(String key, String value, boolean valid) {
            MakepropVo.Item item = new MakepropVo.Item();
            item.key = key;
            item.value = value;
            item.valid = valid;
            return item;
        }
    }

    @Test
    public void thePropFileGivesFeaturesPropsAndThePolicyCache() throws Exception {
        Context app = Host.app();
        Host.initialized();

        FeatureFlagMap features = FeatureFlagMap.getInstance();
        assertTrue(features.getFeatureBool("F_BOOL"));
        assertEquals(42, features.getFeatureInt("F_INT"));
        // An item that is read as an int yields no string value.
        assertNull(features.getFeatureStr("F_INT"));
        assertEquals("on-7", features.getFeatureStr("F_STR"));
        assertNull(features.getFeatureStr("F_EMPTY"));
        assertTrue(Makeprop.getPropBool("P_BOOL"));
        assertEquals(7, Makeprop.getPropInt("P_INT"));
        assertEquals("text", Makeprop.getPropStr("P_STR"));

        // Only the valid policy text is cached, with its poll period as expiry; a later one that is
        // no JSON leaves it.
        assertEquals(POLICY, Files.readString(new File(app.getCacheDir(), PropConstants.POLICY_CACHE_FILE).toPath()));
        long expiry = app.getSharedPreferences("samsungcloudsdk.preferences", Context.MODE_PRIVATE).getLong("policy_expire_date", 0);
        // A poll_period of 2 gives now + 2 × 3,600,000 = 7,200,000 ms, with under 60,000 ms of
        // slack; the invalid item's 5 would give 18,000,000 ms instead.
        assertTrue(Math.abs(System.currentTimeMillis() + 2 * DateUtils.HOUR_IN_MILLIS - expiry) < DateUtils.MINUTE_IN_MILLIS);
    }

    @Test
    public void theCachedPolicyIsPutInThePropFileAndNothingElseMoves() {
        Host.initialized();
        PolicyWriteUtil.writePolicyInCache(POLICY); // where the library reads it, whichever test ran first
        // Only TARGET_CMD_OTHER and two plain props go in, so a policy prop seen afterwards can
        // only come from readPolicyAsync.
        MakepropVo prop = new MakepropVo();
        prop.targetCmd = List.of(PropApp.item("TARGET_CMD_OTHER", "true", false));
        prop.props = List.of(PropApp.item("P_BOOL", "TRUE", false), PropApp.item("P_INT", "7", false));
        MakepropUtil.setPropFile(prop);
        File external = new File(Environment.getExternalStorageDirectory(), PropConstants.SCPMV1_PROP_FILE);
        // The text from before the update, used to tell when the asynchronous write has replaced
        // it.
        String written = FileUtil.readFile(external.getPath());

        PolicyReadUtil.readPolicyAsync();
        Host.idleUntil(() -> !FileUtil.readFile(external.getPath()).isEmpty() && !FileUtil.readFile(external.getPath()).equals(written));
        // read back from where the library reads it: the files of the context it holds
        assertTrue(external.renameTo(new File(ContextHolder.getInstance().getContext().getFilesDir(), PropConstants.SCPMV1_PROP_FILE)));
        // Reads the moved file back through the library's own parser.
        MakepropVo replaced = MakepropUtil.getPropFile(MakepropVo.class);
        assertEquals(List.of("TARGET_CMD_OTHER"), replaced.targetCmd.stream().map(item -> item.key).collect(Collectors.toList()));
        // The policy is appended after the existing props, whose order stays the same.
        assertEquals(List.of("P_BOOL", "P_INT", PropConstants.PROP_POLICY_LONGTEXT), replaced.props.stream().map(item -> item.key).collect(Collectors.toList()));
        assertEquals(POLICY, replaced.props.get(2).value);
    }
}
