package com.samsung.android.sm.policy;

/**
 * The build's constants, which a Gradle build generates; this is the debug build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.samsung.android.sm.policy";
    public static final boolean IS_MAKE_PROP = true;
}
