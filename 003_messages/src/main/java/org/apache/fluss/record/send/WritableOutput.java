package org.apache.fluss.record.send;

import org.apache.fluss.record.bytesview.BytesView;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;

/** Where a message writes itself, value by value, in protobuf wire format. */
public interface WritableOutput {

    void writeVarInt(int value);

    void writeVarInt64(long value);

    void writeBoolean(boolean value);

    /** Four bytes, little-endian. */
    void writeFloat(float value);

    /** Eight bytes, little-endian. */
    void writeDouble(double value);

    /** Writes the UTF-8 bytes of value; len is their count, computed beforehand. */
    void writeString(String value, int len);

    void writeByteArray(byte[] value, int offset, int len);

    void writeByteBuf(ByteBuf value, int index, int len);

    /** Writes every byte of the view, such as the records of a message. */
    void writeBytes(BytesView value);

    /** Zigzag-encoded (sint32), sized by ProtoCodecUtils.computeSignedVarIntSize. */
    void writeSignedVarInt(int value);

    void writeSignedVarInt64(long value);

    /** Four bytes, little-endian. */
    void writeFixedInt32(int value);

    /** Eight bytes, little-endian. */
    void writeFixedInt64(long value);
}
