/*
 * Queries policies by sending a JSON body and turning the JSON reply into an object of
 * responseClass. The request goes to the SContext base URL plus apiPath, with device details from
 * the parameters as x-sc headers and apiContext.payload as the body. The network hands the whole
 * body as a ByteArrayOutputStream to the stream listener. There Response decodes it as UTF-8 JSON,
 * Gson maps it to responseClass, and the result goes to the response listener, if one is set.
 */
package com.samsung.scsp.framework.configuration.api.job;

import com.google.gson.Gson;
import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract;
import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract.Header;
import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract.Parameter;
import com.samsung.scsp.framework.core.SContextHolder;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.api.AbstractJob;
import com.samsung.scsp.framework.core.api.ApiContext;
import com.samsung.scsp.framework.core.api.Response;
import com.samsung.scsp.framework.core.listeners.Listeners;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.HttpRequestImpl;
import com.samsung.scsp.framework.core.network.Network;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Sends the device fields as x-sc headers and the payload as JSON body to the base URL plus the
 * API path; the reply is read as responseClass and handed to the response listener.
 */
public class PolicyGetPoliciesJobImpl extends AbstractJob {
    /**
     * Gson target type for the reply; its field names must match the reply's JSON keys to be
     * filled.
     */
    private final Class<?> responseClass;

    public PolicyGetPoliciesJobImpl(HttpRequest.Method method, String serverApi, String apiPath, Class<?> responseClass) {
        super(method, serverApi, apiPath);
        this.responseClass = responseClass;
    }

    @Override
    public void execute(ApiContext apiContext, Listeners listeners) throws ScspException {
        SContextHolder scontextHolder = apiContext.scontextHolder;
        Map<String, String> parameters = apiContext.parameters;
        // A parameter that is absent gives a null header value, which HttpRequestImpl drops, so
        // that x-sc header is simply not sent.
        HttpRequest httpRequest = new HttpRequestImpl
                .HttpRequestBuilder(scontextHolder, method, scontextHolder.scontext.getBaseUrl() + apiPath)
                .name(serverApi)
                .addHeader(Header.X_SC_MODEL, parameters.get(Parameter.MODEL))
                .addHeader(Header.X_SC_CSC, parameters.get(Parameter.SALES_CODE))
                .addHeader(Header.X_SC_CC, parameters.get(Parameter.CC))
                .addHeader(Header.X_SC_OS_NAME, parameters.get(Parameter.OS_NAME))
                .addHeader(Header.X_SC_OS_VERSION, parameters.get(Parameter.OS_VERSION))
                .payload(ConfigurationApiContract.CONTENT_TYPE_JSON, apiContext.payload)
                .networkStatusListener(listeners.networkStatusListener)
                .build();

        // No transfer listener is given, so the body arrives whole in onStream instead of in
        // chunks.
        send(scontextHolder.network, httpRequest, new Network.DefaultErrorListener(serverApi),
                new Network.StreamListener<ByteArrayOutputStream>() {
                    @Override
                    public void onStream(HttpRequest origin, Map<String, List<String>> responseHeaders, ByteArrayOutputStream data) {
                        // Parsed twice, from text to JsonObject and then to responseClass; a reply
                        // that is not a JSON object makes toJson throw before Gson runs.
                        Object response = new Gson().fromJson(new Response(data).toJson(), responseClass);
                        // Without a response listener the parsed reply is thrown away.
                        if (listeners.responseListener != null) {
                            listeners.responseListener.onResponse(response);
                        }
                    }
                }, null);
    }
}
