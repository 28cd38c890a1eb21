package com.alibaba.pangu.model.result;

/**
 * Result of renaming a path: the request id and error code only.
 */
public class PanguRenameResult extends PanguApiResult {

    public PanguRenameResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
