package com.alibaba.pangu.model.result;

import com.alibaba.pangu.PanguFS;

/**
 * Result of fsCreate: the created file system, or null when the call failed.
 */
public class PanguFSCreateResult extends PanguApiResult {
    private final PanguFS panguFS;

    /**
     * @param panguJNIIdentityID the identity id fsCreate passed to native code
     */
    public PanguFSCreateResult(String requestId, int errno, long nativeFS, long panguJNIIdentityID) {
        super(requestId, errno);
        this.panguFS = success() ? new PanguFS(nativeFS, panguJNIIdentityID) : null;
    }

    public PanguFS getPanguFS() {
        return panguFS;
    }
}
