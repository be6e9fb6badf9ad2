package com.samsung.scsp.error;

import android.os.Bundle;

/**
 * A result code and message. As a bundle it reads like the app's functions: "result" 1 on
 * success, else "result" 2 with "rcode" and "rmsg".
 */
public class Result {
    static final int NO_ERROR = 0;
    private static final String RESULT = "result";
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;

    public final int rcode;
    public final String rmsg;

    public Result(int rcode, String rmsg) {
        this.rcode = rcode;
        this.rmsg = rmsg;
    }

    public Bundle bundle() {
        Bundle bundle = new Bundle();
        if (rcode == NO_ERROR) {
            bundle.putInt(RESULT, SUCCESS);
        } else {
            bundle.putInt(RESULT, FAIL);
            // rcode and rmsg are put only on failure; a success bundle holds just "result".
            bundle.putInt("rcode", rcode);
            bundle.putString("rmsg", rmsg);
        }
        return bundle;
    }

    public static boolean isSuccess(Bundle bundle) {
        // A bundle without a "result" key reads as 0 here, so isSuccess gives false.
        return bundle.getInt(RESULT) == SUCCESS;
    }
}
