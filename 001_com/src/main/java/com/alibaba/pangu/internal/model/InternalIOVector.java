package com.alibaba.pangu.internal.model;

import java.nio.ByteBuffer;

/**
 * The form native code takes: direct buffers with an absolute offset and a length per entry.
 * free() runs the copy back of a READ vector, so the bytes reach the caller's arrays or heap
 * buffers by the time it returns.
 */
public class InternalIOVector {
    private final ByteBuffer[] offHeapBuffers;
    private final int[] offHeapBufferOffsets;
    private final int[] lengths;
    private final Runnable onFree;

    /**
     * @param onFree run by free(); null when there is nothing to copy back
     */
    public InternalIOVector(ByteBuffer[] offHeapBuffers, int[] offHeapBufferOffsets, int[] lengths, Runnable onFree) {
        this.offHeapBuffers = offHeapBuffers;
        this.offHeapBufferOffsets = offHeapBufferOffsets;
        this.lengths = lengths;
        this.onFree = onFree;
    }

    public ByteBuffer[] getOffHeapBuffers() {
        return offHeapBuffers;
    }

    public int[] getOffHeapBufferOffsets() {
        return offHeapBufferOffsets;
    }

    public int[] getLengths() {
        return lengths;
    }

    /**
     * Called once, when native code is done with the buffers.
     */
    public void free() {
        if (onFree != null) {
            onFree.run();
        }
    }
}
