/*
 * Reads and writes the prop file: a JSON object stored as text after Base64 encoding, a
 * three-letter shift and a character reversal. It also tells whether the running build allows
 * this. getPropFile chooses where to read from by package and SDK level, undoes the reversal, the
 * shift and the Base64 in that order, and maps the JSON onto the given class with Gson. Both
 * setPropFile overloads run the same steps backwards and always write to the external storage
 * root.
 */
package com.samsung.android.scloud.common.feature.util;

import com.google.gson.Gson;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import com.samsung.android.scloud.common.feature.ContextHolder;
import com.samsung.android.scloud.common.feature.constants.PropConstants;

import java.io.IOException;
import java.lang.reflect.Field;

public class MakepropUtil {
    private static final String TAG = "MakepropUtil";

    public static boolean isEnableMakeprop() {
        try {
            // The BuildConfig class is looked up by the current package name through
            // PropConstants. A missing class, a missing IS_MAKE_PROP field or denied access all
            // give false.
            Class<?> buildConfig = Class.forName(
                PropConstants.BUILD_CONFIG_CLASS_NAME.get(ContextHolder.getInstance().getContext().getPackageName()));
            Field field = buildConfig.getField("IS_MAKE_PROP");
            return (Boolean) field.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Nullable
    public static <T> T getPropFile(Class<T> cls) {
        Context context = ContextHolder.getInstance().getContext();
        String propFileName = PropConstants.PROP_FILE_NAME.get(ContextHolder.getInstance().getContext().getPackageName());
        String decodedStr;
        String encodedStr;

        // SCPM packages read from their own files directory. Any other package reads through
        // MediaStore when it targets R or later on a Q or later device. It gets null when it
        // targets R but runs below Q, and reads the external storage root directly otherwise.
        if (PropConstants.SCPM_PACKAGE_NAME.equals(context.getPackageName())
                || PropConstants.SCPMV1_PACKAGE_NAME.equals(context.getPackageName())) {
            String path = context.getFilesDir() + "/" + propFileName;
            encodedStr = FileUtil.readFile(path);
        } else {
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        encodedStr = MediaUtil.readMakepropFileViaMediaStore(context);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + propFileName;
                encodedStr = FileUtil.readFile(path);
            }
        }

        // Reversal comes first because it also turns '!' and '#' back into '=' padding and line
        // breaks, which Base64 decoding needs.
        String deobfuscatedStr = ObfuscateUtil.deobfuscate(ObfuscateUtil.getReverseString(encodedStr));
        decodedStr = new String(Base64.decode(deobfuscatedStr, Base64.DEFAULT));
        Log.d(TAG, "decodedStr: " + decodedStr);

        Gson gson = new Gson();

        return gson.fromJson(decodedStr, cls);
    }

    public static <T> void setPropFile(T data) {
        String propFileName = PropConstants.PROP_FILE_NAME.get(ContextHolder.getInstance().getContext().getPackageName());
        Gson gson = new Gson();

        // Obfuscation
        String encodedStr = Base64.encodeToString(gson.toJson(data).getBytes(), Base64.DEFAULT);
        // Base64.DEFAULT output holds '=' padding and line breaks, which the reversal then stores
        // as '!' and '#'.
        String obfuscatedStr = ObfuscateUtil.getReverseString(ObfuscateUtil.obfuscate(encodedStr));

        // Write to prop file
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + propFileName;
        FileUtil.writeFile(obfuscatedStr, path);
    }

    public static void setPropFile(String data) {
        String propFileName = PropConstants.PROP_FILE_NAME.get(ContextHolder.getInstance().getContext().getPackageName());

        // Obfuscation
        String encodedStr = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        String obfuscatedStr = ObfuscateUtil.getReverseString(ObfuscateUtil.obfuscate(encodedStr));

        // Write to prop file
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + propFileName;
        FileUtil.writeFile(obfuscatedStr, path);
    }
}
