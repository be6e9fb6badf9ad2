/*
 * Binary size units in powers of 1024, so GB is 1073741824.
 */
package com.samsung.scsp.common;

public interface Byte {
    int KB = 1024;
    long MB = 1024 * KB;
    long GB = 1024 * MB;
}
