/*
 * Fetches the cloud token from Scsp off the main thread. If Scsp reports it is not initialised,
 * the fetch initialises it and retries once. A shared lock keeps a fetch and a refresh from
 * running at the same time.
 */
package com.samsung.android.scpm.token;

import android.content.Context;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import androidx.annotation.Nullable;

import com.samsung.android.scloud.common.exception.ExceptionHandler;
import com.samsung.android.scloud.common.exception.SCException;
import com.samsung.scsp.framework.core.Scsp;
import com.samsung.scsp.framework.core.ScspException;

class CloudTokenHelper {
    private static final Object lock = new Object();

    @Nullable
    static String fetchCloudToken(Context context) throws SCException {
        // A call from the main looper thread throws before taking the lock.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new NetworkOnMainThreadException();
        }

        synchronized (lock) {
            try {
                return Scsp.getCloudToken();
            } catch (ScspException e) {
                // SCSP not initialized yet: initialize it and retry once
                if (e.rcode == 60000002) {
                    // The retry's result, or its error, comes back through
                    // ExceptionHandler.with(...).commit(); any other ScspException code ends the
                    // method with null.
                    return ExceptionHandler.with(() -> {
                        ScspInitializer.initializeScsp(context);
                        return Scsp.getCloudToken();
                    }).commit();
                }
            }
        }
        return null;
    }

    /**
     * Holds the same lock as fetchCloudToken, so a refresh waits for a fetch already in progress.
     */
    static void refreshCloudToken() throws SCException {
        synchronized (lock) {
            ExceptionHandler.with(() -> Scsp.refreshCloudToken()).commit();
        }
    }
}
