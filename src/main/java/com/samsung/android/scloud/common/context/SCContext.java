/*
 * Holds a replaceable supplier of the application context, defaulting to ContextProvider's.
 */
package com.samsung.android.scloud.common.context;

import android.content.Context;

import java.util.function.Supplier;

public class SCContext {
    public static Supplier<Context> context = ContextProvider::getApplicationContext;
}
