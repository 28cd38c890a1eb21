/*
 * Static guard helpers that throw unchecked exceptions when a reference is null or a state
 * condition is false.
 */
package com.alibaba.ververica.pangu.common.util;

/** Argument and state checks. */
public final class Preconditions {

    private Preconditions() {}

    /**
     * Returns its argument, so the check can wrap an assignment.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * The message object is turned into text only when the check fails.
     */
    public static void checkState(boolean condition, Object errorMessage) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
