/*
 * Holds a reply body decoded once as UTF-8 text; toJson parses that text again on every call.
 */
package com.samsung.scsp.framework.core.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A reply body, read as UTF-8 text.
 */
public class Response {
    private final String body;

    public Response(ByteArrayOutputStream data) {
        this.body = new String(data.toByteArray(), StandardCharsets.UTF_8);
    }

    public JsonObject toJson() {
        // Text that is valid JSON but not an object, such as [1,2], parses but makes
        // getAsJsonObject throw IllegalStateException.
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
