/*
 * Holds a public, reassignable function that reads a token for a Context; by default it is
 * CloudTokenHelper.fetchCloudToken.
 */
package com.samsung.android.scpm.token;

import android.content.Context;

import com.samsung.android.scloud.common.function.CheckedFunction;

public class TokenSupplier {
    public CheckedFunction<Context, String> tokenReader = CloudTokenHelper::fetchCloudToken;
}
