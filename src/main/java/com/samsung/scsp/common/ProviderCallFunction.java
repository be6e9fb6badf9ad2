package com.samsung.scsp.common;

import android.os.Bundle;

import java.util.function.BiFunction;

/**
 * Base type for provider call handlers: a function from a String and a Bundle to a Bundle.
 */
public abstract class ProviderCallFunction implements BiFunction<String, Bundle, Bundle> {}
