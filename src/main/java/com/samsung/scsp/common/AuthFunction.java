/*
 * Contract through which callers get an account, its identifiers and tokens, check its state and
 * expire it.
 */
package com.samsung.scsp.common;

import android.accounts.Account;

public interface AuthFunction {
    String getAccountToken();

    String getAppId();

    String getCountryCode();

    Account getAccount();

    void expire();

    boolean hasAccount();

    String getUserId();

    String getToken();

    boolean isValidAccount();
}
