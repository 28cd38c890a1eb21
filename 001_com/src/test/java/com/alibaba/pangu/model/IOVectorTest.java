/*
 * Checks how caller byte arrays and ByteBuffers, gathered by the two vector builders, become an
 * internal vector of direct buffers with per-entry offsets and lengths. For reads, fill writes
 * into the direct buffers the way the native side would. The tests show that heap memory receives
 * those bytes only once free is called, while a caller's direct buffer is used in place. For
 * writes, the direct buffers already hold the caller's bytes when the vector is built. A builder
 * range outside an array, or past a buffer's capacity, throws IndexOutOfBoundsException, but a
 * range that only passes the limit is accepted.
 */
package com.alibaba.pangu.model;

import com.alibaba.pangu.internal.IOContext;
import com.alibaba.pangu.internal.model.InternalIOVector;
import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IOVectorTest {

    /** Plays the native side of a read: entry i gets the bytes 10*i+1, 10*i+2, ... */
    private static void fill(InternalIOVector v) {
        for (int i = 0; i < v.getLengths().length; i++) {
            // Fails the test unless every entry is off-heap, whatever kind of memory the caller
            // supplied.
            assertTrue(v.getOffHeapBuffers()[i].isDirect());
            for (int k = 0; k < v.getLengths()[i]; k++) {
                // Absolute put at the entry's own offset leaves the buffer position alone; for
                // entry 1, k = 0 and 1 give 11 and 12.
                v.getOffHeapBuffers()[i].put(v.getOffHeapBufferOffsets()[i] + k, (byte) (10 * i + k + 1));
            }
        }
    }

    @Test
    void readReachesByteArraysOnFree() {
        byte[] a = new byte[8];
        // Two ranges of one array: entry 0 covers indexes 1 to 3 and entry 1 covers indexes 6 and
        // 7.
        InternalIOVector v = IOVectorByteArray.newBuilder(1).add(a, 1, 3).add(a, 6, 2).build()
                .toInternalIOVector(IOContext.READ);
        fill(v);
        // Before free the array is still all zero, so the read bytes exist only off-heap.
        assertArrayEquals(new byte[8], a);
        v.free();
        // Entry 0 put 1, 2, 3 at indexes 1 to 3 and entry 1 put 11, 12 at indexes 6 and 7; other
        // indexes keep 0.
        assertArrayEquals(new byte[] {0, 1, 2, 3, 0, 0, 11, 12}, a);
    }

    @Test
    void readReachesHeapBufferAtAbsoluteOffsetAndUsesDirectBufferAsIs() {
        ByteBuffer heap = ByteBuffer.allocate(6);
        // Position 5 shows the copy back uses absolute offset 1, not an offset relative to the
        // position.
        heap.position(5);
        ByteBuffer direct = ByteBuffer.allocateDirect(4);
        InternalIOVector v = IOVectorByteBuffer.newBuilder(2).add(heap, 1, 3).add(direct, 2, 2).build()
                .toInternalIOVector(IOContext.READ);
        // The caller's direct buffer is handed over as the same object, with its own offset 2.
        assertSame(direct, v.getOffHeapBuffers()[1]);
        assertEquals(2, v.getOffHeapBufferOffsets()[1]);
        fill(v);
        v.free();
        assertArrayEquals(new byte[] {0, 1, 2, 3, 0, 0}, heap.array());
        // Copying back into the heap buffer does not move its position.
        assertEquals(5, heap.position());
        // Entry 1 starts at offset 2 of the direct buffer, so index 3 holds its second byte, 12.
        assertEquals(12, direct.get(3));
    }

    @Test
    void writeHandsNativeTheCallerBytes() {
        byte[] a = {9, 8, 7, 6};
        ByteBuffer heap = ByteBuffer.wrap(new byte[] {5, 4, 3});
        // Range 1 to 2 of the wrapped bytes 5, 4, 3 is 4, 3.
        InternalIOVector v = IOVectorByteBuffer.newBuilder(1).add(heap, 1, 2).build().toInternalIOVector(IOContext.WRITE);
        InternalIOVector w = IOVectorByteArray.newBuilder(1).add(a, 2, 2).build().toInternalIOVector(IOContext.WRITE);
        byte[] got = new byte[2];
        // Absolute bulk get from the entry's offset reads the two bytes without moving the
        // position.
        v.getOffHeapBuffers()[0].get(v.getOffHeapBufferOffsets()[0], got);
        assertArrayEquals(new byte[] {4, 3}, got);
        w.getOffHeapBuffers()[0].get(w.getOffHeapBufferOffsets()[0], got);
        assertArrayEquals(new byte[] {7, 6}, got);
    }

    @Test
    void rangesOutsideTheBufferAreRejected() {
        // Offset 2 plus length 3 ends at 5, past the array length of 4.
        assertThrows(IndexOutOfBoundsException.class, () -> IOVectorByteArray.newBuilder(1).add(new byte[4], 2, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> IOVectorByteArray.newBuilder(1).add(new byte[4], -1, 1));
        ByteBuffer limited = ByteBuffer.allocate(8).limit(2);
        // Range 4 to 7 lies beyond limit 2 but inside capacity 8, and is accepted.
        IOVectorByteBuffer.newBuilder(1).add(limited, 4, 4);
        // Range 4 to 8 passes capacity 8 and is refused.
        assertThrows(IndexOutOfBoundsException.class, () -> IOVectorByteBuffer.newBuilder(1).add(limited, 4, 5));
    }
}
