/*
 * Gate in front of an Api. AbstractApiControl keeps the set of allowed server API names, which
 * subclasses add as ReadRequests. read forwards only those names to getApi() and throws 80000000
 * for any other. A call therefore runs only if it is registered here and also has a job in the
 * Api.
 */
package com.samsung.scsp.framework.core.api;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.listeners.Listeners;

import java.util.HashMap;
import java.util.Map;

public interface ApiControl {
    void read(ApiContext apiContext, Listeners listeners) throws ScspException;

    /**
     * Runs through getApi() the server APIs that a subclass has added as read requests.
     */
    abstract class AbstractApiControl implements ApiControl {
        private final Map<String, ReadRequest> readRequests = new HashMap<>();

        protected abstract Api getApi();

        protected void add(ReadRequest request) {
            // Only the name matters; adding the same name twice overwrites the entry.
            readRequests.put(request.serverApi, request);
        }

        @Override
        public void read(ApiContext apiContext, Listeners listeners) throws ScspException {
            if (!readRequests.containsKey(apiContext.serverApi)) {
                throw new ScspException(80000000, "Not supported api. {" + apiContext.serverApi + "}");
            }
            // getApi() is called on every read, and the Api can still throw 80000000 when it has
            // no job for the name.
            getApi().read(apiContext, listeners);
        }

        public static class ReadRequest {
            final String serverApi;

            public ReadRequest(String serverApi) {
                this.serverApi = serverApi;
            }
        }
    }
}
