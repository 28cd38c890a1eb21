package com.alibaba.pangu.model.result;

/**
 * Result of an append: offset is the file's length once the appended bytes landed, the end of
 * the range they fill.
 */
public class PanguAppendResult extends PanguApiResult {
    private final long offset;

    public PanguAppendResult(String requestId, int errno, long offset) {
        super(requestId, errno);
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }
}
