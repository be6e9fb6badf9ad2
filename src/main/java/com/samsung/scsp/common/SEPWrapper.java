/*
 * Reads device platform values: CSC and floating feature flags, system properties, country codes,
 * platform version numbers and the sales code. When the platform classes or values are missing,
 * each read falls back to a default. The feature reads catch NoClassDefFoundError and
 * NoSuchMethodError, so the same code runs on builds that lack these classes. The sales code is
 * tried across an ordered list of suppliers, each one run through FaultBarrier.
 */
package com.samsung.scsp.common;

import android.content.Context;
import android.os.SemSystemProperties;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.os.SemTemperatureManager;
import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.util.Locale;
import java.util.MissingResourceException;

public class SEPWrapper {
    static final String CSC_FILE_PATH = "/system/csc/sales_code.dat";

    // Sales code sources, tried in this order
    private static final FaultBarrier.ThrowableSupplier<String>[] SALES_CODE_SUPPLIERS = new FaultBarrier.ThrowableSupplier[]{
            PrimarySalesCodeSupplier.INSTANCE,
            SecondarySalesCodeSupplier.INSTANCE,
            TertiarySalesCodeSupplier.INSTANCE,
            FallbackSalesCodeSupplier.INSTANCE};

    /**
     * Returns false when the feature class or method is absent on this build. Otherwise it returns
     * whatever getBoolean reports.
     */
    public static boolean getBooleanCscFeature(String key) {
        boolean result = false;

        try {
            SemCscFeature cscFeature = SemCscFeature.getInstance();
            result = cscFeature.getBoolean(key);
        } catch (NoClassDefFoundError | NoSuchMethodError ignored) {
        }

        return result;
    }

    public static boolean getBooleanFloatingFeature(String key) {
        boolean result = false;

        try {
            SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
            result = floatingFeature.getBoolean(key);
        } catch (NoClassDefFoundError | NoSuchMethodError ignored) {
        }
        return result;
    }

    public static boolean getBooleanFloatingFeature(String key, boolean defVal) {
        boolean result = defVal;
        try {
            SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
            result = floatingFeature.getBoolean(key, defVal);
        } catch (NoClassDefFoundError | NoSuchMethodError ignored) {
        }

        return result;
    }

    public static String getCountryIso(){
        return SemSystemProperties.getCountryIso();
    }

    /**
     * Builds a Locale with only the country set, so that getISO3Country maps the two-letter code
     * to three letters; for example "FR" gives "FRA". When the mapping is missing, or the result
     * is not three characters long after trimming, def is returned.
     */
    public static String getISO3Country(String def) {
        String countryIso = getCountryIso();
        Locale locale = new Locale("", countryIso);
        String iso3Country;
        try {
            iso3Country = locale.getISO3Country();
        } catch (MissingResourceException e) {
            iso3Country = "";
        }

        if (iso3Country.trim().length() == 3) {
            return iso3Country;
        } else {
            return def;
        }
    }

    public static int getSEMVersion(){
        // Reads the static SEM_INT field of Build.VERSION by reflection, passing 0 as the default.
        return Reflective.<Integer>of(null, "android.os.Build$VERSION").get("SEM_INT", 0);
    }

    /**
     * Returns the first non-empty value from the four suppliers, in order. A supplier that fails
     * or yields nothing moves the loop on to the next one, and def is returned only when all four
     * give nothing.
     */
    public static String getSalesCode(String def) {
        String result;

        for (FaultBarrier.ThrowableSupplier<String> supplier : SALES_CODE_SUPPLIERS) {
            result = (String) FaultBarrier.get(supplier, null).obj;

            if (!StringUtil.isEmpty(result)) {
                return result;
            }
        }

        return def;
    }

    private static String getSalesCodeVersion() {
        return (String) FaultBarrier.get(SalesCodeVersionSupplier.INSTANCE, "", true).obj;
    }

    public static int getSepVersion(){
        // Same reflective read as getSEMVersion, but of SEM_PLATFORM_INT, again with 0 as the
        // default.
        return Reflective.<Integer>of(null, "android.os.Build$VERSION").get("SEM_PLATFORM_INT", 0);
    }

    public static int getSiopLevel(Context context){
        return SemTemperatureManager.getOverheatingProtectionLevel(context);
    }

    public static String getStringCscFeature(String key) {
        String result = "";

        try {
            SemCscFeature cscFeature = SemCscFeature.getInstance();
            result = cscFeature.getString(key);
        } catch (NoClassDefFoundError | NoSuchMethodError ignored) {
        }

        return result;
    }

    public static String getStringFloatingFeature(String key, String def) {
        String result = def;

        try {
            SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
            result = floatingFeature.getString(key, def);
        } catch (NoClassDefFoundError | NoSuchMethodError ignored) {
        }

        return result;
    }

    /**
     * Any exception from the property read is swallowed, and the empty initial value is returned
     * instead.
     */
    public static String getSystemProperties(final String key) {
        String result = "";
        try {
            result = SemSystemProperties.get(key);
        } catch (Exception ignored) {
        }

        return result;
    }
}
