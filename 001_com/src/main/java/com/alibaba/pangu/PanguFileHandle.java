package com.alibaba.pangu;

/**
 * An open file: the native handle as two 64-bit halves, low and high.
 */
public final class PanguFileHandle {
    final long low;
    final long high;

    public PanguFileHandle(long low, long high) {
        this.low = low;
        this.high = high;
    }
}
