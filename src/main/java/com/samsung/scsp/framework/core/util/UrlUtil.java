/*
 * Chooses the cloud base URL and builds encoded query strings. getBaseUrl takes a server name from
 * a config package's meta-data, but only when that package's signing certificate has the expected
 * SHA-1 fingerprint. Otherwise, or on any failure, it uses the production URL. The addUrlParameter
 * overloads append form-encoded key=value pairs.
 */
package com.samsung.scsp.framework.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.samsung.scsp.framework.core.ScspException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UrlUtil {
    private static final String CONFIG_PKG_NAME = "com.samsung.android.scloud.config";
    private static final String CONFIG_SERVER_META_NAME = "com.samsung.android.scloud.config.server";
    /**
     * Expected fingerprint, as upper-case hex bytes joined by colons, the form byte2HexFormatted
     * produces.
     */
    private static final String CONFIG_PKG_HASH = "03:38:BA:A6:9A:4E:57:0C:58:A6:08:2A:5E:21:B2:A7:B7:FD:16:F4";

    private static final String PRD = "prd";
    private static final String STG = "stg";
    private static final Map<String, String> SERVER_MAP = new HashMap<>();
    private static String url;
    static {
        SERVER_MAP.put(PRD, "https://play.cloud.example");
        SERVER_MAP.put(STG, "https://stg-play.cloud.example");
        url = null;
    }

    public static String getBaseUrl(Context context, String buildConfigBaseUrl) {
        // The URL is resolved once per process and cached, and buildConfigBaseUrl is not used;
        // later calls ignore any change in the config package.
        if (url == null) {
            String serverConfig = getServerConfig(context);
            if (!TextUtils.isEmpty(serverConfig)) {
                // An unknown meta-data value maps to null, which is returned, and the lookup is
                // retried on the next call.
                url = SERVER_MAP.get(serverConfig);
            } else {
                url = SERVER_MAP.get(PRD);
            }
        }
        return url;
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the last
     * two chars are kept; 5 gives "5" and is padded to "05"; {5, -1} becomes "05:FF".
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) {
                h = "0" + h;
            }
            if (l > 2) {
                h = h.substring(l - 2, l);
            }
            str.append(h.toUpperCase(Locale.ENGLISH));
            if (i < (arr.length - 1)) {
                str.append(':');
            }
        }
        return str.toString();
    }

    private static String getServerConfig(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(CONFIG_PKG_NAME, PackageManager.GET_SIGNATURES);

            // Only the first signature is parsed as an X.509 certificate, and the SHA-1 digest of
            // its encoding is compared.
            byte[] signature = pi.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(signature);
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate c = (X509Certificate)cf.generateCertificate(input);
            MessageDigest sha=MessageDigest.getInstance("SHA1");
            String result = byte2HexFormatted( sha.digest(c.getEncoded()));

            if (CONFIG_PKG_HASH.equals(result)) {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(CONFIG_PKG_NAME, PackageManager.GET_META_DATA);
                return applicationInfo.metaData.getString(CONFIG_SERVER_META_NAME);
            }
        } catch (Exception e) {
            /* Ignore */
        }
        // Reached on a fingerprint mismatch or any exception, such as an uninstalled package;
        // getBaseUrl then uses production.
        return null;
    }


    /**
     * For example, key "a b" and value "x&y" with isFirst false append "&a+b=x%26y". A null key or
     * value makes URLEncoder throw NullPointerException, which is rethrown as ScspException with
     * the key in its message.
     */
    public static StringBuilder addUrlParameter(StringBuilder builder, String key, String value, boolean isFirst) throws ScspException {
        try {
            if (isFirst) {
                builder.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
                return builder;
            }

            builder.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));

            return builder;
        } catch (UnsupportedEncodingException | NullPointerException e) {
            throw new ScspException(60000000, e.getMessage() + "[key]:" + key);
        }
    }
    public static StringBuilder addUrlParameter(StringBuilder builder, Map<String, String> parameters) throws ScspException {
        // An empty map appends nothing, not even '?'; {a=1, b=2} appends "?a=1&b=2", in the map's
        // iteration order.
        if (parameters.size() != 0) builder.append('?');
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            addUrlParameter(builder, entry.getKey(), entry.getValue(), isFirst);
            isFirst = false;
        }

        return builder;
    }
}
