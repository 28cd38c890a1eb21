/*
 * Builds an IO vector from byte array ranges by delegating everything to IOVectorByteBuffer. The
 * builder wraps each array as a heap ByteBuffer and forwards it, and toInternalIOVector passes
 * straight through to the wrapped vector.
 */
package com.alibaba.pangu.model;

import com.alibaba.pangu.internal.IOContext;
import com.alibaba.pangu.internal.model.InternalIOVector;
import com.alibaba.pangu.util.Predication;

import java.nio.ByteBuffer;

/**
 * Byte array ranges used as one IO; each array is wrapped as a heap buffer, so it is staged the
 * way IOVectorByteBuffer stages heap buffers.
 */
public class IOVectorByteArray {
    private final IOVectorByteBuffer wrapped;

    private IOVectorByteArray(IOVectorByteBuffer wrapped) {
        this.wrapped = wrapped;
    }

    public static IOVectorByteArrayBuilder newBuilder(int capacity) {
        return new IOVectorByteArrayBuilder(capacity);
    }

    /**
     * Heap ranges are staged through one direct buffer, so for READ the bytes reach the arrays
     * only after free() runs on the returned vector.
     */
    public InternalIOVector toInternalIOVector(IOContext context) {
        return wrapped.toInternalIOVector(context);
    }

    public static class IOVectorByteArrayBuilder {
        private final IOVectorByteBuffer.IOVectorByteBufferBuilder wrapped;

        private IOVectorByteArrayBuilder(int capacity) {
            wrapped = IOVectorByteBuffer.newBuilder(capacity);
        }

        public IOVectorByteArrayBuilder add(byte[] buffer, int offset, int length) {
            Predication.checkNotNull(buffer, "buffer cannot be null");
            // ByteBuffer.wrap gives a heap buffer whose capacity is the array length, so the
            // wrapped add checks offset and length against the array's size.
            wrapped.add(ByteBuffer.wrap(buffer), offset, length);
            return this;
        }

        public IOVectorByteArray build() {
            return new IOVectorByteArray(wrapped.build());
        }
    }
}
