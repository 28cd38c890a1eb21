package com.alibaba.pangu.model.result;

/**
 * Result of sealing a file: the request id and error code only.
 */
public class PanguSealFileResult extends PanguApiResult {

    public PanguSealFileResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
