package com.samsung.android.scpm.configuration;

import android.os.Bundle;

public class GetStatus extends ConfigurationFunction {
    @Override
    Bundle execute(String appId, ConfigurationVo vo, Bundle bundle) {
        Bundle bundle1 = new Bundle();
        bundle1.putInt("result", 1);
        if (vo != null) {
            bundle1.putString("filterId", vo.filterId);
        } else {
            bundle1.putString("filterId", "");
        }
        return bundle1;
    }
}
