package com.alibaba.pangu.util;

/**
 * Argument checks shared by the SDK.
 */
public final class Predication {

    private Predication() {
    }

    /**
     * Throws NullPointerException with the given message when obj is null.
     */
    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Throws IndexOutOfBoundsException unless [offset, offset + length) lies within
     * [0, bufferLength).
     */
    public static void checkBufferBound(int offset, int length, int bufferLength) {
        if (isOutOfBound(offset, length, bufferLength)) {
            throw new IndexOutOfBoundsException(
                    String.format("offset: %s length: %s, bufferLength: %s", offset, length, bufferLength));
        }
    }

    /**
     * Written as a subtraction, so offset + length never overflows.
     */
    public static boolean isOutOfBound(int offset, int length, int bufferLength) {
        return offset < 0 || length < 0 || offset > bufferLength - length;
    }
}
