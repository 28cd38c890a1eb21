package com.alibaba.pangu.model.result;

/**
 * Result of releasing a file's writer lock: the request id and error code only.
 */
public class PanguReleaseFileLockResult extends PanguApiResult {

    public PanguReleaseFileLockResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
