/*
 * Subclasses inherit an onCreate that stores the application context in ContextFactory. They also
 * inherit static getters that read that context back, so any code can reach it without a Context
 * argument. The query, type, insert, delete and update methods answer with null or zero and keep
 * no data.
 */
package com.samsung.android.scloud.common.context;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.scsp.common.ContextFactory;

/**
 * Base provider of the app: it attaches the application context when it is created and serves no
 * table of its own.
 */
public abstract class ContextProvider extends ContentProvider {

    public static Context getApplicationContext() {
        return ContextFactory.getApplicationContext();
    }

    public static PackageManager getPackageManager() {
        return getApplicationContext().getPackageManager();
    }

    @Override
    public boolean onCreate() {
        // The application context is taken from the provider's own context, so what ContextFactory
        // holds is the process-wide one; the static getters above read whatever ContextFactory
        // holds.
        ContextFactory.attachApplicationContext(getContext().getApplicationContext());
        // Returning true tells Android the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
