/*
 * Reports device conditions: free storage on the data partition, battery level and charging,
 * provisioning and doze. The battery fields are static and shared by every instance. They start at
 * -1 and are filled by updateBatteryStatus, either from an intent the caller supplies or, on first
 * need, from the sticky ACTION_BATTERY_CHANGED broadcast.
 */
package com.samsung.scsp.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;

public class SystemStat {
    /**
     * The upper limit for the low-storage threshold; a computed threshold never exceeds it.
     */
    private static final long STORAGE_LOW_SIZE = 500 * Byte.MB;
    private static final int LOW_BATTERY_LEVEL = 15;

    /**
     * Computed once for each instance and then reused; 0 means it has not been computed yet.
     */
    private long storageThreshold = 0;
    /**
     * -1 means no battery reading yet; any later reading replaces these for every instance.
     */
    static int plugged = -1;
    static int batteryLevel = -1;
    static int batteryScale = -1;
    static boolean deviceProvisioned;

    protected SystemStat() {
    }

    private void validateBatteryStatus() {
        if (batteryLevel == -1) {
            Context context = ContextFactory.getApplicationContext();
            // Registering a null receiver only returns the last sticky battery broadcast and
            // subscribes to nothing.
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            updateBatteryStatus(intent);
        }
    }

    public long getAvailableStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public float getBatteryLevel() {
        validateBatteryStatus();
        // This is level over scale as a percentage, so level 45 with scale 100 gives 45.0. If no
        // reading arrives, both stay -1 and the result is 100.
        return (batteryLevel / (float) batteryScale) * 100;
    }

    public long getStorageThreshold() {
        if (storageThreshold == 0) {
            String dataPath = Environment.getDataDirectory().getPath();
            StatFs stat = new StatFs(dataPath);
            long blockSize = stat.getBlockSizeLong();
            long blockCount = stat.getBlockCountLong();
            // The threshold is a tenth of the partition's total size, and the smaller of that and
            // STORAGE_LOW_SIZE is kept. For example, 1,000,000 blocks of 4,096 bytes give
            // 409,600,000 bytes before the cap.
            storageThreshold = blockCount * blockSize / 10;
            if (STORAGE_LOW_SIZE < storageThreshold) {
                storageThreshold = STORAGE_LOW_SIZE;
            }
        }

        return storageThreshold;
    }

    public boolean isBatteryLow() {
        return getBatteryLevel() < LOW_BATTERY_LEVEL;
    }

    public boolean isChargerConnected() {
        // This is fetched lazily like validateBatteryStatus but keyed on plugged. Any plugged
        // value other than AC, USB or wireless, including 0 for running on battery, counts as not
        // connected.
        if (SystemStat.plugged == -1) {
            Context context = ContextFactory.getApplicationContext();
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            updateBatteryStatus(intent);
        }
        return SystemStat.plugged == BatteryManager.BATTERY_PLUGGED_AC
                || SystemStat.plugged == BatteryManager.BATTERY_PLUGGED_USB
                || SystemStat.plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    public boolean isDeviceProvisioned() {
        // Only a true result is kept in the static flag, so the setting is read again on every
        // call until it reads non-zero.
        if (!deviceProvisioned) {
            deviceProvisioned = Settings.Global.getInt(ContextFactory.getApplicationContext().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) != 0;
        }
        return deviceProvisioned;
    }

    public boolean isFullDozeMode() {
        PowerManager pm = (PowerManager) ContextFactory.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        return pm.isDeviceIdleMode();
    }

    public boolean isStorageNotEnough() {
        // True only when free bytes fall below the threshold; equal values count as enough.
        return getStorageThreshold() > getAvailableStorage();
    }

    public void updateBatteryStatus(Intent intent) {
        // A null intent leaves the earlier values unchanged, and any extra that is missing becomes
        // -1.
        if (intent != null) {
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
    }
}
