/*
 * Encodes and decodes a message with one required enum field in protobuf wire format over Netty
 * buffers. setE and clearE flip a presence bit and reset the size that totalSize caches.
 * toByteArray uses that size to allocate the array before writeTo fills it. parseFrom clears the
 * state, reads tag/value pairs up to a byte limit, and throws IllegalStateException if the field
 * never arrived. Writing and sizing also throw when the field is unset.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class EnumTest1 implements ApiMessage {

    // e
    private E1 e;
    private static final int _E_FIELD_NUMBER = 1;
    /**
     * Tag 8 is field number 1 shifted left three bits with wire type 0 (varint), so it fits in one
     * varint byte.
     */
    private static final int _E_TAG = 8;
    private static final int _E_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(8);
    private static final int _E_MASK = 1;
    /**
     * Bit 0 records whether e holds a value; clearE and clear only drop this bit and leave the old
     * reference in e.
     */
    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = 1;

    public boolean hasE() {
        return (_bitField0 & 1) != 0;
    }

    public E1 getE() {
        if (!hasE()) {
            throw new IllegalStateException("Field 'e' is not set");
        }
        return e;
    }

    public EnumTest1 setE(E1 e) {
        this.e = e;
        _bitField0 |= 1;
        _cachedSize = -1;
        return this;
    }

    public EnumTest1 clearE() {
        _bitField0 &= ~1;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Fails before any byte is written, so an unset field never leaves a partial tag in the
        // output.
        checkRequiredFields();
        _w.writeVarInt(8);
        _w.writeVarInt(e.getValue());
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;

        _size += _E_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(e.getValue());

        _cachedSize = _size;
        return _size;
    }

    /**
     * Returns the estimated size of fields tagged with {@code zero_copy}. */
    public int zeroCopySize() {
        int _size = 0;

        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        // The limit is an absolute reader index; fields are read until it is reached, so bytes
        // after the message stay unread.
        int _endIdx = _buffer.readerIndex() + _size;
        for (;;) {
            if (_buffer.readerIndex() >= _endIdx) {
                break;
            }

            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case 8:
                {
                    E1 _e = E1.valueOf(ProtoCodecUtils.readVarInt(_buffer));
                    // A number that valueOf does not map yields null and is dropped, keeping any
                    // earlier value; if none was read, the check after the loop throws.
                    if (_e != null) {
                        _bitField0 |= 1;
                        e = _e;
                    }
                    break;
                }

                default: {
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
                }
            }
        }
        checkRequiredFields();
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    private void checkRequiredFields() {
        if ((_bitField0 & 1) != 1) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    public EnumTest1 clear() {
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public EnumTest1 copyFrom(EnumTest1 _other) {
        _cachedSize = -1;
        if (_other.hasE()) {
            setE(_other.e);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // wrappedBuffer starts with its writer index at the array end, so it is reset to 0 for
        // writeTo to fill the array from the start; totalSize made the array exactly the encoded
        // length.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;

    private ByteBuf _parsedBuffer;
}
