package com.alibaba.pangu.model.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Error codes the native client reports. The usual ones carry their Linux errno numbers, so a
 * code from the local file system keeps its meaning.
 */
public enum PanguErrno {
    PANGUFS_EOK(0),
    PANGUFS_EPERM(1),
    PANGUFS_ENOENT(2),
    PANGUFS_EIO(5),
    PANGUFS_EBADF(9),
    PANGUFS_EAGAIN(11),
    PANGUFS_ENOMEM(12),
    PANGUFS_EACCES(13),
    PANGUFS_EBUSY(16),
    PANGUFS_EEXIST(17),
    PANGUFS_EXDEV(18),
    PANGUFS_ENOTDIR(20),
    PANGUFS_EISDIR(21),
    PANGUFS_EINVAL(22),
    PANGUFS_ENOSPC(28),
    PANGUFS_EROFS(30),
    PANGUFS_ENAMETOOLONG(36),
    PANGUFS_ENOTEMPTY(39),
    PANGUFS_ENODATA(61),
    PANGUFS_EOPNOTSUPP(95),
    PANGUFS_ETIMEDOUT(110),
    /**
     * An inline file did not hold the content a compare-and-update or a conditional open expected.
     */
    PANGUFS_ECONFLICT(10001),
    /**
     * Stands for every code this enum does not list.
     */
    PANGU_UNKNOWN(-1);

    private static final Map<Integer, PanguErrno> BY_ERRNO = new HashMap<>();

    static {
        for (PanguErrno errno : values()) {
            BY_ERRNO.put(errno.errno, errno);
        }
    }

    private final int errno;

    PanguErrno(int errno) {
        this.errno = errno;
    }

    public int getErrno() {
        return errno;
    }

    /**
     * An unlisted code gives PANGU_UNKNOWN, never null.
     */
    public static PanguErrno valueOf(int errno) {
        return BY_ERRNO.getOrDefault(errno, PANGU_UNKNOWN);
    }
}
