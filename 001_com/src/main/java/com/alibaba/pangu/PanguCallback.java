package com.alibaba.pangu;

/**
 * Receives the result of an async operation, on a native callback thread.
 */
@FunctionalInterface
public interface PanguCallback<T> {
    void done(T result);
}
