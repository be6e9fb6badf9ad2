/*
 * A lazily created singleton that offers device, network, hashing, threading and database helpers
 * as functional fields, used as UtilityFactory.get().sha256.apply(s). Most fields pass the work to
 * the package-private UtilityImpl, or to a small supplier class run through FaultBarrier.get with
 * a default: the empty string for hashes and signatures, false for package and network checks. The
 * fields set in the constructor are method references into impl. Field initializers run before the
 * constructor body, so impl exists by then.
 */
package com.samsung.scsp.common;

import static android.net.NetworkCapabilities.TRANSPORT_CELLULAR;
import static android.net.NetworkCapabilities.TRANSPORT_ETHERNET;
import static android.net.NetworkCapabilities.TRANSPORT_WIFI;

import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class UtilityFactory {
    private static final String EMPTY = "";
    /**
     * This single UtilityImpl is shared by every delegating field and by suppliers given this
     * factory.
     */
    final UtilityImpl impl = new UtilityImpl();
    public final Supplier<Bundle> bundle = Bundle::new;
    public final Predicate<String> empty = StringUtil::isEmpty;
    public final Supplier<String> deviceName;
    public final Supplier<String> deviceType;
    public final Supplier<String> modelName = () -> Build.MODEL;
    public final Supplier<Integer> sdkVersion = () -> Build.VERSION.SDK_INT;
    public final Supplier<Boolean> wifiConnected;
    public final Supplier<Boolean> mobileConnected;
    public final Supplier<Boolean> ethernetConnected;
    public final Supplier<Boolean> networkConnected;
    /**
     * Each call starts a new, unpooled thread, and nothing here limits how many run at once.
     */
    public final Consumer<Runnable> async = r -> new Thread(r).start();
    public final BiConsumer<Runnable, String> asyncNamed = (r, name) -> new Thread(r, name).start();
    public final Function<byte[], String> base64 = b -> (String) FaultBarrier.get(new Base64Supplier(b), EMPTY, true).obj;

    public final Function<String, String> sha256 = s -> (String) FaultBarrier.get(new Sha256StringSupplier(s), EMPTY).obj;
    public final Function<InputStream, String> sha256stream = s -> (String) FaultBarrier.get(new Sha256StreamSupplier(s), EMPTY).obj;
    public final Function<File, String> sha256file = s -> (String) FaultBarrier.get(new Sha256FileSupplier(s), EMPTY).obj;
    public final Function<String, String> sha1 = s -> (String) FaultBarrier.get(new Sha1StringSupplier(this, s), EMPTY).obj;
    public final Function<InputStream, String> sha1stream = s -> (String) FaultBarrier.get(new Sha1StreamSupplier(this, s), EMPTY).obj;
    public final Function<File, String> sha1file = s -> (String) FaultBarrier.get(new Sha1FileSupplier(this, s), EMPTY).obj;
    public final Function<String, String> md5 = n -> (String) FaultBarrier.get(new Md5Supplier(this, n), EMPTY, true).obj;

    public final Consumer<ConnectivityManager.NetworkCallback> requestNetwork;
    public final Consumer<ConnectivityManager.NetworkCallback> unregisterNetworkCallback;
    public final Predicate<String> packageEnabled = p -> (Boolean) FaultBarrier.get(new PackageEnabledSupplier(p), Boolean.FALSE).obj;
    public final Function<String, String> packageSignature = p -> (String) FaultBarrier.get(new PackageSignatureSupplier(this, p), EMPTY).obj;
    /**
     * Runs the runnable inside a SQLite transaction. Failures are logged, not thrown on, and the
     * transaction then rolls back.
     */
    public final BiConsumer<SQLiteDatabase, Runnable> transaction;
    public final Consumer<AutoCloseable> close = c -> FaultBarrier.run(new CloseRunnable(c));
    /**
     * Returns a string of the given length made of decimal digits drawn from SecureRandom.
     */
    public final Function<Integer, String> random;
    /**
     * Sums the counts returned by the request over fixed-size slices up to the total (see
     * UtilityImpl.batch).
     */
    public final Function<BatchRequest, Integer> batch;

    private UtilityFactory() {
        deviceName = impl::deviceName;
        deviceType = impl::deviceType;
        wifiConnected = () -> impl.networkConnected(TRANSPORT_WIFI);
        mobileConnected = () -> impl.networkConnected(TRANSPORT_CELLULAR);
        ethernetConnected = () -> impl.networkConnected(TRANSPORT_ETHERNET);
        // Checks Wi-Fi first, then cellular, then Ethernet, and stops at the first true. Each
        // probe is its own FaultBarrier call with false as its default.
        networkConnected = () -> wifiConnected.get() || mobileConnected.get() || ethernetConnected.get();
        requestNetwork = impl::requestNetwork;
        unregisterNetworkCallback = impl::unregisterNetworkCallback;
        transaction = impl::transaction;
        random = impl::random;
        batch = impl::batch;
    }
    /**
     * With this holder idiom, the JVM builds the instance on the first get() call, under the
     * thread safety of class initialization.
     */
    private static class UtilityFactoryHolder {
        private static final UtilityFactory INSTANCE = new UtilityFactory();
    }

    public static UtilityFactory get() {
        return UtilityFactoryHolder.INSTANCE;
    }
}
