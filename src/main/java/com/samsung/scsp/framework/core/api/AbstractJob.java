/*
 * Base of a single server API call, with its HTTP method, API name and path fixed at construction.
 * A subclass builds the request in execute and passes it to send, which calls the Network method
 * that matches this job's method. send passes the listeners through unchanged. So the subclass
 * decides whether the body arrives whole through the stream listener or in chunks through the
 * transfer listener.
 */
package com.samsung.scsp.framework.core.api;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.listeners.Listeners;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.Network;

/**
 * One server API: its HTTP method, name and path; execute builds and sends its request.
 */
public abstract class AbstractJob {
    protected final HttpRequest.Method method;
    /**
     * Key under which AbstractApi registers the job, and the name the shown subclasses give their
     * requests.
     */
    protected final String serverApi;
    /**
     * Appended by the subclass to the base URL or to the URL parameter.
     */
    protected final String apiPath;

    protected AbstractJob(HttpRequest.Method method, String serverApi, String apiPath) {
        this.method = method;
        this.serverApi = serverApi;
        this.apiPath = apiPath;
    }

    public abstract void execute(ApiContext apiContext, Listeners listeners) throws ScspException;

    /**
     * Sends request with this job's method.
     */
    protected void send(Network network, HttpRequest request, Network.ErrorListener errorListener,
                        Network.StreamListener streamListener, Network.TransferListener transferListener) throws ScspException {
        switch (method) {
            case HEAD:
                network.head(request, errorListener, streamListener, transferListener);
                break;
            case DELETE:
                network.delete(request, errorListener, streamListener, transferListener);
                break;
            case POST:
                network.post(request, errorListener, streamListener, transferListener);
                break;
            case PUT:
                network.put(request, errorListener, streamListener, transferListener);
                break;
            case PATCH:
                network.patch(request, errorListener, streamListener, transferListener);
                break;
            // GET and any Method without its own case go to network.get, so a new Method constant
            // would be sent as GET until a case is added.
            default:
                network.get(request, errorListener, streamListener, transferListener);
        }
    }
}
