package com.alibaba.pangu.model.result;

/**
 * Result of setting a path's expiry: the request id and error code only.
 */
public class PanguSetExpiryResult extends PanguApiResult {

    public PanguSetExpiryResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
