package com.samsung.scsp.framework.core;

import android.content.Context;

import com.samsung.scsp.framework.core.util.PreferenceUtil;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.util.UUID;

/**
 * The device id the SDK sends: made once and kept in the preference dvcid.
 */
class ScspDeviceId {
    private final Context context;

    ScspDeviceId(Context context) {
        this.context = context;
    }

    String getDvcId() {
        String dvcId = PreferenceUtil.getString(context, PreferenceUtil.Key.DVC_ID);
        // An empty or missing stored id is replaced by a new random UUID, which is stored so that
        // later calls return the same id.
        if (StringUtil.isEmpty(dvcId)) {
            dvcId = UUID.randomUUID().toString();
            PreferenceUtil.putString(context, PreferenceUtil.Key.DVC_ID, dvcId);
        }
        return dvcId;
    }
}
