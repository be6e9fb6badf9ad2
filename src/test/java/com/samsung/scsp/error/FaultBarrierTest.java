/*
 * Calls FaultBarrier.get and run with a value, a mapped failure and an unmapped failure, and
 * checks each Response's success, rcode and obj, plus the rcode and rmsg keys of run's Bundle.
 */
package com.samsung.scsp.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.samsung.android.scpm.HostRunner;
import com.samsung.scsp.framework.core.ScspException;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * FaultBarrier hands back a value or the default with the rcode that ErrorSupplier maps the
 * failure to: a mapping added for its class (as ScspApplication adds for ScspException), else
 * 90000000.
 */
@RunWith(HostRunner.class)
public class FaultBarrierTest {
    @Test
    public void givesValueOrDefaultWithMappedCode() {
        // The test adds the mapping itself, so it holds without the app's start. The mapping
        // copies the exception's rcode and rmsg into the Result.
        ErrorSupplier.add(ScspException.class, e -> new Result(((ScspException) e).rcode, ((ScspException) e).rmsg));
        Response ok = FaultBarrier.get(() -> "value", "default");
        assertTrue(ok.success);
        assertEquals("value", ok.obj);

        Response mapped = FaultBarrier.get(() -> {
            throw new ScspException(40400000, "not found");
        }, "default");
        assertFalse(mapped.success);
        assertEquals(40400000, mapped.rcode);
        assertEquals("default", mapped.obj);

        Response unmapped = FaultBarrier.get(() -> {
            throw new IllegalStateException("broken");
        }, "default", true);
        // IllegalStateException has no mapping, so it gets 90000000, and obj is still the default.
        assertEquals(90000000, unmapped.rcode);
        assertEquals("default", unmapped.obj);

        assertTrue(Result.isSuccess(FaultBarrier.run(() -> { }).bundle()));
        // run's Result becomes a Bundle with rcode and rmsg keys, which Result.isSuccess reads.
        Bundle failed = FaultBarrier.run(() -> {
            throw new ScspException(40100002, "expired");
        }).bundle();
        assertFalse(Result.isSuccess(failed));
        assertEquals(40100002, failed.getInt("rcode"));
        assertEquals("expired", failed.getString("rmsg"));
    }
}
