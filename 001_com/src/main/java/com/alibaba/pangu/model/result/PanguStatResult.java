package com.alibaba.pangu.model.result;

/**
 * Result of stat: whether the path is a directory, its length (0 for a directory) and its
 * modification time in microseconds since the epoch.
 */
public class PanguStatResult extends PanguApiResult {
    private final boolean isDir;
    private final long size;
    private final long modifyTimeInUs;

    public PanguStatResult(String requestId, int errno, boolean isDir, long size, long modifyTimeInUs) {
        super(requestId, errno);
        this.isDir = isDir;
        this.size = size;
        this.modifyTimeInUs = modifyTimeInUs;
    }

    public boolean isDir() {
        return isDir;
    }

    public long getSize() {
        return size;
    }

    public long getModifyTimeInUs() {
        return modifyTimeInUs;
    }
}
