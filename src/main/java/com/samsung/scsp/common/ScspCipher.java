/*
 * Encrypts and decrypts streams or files with AES/CBC/PKCS7, using a 256-bit key held in the
 * Android keystore under an alias built from the package name and appId. The key is created on
 * first use and removed by clear, after which earlier ciphertext cannot be decrypted. Encrypted
 * output is one byte of IV length, then the IV, then the ciphertext, and decrypt expects that same
 * layout. Errors are printed and reported as false rather than thrown.
 */
package com.samsung.scsp.common;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class ScspCipher {
    private final static String AES_CBC_PKCS_7_PADDING = "AES/CBC/PKCS7Padding";
    /**
     * Alias pattern: package "com.example.app" with appId "abc" gives
     * "com.example.app_scspcipher_abc".
     */
    private final static String SCSPCIPHER_FORMAT = "%s_scspcipher_%s";
    private final static String ANDROID_KEY_STORE = "AndroidKeyStore";

    private final static int KEY_SIZE = 256;
    private final static int BUFFER_SIZE = 8192;

    private final Context context;
    private final String appId;

    private ScspCipher(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public static ScspCipher create(Context context, String appId) {
        return new ScspCipher(context, appId);
    }

    public void clear() {
        KeyStoreHolder.clear(context, appId);
    }

    public boolean decrypt(File in, File out) {
        // Opening out creates or truncates it before decryption starts, so a failed decrypt can
        // leave a partial or empty output file.
        try (FileInputStream i = new FileInputStream(in); FileOutputStream o = new FileOutputStream(out)) {
            return decrypt(i, o);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean encrypt(File in, File out) {
        try (FileInputStream i = new FileInputStream(in); FileOutputStream o = new FileOutputStream(out)) {
            return encrypt(i, o);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean decrypt(InputStream in, OutputStream out) {
        try {
            Cipher cipher = Cipher.getInstance(AES_CBC_PKCS_7_PADDING);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;

            // The stream starts with the IV length byte followed by the IV
            int ivLen = in.read();
            // The length is one byte, as written by encrypt, so it ranges from 0 to 255; a 16-byte
            // AES IV gives 16.
            byte[] iv = new byte[ivLen];
            in.read(iv, 0, ivLen);

            cipher.init(Cipher.DECRYPT_MODE, KeyStoreHolder.getKey(context, appId), new IvParameterSpec(iv));
            // Each chunk goes through update and is written at once, so only one 8192-byte buffer
            // is held. doFinal then strips the padding and throws on bad padding, which makes the
            // method return false.
            while ((len = in.read(buffer)) != -1) {
                out.write(cipher.update(buffer, 0, len));
            }
            out.write(cipher.doFinal());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean encrypt(InputStream in, OutputStream out) {
        try {
            Cipher cipher = Cipher.getInstance(AES_CBC_PKCS_7_PADDING);
            // No IV is passed, so the cipher picks a fresh random one. It is read back and stored
            // ahead of the data.
            cipher.init(Cipher.ENCRYPT_MODE, KeyStoreHolder.getKey(context, appId));

            byte[] iv = cipher.getIV();
            // write(int) keeps only the low byte, which records the IV length as a single byte.
            out.write(iv.length);
            out.write(iv);

            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(cipher.update(buffer, 0, len));
            }
            // Total output is 17 bytes for the length byte and the 16-byte IV, plus the input
            // padded up to the next full 16-byte block. An already aligned input gains a whole
            // padding block, so 8 bytes give 33 and 16 bytes give 49.
            out.write(cipher.doFinal());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    private static class KeyStoreHolder {
        private static void clear(Context context, String appId) {
            try {
                KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
                keyStore.load(null);
                // Failures, including a missing entry, are only printed.
                keyStore.deleteEntry(String.format(SCSPCIPHER_FORMAT, context.getPackageName(), appId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static void generateKey(String alias)
                throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            // The key is limited to encrypt and decrypt with CBC and PKCS7, matching the cipher
            // string, and it needs no user authentication.
            keyGenerator.init(new KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setUserAuthenticationRequired(false)
                    .setKeySize(KEY_SIZE)
                    .build());
            keyGenerator.generateKey();
        }

        private static SecretKey getKey(Context context, String appId)
                throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
                NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);

            String alias = String.format(SCSPCIPHER_FORMAT, context.getPackageName(), appId);

            // A key is generated only when the alias is absent, so repeated calls for the same
            // package and appId reuse one key.
            if (!hasKey(keyStore, alias)) {
                generateKey(alias);
            }

            return ((KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null)).getSecretKey();
        }

        private static boolean hasKey(KeyStore keyStore, String alias) throws KeyStoreException {
            // Scans every alias for an exact match, so an empty keystore gives false.
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                if (aliases.nextElement().equals(alias)) {
                    return true;
                }
            }
            return false;
        }
    }
}
