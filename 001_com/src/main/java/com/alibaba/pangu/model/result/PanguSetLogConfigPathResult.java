package com.alibaba.pangu.model.result;

/**
 * Result of setting the client log config path: the request id and error code only.
 */
public class PanguSetLogConfigPathResult extends PanguApiResult {

    public PanguSetLogConfigPathResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
