/*
 * Checks how the policy server's JSON answers are read. The first test drives PolicyServerClient
 * in order: it gets an access token, then the policy list, then one item by id and name, then that
 * item's rows through the content URL the item answer carries, so each call depends on the one
 * before. The second test feeds ResponseParser an rcode answer, non-JSON text and an item array
 * shorter than its count. It expects null from the three list parsers on the rcode answer and
 * FAIL_PARSE in every other case.
 */
package com.samsung.android.scpm.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;
import com.samsung.android.scpm.exception.ErrorCode;
import com.samsung.android.scpm.exception.PolicyException;
import com.samsung.android.scpm.model.FieldArray;
import com.samsung.android.scpm.model.KeyValue;
import com.samsung.android.scpm.model.NamedList;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(HostRunner.class)
public class ResponseParserTest {
    @Test
    public void readsThePolicyServersAnswers() throws Exception {
        PolicyServerClient client = PolicyServerClient.getInstance(Host.app());
        // The token has to be fetched first, because the list and item requests that follow are
        // made with it.
        assertTrue(client.requestAccessToken());
        NamedList list = client.getPolicyList();
        assertEquals("24", list.syncPeriod);
        // Each list item is flattened to "name version itemId", so order and all three fields are
        // checked in one comparison.
        assertEquals(List.of("SCPMPolicyList 20240101 101", "AppSleepExclusion 20240315 201"),
                list.items.stream().map(item -> item.name + " " + item.version + " " + item.itemId).collect(Collectors.toList()));

        KeyValue item = client.getPolicyItem(201, "AppSleepExclusion");
        assertEquals("AppSleepExclusion 20240315", item.name + " " + item.version);
        // The URL is taken from the item answer rather than built here, so this also checks that
        // the item parser filled contentUrl.
        List<FieldArray> rows = client.getPolicyItemValues(item.contentUrl);
        assertEquals(3, rows.size());
        FieldArray last = rows.get(2);
        // The last row has no data3, and string concatenation turns that null field into the text
        // "null".
        assertEquals("com.example.maps exclude navigation 0 null",
                last.item + " " + last.category + " " + last.data1 + " " + last.data2 + " " + last.data3);
    }

    @Test
    public void anRcodeAnswerGivesNullAndBadJsonFailsToParse() throws Exception {
        ResponseParser parser = new ResponseParser();
        String rcode = "{\"rcode\":40100000,\"rmsg\":\"invalid access token\"}";
        assertNull(parser.parsePolicyCategoryList(rcode));
        assertNull(parser.parsePolicyItemIds(rcode));
        assertNull(parser.parsePolicyListUrl(rcode));
        // Unlike the list parsers, which answer null, the token parser treats an rcode answer as a
        // parse failure.
        failsToParse(() -> parser.parseAccessToken(rcode));

        String bad = "<html>busy</html>";
        failsToParse(() -> parser.parseAccessToken(bad));
        failsToParse(() -> parser.parsePolicyCategoryList(bad));
        failsToParse(() -> parser.parsePolicyItemIds(bad));
        failsToParse(() -> parser.parsePolicyListUrl(bad));
        // More items counted than given.
        failsToParse(() -> parser.parsePolicyItemIds("{\"count\":2,\"items\":[{\"itemid\":1,\"version\":\"1\",\"title\":[{\"value\":\"A\"}]}]}"));
    }

    /**
     * Passes only when the call throws PolicyException carrying FAIL_PARSE; another exception type
     * or error code fails the test.
     */
    private static void failsToParse(ThrowingRunnable parse) {
        assertEquals(ErrorCode.FAIL_PARSE, assertThrows(PolicyException.class, parse).getErrorCode());
    }
}
