/*
 * Serves a decrypted copy of a stored policy file as a read-only file descriptor, for a uri whose
 * path is /token/policyName. The token is resolved to an app id through the registration data, and
 * the app id and policy name locate the encrypted file path recorded by the downloader. The file
 * is then decrypted into filesDir under a _plain name. The returned descriptor carries a close
 * listener that deletes that plain copy, so it exists only while the caller keeps the descriptor
 * open. Each failure returns null, and most of them also record an error code on the app's
 * configuration.
 */
package com.samsung.android.scpm.configuration;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.samsung.android.scloud.common.context.ContextProvider;
import com.samsung.android.scpm.util.Logger;
import com.samsung.android.scpm.registration.RegistrationDataManager;
import com.samsung.scsp.common.ScspCipher;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.function.Function;

public class ConfigurationFileFunction implements Function<Uri, ParcelFileDescriptor> {
    private static final String TAG = "ConfigurationFileFunction";
    /**
     * For example, policy "rules" whose stored path ends in ".json" decrypts to
     * filesDir/rules_plain.json.
     */
    private static final String PLAIN_FILE_POSTFIX = "_plain";

    /**
     * Returns the lowercased text after the last dot, so "/x/Rules_encrypted.JSON" gives "json".
     * When there is no dot, or the dot is the last character, the input comes back unchanged; null
     * and empty input are returned as they are.
     */
    private static String getFileExtension(String fileName) {
        String ext = fileName;
        if (fileName != null && fileName.length() > 0) {
            int i = ext.lastIndexOf('.');
            if (i > -1 && i < ext.length() - 1) {
                ext = ext.substring(i + 1).toLowerCase(Locale.US);
            }
        }

        return ext;
    }

    /**
     * ParcelFileDescriptor.open with a close listener needs a Handler to deliver the close event;
     * this one runs on the main looper, and its callback only logs.
     */
    private Handler getHandler(Context context) {
        return new Handler(context.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                Logger.debug(TAG, "handleMessage");
                return true;
            }
        });
    }

    /**
     * Called through the handler above when the descriptor is closed, and removes the decrypted
     * copy.
     */
    private ParcelFileDescriptor.OnCloseListener getListener(File plainFile) {
        return new ParcelFileDescriptor.OnCloseListener() {
            @Override
            public void onClose(IOException e) {
                Logger.debug(TAG, "ParcelFileDescriptor close.");
                if (plainFile.exists()) {
                    plainFile.delete();
                }
            }
        };
    }

    // the uri path is /[token]/[policyName]
    @Override
    public ParcelFileDescriptor apply(Uri uri) {
        // The leading slash is dropped before splitting, so "/abc/rules" gives ["abc", "rules"];
        // segments after the second are ignored.
        String path = uri.getEncodedPath();
        String[] uriParts = path.substring(1).split("/");
        Logger.debug(TAG, "uri : " + uri + ", path : " + path);
        // A path with only one segment, e.g. "/abc", falls through to the else branch.
        if (uriParts.length > 1) {
            for (int i = 0; i < uriParts.length; i++) {
                Logger.debug(TAG, "key [" + i + "] : " + uriParts[i]);
            }

            String appId = RegistrationDataManager.getAppIdByToken(uriParts[0]);
            if (appId == null) {
                Logger.error(TAG, "invalid token. not registered yet or you're using invalid token.");
                return null;
            }

            // Null means there is no row for this app and policy name, so nothing has been stored
            // for it yet.
            String filePath = ConfigurationItemDataManager.getFilePath(appId, uriParts[1]);
            if (filePath == null) {
                Logger.error(TAG, "configuration is not downloaded. please wait next schedule.");
                ConfigurationDataManager.update(appId, 90000000,
                        "configuration is not downloaded. please wait next schedule.");
                return null;
            }

            try {
                Context context = ContextProvider.getApplicationContext();
                // Named after the requested policy name, with the extension taken from the stored
                // encrypted path.
                String plainFileName = context.getFilesDir() + "/" + uriParts[1] + PLAIN_FILE_POSTFIX + "." + getFileExtension(filePath);
                Logger.debug(TAG, "plainFilePath : " + plainFileName);
                File plainFile = new File(plainFileName);
                File encryptedFile = new File(filePath);
                ScspCipher scspCipher = ScspCipher.create(ContextProvider.getApplicationContext(), "YOUR_APP_ID");
                scspCipher.decrypt(encryptedFile, plainFile);
                // When decryption fails, both copies are removed, lastSyncTime is set to 0 and
                // changePoint is cleared on the app's configuration, together with the error code
                // and message.
                if (!scspCipher.decrypt(encryptedFile, plainFile)) {
                    Logger.error(TAG, "cannot decrypt file");
                    if (encryptedFile.exists()) {
                        encryptedFile.delete();
                    }

                    if (plainFile.exists()) {
                        plainFile.delete();
                    }

                    ContentValues configurationContentValues = new ContentValues();
                    configurationContentValues.put("rcode", 90000000);
                    configurationContentValues.put("rmsg", "cannot decrypt file. please wait next schedule.");
                    configurationContentValues.put("lastSyncTime", 0L);
                    configurationContentValues.putNull("changePoint");
                    ConfigurationDataManager.update(appId, configurationContentValues);
                    return null;
                }

                ParcelFileDescriptor.OnCloseListener listener = getListener(plainFile);
                // The caller owns the descriptor; closing it fires the listener, which deletes the
                // plain file.
                return ParcelFileDescriptor.open(plainFile, ParcelFileDescriptor.MODE_READ_ONLY, getHandler(ContextProvider.getApplicationContext()), listener);
            } catch (IOException e) {
                Logger.error(TAG, "file not found. policyName = " + uriParts[1]);
                ConfigurationDataManager.update(appId, 90000000, e.getMessage());
                return null;
            }
        } else {
            Logger.error(TAG, "URI path is not valid. it should be com.samsung.android.scpm.policy/[token]/[policyName].");
            return null;
        }
    }
}
