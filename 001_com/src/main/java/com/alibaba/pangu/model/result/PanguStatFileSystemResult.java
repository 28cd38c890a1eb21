/*
 * Holds the two space figures from a file system usage query, fixed at construction, beside the
 * request id and error code kept by PanguApiResult.
 */
package com.alibaba.pangu.model.result;

/**
 * Result of statFileSystem: the total and free space in bytes.
 */
public class PanguStatFileSystemResult extends PanguApiResult {
    private final long totalSize;
    private final long freeSize;

    /**
     * Both sizes are stored as given, with no check that they are non-negative or that free space
     * is within total space.
     */
    public PanguStatFileSystemResult(String requestId, int errno, long totalSize, long freeSize) {
        super(requestId, errno);
        this.totalSize = totalSize;
        this.freeSize = freeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getFreeSize() {
        return freeSize;
    }
}
