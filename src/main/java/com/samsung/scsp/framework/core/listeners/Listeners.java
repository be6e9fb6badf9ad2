package com.samsung.scsp.framework.core.listeners;

/**
 * The listeners a caller hands to one API call; any may be null.
 */
public class Listeners {
    /**
     * The caller sets these fields directly; null means no listener of that kind.
     */
    public ResponseListener responseListener;
    public NetworkStatusListener networkStatusListener;
    public ProgressListener progressListener;
}
