/*
 * Turns a string into the 64-character hex form of its SHA-256 digest.
 */
package com.samsung.scsp.framework.core.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * SHA-256 of the UTF-8 bytes of value, as lower-case hex.
     */
    public static String getStringSHA256(String value) throws UnsupportedEncodingException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x on a byte prints its unsigned value as two digits, so -1 gives ff and 10
                // gives 0a; 32 digest bytes make 64 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
