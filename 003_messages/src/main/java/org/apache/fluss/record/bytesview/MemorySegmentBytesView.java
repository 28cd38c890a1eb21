package org.apache.fluss.record.bytesview;

import org.apache.fluss.memory.MemorySegment;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;

/** A range of a memory segment; a sender can pass it on by reference, so all of it is zero-copy. */
public final class MemorySegmentBytesView implements BytesView {

    private final MemorySegment segment;
    private final int position;
    private final int size;

    public MemorySegmentBytesView(MemorySegment segment, int position, int size) {
        this.segment = segment;
        this.position = position;
        this.size = size;
    }

    @Override
    public ByteBuf getByteBuf() {
        return Unpooled.wrappedBuffer(segment.wrap(position, size));
    }

    @Override
    public int getBytesLength() {
        return size;
    }

    @Override
    public int getZeroCopyLength() {
        return size;
    }
}
