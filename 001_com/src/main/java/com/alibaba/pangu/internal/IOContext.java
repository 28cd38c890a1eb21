package com.alibaba.pangu.internal;

/**
 * Direction of an IO vector: WRITE buffers are read by native code, READ buffers are filled by it.
 */
public enum IOContext {
    READ,
    WRITE
}
