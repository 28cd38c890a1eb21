package com.alibaba.pangu.model.result;

/**
 * Result of updateInlinefile: the inline file's version after the update.
 */
public class PanguUpdateInlinefileResult extends PanguApiResult {
    private final long version;

    public PanguUpdateInlinefileResult(String requestId, int errno, long version) {
        super(requestId, errno);
        this.version = version;
    }

    public long getVersion() {
        return version;
    }
}
