/*
 * A process-wide singleton registry. Callers register provider call handlers by method name in one
 * of three maps, file openers by name, and runnables for creation time. The collections are
 * package-private, so code in this package reads them, and registering a name again replaces the
 * earlier handler.
 */
package com.samsung.scsp.common;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class DependencyFactory {
    private static final DependencyFactory INSTANCE = new DependencyFactory();

    public static DependencyFactory get() {
        return INSTANCE;
    }

    final Map<String, ProviderCallFunction> callCommonMethods = new HashMap<>();
    final Map<String, ProviderCallFunction> callMethods = new HashMap<>();
    final Map<String, ProviderCallFunction> callWhenMethods = new HashMap<>();
    final Map<String, Function<Uri, ParcelFileDescriptor>> openFileFunctions = new HashMap<>();
    final List<Runnable> onCreateRunnables = new ArrayList<>();

    /**
     * @noinspection unused
     */
    public void addCallCommonMethod(String method, ProviderCallFunction callFunction) {
        callCommonMethods.put(method, callFunction);
    }

    /**
     * @noinspection unused
     */
    public void addCallMethod(String method, ProviderCallFunction callFunction) {
        callMethods.put(method, callFunction);
    }

    /**
     * @noinspection unused
     */
    public void addCallWhenMethod(String method, ProviderCallFunction callFunction) {
        callWhenMethods.put(method, callFunction);
    }

    /**
     * @noinspection unused
     */
    public void addOnCreateRunnable(Runnable runnable) {
        // Runnables keep their insertion order, and adding the same runnable twice keeps both
        // copies.
        onCreateRunnables.add(runnable);
    }

    /**
     * @noinspection unused
     */
    public void addOpenFile(String method, Function<Uri, ParcelFileDescriptor> openFileFunction) {
        openFileFunctions.put(method, openFileFunction);
    }
}
