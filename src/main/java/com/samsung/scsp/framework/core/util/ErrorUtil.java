package com.samsung.scsp.framework.core.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.scsp.framework.core.LOG;
import com.samsung.scsp.framework.core.ScspException;

public class ErrorUtil {

    /**
     * Always throws: a server error body {"rcode":..,"rmsg":..} as a ScspException with that rcode
     * and rmsg, any other body as 60000000 with the body as message.
     */
    public static void handle(String tag, String error, int hash) throws ScspException {
        LOG.e(tag, "[" + hash + "] " + error);
        int rcode;
        String rmsg;
        try {
            JsonObject body = JsonParser.parseString(error).getAsJsonObject();
            rcode = body.get("rcode").getAsInt();
            rmsg = body.get("rmsg").getAsString();
        } catch (RuntimeException e) {
            // Non-JSON, a JSON array, or an object missing rcode or rmsg all end up here. Parse
            // and get failures are all RuntimeExceptions.
            throw new ScspException(60000000, error);
        }
        // This is thrown outside the try, so the catch above never swallows it.
        throw new ScspException(rcode, rmsg);
    }
}
