/*
 * Dispatches call() to functions registered in DependencyFactory, keyed by method name and by a
 * feature taken from the authority. Common functions run first for a method and can end the call
 * with a failed result. Feature-scoped functions then run either as guards or as the final
 * handler. openFile is routed by feature in the same way, while query, insert, update, delete and
 * getType do nothing.
 */
package com.samsung.scsp.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.samsung.scsp.error.Logger;
import com.samsung.scsp.error.Result;

import java.util.function.Function;

public class ScpmProvider extends ContentProvider {
    private static final String TAG = "ScpmProvider";

    /**
     * The feature is the fifth dot-separated part of an authority that has exactly five parts; for
     * example, "a.b.c.d.policy" gives "policy". Any other part count gives null.
     */
    private String getFeature(String authority) {
        String[] parts = authority.split("\\.");
        if (parts.length == 5) {
            return parts[4];
        }
        return null;
    }

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        Logger.get(TAG).d(() -> "testsetstesetsetaesteast");
        Logger.get(TAG).d(() -> authority + ", " + method + ", " + arg + ", " + extras);
        DependencyFactory factory = DependencyFactory.get();
        Bundle result = UtilityFactory.get().bundle.get();
        ProviderCallFunction commonFunction = factory.callCommonMethods.get(method);
        if (commonFunction != null) {
            // The common result is merged into the returned bundle, so a later guarded success
            // still carries these values.
            result.putAll(commonFunction.apply(arg, extras));
            if (!Result.isSuccess(result)) {
                return result;
            }
        }

        String feature = getFeature(authority);
        if (feature != null) {
            // The key joins feature and method; for example, feature "policy" and method "get"
            // give "policy/get".
            String key = feature + "/" + method;
            ProviderCallFunction whenFunction = factory.callWhenMethods.get(key);
            // A when-function acts as a guard. Its failure is returned directly, but on success
            // the common result is returned and callMethods is never consulted for this key.
            if (whenFunction != null) {
                Bundle whenResult = whenFunction.apply(arg, extras);
                if (!Result.isSuccess(whenResult)) {
                    return whenResult;
                }
                return result;
            }

            ProviderCallFunction function = factory.callMethods.get(key);
            if (function != null) {
                return function.apply(arg, extras);
            }

            // A feature with no handler for this method yields rcode 80400000 with a not-found
            // message.
            return new Result(80400000, "Not found. {" + method + "} is not found.").bundle();
        }

        // Without a feature in the authority, only the common result is returned, which may be
        // empty.
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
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
    public boolean onCreate() {
        // The context is attached before the registered runnables run, so they can reach it
        // through ContextFactory.
        ContextFactory.attachApplicationContext(getContext().getApplicationContext());
        DependencyFactory.get().onCreateRunnables.forEach(Runnable::run);
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        String feature = getFeature(uri.getAuthority());
        if (feature != null) {
            Function<Uri, ParcelFileDescriptor> function = DependencyFactory.get().openFileFunctions.get(feature);
            if (function != null) {
                return function.apply(uri);
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
