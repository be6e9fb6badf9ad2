/*
 * Gets byte counts of a transfer so far and in all; the download job calls it after each chunk.
 */
package com.samsung.scsp.framework.core.listeners;

public interface ProgressListener {
    void onProgress(long transferred, long total);
}
