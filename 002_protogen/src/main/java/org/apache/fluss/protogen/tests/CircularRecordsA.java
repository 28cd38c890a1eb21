/*
 * Message carrying an optional raw byte payload, records, and an optional nested CircularRecordsB,
 * encoded in the protobuf wire format. The payload takes one of two forms: a BytesView supplied by
 * a caller, with _recordsIdx at -1, or, after parseFrom, an offset and length into the parsed
 * buffer with no copy made. getRecordsSlice, writeTo and zeroCopySize each branch on that form. A
 * parsed message therefore stays tied to the buffer it was read from, which isLazilyParsed
 * reports. Setters reset the cached size used for length prefixes and by toByteArray.
 */
package org.apache.fluss.protogen.tests;

import java.nio.channels.FileChannel;

import org.apache.fluss.memory.MemorySegment;
import org.apache.fluss.record.bytesview.ByteBufBytesView;
import org.apache.fluss.record.bytesview.BytesView;
import org.apache.fluss.record.bytesview.FileRegionBytesView;
import org.apache.fluss.record.bytesview.MemorySegmentBytesView;
import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class CircularRecordsA implements ApiMessage {
    /**
     * Non-null only when a caller set the payload. Parsing leaves it null and records the position
     * in _recordsIdx instead.
     */
    private BytesView records = null;
    /**
     * Start offset of the payload in _parsedBuffer, or -1 when the payload is held in records.
     */
    private int _recordsIdx = -1;
    private int _recordsLen = -1;

    private static final int _RECORDS_FIELD_NUMBER = 1;
    private static final int _RECORDS_TAG = 10;
    private static final int _RECORDS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(
        10);
    private static final int _RECORDS_MASK = 0x1;

    public boolean hasRecords() {
        return (_bitField0 & _RECORDS_MASK) != 0;
    }

    /**
     * Returns the payload length without reading any of its bytes.
     */
    public int getRecordsSize() {
        if (!hasRecords()) {
            throw new IllegalStateException("Field 'records' is not set");
        }
        return _recordsLen;
    }

    /**
     * Copies the payload into a new array. getBytes with an absolute index leaves the slice's
     * reader index unchanged.
     */
    public byte[] getRecords() {
        ByteBuf _b = getRecordsSlice();
        byte[] res = new byte[_b.readableBytes()];
        _b.getBytes(0, res);
        return res;
    }

    /**
     * Returns a view that shares memory with the parsed buffer or with the BytesView's buffer, not
     * a copy.
     */
    public ByteBuf getRecordsSlice() {
        if (!hasRecords()) {
            throw new IllegalStateException("Field 'records' is not set");
        }
        if (records == null) {
            return _parsedBuffer.slice(_recordsIdx, _recordsLen);
        }
        ByteBuf _b = records.getByteBuf();
        return _b.slice(0, _recordsLen);
    }

    public CircularRecordsA setRecords(byte[] records) {
        setRecordsBytesView(new ByteBufBytesView(records));
        return this;
    }

    public CircularRecordsA setRecords(ByteBuf records) {
        setRecordsBytesView(new ByteBufBytesView(records));
        return this;
    }

    public CircularRecordsA setRecords(MemorySegment records, int position,
                                       int size) {
        setRecordsBytesView(new MemorySegmentBytesView(records, position, size));
        return this;
    }

    public CircularRecordsA setRecords(FileChannel records, long position,
                                       int size) {
        setRecordsBytesView(new FileRegionBytesView(records, position, size));
        return this;
    }

    /**
     * Every setRecords overload ends here. The length is taken from the view once, and _recordsIdx
     * is reset so that the view, not any parsed buffer, is used.
     */
    public CircularRecordsA setRecordsBytesView(BytesView records) {
        this.records = records;
        _bitField0 |= _RECORDS_MASK;
        _recordsIdx = -1;
        _recordsLen = records.getBytesLength();
        _cachedSize = -1;
        return this;
    }

    public CircularRecordsA clearRecords() {
        _bitField0 &= ~_RECORDS_MASK;
        this.records = null;
        _recordsIdx = -1;
        _recordsLen = -1;
        _cachedSize = -1;
        return this;
    }

    /**
     * Created on demand by setNested(), so constructing this message does not build the nested
     * chain.
     */
    private CircularRecordsB nested;

    private static final int _NESTED_FIELD_NUMBER = 2;
    private static final int _NESTED_TAG = 18;
    private static final int _NESTED_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(
        18);
    private static final int _NESTED_MASK = 0x2;

    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = 0x0;

    public boolean hasNested() {
        return (_bitField0 & _NESTED_MASK) != 0;
    }

    public CircularRecordsB getNested() {
        if (!hasNested()) {
            throw new IllegalStateException("Field 'nested' is not set");
        }
        return nested;
    }

    public CircularRecordsB setNested() {
        if (nested == null) {
            nested = new CircularRecordsB();
        }
        _bitField0 |= _NESTED_MASK;
        _cachedSize = -1;
        return nested;
    }

    public CircularRecordsA setNested(CircularRecordsB nested) {
        this.nested = nested;
        _bitField0 |= _NESTED_MASK;
        _cachedSize = -1;
        return this;
    }

    public CircularRecordsA clearNested() {
        if (hasNested()) {
            nested.clear();
        }
        _bitField0 &= ~_NESTED_MASK;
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

    /**
     * A payload set by a caller is written from its BytesView through writeBytes. A parsed payload
     * is written as a range of _parsedBuffer, with no copy into a byte array.
     */
    @Override
    public void writeTo(WritableOutput _w) {
        if (hasRecords()) {
            _w.writeVarInt(_RECORDS_TAG);
            _w.writeVarInt(_recordsLen);
            if (_recordsIdx == -1) {
                _w.writeBytes(records);
            } else {
                _w.writeByteBuf(_parsedBuffer, _recordsIdx, _recordsLen);
            }
        }
        if (hasNested()) {
            _w.writeVarInt(_NESTED_TAG);
            _w.writeVarInt(nested.totalSize());
            nested.writeTo(_w);
        }
    }

    private int _cachedSize = -1;

    /**
     * For example, a 300-byte payload needs a 2-byte length varint, so the field costs 1 + 2 + 300
     * = 303 bytes.
     */
    @Override
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        if (hasRecords()) {
            _size += _RECORDS_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_recordsLen) + _recordsLen;
        }
        if (hasNested()) {
            _size += ProtoCodecUtils.computeVarIntSize(_NESTED_TAG);
            int MsgsizeNested = nested.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeNested) + MsgsizeNested;
        }
        _cachedSize = _size;
        return _size;
    }

    /**
     * Only a BytesView set by a caller contributes its zero-copy length, and a parsed payload adds
     * nothing. The nested message adds its own amount.
     */
    @Override
    public int zeroCopySize() {
        int _size = 0;
        _size += hasRecords() && _recordsIdx == -1 ? records.getZeroCopyLength() : 0;
        if (hasNested()) {
            _size += nested.zeroCopySize();
        }
        return _size;
    }

    /**
     * The payload is not copied. Only its length and reader offset are kept, so _parsedBuffer must
     * stay valid and unchanged while this message, or any slice taken from it, is in use.
     */
    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _NESTED_TAG: {
                    _bitField0 |= _NESTED_MASK;
                    int nestedSize = ProtoCodecUtils.readVarInt(_buffer);
                    setNested().parseFrom(_buffer, nestedSize);
                    break;
                }
                case _RECORDS_TAG: {
                    _bitField0 |= _RECORDS_MASK;
                    _recordsLen = ProtoCodecUtils.readVarInt(_buffer);
                    _recordsIdx = _buffer.readerIndex();
                    // Skipping moves the reader to the next tag. The payload bytes are read later
                    // through _recordsIdx.
                    _buffer.skipBytes(_recordsLen);
                    break;
                }
                default: {
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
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

    private ByteBuf _parsedBuffer;

    /**
     * Drops the parsed-buffer reference together with the payload. A nested message is cleared in
     * place and kept for reuse.
     */
    public CircularRecordsA clear() {
        records = null;
        _recordsIdx = -1;
        _recordsLen = -1;
        if (hasNested()) {
            nested.clear();
        }
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * getRecords copies the payload into a new byte array, so the copy no longer depends on the
     * parsed buffer of _other. The nested message is copied into this message's own instance.
     */
    public CircularRecordsA copyFrom(CircularRecordsA _other) {
        _cachedSize = -1;
        if (_other.hasRecords()) {
            setRecords(_other.getRecords());
        }
        if (_other.hasNested()) {
            setNested().copyFrom(_other.nested);
        }
        return this;
    }

    public byte[] toByteArray() {
        // The array is sized by totalSize, and writerIndex(0) makes writeTo fill the wrapped array
        // from its start.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    public void parseFrom(byte[] bytes) {
        // Parses the whole array. Because parsing keeps offsets into this buffer, the array must
        // not be modified while the message is in use.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

}
