/*
 * Lazy singleton, created on the first getInstance call through the holder idiom, that passes each
 * reported DesignCode to the consumers registered through its public registration.
 */
package com.samsung.scsp.common;

import java.util.Observable;

public class DesignCodeDispatcher {

    private static class Holder {
        private final static DesignCodeDispatcher INSTANCE = new DesignCodeDispatcher();
    }

    public static DesignCodeDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    private final Observable observable = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            // Observable notifies only after setChanged, so setting it here makes every report
            // reach the observers.
            setChanged();
            super.notifyObservers(arg);
        }
    };

    /** @noinspection unused*/
    public final Registration registration = new RegistrationImpl(observable);

    private DesignCodeDispatcher() {}

    public void report(DesignCode designCode) {
        this.observable.notifyObservers(designCode);
    }
}
