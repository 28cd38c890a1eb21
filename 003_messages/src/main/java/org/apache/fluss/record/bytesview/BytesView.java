package org.apache.fluss.record.bytesview;

import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;

/** Bytes a message refers to rather than holds, such as its records. */
public interface BytesView {

    /** The bytes, readable from index 0. */
    ByteBuf getByteBuf();

    int getBytesLength();

    /** How many of the bytes a sender can pass on by reference instead of copying. */
    int getZeroCopyLength();
}
