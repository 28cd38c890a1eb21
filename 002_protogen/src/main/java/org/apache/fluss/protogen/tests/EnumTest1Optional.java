/*
 * Encodes and decodes a message with one optional enum field in protobuf wire format over Netty
 * buffers. A presence bit in _bitField0 decides whether writeTo emits the field and whether
 * totalSize counts it, so an unset message encodes to zero bytes. totalSize caches its result in
 * _cachedSize, which every setter, clear and copyFrom reset to -1. parseFrom clears the message
 * first and never checks for presence.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class EnumTest1Optional implements ApiMessage {

    // e
    private E1 e;
    private static final int _E_FIELD_NUMBER = 1;
    private static final int _E_TAG = 8;
    private static final int _E_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(8);
    private static final int _E_MASK = 1;
    private int _bitField0;
    /**
     * No bit is required, which is why no method here checks for a missing field.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    public boolean hasE() {
        return (_bitField0 & 1) != 0;
    }

    public E1 getE() {
        if (!hasE()) {
            throw new IllegalStateException("Field 'e' is not set");
        }
        return e;
    }

    public EnumTest1Optional setE(E1 e) {
        this.e = e;
        _bitField0 |= 1;
        _cachedSize = -1;
        return this;
    }

    public EnumTest1Optional clearE() {
        // e keeps its old reference; only the bit is dropped, so hasE reports unset and getE
        // throws.
        _bitField0 &= ~1;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        // Returns the bytes appended, as the writer index after writing minus the index before.
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        if (hasE()) {
            // Tag 8 is field 1 with wire type 0 (varint) under protobuf encoding.
            _w.writeVarInt(8);
            _w.writeVarInt(e.getValue());
        }
    }

    @Override
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;

        if (hasE()) {
            _size += _E_TAG_SIZE;
            // Tag and value both use varints: for a value below 128 the field costs 2 bytes, 1 for
            // the tag and 1 for the value.
            _size += ProtoCodecUtils.computeVarIntSize(e.getValue());
        }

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
                    // If valueOf yields null the number is dropped; a later valid tag 8 in the
                    // same input overwrites an earlier one, so the last one wins.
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

    public EnumTest1Optional clear() {
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public EnumTest1Optional copyFrom(EnumTest1Optional _other) {
        // Merges rather than replaces: a field unset in _other leaves this message's value alone.
        _cachedSize = -1;
        if (_other.hasE()) {
            setE(_other.e);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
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
