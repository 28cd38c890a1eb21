/*
 * Holds three optional int fields, a, b and c, each written as a tag and a varint value when its
 * mask bit is set, and read back by parseFrom over a given byte range. Presence lives only in
 * _bitField0, so clearA, clearB and clear drop a and b by clearing bits while leaving their stored
 * values. c has a default of 5: getC returns it without a presence check, and clearC and clear
 * restore it. A cached size, reset by every setter and clear, lets totalSize and toByteArray skip
 * recounting until something changes.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class NR implements ApiMessage {
    private int a;
    private static final int _A_FIELD_NUMBER = 1;

    /**
     * @return whether the field 'a' is set
     */
    public boolean hasA() {
        return (_bitField0 & _A_MASK) != 0;
    }

    /**
     * @return the value for the field 'a'
     * @throws IllegalStateException if the field is not set
     */
    public int getA() {
        if (!hasA()) {
            throw new IllegalStateException("Field 'a' is not set");
        }
        return a;
    }

    /**
     * Set the field 'a'
     *
     * @return this message
     */
    public NR setA(int a) {
        this.a = a;
        _bitField0 |= _A_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clear the field 'a'
     */
    public NR clearA() {
        // Only the bit is dropped; a keeps its old value, but getA throws and writeTo skips it.
        _bitField0 &= ~_A_MASK;
        _cachedSize = -1;
        return this;
    }

    private int b;
    private static final int _B_FIELD_NUMBER = 2;

    /**
     * @return whether the field 'b' is set
     */
    public boolean hasB() {
        return (_bitField0 & _B_MASK) != 0;
    }

    /**
     * @return the value for the field 'b'
     * @throws IllegalStateException if the field is not set
     */
    public int getB() {
        if (!hasB()) {
            throw new IllegalStateException("Field 'b' is not set");
        }
        return b;
    }

    /**
     * Set the field 'b'
     *
     * @return this message
     */
    public NR setB(int b) {
        this.b = b;
        _bitField0 |= _B_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clear the field 'b'
     */
    public NR clearB() {
        _bitField0 &= ~_B_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * The default 5 applies while c is unset. An unset c is never written; setC or a c tag in
     * parseFrom marks it present.
     */
    private int c = 5;
    private static final int _C_FIELD_NUMBER = 3;

    /**
     * @return whether the field 'c' is set
     */
    public boolean hasC() {
        return (_bitField0 & _C_MASK) != 0;
    }

    /**
     * @return the value for the field 'c'
     */
    public int getC() {
        // There is no presence check: each path that clears c's bit also resets c to 5, so an
        // unset c always reads as 5.
        return c;
    }

    /**
     * Set the field 'c'
     *
     * @return this message
     */
    public NR setC(int c) {
        this.c = c;
        _bitField0 |= _C_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clear the field 'c'
     */
    public NR clearC() {
        _bitField0 &= ~_C_MASK;
        _cachedSize = -1;
        c = 5;
        return this;
    }

    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        this.writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    public void writeTo(WritableOutput _w) {
        if (hasA()) {
            _w.writeVarInt(_A_TAG);
            _w.writeVarInt(a);
        }
        if (hasB()) {
            _w.writeVarInt(_B_TAG);
            _w.writeVarInt(b);
        }
        // c is written only when its bit is set, so an explicitly set 5 is emitted but the default
        // is not.
        if (hasC()) {
            _w.writeVarInt(_C_TAG);
            _w.writeVarInt(c);
        }
    }

    /**
     * With a = 1 and b = 300 set and c unset, the sum is 1 + 1 for a, then 1 + 2 for b, since 300
     * needs two varint bytes, giving 5.
     */
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        if (hasA()) {
            _size += _A_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(a);
        }
        if (hasB()) {
            _size += _B_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(b);
        }
        if (hasC()) {
            _size += _C_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(c);
        }

        _cachedSize = _size;
        return _size;
    }

    /**
     * No field here counts toward zero-copy bytes, so this is always 0.
     */
    public int zeroCopySize() {
        int _size = 0;
        return _size;
    }

    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing first resets c to 5, so a parsed message without a c tag reads the default.
        this.clear();
        int _endIdx = _buffer.readerIndex() + _size;

        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _A_TAG:
                    {
                        _bitField0 |= _A_MASK;
                        a = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                case _B_TAG:
                    {
                        _bitField0 |= _B_MASK;
                        b = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                case _C_TAG:
                    {
                        _bitField0 |= _C_MASK;
                        c = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                default:
                    {
                        // Unrecognised tags are consumed and skipped, so extra fields in the input
                        // do not stop parsing.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }
        _parsedBuffer = _buffer;
    }

    public boolean isLazilyParsed() {
        return false;
    }

    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    public NR clear() {
        // Only c's value is restored; a and b keep their old values, which the cleared bits hide
        // from the getters and from writeTo.
        c = 5;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Only fields set in _other are copied, through the setters, so each copied field gets its bit
     * set. Fields unset in _other keep this message's values.
     */
    public NR copyFrom(NR _other) {
        this._cachedSize = -1;
        if (_other.hasA()) {
            this.setA(_other.a);
        }
        if (_other.hasB()) {
            this.setB(_other.b);
        }
        if (_other.hasC()) {
            this.setC(_other.c);
        }
        return this;
    }

    public byte[] toByteArray() {
        byte[] a = new byte[totalSize()];
        ByteBuf b = Unpooled.wrappedBuffer(a).writerIndex(0);
        this.writeTo(b);
        return a;
    }

    public void parseFrom(byte[] a) {
        ByteBuf b = Unpooled.wrappedBuffer(a);
        parseFrom(b, b.readableBytes());
    }

    /**
     * parseFrom compares each full varint tag against these constants, and writeTo writes them
     * before each field's value.
     */
    private static final int _A_TAG = 8;
    private static final int _A_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_A_TAG);
    private static final int _A_MASK = 0X00000001;

    private static final int _B_TAG = 16;
    private static final int _B_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_B_TAG);
    private static final int _B_MASK = 0X00000002;

    private static final int _C_TAG = 24;
    private static final int _C_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_C_TAG);
    private static final int _C_MASK = 0X00000004;
    private static final int _REQUIRED_FIELDS_MASK0 = 0;
    private int _cachedSize = -1;
    private int _bitField0;

    private ByteBuf _parsedBuffer;
}
