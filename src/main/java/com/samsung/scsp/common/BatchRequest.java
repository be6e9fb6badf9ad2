/*
 * Immutable holder of a total, a size and a request function that takes two integers and returns
 * one; this class does no batching itself.
 */
package com.samsung.scsp.common;

import java.util.function.BiFunction;

public class BatchRequest {
    public final int total;
    public final int size;
    public final BiFunction<Integer, Integer, Integer> request;

    /** @noinspection unused*/
    public BatchRequest(int total, int size, BiFunction<Integer, Integer, Integer> request) {
        this.total = total;
        this.size = size;
        this.request = request;
    }
}
