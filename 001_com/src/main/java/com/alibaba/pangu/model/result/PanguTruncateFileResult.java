package com.alibaba.pangu.model.result;

/**
 * Result of truncating a file: the request id and error code only.
 */
public class PanguTruncateFileResult extends PanguApiResult {

    public PanguTruncateFileResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
