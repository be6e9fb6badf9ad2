package android.os;

/**
 * Stand-in for the device framework's SemSystemProperties, which no registry serves: reads
 * android.os.SystemProperties (a test sets values with ShadowSystemProperties.override); an absent
 * value is "".
 */
public class SemSystemProperties {
    public static final String COUNTRY_ISO = "ro.csc.country_iso";

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String getCountryIso() {
        return SystemProperties.get(COUNTRY_ISO);
    }
}
