/*
 * Base for observers of the dispatcher. update passes each DesignCode to accept when no publishers
 * were given through of, or when the code's publisher is one of them.
 */
package com.samsung.scsp.common;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.function.Consumer;

public abstract class DesignCodeConsumer implements Consumer<DesignCode>, Observer {
    private final Set<DesignCodePublisher> publishers = new HashSet<>();

    public void of(DesignCodePublisher... publishers) {
        // A null or empty call adds nothing, and publishers given over several calls build up in
        // the set.
        if (publishers != null && publishers.length > 0) {
            this.publishers.addAll(Arrays.asList(publishers));
        }
    }

    @Override
    public void update(Observable o, Object data) {
        // A notification carrying anything but a DesignCode throws ClassCastException here.
        DesignCode designCode = (DesignCode) data;
        if (publishers.isEmpty() || publishers.contains(designCode.publisher)) {
            accept(designCode);
        }
    }
}
