package com.samsung.scsp.framework.core.api;

import com.samsung.scsp.framework.core.SContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * One call of a server API: which API, the holder it is sent with, its parameters and its body.
 */
public class ApiContext {
    public final SContextHolder scontextHolder;
    public final String serverApi;
    /**
     * The map starts empty and payload starts null; the caller fills both after create.
     */
    public final Map<String, String> parameters = new HashMap<>();
    public String payload;

    private ApiContext(SContextHolder scontextHolder, String serverApi) {
        this.scontextHolder = scontextHolder;
        this.serverApi = serverApi;
    }

    public static ApiContext create(SContextHolder scontextHolder, String serverApi) {
        return new ApiContext(scontextHolder, serverApi);
    }
}
