package com.alibaba.pangu.model.result;

/**
 * Result of closing a file: the request id and error code only.
 */
public class PanguCloseFileResult extends PanguApiResult {

    public PanguCloseFileResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
