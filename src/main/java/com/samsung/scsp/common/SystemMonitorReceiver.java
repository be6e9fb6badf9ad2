/*
 * Base for monitors driven by broadcasts. It builds an IntentFilter for one action, optionally
 * limited to one data scheme, and registers itself on the application context. On each broadcast
 * it logs the action and hands the intent to a new thread, where SystemMonitorIntentRunnable runs
 * under FaultBarrier.
 */
package com.samsung.scsp.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.error.Logger;

import java.util.function.Consumer;

public abstract class SystemMonitorReceiver extends BroadcastReceiver implements Consumer<Intent>, SystemMonitor {

    private final Logger logger = Logger.get("SystemMonitorReceiver");
    String name;
    IntentFilter intentFilter;

    public SystemMonitorReceiver(String name, String action) {
        super();
        this.name = name;
        intentFilter = new IntentFilter(action);
    }

    public SystemMonitorReceiver(String name, String action, String scheme) {
        super();
        this.name = name;
        intentFilter = new IntentFilter(action);
        // Once a scheme is added, only intents that carry data with that scheme match. An empty
        // scheme leaves the filter matching on the action alone.
        if (!UtilityFactory.get().empty.test(scheme))
            intentFilter.addDataScheme(scheme);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        logger.i("onReceive: " + intent.getAction());
        Consumer<Runnable> async = UtilityFactory.get().async;
        // onReceive returns at once, and the real handling happens on a fresh thread, one per
        // broadcast.
        async.accept(() -> FaultBarrier.run(new SystemMonitorIntentRunnable(this, intent)));
    }

    @Override
    public void register() {
        ContextFactory.getApplicationContext().registerReceiver(this, this.intentFilter);
    }

    @Override
    public void unregister() {
        // The platform throws IllegalArgumentException when this receiver is not registered.
        ContextFactory.getApplicationContext().unregisterReceiver(this);
    }
}
