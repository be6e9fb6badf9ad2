/*
 * Maps the service name "policy" to a function that turns a Uri into a file descriptor; Map.of
 * makes the table unmodifiable.
 */
package com.samsung.android.scpm.handler;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.samsung.android.scpm.configuration.ConfigurationFileFunction;

import java.util.Map;
import java.util.function.Function;

/**
 * File handlers keyed by service name.
 */
public class FileHandlers {
    public static final Map<String, Function<Uri, ParcelFileDescriptor>> handlers = Map.of(
            "policy", new ConfigurationFileFunction());
}
