package com.samsung.android.scpm.configuration;

/**
 * Paths of the app's own policy file, appended to getFilesDir(); named as ConfigurationDownloader
 * and ConfigurationFileFunction name policy files.
 */
public class ConfigurationConstants {
    /**
     * Both paths start with a slash because they are appended to the directory path as they are.
     */
    public static final String SCPM_POLICY_ENCRYPTED_FILE_PATH = "/scpm-policy_encrypted.json";
    public static final String SCPM_POLICY_PLAIN_FILE_PATH = "/scpm-policy_plain.json";
}
