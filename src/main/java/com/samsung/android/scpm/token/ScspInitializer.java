/*
 * Initialises Scsp with a fixed app id; as a static synchronized method it locks on the class, so
 * concurrent calls run one after another.
 */
package com.samsung.android.scpm.token;

import android.content.Context;

import com.samsung.scsp.framework.core.Scsp;
import com.samsung.scsp.framework.core.ScspException;

class ScspInitializer {
    static synchronized void initializeScsp(Context context) throws ScspException {
        Scsp.appId("YOUR_SCSP_APP_ID").initialize(context);
    }
}
