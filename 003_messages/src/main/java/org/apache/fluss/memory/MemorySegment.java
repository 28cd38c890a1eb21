package org.apache.fluss.memory;

import java.nio.ByteBuffer;

/** A fixed block of memory that records are kept in. */
public final class MemorySegment {

    private final ByteBuffer buffer;

    private MemorySegment(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /** A segment over the array itself, not a copy. */
    public static MemorySegment wrap(byte[] bytes) {
        return new MemorySegment(ByteBuffer.wrap(bytes));
    }

    /** The range as a buffer sharing this segment's memory. */
    public ByteBuffer wrap(int offset, int length) {
        return buffer.slice(offset, length);
    }
}
