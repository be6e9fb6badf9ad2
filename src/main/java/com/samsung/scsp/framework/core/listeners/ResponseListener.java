/*
 * Callbacks for a typed response or an error with status and details.
 */
package com.samsung.scsp.framework.core.listeners;

import android.content.ContentValues;

public interface ResponseListener<T> {
    void onResponse(T object);
    void onError(long statusCode, ContentValues error);
}
