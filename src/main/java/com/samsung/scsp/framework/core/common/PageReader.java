/*
 * Contract for a source that returns one page of data per read call.
 */
package com.samsung.scsp.framework.core.common;

public interface PageReader<T> {
    T read();
}
