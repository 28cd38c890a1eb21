package com.alibaba.pangu.model.result;

/**
 * Result of creating a file: the request id and error code only.
 */
public class PanguCreateFileResult extends PanguApiResult {

    public PanguCreateFileResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
