package com.samsung.android.scpm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.samsung.android.scpm.configuration.ConfigurationConstants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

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
        // The 30-second deadline is checked before each pass, so a condition that never holds
        // fails the test with "timed out".
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks posted to the main thread, such as broadcast receivers, that
            // background work may be waiting for.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives background threads time between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls off the main thread, as the app's workers do, while the main looper runs. */
    public static <T> T offMain(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        // A separate thread lets the callable block on work that only the main looper can run,
        // while idleUntil keeps the looper running.
        new Thread(task).start();
        idleUntil(task::isDone);
        try {
            return task.get();
        } catch (ExecutionException e) {
            // The exception is unwrapped so the caller sees the callable's own exception, not
            // ExecutionException.
            throw (Exception) e.getCause();
        }
    }

    /** How many requests the SDK's fallback network has sent to that path of the cloud. */
    public static long requests(String path) {
        // Counts one SCSP log line per request, of the form "[NetworkImpl] [" and ending in the
        // path and "]".
        return ShadowLog.getLogsForTag("SCSP").stream().filter(log -> log.msg.startsWith("[NetworkImpl] [") && log.msg.endsWith(path + "]")).count();
    }

    /** Waits until the app's INITIALIZE thread (Telemetry and the three initializers) has ended. */
    public static void initialized() {
        // Done once no thread named INITIALIZE is alive. If the thread has not started yet, this
        // returns at once.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().equals("INITIALIZE")));
    }

    /**
     * Waits until the start's download of the app's own policy has run and its update receiver has
     * taken it: the policy file is there, and the one-time work (the listed apps' delayed one, in
     * place of the start's) and the periodic work are enqueued.
     */
    public static void settled() {
        WorkManager workManager = WorkManager.getInstance(app());
        // All three must hold at the same time, and each work list must be exactly one ENQUEUED
        // entry.
        idleUntil(() -> new File(app().getFilesDir(), ConfigurationConstants.SCPM_POLICY_ENCRYPTED_FILE_PATH).exists()
                && states(workManager.getWorkInfosForUniqueWork("ConfigurationOneTimeWorker")).equals(List.of(WorkInfo.State.ENQUEUED))
                && states(workManager.getWorkInfosForUniqueWork("configurationPeriodicSchedule")).equals(List.of(WorkInfo.State.ENQUEUED)));
    }

    public static List<WorkInfo.State> states(Future<List<WorkInfo>> infos) {
        try {
            return infos.get().stream().map(WorkInfo::getState).collect(Collectors.toList());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void wifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets connected wifi as the active network; without it, the host's network is mobile.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
