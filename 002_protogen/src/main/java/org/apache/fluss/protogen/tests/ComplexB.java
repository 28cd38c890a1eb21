/*
 * Encodes and decodes a protobuf-style message with an optional int number (field 1), an optional
 * nested ComplexA (field 2) and an optional byte payload, records (field 3). The payload sits in
 * one of two places. It is either a BytesView given through a setter, with _recordsIdx at -1, or a
 * range of the buffer last passed to parseFrom, with records null. writeTo, getRecordsSlice and
 * zeroCopySize each choose the source from that state. Setters flag presence in _bitField0 and
 * reset the size that totalSize caches.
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

public final class ComplexB implements ApiMessage {
    private int number;
    private static final int _NUMBER_FIELD_NUMBER = 1;
    /**
     * Key for field 1 with wire type 0 (varint): (1 << 3) | 0 = 8; the value follows with no
     * length prefix.
     */
    private static final int _NUMBER_TAG = 8;
    private static final int _NUMBER_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_NUMBER_TAG);
    private static final int _NUMBER_MASK = 1 << 0;

    public boolean hasNumber() {
        return (_bitField0 & _NUMBER_MASK) != 0;
    }

    public int getNumber() {
        if (!hasNumber()) {
            throw new IllegalStateException("Field 'number' is not set");
        }

        return number;
    }

    public ComplexB setNumber(int number) {

        this.number = number;
        _bitField0 |= _NUMBER_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only the presence bit is cleared; the old number stays in the field but getNumber and
     * writeTo check hasNumber first.
     */
    public ComplexB clearNumber() {
        _bitField0 &= ~_NUMBER_MASK;
        _cachedSize = -1;
        return this;
    }

    private ComplexA a;
    private static final int _A_FIELD_NUMBER = 2;
    private static final int _A_TAG = 18;
    private static final int _A_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_A_TAG);
    private static final int _A_MASK = 1 << 1;

    public boolean hasA() {
        return (_bitField0 & _A_MASK) != 0;
    }

    public ComplexA getA() {
        if (!hasA()) {
            throw new IllegalStateException("Field 'a' is not set");
        }

        return a;
    }

    /**
     * Returns the nested ComplexA for in-place filling, creating it only when absent; parseFrom
     * and copyFrom reuse it through here.
     */
    public ComplexA setA() {
        if (a == null) {
            a = new ComplexA();
        }
        _bitField0 |= _A_MASK;
        _cachedSize = -1;
        return a;
    }

    /**
     * Keeps the given reference rather than a copy.
     */
    public ComplexB setA(ComplexA a) {
        this.a = a;
        _bitField0 |= _A_MASK;
        _cachedSize = -1;
        return this;
    }

    public ComplexB clearA() {
        if (hasA()) {
            a.clear();
        }
        _bitField0 &= ~_A_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Payload supplied through a setter; null after parsing, when the bytes are read from
     * _parsedBuffer instead.
     */
    private BytesView records = null;
    /**
     * Start of the payload inside _parsedBuffer after parsing; -1 when the payload is a BytesView
     * or unset.
     */
    private int _recordsIdx = -1;
    /**
     * Payload byte count from either source, written as the length prefix.
     */
    private int _recordsLen = -1;
    private static final int _RECORDS_FIELD_NUMBER = 3;
    /**
     * Key for field 3, length-delimited: (3 << 3) | 2 = 26.
     */
    private static final int _RECORDS_TAG = 26;
    private static final int _RECORDS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_RECORDS_TAG);
    private static final int _RECORDS_MASK = 1 << 2;

    public boolean hasRecords() {
        return (_bitField0 & _RECORDS_MASK) != 0;
    }

    public int getRecordsSize() {
        if (!hasRecords()) {
            throw new IllegalStateException("Field 'records' is not set");
        }

        return _recordsLen;
    }

    /**
     * Copies the slice into a new array; index 0 is the slice's own start, not the parent
     * buffer's.
     */
    public byte[] getRecords() {
        ByteBuf _b = getRecordsSlice();
        byte[] res = new byte[_b.readableBytes()];
        _b.getBytes(0, res);
        return res;
    }

    /**
     * Returns a view without copying. After parsing it slices _parsedBuffer at the stored offset,
     * so that buffer must still hold the parsed bytes. Otherwise it slices the BytesView's ByteBuf
     * to _recordsLen.
     */
    public ByteBuf getRecordsSlice() {
        if (!hasRecords()) {
            throw new IllegalStateException("Field 'records' is not set");
        }

        if (records == null) {
            return _parsedBuffer.slice(_recordsIdx, _recordsLen);
        } else {
            ByteBuf _b = records.getByteBuf();
            return _b.slice(0, _recordsLen);
        }
    }

    public ComplexB setRecords(byte[] records) {
        setRecordsBytesView(new ByteBufBytesView(records));
        return this;
    }

    public ComplexB setRecords(ByteBuf records) {
        setRecordsBytesView(new ByteBufBytesView(records));
        return this;
    }

    public ComplexB setRecords(MemorySegment records, int position, int size) {
        setRecordsBytesView(new MemorySegmentBytesView(records, position, size));
        return this;
    }

    public ComplexB setRecords(FileChannel records, long position, int size) {
        setRecordsBytesView(new FileRegionBytesView(records, position, size));
        return this;
    }

    /**
     * Every records setter ends here: the view is stored as given, the parsed offset is dropped so
     * writeTo uses the view, and the length is taken from the view.
     */
    public ComplexB setRecordsBytesView(BytesView records) {
        this.records = records;
        _bitField0 |= _RECORDS_MASK;
        _recordsIdx = -1;
        _recordsLen = records.getBytesLength();
        _cachedSize = -1;
        return this;
    }

    /**
     * Drops both payload sources along with the presence bit.
     */
    public ComplexB clearRecords() {
        _bitField0 &= ~_RECORDS_MASK;
        records = null;
        _recordsIdx = -1;
        _recordsLen = -1;
        _cachedSize = -1;
        return this;
    }

    /**
     * Presence bits: bit 0 number, bit 1 a, bit 2 records.
     */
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
        if (hasNumber()) {
            _w.writeVarInt(_NUMBER_TAG);
            _w.writeVarInt(number);
        }
        if (hasA()) {
            _w.writeVarInt(_A_TAG);
            _w.writeVarInt(a.totalSize());
            a.writeTo(_w);
        }
        if (hasRecords()) {
            _w.writeVarInt(_RECORDS_TAG);
            _w.writeVarInt(_recordsLen);
            // -1 means the payload came from a setter, so the BytesView is written; otherwise the
            // range is copied from the parsed buffer.
            if (_recordsIdx == -1) {
                _w.writeBytes(records);
            }
            else {
                _w.writeByteBuf(_parsedBuffer, _recordsIdx, _recordsLen);
            }
        }
    }

    /**
     * Example: number 5 costs 1 + 1 = 2, and a 300-byte payload adds 1 + 2 (300 needs a two-byte
     * varint) + 300 = 303, giving 305 until the next change.
     */
    @Override
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        if (hasNumber()) {
            _size += _NUMBER_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(number);
        }
        if (hasA()) {
            _size += ProtoCodecUtils.computeVarIntSize(_A_TAG);
            int MsgsizeA = a.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeA);
            _size += MsgsizeA;
        }
        if (hasRecords()) {
            _size += _RECORDS_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_recordsLen);
            _size += _recordsLen;
        }
        _cachedSize = _size;
        return _size;
    }

    /**
     * Adds the zero-copy length reported by a set BytesView to the nested message's count; parsed
     * records add nothing, because they are written from the parsed buffer range.
     */
    @Override
    public int zeroCopySize() {
        int _size = 0;
        if (hasA()) {
            _size += a.zeroCopySize();
        }
        _size += hasRecords() && _recordsIdx == -1 ? records.getZeroCopyLength() : 0;
        return _size;
    }

    /**
     * Reads until the reader index reaches its start plus _size; unknown keys are skipped and a
     * repeated key overwrites the earlier value.
     */
    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch(_tag) {
                case _NUMBER_TAG:
                    _bitField0 |= _NUMBER_MASK;
                    this.number = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _A_TAG:
                    _bitField0 |= _A_MASK;
                    int aSize = ProtoCodecUtils.readVarInt(_buffer);
                    setA().parseFrom(_buffer, aSize);
                    break;
                case _RECORDS_TAG:
                    // The payload is not copied here: only its length and start offset are kept
                    // and the reader jumps past it, so later reads depend on _parsedBuffer.
                    _bitField0 |= _RECORDS_MASK;
                    _recordsLen = ProtoCodecUtils.readVarInt(_buffer);
                    _recordsIdx = _buffer.readerIndex();
                    _buffer.skipBytes(_recordsLen);
                    break;
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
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

    /**
     * number is left in place, since clearing bit 0 hides it; the nested a object is kept for
     * reuse.
     */
    @Override
    public ComplexB clear() {
        if (hasA()) {
            a.clear();
        }
        records = null;
        _recordsIdx = -1;
        _recordsLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Fields absent in _other keep their current values. records is copied into a fresh array
     * through getRecords, so this message shares neither _other's parsed buffer nor its view.
     */
    public ComplexB copyFrom(ComplexB _other) {
        _cachedSize = -1;
        if (_other.hasNumber()) {
            setNumber(_other.number);
        }
        if (_other.hasA()) {
            setA().copyFrom(_other.a);
        }
        if (_other.hasRecords()) {
            setRecords(_other.getRecords());
        }
        return this;
    }

    /**
     * writerIndex(0) is needed because wrappedBuffer marks the full array as written; totalSize
     * sizes the array exactly.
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
