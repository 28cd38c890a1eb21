package com.alibaba.pangu.model;

import com.alibaba.pangu.internal.IOContext;
import com.alibaba.pangu.internal.model.InternalIOVector;
import com.alibaba.pangu.util.Predication;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Byte buffer ranges used as one IO. Offsets are absolute, so a buffer's position and limit are
 * neither read nor changed.
 */
public class IOVectorByteBuffer {
    private final ByteBuffer[] buffers;
    private final int[] offsets;
    private final int[] lengths;

    private IOVectorByteBuffer(ByteBuffer[] buffers, int[] offsets, int[] lengths) {
        this.buffers = buffers;
        this.offsets = offsets;
        this.lengths = lengths;
    }

    public static IOVectorByteBufferBuilder newBuilder(int capacity) {
        return new IOVectorByteBufferBuilder(capacity);
    }

    /**
     * A direct buffer is handed over as it is. Heap ranges share one direct staging buffer: for
     * WRITE it is filled now, for READ it is copied back into the heap buffers by free().
     */
    public InternalIOVector toInternalIOVector(IOContext context) {
        int n = buffers.length;
        int stagedLength = 0;
        for (int i = 0; i < n; i++) {
            if (!buffers[i].isDirect()) {
                stagedLength = Math.addExact(stagedLength, lengths[i]);
            }
        }
        final ByteBuffer staging = stagedLength > 0 ? ByteBuffer.allocateDirect(stagedLength) : null;
        final ByteBuffer[] offHeapBuffers = new ByteBuffer[n];
        final int[] offHeapOffsets = new int[n];
        int stagingOffset = 0;
        for (int i = 0; i < n; i++) {
            if (buffers[i].isDirect()) {
                offHeapBuffers[i] = buffers[i];
                offHeapOffsets[i] = offsets[i];
            } else {
                offHeapBuffers[i] = staging;
                offHeapOffsets[i] = stagingOffset;
                if (context == IOContext.WRITE && lengths[i] > 0) {
                    staging.put(stagingOffset, buffers[i], offsets[i], lengths[i]);
                }
                stagingOffset += lengths[i];
            }
        }
        Runnable copyBack = null;
        if (context == IOContext.READ && staging != null) {
            copyBack = () -> {
                for (int i = 0; i < n; i++) {
                    if (offHeapBuffers[i] == staging && lengths[i] > 0) {
                        buffers[i].put(offsets[i], staging, offHeapOffsets[i], lengths[i]);
                    }
                }
            };
        }
        return new InternalIOVector(offHeapBuffers, offHeapOffsets, lengths.clone(), copyBack);
    }

    public static class IOVectorByteBufferBuilder {
        private final List<ByteBuffer> buffers;
        private final List<Integer> offsets;
        private final List<Integer> lengths;

        /**
         * The capacity only sizes the first allocation; more ranges may be added.
         */
        private IOVectorByteBufferBuilder(int capacity) {
            buffers = new ArrayList<>(capacity);
            offsets = new ArrayList<>(capacity);
            lengths = new ArrayList<>(capacity);
        }

        /**
         * The range is checked against the buffer's capacity.
         */
        public IOVectorByteBufferBuilder add(ByteBuffer buffer, int offset, int length) {
            Predication.checkNotNull(buffer, "buffer cannot be null");
            Predication.checkBufferBound(offset, length, buffer.capacity());
            buffers.add(buffer);
            offsets.add(offset);
            lengths.add(length);
            return this;
        }

        public IOVectorByteBuffer build() {
            return new IOVectorByteBuffer(buffers.toArray(new ByteBuffer[0]),
                    offsets.stream().mapToInt(Integer::intValue).toArray(),
                    lengths.stream().mapToInt(Integer::intValue).toArray());
        }
    }
}
