package com.alibaba.pangu;

/**
 * A file system created by fsCreate: the native file system pointer and the identity id of the op
 * handler that created it.
 */
public final class PanguFS {
    final long nativeFS;
    final long panguJNIIdentityID;

    public PanguFS(long nativeFS, long panguJNIIdentityID) {
        this.nativeFS = nativeFS;
        this.panguJNIIdentityID = panguJNIIdentityID;
    }
}
