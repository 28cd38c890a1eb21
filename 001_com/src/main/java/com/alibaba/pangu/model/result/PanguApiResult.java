/*
 * Pairs a request id with a PanguErrno outcome, and success reports whether that outcome's numeric
 * code equals that of PANGUFS_EOK.
 */
package com.alibaba.pangu.model.result;

import com.alibaba.pangu.model.enums.PanguErrno;

public class PanguApiResult {
    private final String requestId;
    private final PanguErrno errno;

    /**
     * @param errno should not be null
     */
    @Deprecated
    public PanguApiResult(String requestId, PanguErrno errno) {
        this.requestId = requestId;
        // A null errno is replaced by PANGU_UNKNOWN, so getErrno does not return null and success
        // is false for it.
        if (errno != null) {
            this.errno = errno;
        } else {
            this.errno = PanguErrno.PANGU_UNKNOWN;
        }
    }

    public PanguApiResult(String requestId, int errno) {
        // Converts the raw code with PanguErrno.valueOf and delegates, so a null result there is
        // also mapped to PANGU_UNKNOWN.
        this(requestId, PanguErrno.valueOf(errno));
    }

    public String getRequestId() {
        return requestId;
    }

    public PanguErrno getErrno() {
        return errno;
    }

    public boolean success() {
        // Compares numeric codes through getErrno rather than the enum constants themselves.
        return errno != null && errno.getErrno() == PanguErrno.PANGUFS_EOK.getErrno();
    }
}
