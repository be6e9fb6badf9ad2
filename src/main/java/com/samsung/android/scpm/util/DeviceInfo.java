package com.samsung.android.scpm.util;

import android.os.Build;

import com.samsung.scsp.framework.core.util.StringUtil;

import java.util.Locale;
import java.util.MissingResourceException;

public class DeviceInfo {

    public static String getCountryIso3() {
        String countryIso = SystemPropertyUtil.getCountryIso();
        String iso3Country;
        try {
            iso3Country = new Locale("", countryIso).getISO3Country();
        } catch (MissingResourceException e) {
            iso3Country = "";
        }
        // Falls back to "ZZZ" when no three-letter code results for the country.
        return iso3Country.trim().length() == 3 ? iso3Country : "ZZZ";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSalesCode() {
        String salesCode = SystemPropertyUtil.getSystemProperty("ro.csc.sales_code");
        if (!StringUtil.isEmpty(salesCode)) {
            Logger2.info("DeviceUtil", "getSalesCode: " + salesCode);
            return salesCode;
        }
        // Returned when the property is empty or unreadable.
        return "KOR";
    }

}
