/*
 * Reads one server API call described by an ApiContext and reports through the listeners;
 * AbstractApi implements it.
 */
package com.samsung.scsp.framework.core.api;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.listeners.Listeners;

public interface Api {
    void read(ApiContext apiContext, Listeners listeners) throws ScspException;
}
