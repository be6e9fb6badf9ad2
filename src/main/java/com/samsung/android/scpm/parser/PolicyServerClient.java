/*
 * A process-wide client that sends plain HttpURLConnection requests to the policy path under the
 * base URL and hands each body to ResponseParser. requestAccessToken stores the token that every
 * later request sends as a Bearer header; until it succeeds, requests go without one.
 * getPolicyList walks the categories and gathers their items with the sync period. getPolicyItem
 * then fetches one item's content URL, and getPolicyItemValues downloads that content and splits
 * it into records. The token and list calls throw PolicyException, while the two item calls log
 * the failure and return null.
 */
package com.samsung.android.scpm.parser;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.scpm.ScpmLog;
import com.samsung.android.scpm.exception.ErrorCode;
import com.samsung.android.scpm.exception.PolicyException;
import com.samsung.android.scpm.model.CodedValue;
import com.samsung.android.scpm.model.FieldArray;
import com.samsung.android.scpm.model.KeyValue;
import com.samsung.android.scpm.model.NamedList;
import com.samsung.android.scpm.util.DeviceUtil;
import com.samsung.android.scpm.util.NetworkUtil;
import com.samsung.android.scpm.util.PackageUtil;
import com.samsung.scsp.framework.core.util.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Talks to the policy server: access token, categories, item ids with the sync period, each item's
 * content URL and its CSV contents. Every answer is parsed by ResponseParser.
 */
public class PolicyServerClient {
    private static final String TAG = "PolicyServerClient";
    private static final String PATH = "/policy/v1";
    /**
     * 30,000 ms, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * volatile so the double-checked locking below publishes a fully built instance to other
     * threads.
     */
    private static volatile PolicyServerClient instance = null;

    private final Context context;
    private final ResponseParser parser = new ResponseParser();
    /**
     * Set only by requestAccessToken and shared by every caller of the singleton.
     */
    private String accessToken;

    private PolicyServerClient(Context context) {
        this.context = context;
    }

    public static PolicyServerClient getInstance(Context context) {
        if (instance == null) {
            synchronized (PolicyServerClient.class) {
                if (instance == null) {
                    // The application context is stored so the singleton holds no shorter-lived
                    // context; once the instance exists, the context passed in later calls is
                    // ignored.
                    instance = new PolicyServerClient(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean requestAccessToken() throws PolicyException {
        // Cleared first so the token request itself carries no old Authorization header, and a
        // failed request leaves no stale token behind.
        accessToken = null;
        accessToken = parser.parseAccessToken(request("POST", baseUrl() + "/token"));
        // A null or empty parsed token gives false.
        return !TextUtils.isEmpty(accessToken);
    }

    /**
     * Items of every category, with the sync period in hours that the server gives.
     */
    public NamedList getPolicyList() throws PolicyException {
        List<CodedValue> categories = parser.parsePolicyCategoryList(request("GET", baseUrl() + "/categories"));
        // A null parse result means no categories could be read, so the whole list is null.
        if (categories == null) return null;

        String period = null;
        List<KeyValue> items = new ArrayList<>();
        for (CodedValue category : categories) {
            String response = request("GET", baseUrl() + "/items?categoryid=" + category.categoryId);
            List<KeyValue> categoryItems = parser.parsePolicyItemIds(response);
            // One category whose items fail to parse discards the whole list, including the items
            // already gathered.
            if (categoryItems == null) return null;
            items.addAll(categoryItems);
            try {
                // The period is read again from each category's response, so the last category
                // wins. Example: responses with 24, 24 and 12 give 12; with no categories it stays
                // null.
                period = parser.readString(new JSONObject(response), "syncperiod");
            } catch (JSONException e) {
                throw new PolicyException(ErrorCode.FAIL_PARSE, e);
            }
        }
        ScpmLog.logDebug(TAG, "getPolicyList: " + items.size() + " items, period " + period);
        return new NamedList(period, items);
    }

    /**
     * Returns the item's name, version and content URL, or null when it can't be had.
     */
    public KeyValue getPolicyItem(int itemId, String name) {
        try {
            // Returns the parser's result for this item's body, or null when the request or parse
            // throws.
            return parser.parsePolicyListUrl(request("GET", baseUrl() + "/items/" + itemId));
        } catch (PolicyException e) {
            ScpmLog.logErrorWithThrowable(TAG, "getPolicyItem: failed. " + name, e);
            return null;
        }
    }

    /**
     * Returns the content's records without its header line, or null when it can't be had.
     */
    public List<FieldArray> getPolicyItemValues(String contentUrl) {
        try {
            String content = request("GET", contentUrl);
            // The split handles both LF and CRLF line ends, and String.split drops trailing empty
            // lines. The ArrayList copy is resizable, which the fixed-size list from Arrays.asList
            // is not.
            return parser.parseCsvRecords(new ArrayList<>(Arrays.asList(content.split("\r?\n"))));
        } catch (PolicyException e) {
            ScpmLog.logErrorWithThrowable(TAG, "getPolicyItemValues: failed. " + contentUrl, e);
            return null;
        }
    }

    private String baseUrl() {
        return UrlUtil.getBaseUrl(context, null) + PATH;
    }

    private String request(String method, String url) throws PolicyException {
        ScpmLog.logDebug(TAG, method + " " + url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Device id, user agent, country and app version are sent on every request, with or
            // without a token.
            connection.setRequestProperty("x-sc-dvc-id", DeviceUtil.getDeviceId(context));
            connection.setRequestProperty("User-Agent", DeviceUtil.getUserAgent(context));
            connection.setRequestProperty("x-sc-country", NetworkUtil.getIso3CountryCode(context));
            connection.setRequestProperty("x-sc-app-version",
                    PackageUtil.getVersionName(context, context.getPackageName()));
            if (accessToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            // For POST, enabling output and closing the output stream at once sends the request
            // with an empty body.
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.getOutputStream().close();
            }

            int status = connection.getResponseCode();
            // A status of 400 or above reads the error stream instead; read turns a null stream
            // into "".
            String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            // Any status other than 200, including 204 or a redirect, throws FAIL_NETWORK with the
            // status, URL and body in the message.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new PolicyException(ErrorCode.FAIL_NETWORK, "HTTP " + status + " " + url + " " + body);
            }
            return body;
        } catch (IOException e) {
            throw new PolicyException(ErrorCode.FAIL_NETWORK, e);
        } finally {
            // Disconnecting in finally releases the connection on success and on every failure.
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // A null stream reads as an empty string, which is why request never returns null.
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are collected first and decoded as UTF-8 once at the end, so a multibyte
            // character split across two reads stays whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
