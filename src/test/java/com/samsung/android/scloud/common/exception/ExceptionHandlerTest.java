/*
 * Checks that ExceptionHandler turns a ScspException's rcode into a result code under the filters
 * set up at start. Some codes pass through unchanged, others map to FAIL or to another code, and
 * two of the mapped codes are also posted to DesignCodeDispatcher consumers with their publisher.
 */
package com.samsung.android.scloud.common.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;
import com.samsung.scsp.common.CommonDesignCodePublishers;
import com.samsung.scsp.common.DesignCode;
import com.samsung.scsp.common.DesignCodeConsumer;
import com.samsung.scsp.common.DesignCodeDispatcher;
import com.samsung.scsp.framework.core.Scsp;
import com.samsung.scsp.framework.core.ScspException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The filters that ServiceInitializer registers at the app's start (ExceptionMapFilter: AppStartTest). */
@RunWith(HostRunner.class)
public class ExceptionHandlerTest {
    @Before
    public void started() {
        Host.initialized();
    }

    /**
     * Builds a handler for a ScspException that carries rcode, runs apply, and returns the code
     * the handler settled on.
     */
    private static int resultOf(int rcode) {
        ExceptionHandler<Void> handler = ExceptionHandler.with(new ScspException(rcode, "rcode " + rcode));
        handler.apply();
        return handler.getResultCode();
    }

    @Test
    public void scspRcodesGiveTheirResultCodes() {
        assertEquals(70000002, resultOf(70000002));
        assertEquals(ResultCodeContract.FAIL, resultOf(40400000));
    }

    @Test
    public void gdprAndFdsCodesArePostedAsDesignCodes() {
        List<DesignCode> posted = new ArrayList<>();
        DesignCodeConsumer consumer = new DesignCodeConsumer() {
            @Override
            public void accept(DesignCode code) {
                posted.add(code);
            }
        };
        // The consumer is registered only around the two calls and removed before the asserts, so
        // it sees just their posts, in call order.
        DesignCodeDispatcher.getInstance().registration.in(consumer);
        assertEquals(80100000, resultOf(403101902));
        assertEquals(80300000, resultOf(101923));
        DesignCodeDispatcher.getInstance().registration.out(consumer);

        assertEquals(2, posted.size());
        assertEquals(CommonDesignCodePublishers.GDPR, posted.get(0).publisher);
        assertEquals(80100000, posted.get(0).value);
        assertEquals(CommonDesignCodePublishers.FDS, posted.get(1).publisher);
        assertEquals(80300000, posted.get(1).value);
    }

    @Test
    public void anExpiredCloudTokenIsRefreshed() throws Exception {
        Host.settled();
        // The token is read after Host.settled(); handling 40100002 keeps that code yet must leave
        // a different token behind.
        String token = Scsp.getCloudToken();
        assertEquals(40100002, resultOf(40100002));
        assertNotEquals(token, Scsp.getCloudToken());
    }
}
