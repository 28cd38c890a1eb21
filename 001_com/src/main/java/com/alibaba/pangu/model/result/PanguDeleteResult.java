package com.alibaba.pangu.model.result;

/**
 * Result of deleting a path: the request id and error code only.
 */
public class PanguDeleteResult extends PanguApiResult {

    public PanguDeleteResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
