/*
 * Describes a region of an open file channel by start offset and byte count, and reports the whole
 * region as both its length and its zero-copy length. Only getByteBuf touches the file: each call
 * reads the region again into a new heap buffer using positional reads, so the channel's own
 * position is left alone, and the channel must stay open while the view is in use.
 */
package org.apache.fluss.record.bytesview;

import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;

/**
 * A region of a file; a sender can transfer it straight from the file, so all of it is zero-copy.
 * getByteBuf reads the region into memory.
 */
public final class FileRegionBytesView implements BytesView {

    private final FileChannel channel;
    private final long position;
    private final int size;

    public FileRegionBytesView(FileChannel channel, long position, int size) {
        this.channel = channel;
        this.position = position;
        this.size = size;
    }

    @Override
    public ByteBuf getByteBuf() {
        ByteBuffer dst = ByteBuffer.allocate(size);
        try {
            // A positional read can return fewer bytes than asked for, so the loop repeats from
            // the next file offset. A result of -1 before the region is full means the file is
            // shorter than the region, and that is thrown as an unchecked error.
            while (dst.hasRemaining()) {
                if (channel.read(dst, position + dst.position()) < 0) {
                    throw new EOFException("File ends inside the region of " + size + " bytes at " + position);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Flipping makes exactly the bytes read visible from index 0, which is what the BytesView
        // contract expects; a size of 0 gives an empty buffer.
        dst.flip();
        return Unpooled.wrappedBuffer(dst);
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
