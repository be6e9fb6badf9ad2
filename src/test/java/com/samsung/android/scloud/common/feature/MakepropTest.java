/*
 * Checks that the first Makeprop read loads a prop file on its own, since the plain Application
 * runs none of the library's start-up that would load it earlier.
 */
package com.samsung.android.scloud.common.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.samsung.android.scloud.common.feature.constants.PropConstants;
import com.samsung.android.scloud.common.feature.contract.MakepropVo;
import com.samsung.android.scloud.common.feature.util.MakepropUtil;
import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** A prop read before anything else of the library has loaded the prop file (the app's own start does: FeatureFlagTest). */
@RunWith(HostRunner.class)
@Config(application = Application.class)
public class MakepropTest {
    @Test
    public void theFirstPropReadLoadsThePropFile() {
        Context app = Host.app();
        MakepropVo prop = new MakepropVo();
        prop.props = List.of(FeatureFlagTest.PropApp.item("P_STR", "text", false));
        // Set before the write because the plain Application never fills ContextHolder itself.
        ContextHolder.getInstance().setContext(app);
        MakepropUtil.setPropFile(prop);
        String name = PropConstants.SCPMV1_PROP_FILE;
        // Moves the file from where setPropFile writes it to the files directory that the read
        // side uses.
        assertTrue(new File(Environment.getExternalStorageDirectory(), name).renameTo(new File(app.getFilesDir(), name)));

        // The file is only in place at this point, so the value can only come from this first
        // read.
        assertEquals("text", Makeprop.getPropStr("P_STR"));
    }
}
