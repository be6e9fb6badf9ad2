/*
 * Three distinct publisher instances. Consumers tell them apart by identity, since the anonymous
 * classes don't override equals.
 */
package com.samsung.scsp.common;

public class CommonDesignCodePublishers {
    public static final DesignCodePublisher NONE = new DesignCodePublisher() {};
    public static final DesignCodePublisher GDPR = new DesignCodePublisher() {};
    public static final DesignCodePublisher FDS = new DesignCodePublisher() {};

}
