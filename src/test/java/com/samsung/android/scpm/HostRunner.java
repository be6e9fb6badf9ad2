package com.samsung.android.scpm;

import example.cloud.CloudServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Provider;
import java.security.Security;

/**
 * The host's part of a run, as a device does it: the key store and the cloud server are there,
 * WorkManager of an earlier test is gone, and the manifest's providers are installed before
 * Application.onCreate.
 */
public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            CloudServer.start(); // out of the sandbox and before it, with the JDK's own TLS, as a server elsewhere
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider((Provider) loader.loadClass("example.keystore.AndroidKeyStoreProvider").getDeclaredConstructor().newInstance());
        Class<?> workManager = loader.loadClass("androidx.work.impl.WorkManagerImpl");
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = workManager.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field startup = loader.loadClass("androidx.startup.AppInitializer").getDeclaredField("sInstance");
        startup.setAccessible(true);
        startup.set(null, null); // else the startup provider of a later test in this JVM skips WorkManager
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
