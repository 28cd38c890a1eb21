package com.alibaba.pangu.model.result;

/**
 * Result of statInlinefile: the inline file's content and its version, which every update raises.
 */
public class PanguStatInlinefileResult extends PanguApiResult {
    private final String content;
    private final long version;

    public PanguStatInlinefileResult(String requestId, int errno, String content, long version) {
        super(requestId, errno);
        this.content = content;
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public long getVersion() {
        return version;
    }
}
