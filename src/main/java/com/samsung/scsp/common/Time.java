/*
 * Millisecond durations kept as interface constants, each larger unit built from a smaller one; a
 * day is 86,400,000.
 */
package com.samsung.scsp.common;

public interface Time {

    public final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
    public final int HOUR_IN_MILLIS = Time.MINUTE_IN_MILLIS * 60;
    public final int MINUTE_IN_MILLIS = 60 * Time.SECOND_IN_MILLIS;
    public final int SECOND_IN_MILLIS = 1000;
}
