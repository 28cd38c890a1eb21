package com.alibaba.pangu.model.result;

/**
 * Result of linking a file: the request id and error code only.
 */
public class PanguLinkFileResult extends PanguApiResult {

    public PanguLinkFileResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
