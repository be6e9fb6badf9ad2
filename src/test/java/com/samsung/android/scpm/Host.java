package com.samsung.android.scpm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the device does around the app in a test: its network state, its main looper, and waiting
 * for the app's background work.
 */
public final class Host {
    private Host() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, for at most 30 seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every work of that unique name has finished, and gives its states. */
    public static List<WorkInfo> finished(String uniqueName) {
        WorkManager workManager = WorkManager.getInstance(app());
        idleUntil(() -> {
            List<WorkInfo> infos = workInfos(workManager, uniqueName);
            return !infos.isEmpty() && infos.stream().allMatch(info -> info.getState().isFinished()
                    || info.getState() == WorkInfo.State.ENQUEUED && info.getRunAttemptCount() > 0);
        });
        return workInfos(workManager, uniqueName);
    }

    private static List<WorkInfo> workInfos(WorkManager workManager, String uniqueName) {
        try {
            return workManager.getWorkInfosForUniqueWork(uniqueName).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void wifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
