/*
 * Wraps a single optional bytes field, values (field 1, length-delimited tag 10), as a
 * protobuf-style message. The bytes are held as an array reference plus offset and length, so a
 * slice of a larger array can be set and written without copying it first. Presence is tracked by
 * bit 0 of _bitField0. No field is required, so writing and parsing never throw for a missing
 * field. totalSize caches its result until a setter or clear resets it, and toByteArray relies on
 * that size to allocate its output.
 */
package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class PbValue implements ApiMessage {

    // values
    private byte[] values = null;
    private int _valuesOffset = 0;
    /**
     * Length of the slice within values, -1 while unset; this is what gets written and sized, not
     * values.length.
     */
    private int _valuesLen = -1;
    private static final int _VALUES_FIELD_NUMBER = 1;
    private static final int _VALUES_TAG = 10;
    private static final int _VALUES_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(10);
    private static final int _VALUES_MASK = 1 << 0;

    public boolean hasValues() {
        return (_bitField0 & _VALUES_MASK) != 0;
    }

    public int getValuesSize() {
        if (!hasValues()) {
            throw new IllegalStateException("Field 'values' is not set");
        }

        return _valuesLen;
    }

    /**
     * Returns null when unset instead of throwing. It returns the stored array itself when the
     * slice spans all of it, and otherwise a copy of just the slice.
     */
    public byte[] getValues() {
        if (values == null
                || (_valuesOffset == 0 && _valuesLen == values.length)) {
            return values;
        }

        return Arrays.copyOfRange(values, _valuesOffset, _valuesOffset + _valuesLen);
    }

    public PbValue setValues(byte[] values) {
        return setValues(values, 0, values.length);
    }

    /**
     * Keeps the caller's array by reference, so later changes to that array show up in what is
     * written.
     */
    public PbValue setValues(byte[] values, int offset, int length) {
        this.values = values;
        _valuesOffset = offset;
        _bitField0 |= _VALUES_MASK;
        _valuesLen = length;
        _cachedSize = -1;
        return this;
    }

    public PbValue clearValues() {
        _bitField0 &= ~_VALUES_MASK;
        this.values = null;
        _valuesOffset = 0;
        _valuesLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;

    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {

        if (hasValues()) {
            _w.writeVarInt(_VALUES_TAG);
            _w.writeVarInt(_valuesLen);
            // Only the bytes from _valuesOffset up to _valuesOffset + _valuesLen are written.
            _w.writeByteArray(values, _valuesOffset, _valuesLen);
        }
    }

    @Override
    public int totalSize() {

        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        if (hasValues()) {
            _size += _VALUES_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_valuesLen);
            // For example, a 3-byte value takes 1 tag byte plus 1 length byte plus 3 data bytes, 5
            // in all.
            _size += _valuesLen;
        }

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;

        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _VALUES_TAG:
                    _bitField0 |= _VALUES_MASK;
                    _valuesLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // Parsed bytes go into a fresh array at offset 0, so the message does not
                    // depend on the input buffer afterwards.
                    values = new byte[_valuesLen];
                    _buffer.readBytes(values);
                    _valuesOffset = 0;
                    break;

                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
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

    public PbValue clear() {

        values = null;
        _valuesOffset = 0;
        _valuesLen = -1;

        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbValue copyFrom(PbValue _other) {
        _cachedSize = -1;
        if (_other.hasValues()) {
            // When _other's slice spans its whole array, getValues returns that same array, so
            // both messages then share it.
            setValues(_other.getValues());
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
