/*
 * Registers GET_POLICIES and DOWNLOAD_POLICY_FILE as read requests and serves one PolicyApiImpl,
 * created with the control, as the Api behind them; ScspConfiguration passes these keys to read.
 */
package com.samsung.scsp.framework.configuration.api;

import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract.SERVER_API;
import com.samsung.scsp.framework.core.api.Api;
import com.samsung.scsp.framework.core.api.ApiControl;

public class PolicyApiControlImpl extends ApiControl.AbstractApiControl {
    private final Api api = new PolicyApiImpl();

    public PolicyApiControlImpl() {
        add(new ApiControl.AbstractApiControl.ReadRequest(SERVER_API.GET_POLICIES));
        add(new ApiControl.AbstractApiControl.ReadRequest(SERVER_API.DOWNLOAD_POLICY_FILE));
    }

    @Override
    protected Api getApi() {
        return api;
    }
}
