/*
 * Reschedules the periodic worker through PolicyScheduler after each configuration run.
 */
package com.samsung.android.scpm.configuration;

import android.content.Context;

import com.samsung.android.scpm.scheduler.PolicyScheduler;

class Finisher {
    static void execute(Context context, int code) {
        PolicyScheduler.setPeriodicWorker(context);
    }
}
