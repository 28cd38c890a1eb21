package com.alibaba.pangu.model.result;

import com.alibaba.pangu.PanguFileHandle;

/**
 * Result of open: the file handle, or null when the call failed.
 */
public class PanguOpenResult extends PanguApiResult {
    private final PanguFileHandle fileHandle;

    public PanguOpenResult(String requestId, int errno, long fileHandleLow, long fileHandleHigh) {
        super(requestId, errno);
        this.fileHandle = success() ? new PanguFileHandle(fileHandleLow, fileHandleHigh) : null;
    }

    public PanguFileHandle getFileHandle() {
        return fileHandle;
    }
}
