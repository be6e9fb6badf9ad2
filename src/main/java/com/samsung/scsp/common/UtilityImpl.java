/*
 * The package-private engine behind UtilityFactory. It names the device and detects its type,
 * makes hex-encoded SHA-1, MD5 and certificate digests, checks and requests networks, makes random
 * digit strings, runs SQLite transactions and processes batches slice by slice. The hash and
 * signature methods throw their checked exceptions so callers can wrap them in FaultBarrier
 * suppliers, while the network and device-name paths go through FaultBarrier themselves. The
 * static tables are filled once in the class initializer and only read afterwards.
 */
package com.samsung.scsp.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.error.Logger;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressLint("MissingPermission")
class UtilityImpl {

    private static final String SHA_1 = "SHA-1";
    private static final String MD5 = "MD5";
    private static final int BYTE_SIZE = 8192;
    /**
     * Maps system feature names to a device type label. If several listed features are present,
     * which label deviceType() returns depends on HashMap iteration order, not on the order of
     * insertion.
     */
    private static final Map<String, String> DEVICE_TYPES = new HashMap<>();
    private static final char[] DIGITS_LOWER;
    static {
        DEVICE_TYPES.put("com.samsung.feature.device_category_phone", "phone");
        DEVICE_TYPES.put("com.samsung.feature.device_category_tablet", "tablet");
        DEVICE_TYPES.put("com.samsung.feature.device_category_iot", "Android IOT");
        DEVICE_TYPES.put("android.hardware.type.watch", "watch");
        DIGITS_LOWER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    }
    /**
     * A mutable box that lets the lambda in deviceType set the result; it stays "phone" when no
     * listed feature is present.
     */
    private static class DeviceTypeHolder {
        private String type = "phone";
    }
    /**
     * Tries each source in turn: the global device-name setting, then the Bluetooth name, then the
     * model name, and last the literal UNKNOWN. A result that StringUtil.isEmpty reports as empty
     * moves on to the next source.
     */
    String deviceName() {
        Context context = ContextFactory.getApplicationContext();
        String name = (String) FaultBarrier.get(new DeviceNameSupplier(context), null).obj;
        if (StringUtil.isEmpty(name))
            name = (String) FaultBarrier.get(new BluetoothNameSupplier(context), null).obj;
        if (StringUtil.isEmpty(name))
            name = (String) FaultBarrier.get(ModelNameSupplier.INSTANCE, null).obj;
        if (StringUtil.isEmpty(name))
            name = "UNKNOWN";
        return name;
    }

    private String encodeHex(byte[] data) {
        // Two lowercase hex characters per byte, high nibble first. Byte 0xA3 gives 'a' then '3',
        // so the output is "a3". Masking before the shift keeps sign extension out of the index.
        char[] array = new char[data.length << 1];
        for (int i = 0, j = 0; i < data.length; i++) {
            array[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
            array[j++] =  DIGITS_LOWER[0x0F & data[i]];
        }
        return new String(array);
    }
    String getSHA1Hash(InputStream is) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(SHA_1);
        byte[] buffer = new byte[BYTE_SIZE];
        int byteCount;
        // Reads in 8 KB chunks until read returns no more bytes. The stream is not closed here, so
        // the caller still owns it.
        while ((byteCount = is.read(buffer, 0, BYTE_SIZE)) > 0) {
            md.update(buffer, 0, byteCount);
        }
        return encodeHex(md.digest());
    }

