/*
 * Names of the registration table and its columns; Register uses some of them as keys in both
 * ContentValues and result bundles.
 */
package com.samsung.android.scpm.registration;

public interface RegistrationTable {
    public static final String APP_ID = "appId";
    public static final String APP_SIGNATURE = "appSignature";
    public static final String PACKAGE_NAME = "packageName";
    public static final String TABLE_NAME = "registration";
    public static final String TOKEN = "token";
    public static final String _ID = "_id";
  }
