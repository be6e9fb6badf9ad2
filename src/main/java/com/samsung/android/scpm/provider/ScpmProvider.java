package com.samsung.android.scpm.provider;

import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.samsung.android.scloud.common.context.ContextProvider;
import com.samsung.android.scpm.handler.CallHandlers;
import com.samsung.android.scpm.handler.FileHandlers;
import com.samsung.android.scpm.handler.ServiceHandlers;
import com.samsung.android.scpm.util.Logger2;

import java.util.function.Function;

public class ScpmProvider extends ContextProvider {
    // The service name is the fifth dot-separated part of the authority
    private String parseServiceName(String authority) {
        String[] split = authority.split("\\.");
        return split.length == 5 ? split[4] : null;
    }

    @Override // android.content.ContentProvider
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        Bundle apply;
        Logger2.debug("ScpmProvider", authority + ", " + method + ", " + arg + ", " + extras);
        Bundle bundle = new Bundle();
        Function<Bundle, Bundle> function = CallHandlers.methodHandlers.get(method);
        if (function != null) {
            bundle.putAll(function.apply(extras));
            if (1 != bundle.getInt("result")) {
                return bundle;
            }
        }
        String parseServiceName = parseServiceName(authority);
        if (parseServiceName != null) {
            String str = parseServiceName + "/" + method;
            Function<Bundle, Bundle> function2 = ServiceHandlers.handlers.get(str);
            if (function2 != null) {
                apply = function2.apply(extras);
                if (1 != apply.getInt("result")) {
                    return apply;
                }
                return bundle;
            }
            Function<Bundle, Bundle> function3 = CallHandlers.keyedHandlers.get(str);
            if (function3 != null) {
                return function3.apply(extras);
            }
        }
        return null;
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        super.onCreate();
        return true;
    }

    @Override // android.content.ContentProvider
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        String parseServiceName = parseServiceName(uri.getAuthority());
        if (parseServiceName != null) {
            Function<Uri, ParcelFileDescriptor> function = FileHandlers.handlers.get(parseServiceName);
            if (function != null) {
                return function.apply(uri);
            }
        }
        return null;
    }
}
