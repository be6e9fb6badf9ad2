/*
 * Static accessors for device facts: ISO3 country, model, SDK level and sales code. getSalesCode
 * falls back to "KOR" when the system property is empty.
 */
package com.samsung.android.scpm.util;

import android.os.Build;

import com.samsung.scsp.common.SEPWrapper;
import com.samsung.scsp.framework.core.util.StringUtil;

public class DeviceInfo {

    public static String getCountryIso3() {
        return SEPWrapper.getISO3Country("ZZZ");
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSalesCode() {
        String salesCode = SystemPropertyUtil.getSystemProperty("ro.csc.sales_code");
        // getSystemProperty returns an empty string when the read throws, so an unreadable
        // property also yields "KOR".
        if (!StringUtil.isEmpty(salesCode)) {
            Logger.info("DeviceInfo", "getSalesCode: " + salesCode);
            return salesCode;
        }
        return "KOR";
    }

}
