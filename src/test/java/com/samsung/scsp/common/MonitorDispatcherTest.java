/*
 * Checks SystemMonitors and DesignCodeDispatcher. The first test adds a receiver monitor for a
 * private action and starts the monitors. It waits until the receiver is registered, expects a
 * broadcast's extra to reach accept, and expects close to unregister it. The second test registers
 * two consumers, one limited to the GDPR publisher, and reports codes from two publishers while
 * the consumers leave one at a time. The assertions show each consumer gets only the codes
 * reported while it was registered and from the publishers it accepts.
 */
package com.samsung.scsp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.scpm.Host;
import com.samsung.android.scpm.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** SystemMonitors with a receiver monitor, and DesignCodeDispatcher. */
@RunWith(HostRunner.class)
public class MonitorDispatcherTest {
    /**
     * A private action, so only this test's broadcast reaches the receiver.
     */
    private static final String ACTION = "com.example.caller.MONITORED";

    @Test
    public void receiverMonitorHearsWhileStarted() {
        List<String> heard = new CopyOnWriteArrayList<>();
        SystemMonitorReceiver receiver = new SystemMonitorReceiver("test", ACTION) {
            @Override
            public void accept(Intent intent) {
                heard.add(intent.getStringExtra("n"));
            }
        };
        SystemMonitors monitors = SystemMonitors.getInstance();
        monitors.add(receiver);
        monitors.start();
        // Registration may land after start returns, so the test waits for it; a broadcast sent
        // earlier could be missed.
        Host.idleUntil(() -> registered(receiver));
        Host.app().sendBroadcast(new Intent(ACTION).putExtra("n", "first"));
        Host.idleUntil(() -> !heard.isEmpty());
        assertEquals(List.of("first"), heard);

        monitors.close();
        // close unregisters at once: no idling is needed before this check.
        assertFalse(registered(receiver));
    }

    @Test
    public void consumerGetsOnlyItsPublishersCodes() {
        List<Integer> gdpr = new CopyOnWriteArrayList<>();
        List<Integer> all = new CopyOnWriteArrayList<>();
        DesignCodeConsumer gdprConsumer = consumer(gdpr);
        // of limits this consumer to codes from the GDPR publisher; the other consumer takes every
        // publisher.
        gdprConsumer.of(CommonDesignCodePublishers.GDPR);
        DesignCodeConsumer allConsumer = consumer(all);
        Registration registration = DesignCodeDispatcher.getInstance().registration;
        registration.in(gdprConsumer);
        registration.in(allConsumer);

        DesignCodeDispatcher.getInstance().report(new DesignCode(CommonDesignCodePublishers.GDPR, 1));
        DesignCodeDispatcher.getInstance().report(new DesignCode(CommonDesignCodePublishers.FDS, 2));
        // Code 3 is reported after gdprConsumer leaves, so only allConsumer gets it, which gives
        // lists [1] and [1, 2, 3].
        registration.out(gdprConsumer);
        DesignCodeDispatcher.getInstance().report(new DesignCode(CommonDesignCodePublishers.GDPR, 3));
        // Removing both consumers keeps them from receiving codes in later tests on the shared
        // dispatcher.
        registration.out(allConsumer);

        assertEquals(List.of(1), gdpr);
        assertEquals(List.of(1, 2, 3), all);
    }

    private static boolean registered(SystemMonitorReceiver receiver) {
        // Matches by identity on the receiver object among the application's registered receivers.
        return shadowOf((Application) Host.app()).getRegisteredReceivers().stream().anyMatch(wrapper -> wrapper.broadcastReceiver == receiver);
    }

    private static DesignCodeConsumer consumer(List<Integer> codes) {
        return new DesignCodeConsumer() {
            @Override
            public void accept(DesignCode designCode) {
                codes.add(designCode.value);
            }
        };
    }
}
