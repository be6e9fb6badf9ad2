/*
 * Base for monitors that watch a content URI. register() subscribes this observer on the
 * application's content resolver for its URI, and unregister() removes it. Each change is handed
 * at once to a new thread, where SystemMonitorUriRunnable runs under FaultBarrier.
 */
package com.samsung.scsp.common;

import android.database.ContentObserver;
import android.net.Uri;

import com.samsung.scsp.error.FaultBarrier;

import java.util.function.Consumer;

public abstract class SystemMonitorObserver extends ContentObserver implements Consumer<Uri>, SystemMonitor {

    public SystemMonitorObserver(Uri uri, boolean notifyForDescendants) {
        // A null Handler makes onChange run on the thread that delivers the notification, not on a
        // looper.
        super(null);
        this.uri = uri;
        this.notifyForDescendants = notifyForDescendants;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Consumer<Runnable> async = UtilityFactory.get().async;
        // The work leaves the callback thread at once; each change gets its own thread, so two
        // changes can be handled at the same time.
        async.accept(() -> FaultBarrier.run(new SystemMonitorUriRunnable(this, uri)));
    }

    private final Uri uri;
    private final boolean notifyForDescendants;

    @Override
    public void register() {
        ContextFactory.getApplicationContext()
                .getContentResolver()
                .registerContentObserver(uri, notifyForDescendants, this);
    }

    @Override
    public void unregister() {
        ContextFactory.getApplicationContext()
                .getContentResolver()
                .unregisterContentObserver(this);
    }
}
