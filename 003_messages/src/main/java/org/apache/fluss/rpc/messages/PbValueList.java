/*
 * Holds a repeated bytes field, values (field 1, tag 10), as a protobuf-style message whose
 * elements are BytesHolder entries made of an array, an offset and a length. _valuesCount mirrors
 * the list size and bounds every index check, and the list itself is created on the first add.
 * Each element is written as its own tag, length and bytes. totalSize sums the same three parts
 * for each element and caches the total until an add or a clear. Parsing appends one element for
 * each occurrence of tag 10 and copies its bytes into a new array.
 */
package org.apache.fluss.rpc.messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class PbValueList implements ApiMessage {

    // values
    private List<ProtoCodecUtils.BytesHolder> values = null;
    /**
     * Number of elements; kept in step with values by _newValueBytesHolder, clearValues and clear.
     */
    private int _valuesCount = 0;
    private static final int _VALUES_FIELD_NUMBER = 1;
    private static final int _VALUES_TAG = 10;
    private static final int _VALUES_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(10);

    public int getValuesCount() {
        return _valuesCount;
    }

    public int getValueSizeAt(int idx) {
        if (idx < 0 || idx >= _valuesCount) {
            throw new IndexOutOfBoundsException("Index "
                    + idx + " is out of the list size (" + _valuesCount + ") for field 'values'");
        }

        // Returns the slice length, not the length of the backing array.
        return values.get(idx).len;
    }

    public byte[] getValueAt(int idx) {
        if (idx < 0 || idx >= _valuesCount) {
            throw new IndexOutOfBoundsException("Index "
                    + idx + " is out of the list size (" + _valuesCount + ") for field 'values'");
        }

        ProtoCodecUtils.BytesHolder _bh = values.get(idx);
        // A holder that spans its whole array is returned as is; otherwise only the slice is
        // copied out.
        if (_bh.offset == 0 && _bh.len == _bh.b.length) {
            return _bh.b;
        }

        return Arrays.copyOfRange(_bh.b, _bh.offset, _bh.offset + _bh.len);
    }

    public void addValue(byte[] value) {
        addValue(value, 0, value.length);
    }

    public void addValue(byte[] value, int offset, int len) {
        // The holder is appended and counted before its fields are filled in.
        ProtoCodecUtils.BytesHolder _bh = _newValueBytesHolder();
        _cachedSize = -1;
        _bh.b = value;
        _bh.offset = offset;
        _bh.len = len;
    }

    private ProtoCodecUtils.BytesHolder _newValueBytesHolder() {
        if (values == null) {
            values = new ArrayList<>();
        }

        ProtoCodecUtils.BytesHolder _bh = new ProtoCodecUtils.BytesHolder();
        values.add(_bh);
        _valuesCount++;

        return _bh;
    }

    public PbValueList clearValues() {
        // Drops the whole list; the next add starts a new one.
        values = null;
        _valuesCount = 0;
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

        // Elements are written in insertion order, each with its own tag, so duplicate values stay
        // separate entries.
        for (int i = 0; i < _valuesCount; i++) {
            ProtoCodecUtils.BytesHolder _bh = values.get(i);
            _w.writeVarInt(_VALUES_TAG);
            _w.writeVarInt(_bh.len);
            _w.writeByteArray(_bh.b, _bh.offset, _bh.len);
        }
    }

    @Override
    public int totalSize() {

        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        for (int i = 0; i < _valuesCount; i++) {
            ProtoCodecUtils.BytesHolder _bh = values.get(i);
            _size += _VALUES_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_bh.len);
            // For example, values of 2 and 300 bytes give (1 + 1 + 2) + (1 + 2 + 300) = 307,
            // because a length of 300 needs a two-byte varint.
            _size += _bh.len;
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
                    ProtoCodecUtils.BytesHolder _valuesBh = _newValueBytesHolder();
                    _valuesBh.len = ProtoCodecUtils.readBytesLen(_buffer);
                    // Each parsed element gets its own array of exactly the length that was read.
                    _valuesBh.b = new byte[_valuesBh.len];
                    _buffer.readBytes(_valuesBh.b);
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

    public PbValueList clear() {

        values = null;
        _valuesCount = 0;

        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbValueList copyFrom(PbValueList _other) {
        _cachedSize = -1;
        // Appends _other's elements after any already present; arrays that an element spans fully
        // are shared rather than copied.
        for (int i = 0; i < _other.getValuesCount(); i++) {
            addValue(_other.getValueAt(i));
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
