package com.alibaba.pangu.model.result;

/**
 * Result of a positional read: the number of bytes read, fewer than asked at the end of the file,
 * and the checksum of those bytes under the file's checksum type (0 when it is disabled).
 */
public class PanguPreadResult extends PanguApiResult {
    private final long checksum;
    private final int successBytes;

    public PanguPreadResult(String requestId, int errno, long checksum, int successBytes) {
        super(requestId, errno);
        this.checksum = checksum;
        this.successBytes = successBytes;
    }

    public long getChecksum() {
        return checksum;
    }

    public int getSuccessBytes() {
        return successBytes;
    }
}
