/*
 * Encodes and decodes a protobuf-style message holding an optional string value in field 1, and
 * two optional nested messages: ComplexB in field 2 and ComplexC in field 3. ComplexB can itself
 * hold a ComplexA, so sizing, writing, parsing, clearing and copying recurse through the nested
 * objects. The recursion ends at any field whose presence bit is off. Setters record presence in
 * _bitField0 and drop the cached size. totalSize refills that cache, and writeTo uses it for the
 * length prefixes of b and c.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class ComplexA implements ApiMessage {

    private String value;
    /**
     * Byte length of value in UTF-8, set with the string in setValue or read in parseFrom;
     * totalSize and writeTo use it instead of re-encoding, and it is -1 while unset.
     */
    private int _valueLen = -1;
    private static final int _VALUE_FIELD_NUMBER = 1;
    /**
     * Key for field 1, length-delimited: (1 << 3) | 2 = 10.
     */
    private static final int _VALUE_TAG = 10;
    private static final int _VALUE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_VALUE_TAG);
    private static final int _VALUE_MASK = 1 << 0;

    public boolean hasValue() {
        return (_bitField0 & _VALUE_MASK) != 0;
    }

    public String getValue() {
        if (!hasValue()) {
            throw new IllegalStateException("Field 'value' is not set");
        }

        return value;
    }

    public ComplexA setValue(String value) {
        if (value == null) {
            throw new NullPointerException("Field 'value' cannot be null");
        }

        this.value = value;
        _bitField0 |= _VALUE_MASK;
        _valueLen = ProtoCodecUtils.computeStringUTF8Size(value);
        _cachedSize = -1;
        return this;
    }

    public ComplexA clearValue() {
        _bitField0 &= ~_VALUE_MASK;
        value = null;
        _valueLen = -1;
        _cachedSize = -1;
        return this;
    }

    private ComplexB b;
    private static final int _B_FIELD_NUMBER = 2;
    /**
     * Key for field 2, length-delimited: (2 << 3) | 2 = 18.
     */
    private static final int _B_TAG = 18;
    private static final int _B_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_B_TAG);
    private static final int _B_MASK = 1 << 1;

    public boolean hasB() {
        return (_bitField0 & _B_MASK) != 0;
    }

    public ComplexB getB() {
        if (!hasB()) {
            throw new IllegalStateException("Field 'b' is not set");
        }

        return b;
    }

    /**
     * Returns the nested ComplexB for in-place filling, allocating it only if none is held;
     * parseFrom and copyFrom go through here, so a kept instance is reused.
     */
    public ComplexB setB() {
        if (b == null) {
            b = new ComplexB();
        }
        _bitField0 |= _B_MASK;
        _cachedSize = -1;
        return b;
    }

    /**
     * Keeps a reference to the given object rather than a copy.
     */
    public ComplexA setB(ComplexB b) {
        this.b = b;
        _bitField0 |= _B_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * The object is emptied but kept, so setB() can refill it without allocating.
     */
    public ComplexA clearB() {
        if (hasB()) {
            b.clear();
        }
        _bitField0 &= ~_B_MASK;
        _cachedSize = -1;
        return this;
    }

    private ComplexC c;
    private static final int _C_FIELD_NUMBER = 3;
    /**
     * Key for field 3, length-delimited: (3 << 3) | 2 = 26.
     */
    private static final int _C_TAG = 26;
    private static final int _C_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_C_TAG);
    private static final int _C_MASK = 1 << 2;

    public boolean hasC() {
        return (_bitField0 & _C_MASK) != 0;
    }

    public ComplexC getC() {
        if (!hasC()) {
            throw new IllegalStateException("Field 'c' is not set");
        }

        return c;
    }

    public ComplexC setC() {
        if (c == null) {
            c = new ComplexC();
        }
        _bitField0 |= _C_MASK;
        _cachedSize = -1;
        return c;
    }

    public ComplexA setC(ComplexC c) {
        this.c = c;
        _bitField0 |= _C_MASK;
        _cachedSize = -1;
        return this;
    }

    public ComplexA clearC() {
        if (hasC()) {
            c.clear();
        }
        _bitField0 &= ~_C_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Presence bits: bit 0 value, bit 1 b, bit 2 c.
     */
    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    /**
     * Returns how many bytes were appended, from the writer index before and after.
     */
    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    /**
     * Each nested message is written as key, its totalSize as a varint, then its fields, matching
     * what parseFrom reads back as a length-bounded submessage.
     */
    @Override
    public void writeTo(WritableOutput _w) {
        if (hasValue()) {
            _w.writeVarInt(_VALUE_TAG);
            _w.writeVarInt(_valueLen);
            _w.writeString(value, _valueLen);
        }
        if (hasB()) {
            _w.writeVarInt(_B_TAG);
            _w.writeVarInt(b.totalSize());
            b.writeTo(_w);
        }
        if (hasC()) {
            _w.writeVarInt(_C_TAG);
            _w.writeVarInt(c.totalSize());
            c.writeTo(_w);
        }
    }

    /**
     * Returns the cached length when one is held. Example: value "hi" costs 1 + 1 + 2 = 4, and a
     * 10-byte b adds 1 + 1 + 10 = 12, so the total is 16 and is cached until the next setter or
     * clear.
     */
    @Override
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        if (hasValue()) {
            _size += _VALUE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_valueLen);
            _size += _valueLen;
        }
        if (hasB()) {
            _size += ProtoCodecUtils.computeVarIntSize(_B_TAG);
            int MsgsizeB = b.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeB);
            _size += MsgsizeB;
        }
        if (hasC()) {
            _size += ProtoCodecUtils.computeVarIntSize(_C_TAG);
            int MsgsizeC = c.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeC);
            _size += MsgsizeC;
        }
        _cachedSize = _size;
        return _size;
    }

    /**
     * Sums only the nested messages' counts, because this message's string adds nothing to it.
     */
    @Override
    public int zeroCopySize() {
        int _size = 0;
        if (hasB()) {
            _size += b.zeroCopySize();
        }
        if (hasC()) {
            _size += c.zeroCopySize();
        }
        return _size;
    }

    /**
     * Reads until the reader index reaches its start plus _size. Unknown keys are skipped, and a
     * repeated key replaces the earlier value, since each nested parseFrom clears first.
     */
    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch(_tag) {
                case _VALUE_TAG:
                    _bitField0 |= _VALUE_MASK;
                    _valueLen = ProtoCodecUtils.readVarInt(_buffer);
                    int valueOffset = _buffer.readerIndex();
                    this.value = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(),
                            _valueLen);
                    // readString receives the absolute start index, and this skip advances the
                    // reader past the string bytes.
                    _buffer.skipBytes(_valueLen);
                    break;
                case _B_TAG:
                    _bitField0 |= _B_MASK;
                    int bSize = ProtoCodecUtils.readVarInt(_buffer);
                    // The varint just read bounds the nested parse, so b stops at its own end and
                    // the loop resumes with the next key of this message.
                    setB().parseFrom(_buffer, bSize);
                    break;
                case _C_TAG:
                    _bitField0 |= _C_MASK;
                    int cSize = ProtoCodecUtils.readVarInt(_buffer);
                    setC().parseFrom(_buffer, cSize);
                    break;
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
            }
        }
        // Remembered for getParsedByteBuf; reset to null by clear.
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return true;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    /**
     * Zeroes presence and the size cache and empties nested objects, but keeps b and c allocated
     * for reuse.
     */
    @Override
    public ComplexA clear() {
        value = null;
        _valueLen = -1;
        if (hasB()) {
            b.clear();
        }
        if (hasC()) {
            c.clear();
        }

        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Only fields set in _other are written; any field _other lacks keeps its current value here,
     * and nested messages are copied into this message's own instances.
     */
    public ComplexA copyFrom(ComplexA _other) {
        _cachedSize = -1;
        if (_other.hasValue()) {
            setValue(_other.getValue());
        }
        if (_other.hasB()) {
            setB().copyFrom(_other.b);
        }
        if (_other.hasC()) {
            setC().copyFrom(_other.c);
        }
        return this;
    }

    /**
     * wrappedBuffer leaves the whole array marked as written, so writerIndex(0) makes writeTo fill
     * the array from its first byte.
     */
    @Override
    public byte[] toByteArray() {
        final byte[] bytes = new byte[totalSize()];
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
