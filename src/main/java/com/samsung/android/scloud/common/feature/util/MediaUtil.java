/*
 * Finds the prop file in the primary external MediaStore collection by display name and reads its
 * bytes as a string, on Android Q or later. readMakepropFileViaMediaStore first resolves a content
 * URI with queryMakeprop and then reads it with readFileFromUri. Either step reports a missing
 * file with FileNotFoundException.
 */
package com.samsung.android.scloud.common.feature.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.samsung.android.scloud.common.feature.ContextHolder;
import com.samsung.android.scloud.common.feature.constants.PropConstants;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaUtil {

    private static final String TAG = "MediaUtil";

    @RequiresApi(Build.VERSION_CODES.Q)
    private static Uri queryMakeprop(Context context) throws FileNotFoundException {
        String propFileName = PropConstants.PROP_FILE_NAME.get(ContextHolder.getInstance().getContext().getPackageName());
        Uri collectionUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        String[] projection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.Media.DISPLAY_NAME
        };

        // The file name is passed as a bound selection argument, not joined into the selection
        // text.
        String selection = MediaStore.Images.Media.DISPLAY_NAME + " =? ";
        String[] selectionArgs = new String[]{propFileName};

        try (Cursor cursor = context.getContentResolver().query(
            collectionUri,
            projection,
            selection,
            selectionArgs,
            null)) {
            // A null cursor and a query with no matching row both end in FileNotFoundException, so
            // callers never receive a null URI.
            if (cursor == null) {
                throw new FileNotFoundException("no file in media folder");
            }
            // Cache column indices.
            int idColumn =
            cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);

            int nameColumn =
            cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);

            while (cursor.moveToNext()) {
                // Get values of columns for a given file.
                String id = cursor.getString(idColumn);
                String name = cursor.getString(nameColumn);

                // The first row whose name matches wins, and its _ID is appended to the Files
                // collection URI; id 42, for example, gives that URI followed by /42.
                if (propFileName.equals(name)) {
                    Log.v(TAG, "prop file exist");
                    Uri contentUri = Uri.withAppendedPath(
                        MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                        String.valueOf(id));
                    return contentUri;
                }
            }
        }
        throw new FileNotFoundException("no file in media folder");
    }

    private static String readFileFromUri(Context context, Uri uri) throws IOException {

        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
        if (pfd == null) {
            throw new FileNotFoundException("ParcelFileDescriptor is null");
        }
        // AutoCloseInputStream closes the descriptor together with the stream, so the try block
        // releases it on both success and error.
        try (FileInputStream fis = new ParcelFileDescriptor.AutoCloseInputStream(pfd)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Content is copied in 8192-byte chunks, so a 20000-byte file takes reads of 8192,
            // 8192 and 3616 bytes. The bytes are then decoded with the platform default charset.
            byte[] data = new byte[8192];
            int read;
            while ((read = fis.read(data)) != -1) {
                out.write(data, 0, read);
            }
            return new String(out.toByteArray());
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    public static String readMakepropFileViaMediaStore(Context context) throws IOException{
        Uri contentUri = queryMakeprop(context);
        String data = readFileFromUri(context, contentUri);
        return data;
    }
}
