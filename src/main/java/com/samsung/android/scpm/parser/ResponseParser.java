/*
 * Turns server replies into model objects: JSON strings become an access token, CodedValue lists,
 * KeyValue lists or a single KeyValue, and CSV lines become FieldArray rows. The three policy
 * parsers share one path. A null response returns null, and a reply carrying "rcode" is an error
 * reply whose code and "rmsg" are logged before returning null. Otherwise the payload is read
 * field by field. Any failure on that path, including a missing key or a non-numeric code, is
 * logged and rethrown as a PolicyException with FAIL_PARSE.
 */
package com.samsung.android.scpm.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.samsung.android.scpm.ScpmLog;
import com.samsung.android.scpm.exception.ErrorCode;
import com.samsung.android.scpm.exception.PolicyException;
import com.samsung.android.scpm.model.CodedValue;
import com.samsung.android.scpm.model.FieldArray;
import com.samsung.android.scpm.model.KeyValue;

public class ResponseParser {
    private final String TAG = "ResponseParser";

    /**
     * Reads the value as a string and then parses it, so both "rcode":"404" and "rcode":404 give
     * 404. A non-numeric value throws NumberFormatException, which the callers' catch blocks turn
     * into FAIL_PARSE.
     */
    public int readInt(JSONObject jsonObject, String key) throws JSONException {
        return Integer.parseInt(jsonObject.getString(key));
    }

    public String readString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.getString(key);
    }

    public boolean hasKey(JSONObject jsonObject, String key) {
        return jsonObject.has(key);
    }

    /**
     * A malformed body or a missing "access_token" key ends in FAIL_PARSE. The token is returned
     * as the raw string.
     */
    public String parseAccessToken(String response) throws PolicyException {
        try {
            return new JSONObject(response).getString("access_token");
        } catch (JSONException e) {
            throw new PolicyException(ErrorCode.FAIL_PARSE, e);
        }
    }

    public List<CodedValue> parsePolicyCategoryList(String response) throws PolicyException {
        if (response == null) return null;

        ArrayList<CodedValue> policyCategoryList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            // An "rcode" key marks an error reply. If "rmsg" is absent, readString throws and the
            // caller gets FAIL_PARSE instead of null.
            if (hasKey(jsonObject, "rcode")) {
                ScpmLog.logInfo(
                        TAG,
                        "Response status code: "
                                + readInt(jsonObject, "rcode")
                                + ", message: "
                                + readString(jsonObject, "rmsg"));

                return null;

            } else {
                // The count is only logged, but it must exist because a missing "count" throws.
                // The loop below follows the array's own length.
                ScpmLog.logDebug(
                        TAG, "count: " + readInt(jsonObject, "count"));

                JSONArray array = jsonObject.getJSONArray("categories");
                int listSize = array.length();
                ScpmLog.logDebug(
                        TAG, "parsePolicyCategoryListData: List size : " + listSize);

                for (int i = 0; i < listSize; i++) {
                    int categoryId = array.getJSONObject(i).getInt("categoryid");
                    // Only the first entry of each "title" array is used. An empty title array
                    // throws and fails the whole list.
                    String value = array.getJSONObject(i)
                            .getJSONArray("title")
                            .getJSONObject(0)
                            .getString("value");

                    CodedValue item = new CodedValue(value,  categoryId);

                    policyCategoryList.add(item);
                    ScpmLog.logInfo(
                            TAG,  "categoryid, " + categoryId + ",  value, " + value);
                }

                return policyCategoryList;
            }

        } catch (Exception e) {
            ScpmLog.logErrorWithThrowable(
                    TAG, "parsePolicyCategoryListData: failed. ", e);

            throw new PolicyException(ErrorCode.FAIL_PARSE, e);
        }
    }

    /**
     * Drops the first line as a header and splits each remaining line on commas, with no handling
     * of quoted fields. The caller's list is changed, so it must be mutable and loses its first
     * element.
     */
    public List<FieldArray> parseCsvRecords(List<String> csvRecords) {
        List<FieldArray> records = new ArrayList<>();

        if (csvRecords.size() == 0) return records;

        csvRecords.remove(0); //Remove header record

        for (String line: csvRecords) {
            // split discards trailing empty fields: "a,b," gives two fields, "" gives one empty
            // field, and ",,," gives none. Only the last kind is skipped by the length check.
            String[] record = line.split(",");
            if (record.length > 0) {
                FieldArray data = new FieldArray(record);
                records.add(data);
            }
        }
        return records;
    }


    public List<KeyValue> parsePolicyItemIds(String response) throws PolicyException {
        if (response == null) return null;

        ArrayList<KeyValue> itemIdList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (hasKey(jsonObject, "rcode")) {
                ScpmLog.logInfo(
                        TAG,
                        "Response status code: "
                                + readInt(jsonObject, "rcode")
                                + ", message: "
                                + readString(jsonObject, "rmsg"));

                return null;
            } else {
                // This loop runs to the reported count, not the array length. A count larger than
                // the array makes getJSONObject throw and fails the parse, and a smaller count
                // leaves the extra items unread.
                int count = jsonObject.getInt("count");
                JSONArray array = jsonObject.getJSONArray("items");
                for (int i = 0; i < count; i++) {
                    int itemId = array.getJSONObject(i).getInt("itemid");
                    String version = array.getJSONObject(i).getString("version");
                    String value = array.getJSONObject(i)
                            .getJSONArray("title")
                            .getJSONObject(0)
                            .getString("value");

                    ScpmLog.logInfo(
                            TAG,
                            "itemid: " + itemId + ",  version: " + version + ",  value: " + value);

                    KeyValue item = new KeyValue(value, version, itemId);
                    itemIdList.add(item);
                }
                return itemIdList;
            }

        } catch (Exception e) {
            ScpmLog.logErrorWithThrowable(
                    TAG, "parsePolicyItemId: failed.", e);
            throw new PolicyException(ErrorCode.FAIL_PARSE, e);
        }
    }

    public KeyValue parsePolicyListUrl(String response) throws PolicyException {
        if (response == null) return null;

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (hasKey(jsonObject, "rcode")) {
                ScpmLog.logInfo(
                        TAG,
                        "parsePolicyListUrl: Response status code: "
                                + readInt(jsonObject, "rcode")
                                + ", message: "
                                + readString(jsonObject, "rmsg"));

                return null;

            } else {
                JSONObject itemObject = jsonObject.getJSONObject("item");
                String version = readString(itemObject, "version");
                String contentUrl = readString(itemObject, "contenturl");
                String value = itemObject.getJSONArray("title").getJSONObject(0).getString("value");

                ScpmLog.logInfo(
                        TAG, "version : " + version + ", value: " + value + ", contenturl: " + contentUrl);

                // Here the third KeyValue argument is the content URL string, whereas
                // parsePolicyItemIds passes the numeric item id.
                return new KeyValue(value, version, contentUrl);
            }

        } catch (Exception e) {
            // The full response is logged at debug level before the failure, so a malformed reply
            // can be inspected.
            ScpmLog.logDebug(
                    TAG, "parsePolicyListUrl: response: " + response);
            ScpmLog.logErrorWithThrowable(
                    TAG, "parsePolicyListUrl: failed.", e);
            throw new PolicyException(ErrorCode.FAIL_PARSE, e);
        }
    }
}
