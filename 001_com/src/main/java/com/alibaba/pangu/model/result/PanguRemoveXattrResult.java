package com.alibaba.pangu.model.result;

/**
 * Result of removing an extended attribute: the request id and error code only.
 */
public class PanguRemoveXattrResult extends PanguApiResult {

    public PanguRemoveXattrResult(String requestId, int errno) {
        super(requestId, errno);
    }
}
