/*
 * Lets consumers subscribe to design-code notifications and unsubscribe again.
 */
package com.samsung.scsp.common;

public interface Registration {
    void in(DesignCodeConsumer designCodeConsumer);

    void out(DesignCodeConsumer designCodeConsumer);
}
