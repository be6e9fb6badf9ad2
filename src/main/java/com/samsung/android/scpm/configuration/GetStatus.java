/*
 * Returns result 1 with the stored filterId, or an empty filterId when the app has no
 * configuration row.
 */
package com.samsung.android.scpm.configuration;

import android.os.Bundle;

public class GetStatus extends ConfigurationFunction {
    @Override
    Bundle execute(String appId, ConfigurationVo vo, Bundle bundle) {
        Bundle result = new Bundle();
        result.putInt("result", 1);
        if (vo != null) {
            result.putString("filterId", vo.filterId);
        } else {
            result.putString("filterId", "");
        }
        return result;
    }
}