    String getSHA1Hash(String name) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(SHA_1);
        md.update(name.getBytes(StandardCharsets.UTF_8));
        return encodeHex(md.digest());
    }

    String getSHA1Hash(File file) throws IOException, NoSuchAlgorithmException {
        if (file != null) {
            try (FileInputStream fis = new FileInputStream(file)) {
                return getSHA1Hash(fis);
            }
        }
        // A null file gives an empty string instead of throwing.
        return "";
    }

    String md5(String data) throws IOException, NoSuchAlgorithmException {
        int read;
        byte[] contents = new byte[BYTE_SIZE];
        MessageDigest digest = MessageDigest.getInstance(MD5);
        try (ByteArrayInputStream stream = new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8))) {
            while ((read = stream.read(contents)) > 0) {
                digest.update(contents, 0, read);
            }
        }
        // Create Hex String
        byte[] digestBytes = digest.digest();
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two hex characters. Byte 0x0A gives 10, which is padded to "0a" and
        // then uppercased, unlike the lowercase output of encodeHex.
        for (byte hashByte : digestBytes) {
            int integer = hashByte & 0xFF;
            if (integer <= 0x0F) sb.append('0');
            sb.append(Integer.toHexString(integer));
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    String deviceType() {
        DeviceTypeHolder holder = new DeviceTypeHolder();
        PackageManager pm = ContextFactory.getApplicationContext().getPackageManager();
        DEVICE_TYPES.entrySet()
                .stream()
                .filter(e -> pm.hasSystemFeature(e.getKey()))
                .findAny()
                .ifPresent(e -> holder.type = e.getValue());
        return holder.type;
    }

    /**
     * This is the result of a per-transport check run through FaultBarrier, with Boolean.FALSE
     * passed as the default.
     */
    boolean networkConnected(int transportType) {
        return (Boolean) FaultBarrier.get(new TransportConnectedSupplier(transportType), Boolean.FALSE).obj;
    }

    void requestNetwork(ConnectivityManager.NetworkCallback callback) {
        FaultBarrier.run(new RequestNetworkRunnable(callback));
    }

    void unregisterNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        FaultBarrier.run(new NetworkCallbackUnregister(callback));
    }

    /**
     * Each digit from 0 to 9 is drawn on its own, so length 4 could give "0392". A length of zero
     * or less gives an empty string.
     */
    String random(int length) {
        StringBuilder sb = new StringBuilder();
        SecureRandom secureRandom = new SecureRandom();
        for (int i = 0; i < length; i++) {
            sb.append(secureRandom.nextInt(10));
        }
        return sb.toString();
    }

    void transaction(SQLiteDatabase db, Runnable runnable) {
        db.beginTransaction();
        // Any Throwable from the runnable is logged and not thrown on. In that case
        // setTransactionSuccessful is skipped, so endTransaction rolls back, and the caller gets
        // no sign of the failure.
        try {
            runnable.run();
            db.setTransactionSuccessful();
        } catch (Throwable th) {
            Logger.get("UtilityFactory").e("transaction failed.", th);
        } finally {
            db.endTransaction();
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    String signature(String packageName) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException, CertificateException {
        PackageManager pm = ContextFactory.getBaseContext().getPackageManager();
        // Uses the base context's PackageManager and only the first entry of the signatures array.
        byte[] signatureByte = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        InputStream is = new ByteArrayInputStream(signatureByte);
        CertificateFactory certFactory = CertificateFactory.getInstance("X509");
        X509Certificate certificate = (X509Certificate) certFactory.generateCertificate(is);
        MessageDigest sha = MessageDigest.getInstance("SHA1");
        // The SHA-1 digest covers the whole encoded certificate.
        byte[] publicKey = sha.digest(certificate.getEncoded());
        StringBuilder hexSignature = new StringBuilder(2 * publicKey.length);
        for (int i = 0; i < publicKey.length; i++) {
            // toHexString takes an int, so negative bytes sign-extend. Byte 0xA3 gives "ffffffa3"
            // and only the last two characters "a3" are kept, while byte 0x05 gives "5" and gets a
            // leading zero. Each pair is uppercased.
            String appendString = Integer.toHexString(publicKey[i]);
            int len = appendString.length();
            if (len == 1) appendString = "0" + appendString;
            if (len > 2) appendString = appendString.substring(len - 2, len);
            hexSignature.append(appendString.toUpperCase(Locale.ENGLISH));
            // A colon goes between bytes but not after the last one, giving a form like
            // "A3:05:7F".
            if (i < (publicKey.length - 1)) {
                hexSignature.append(':');
            }
        }
        return hexSignature.toString();
    }

    int batch(BatchRequest batchRequest) {
        int start = 0;
        int end = batchRequest.size;
        int affected = 0;
        // Calls the request with consecutive (start, end) windows and adds up what each call
        // returns. With total 25 and size 10, the calls are (0,10), (10,20) and (20,25), where the
        // last end is clipped. A total of 0 makes no call and returns 0. size must be positive for
        // start to advance.
        while (start < batchRequest.total) {
            if (end > batchRequest.total)
                end = batchRequest.total;
            affected += batchRequest.request.apply(start, end);
            start = end;
            end = start + batchRequest.size;
        }
        return affected;
    }
}
