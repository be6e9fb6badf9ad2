/*
 * Binds each configuration key to a download job: GET_POLICIES posts to the fetch path and parses
 * the reply as PolicyInfo, while DOWNLOAD_POLICY_FILE issues a GET.
 */
package com.samsung.scsp.framework.configuration.api;

import com.samsung.scsp.framework.configuration.PolicyInfo;
import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract.SERVER_API;
import com.samsung.scsp.framework.configuration.api.job.PolicyDownloadFileJobImpl;
import com.samsung.scsp.framework.configuration.api.job.PolicyGetPoliciesJobImpl;
import com.samsung.scsp.framework.core.api.AbstractApi;
import com.samsung.scsp.framework.core.network.HttpRequest;

public class PolicyApiImpl extends AbstractApi {
    private static final String API_BASE = "/configuration/v1/configurations/fetch";
    private static final String API_DOWNLOAD_FILE = "/configuration/v1";

    PolicyApiImpl() {
        addDownload(new PolicyGetPoliciesJobImpl(HttpRequest.Method.POST, SERVER_API.GET_POLICIES, API_BASE,
                PolicyInfo.class));
        // The path is empty here; ScspConfiguration.download puts the complete url into the URL
        // parameter instead.
        addDownload(new PolicyDownloadFileJobImpl(HttpRequest.Method.GET, SERVER_API.DOWNLOAD_POLICY_FILE, ""));

    }
}
