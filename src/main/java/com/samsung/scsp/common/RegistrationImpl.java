/*
 * Adapts Registration to a java.util.Observable. in adds the consumer as an observer and out
 * removes it, and Observable ignores a consumer that is already added.
 */
package com.samsung.scsp.common;

import java.util.Observable;

public class RegistrationImpl implements Registration {
    private final Observable observable;

    RegistrationImpl(Observable observable) {
        this.observable = observable;
    }

    @Override
    public void in(DesignCodeConsumer designCodeConsumer) {
        this.observable.addObserver(designCodeConsumer);
    }

    @Override
    public void out(DesignCodeConsumer designCodeConsumer) {
        this.observable.deleteObserver(designCodeConsumer);
    }
}
