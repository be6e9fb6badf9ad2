package com.samsung.android.scpm.configuration;

class ErrorChecker {
    /**
     * Called before every server request in PolicyApi; it currently does nothing.
     */
    static void check() {
        // No checks are performed.
    }
}
