package com.alibaba.pangu.model.result;

/**
 * Result of flushing an open file: the request id and error code only.
 */
public class PanguFlushFileResult extends PanguApiResult {

    public PanguFlushFileResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
