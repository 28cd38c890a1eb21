/*
 * Encodes each protobuf value straight into the wrapped buffer and advances its writer index.
 * Nothing is buffered or counted here, so callers size the message beforehand with
 * ProtoCodecUtils. Varints are written seven bits per byte, lowest group first, with the high bit
 * set when more bytes follow; fixed-width numbers and floats are little-endian.
 */
package org.apache.fluss.record.send;

import org.apache.fluss.record.bytesview.BytesView;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBufUtil;

/** Writes into one buffer at its writer index; record views are copied in too. */
public final class ByteBufWritableOutput implements WritableOutput {

    private final ByteBuf buf;

    public ByteBufWritableOutput(ByteBuf buf) {
        this.buf = buf;
    }

    @Override
    public void writeVarInt(int value) {
        // A negative int is sign-extended, as ProtoCodecUtils.computeVarIntSize counts it.
        writeVarInt64(value);
    }

    @Override
    public void writeVarInt64(long value) {
        // The loop runs while any bits above the low seven remain. For example, 300 is written as
        // 0xAC (its low seven bits 0x2C plus the continuation bit) and then 0x02. The unsigned
        // shift lets negative values finish too, after ten bytes.
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    @Override
    public void writeBoolean(boolean value) {
        buf.writeByte(value ? 1 : 0);
    }

    @Override
    public void writeFloat(float value) {
        buf.writeIntLE(Float.floatToRawIntBits(value));
    }

    @Override
    public void writeDouble(double value) {
        buf.writeLongLE(Double.doubleToRawLongBits(value));
    }

    @Override
    public void writeString(String value, int len) {
        ByteBufUtil.reserveAndWriteUtf8(buf, value, len);
    }

    @Override
    public void writeByteArray(byte[] value, int offset, int len) {
        buf.writeBytes(value, offset, len);
    }

    @Override
    public void writeByteBuf(ByteBuf value, int index, int len) {
        buf.writeBytes(value, index, len);
    }

    @Override
    public void writeBytes(BytesView value) {
        ByteBuf src = value.getByteBuf();
        // Reads from the view's reader index without moving it, so the same view can be written
        // again.
        buf.writeBytes(src, src.readerIndex(), value.getBytesLength());
    }

    @Override
    public void writeSignedVarInt(int value) {
        // Zigzag maps -1 to 1, 1 to 2 and -2 to 3. The mask keeps the result to 32 unsigned bits,
        // so it takes at most five bytes.
        writeVarInt64(((value << 1) ^ (value >> 31)) & 0xFFFFFFFFL);
    }

    @Override
    public void writeSignedVarInt64(long value) {
        writeVarInt64((value << 1) ^ (value >> 63));
    }

    @Override
    public void writeFixedInt32(int value) {
        buf.writeIntLE(value);
    }

    @Override
    public void writeFixedInt64(long value) {
        buf.writeLongLE(value);
    }
}
