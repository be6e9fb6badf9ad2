/*
 * Reports the last stored error for an app as rcode and rmsg.
 */
package com.samsung.android.scpm.configuration;

import android.os.Bundle;

public class GetLastError extends ConfigurationFunction {
    @Override
    Bundle execute(String appId, ConfigurationVo vo, Bundle bundle) {
        Bundle result = new Bundle();
        if (vo != null) {
            int rcode = vo.rcode;
            // Only a positive stored code counts as an error. Zero or negative returns 20400000,
            // and a missing row returns 80300000.
            if (rcode > 0) {
                result.putInt("rcode", rcode);
                result.putString("rmsg", vo.rmsg);
            } else {
                result.putInt("rcode", 20400000);
                result.putString("rmsg", "No error or not scheduled yet. please wait for update event.");
            }
        } else {
            result.putInt("rcode", 80300000);
            result.putString("rmsg", "Not initialized correctly. Not found in configuration db.");
        }
        return result;
    }
}
