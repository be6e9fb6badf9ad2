package com.samsung.android.scpm.configuration;

import android.os.Bundle;

public class GetLastError extends ConfigurationFunction {
    @Override
    Bundle execute(String appId, ConfigurationVo vo, Bundle bundle) {
        Bundle bundle1 = new Bundle();
        if (vo != null) {
            int rcode = vo.rcode;
            if (rcode > 0) {
                bundle1.putInt("rcode", rcode);
                bundle1.putString("rmsg", vo.rmsg);
            } else {
                bundle1.putInt("rcode", 20400000);
                bundle1.putString("rmsg", "No error or not scheduled yet. please wait for update event.");
            }
        } else {
            bundle1.putInt("rcode", 80300000);
            bundle1.putString("rmsg", "Not initialized correctly. Not found in configuration db.");
        }
        return bundle1;
    }
}
