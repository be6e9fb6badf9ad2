/*
 * Abstract base Application that sets up context, logging and error mapping in attachBaseContext,
 * which runs before onCreate. Subclasses supply a log tag, runnables that run synchronously during
 * attachment, and consumers. The consumers are handed to asyncNamed under the name "INITIALIZE"
 * only after the application context is attached.
 */
package com.samsung.scsp.common;

import android.app.Application;
import android.content.Context;

import com.samsung.scsp.error.ErrorSupplier;
import com.samsung.scsp.error.Logger;
import com.samsung.scsp.error.LoggerConfig;
import com.samsung.scsp.error.Result;
import com.samsung.scsp.framework.core.ScspException;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public abstract class ScspApplication extends Application {
    protected abstract String getTag();
    protected abstract Runnable[] getDependencies();
    protected abstract List<Consumer<Application>> getConsumers();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextFactory.attachBaseContext(base);
        Logger.initialize(new LoggerConfig(getTag()));

        // Maps any ScspException to a Result that carries its rcode and rmsg.
        ErrorSupplier.add(ScspException.class, e -> {
            ScspException se = (ScspException) e;
            return new Result(se.rcode, se.rmsg);
        });

        // A null array from the subclass skips this step; a null consumer list does the same in
        // onCreate.
        Runnable[] dependencies = getDependencies();
        if (dependencies != null) {
            Arrays.stream(dependencies).forEach(Runnable::run);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ContextFactory.attachApplicationContext(getApplicationContext());

        List<Consumer<Application>> list = getConsumers();
        if (list != null) {
            UtilityFactory.get().asyncNamed.accept(() -> list.forEach(e -> e.accept(ScspApplication.this)), "INITIALIZE");
        }
    }
}
