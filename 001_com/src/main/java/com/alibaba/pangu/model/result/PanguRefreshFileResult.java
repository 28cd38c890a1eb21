package com.alibaba.pangu.model.result;

/**
 * Result of refreshing an open file: its current length.
 */
public class PanguRefreshFileResult extends PanguApiResult {
    private final long fileLength;

    public PanguRefreshFileResult(String requestId, int errno, long fileLength) {
        super(requestId, errno);
        this.fileLength = fileLength;
    }

    public long getFileLength() {
        return fileLength;
    }
}
