package com.alibaba.pangu.model.result;

/**
 * Result of creating a directory: the request id and error code only.
 */
public class PanguCreateDirectoryResult extends PanguApiResult {

    public PanguCreateDirectoryResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
