package com.alibaba.pangu.model.result;

/**
 * Result of setting an extended attribute: the request id and error code only.
 */
public class PanguSetXattrResult extends PanguApiResult {

    public PanguSetXattrResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
