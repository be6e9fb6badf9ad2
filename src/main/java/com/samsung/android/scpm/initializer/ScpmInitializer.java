package com.samsung.android.scpm.initializer;

import com.samsung.android.scpm.app.ScpmApplication;

/**
 * One start-up step that ScpmApplication runs on its INITIALIZE thread.
 */
public interface ScpmInitializer {
    /**
     * Implementations receive the application itself as their context, and ScpmApplication runs
     * each one.
     */
    void initialize(ScpmApplication application);
}
