/*
 * Builds device and client identifiers. getDeviceId returns the id stored in PolicyPreferences; if
 * none is stored, it creates one from a random UUID hashed with SHA-1 and stores it. getUserAgent
 * joins build and package details into one string. Both wrap platform failures in PolicyException
 * with FAIL_ANDROID_PLATFORM_ERROR, and @SneakyThrows lets that exception escape without being
 * declared.
 */
package com.samsung.android.scpm.util;

import android.content.Context;
import android.os.Build;

import com.samsung.android.scpm.PolicyPreferences;
import com.samsung.android.scpm.ScpmLog;
import com.samsung.android.scpm.exception.ErrorCode;
import com.samsung.android.scpm.exception.PolicyException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

import lombok.SneakyThrows;

public class DeviceUtil {

    @SneakyThrows
    public static String getDeviceId(Context context)
        {
        String result;

        result = PolicyPreferences.getInstance(context).getDeviceId();
        try {
            if (result == null) {
                {
                    // The SHA-1 digest is 20 bytes, so the hex is 40 characters, and with the "04"
                    // prefix the stored id is 42.
                    result = sha1Hex(UUID.randomUUID().toString());
                    result = "04" + result.toLowerCase(Locale.getDefault());
                    PolicyPreferences.getInstance(context).setDeviceId(result);
                }
            }

            ScpmLog.logDebug("DeviceUtil", "deviceId: " + result);

        } catch (Exception e) {
            ScpmLog.logDebug("DeviceUtil", "getDeviceId: Exception");
            throw new PolicyException(ErrorCode.FAIL_ANDROID_PLATFORM_ERROR, e);
            }

        return result;
    }

    @SneakyThrows
    public static String getUserAgent(Context context) {
        String packageName = context.getPackageName();
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;

            }
            catch (Exception e) {
            ScpmLog.logDebug("DeviceUtil", "getUserAgent: Exception");
            throw new PolicyException(ErrorCode.FAIL_ANDROID_PLATFORM_ERROR, e);
            }

        // The result has the form "<model>; <display>; <package>=<versionName>; android
        // sdk=<SDK_INT>, sw=<release>; baseCL=None;". A null versionName appears as "null".
        return Build.MODEL + "; "
                + Build.DISPLAY + "; "
                + packageName + "=" + version + "; "
                + "android sdk" + "=" + Build.VERSION.SDK_INT + ", sw" + "=" + Build.VERSION.RELEASE + "; " + "baseCL=None;";
    }


    private static String sha1Hex(String str)
        throws UnsupportedEncodingException, NoSuchAlgorithmException
    {
        MessageDigest mda = MessageDigest.getInstance("SHA-1");
        mda.update(str.getBytes("iso-8859-1"), 0, str.length());
        byte[] sha1hash = mda.digest();

        return toHex(sha1hash);
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first: 0xAB gives "ab" and 0x0F
     * gives "0f". Masking with 0xF after the shift keeps only the high nibble, even for negative
     * bytes.
     */
    private static String toHex(byte[] buf)
    {
        int read = 0;
        StringBuffer buffer = new StringBuffer();
        while (true)
        {
            if (read >= buf.length) {
                break;
            }
            int t = (buf[read] >>> 4) & 0xF;
            int k = 0;
            while (k < 2) {
                if ((t >= 0) && (t <= 9))
                {
                    buffer.append((char)('0' + t));
                }
                else
                {
                    buffer.append((char)('a' + (t - 10)));
                }
                // After the first pass emits the high nibble, t switches to the low nibble for the
                // second pass.
                t = buf[read] & 0xF;
                k++;
            }
            read++;
        }
        return buffer.toString();
    }
}
