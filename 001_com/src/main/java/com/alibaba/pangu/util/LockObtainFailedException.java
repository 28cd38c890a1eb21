package com.alibaba.pangu.util;

import java.io.IOException;

/**
 * Thrown when a lock is held by another thread or process.
 */
public class LockObtainFailedException extends IOException {

    public LockObtainFailedException(String message) {
        super(message);
    }
}
