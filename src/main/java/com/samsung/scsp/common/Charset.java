/*
 * Shared charset name constant, kept as a String.
 */
package com.samsung.scsp.common;

public interface Charset {
    String UTF8 = "UTF-8";
}
