package com.alibaba.pangu.model.result;

/**
 * Result of syncing an open file: the request id and error code only.
 */
public class PanguSyncFileResult extends PanguApiResult {

    public PanguSyncFileResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
