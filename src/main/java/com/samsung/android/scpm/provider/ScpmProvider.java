/*
 * Content provider that routes call and openFile requests through handler tables, keyed by method
 * name and by a service name taken from the authority. A call first runs any handler registered
 * for the bare method; any result other than 1 stops there. It then tries a service handler under
 * the key "service/method", and failing that a keyed handler under the same key. When nothing
 * matches, null is returned. openFile looks up a file handler by service name alone.
 */
package com.samsung.android.scpm.provider;

import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.samsung.android.scloud.common.context.ContextProvider;
import com.samsung.android.scpm.handler.CallHandlers;
import com.samsung.android.scpm.handler.FileHandlers;
import com.samsung.android.scpm.handler.ServiceHandlers;
import com.samsung.android.scpm.util.Logger;

import java.util.function.Function;

public class ScpmProvider extends ContextProvider {
    // The service name is the fifth dot-separated part of the authority
    private String parseServiceName(String authority) {
        // The dot is escaped because split takes a regex; an authority with more or fewer than
        // five parts yields null, which skips every service lookup.
        String[] split = authority.split("\\.");
        return split.length == 5 ? split[4] : null;
    }

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        Logger.debug("ScpmProvider", authority + ", " + method + ", " + arg + ", " + extras);
        Bundle result = new Bundle();
        Function<Bundle, Bundle> methodHandler = CallHandlers.methodHandlers.get(method);
        if (methodHandler != null) {
            result.putAll(methodHandler.apply(extras));
            // Only a result of 1 lets the call go on to the service-specific handlers; a missing
            // "result" key reads as 0 and also returns the bundle as it stands.
            if (1 != result.getInt("result")) {
                return result;
            }
        }
        String serviceName = parseServiceName(authority);
        if (serviceName != null) {
            // For an authority a.b.c.d.svc and method m the key is "svc/m".
            String handlerKey = serviceName + "/" + method;
            Function<Bundle, Bundle> serviceHandler = ServiceHandlers.handlers.get(handlerKey);
            if (serviceHandler != null) {
                Bundle serviceResult = serviceHandler.apply(extras);
                // A failing service result is returned in place of everything else; on success the
                // service bundle is dropped and the method-handler result is returned, which is an
                // empty bundle when no method handler ran.
                if (1 != serviceResult.getInt("result")) {
                    return serviceResult;
                }
                return result;
            }
            // Keyed handlers are consulted only when no service handler exists, and their bundle
            // is returned unchanged without checking its result.
            Function<Bundle, Bundle> keyedHandler = CallHandlers.keyedHandlers.get(handlerKey);
            if (keyedHandler != null) {
                return keyedHandler.apply(extras);
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        super.onCreate();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // The mode argument is not used; null is returned when the authority has no service part
        // or no handler is registered for it.
        String serviceName = parseServiceName(uri.getAuthority());
        if (serviceName != null) {
            Function<Uri, ParcelFileDescriptor> fileHandler = FileHandlers.handlers.get(serviceName);
            if (fileHandler != null) {
                return fileHandler.apply(uri);
            }
        }
        return null;
    }
}
