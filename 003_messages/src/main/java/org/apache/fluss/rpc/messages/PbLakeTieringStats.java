/*
 * Holds two optional 64-bit counters, a file size and a record count, and converts them to and
 * from the protobuf wire format. Setters store a value and raise its bit in _bitField0, and
 * getters throw unless that bit is set. writeTo, totalSize and parseFrom only touch fields whose
 * bit is set. totalSize caches its result in _cachedSize, which every setter, clear method and
 * clear() resets to -1, so toByteArray sizes its array from current values. Neither field is
 * required, so a message with nothing set encodes to zero bytes.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class PbLakeTieringStats implements ApiMessage {

    /**
     * Presence bits: 0x1 marks fileSize as set and 0x2 marks recordCount; a stored long stays in
     * place after clearing but is ignored once its bit is off.
     */
    private int _bitField0;

    private long fileSize;
    private static final int _FILE_SIZE_FIELD_NUMBER = 1;
    /**
     * Protobuf key for field 1 with wire type 0 (varint): (1 << 3) | 0 = 8, which fits in one
     * byte.
     */
    private static final int _FILE_SIZE_TAG = 8;
    private static final int _FILE_SIZE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_FILE_SIZE_TAG);
    private static final int _FILE_SIZE_MASK = 0x1;

    public boolean hasFileSize() {
        return (_bitField0 & _FILE_SIZE_MASK) != 0;
    }

    public long getFileSize() {
        if (!hasFileSize()) {
            throw new IllegalStateException("Field 'file_size' is not set");
        }
        return fileSize;
    }

    public PbLakeTieringStats setFileSize(long fileSize) {
        this.fileSize = fileSize;
        _bitField0 |= _FILE_SIZE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbLakeTieringStats clearFileSize() {
        _bitField0 &= ~_FILE_SIZE_MASK;
        _cachedSize = -1;
        return this;
    }

    private long recordCount;
    private static final int _RECORD_COUNT_FIELD_NUMBER = 2;
    /**
     * Key for field 2 as a varint: (2 << 3) | 0 = 16.
     */
    private static final int _RECORD_COUNT_TAG = 16;
    private static final int _RECORD_COUNT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_RECORD_COUNT_TAG);
    private static final int _RECORD_COUNT_MASK = 0x2;

    public boolean hasRecordCount() {
        return (_bitField0 & _RECORD_COUNT_MASK) != 0;
    }

    public long getRecordCount() {
        if (!hasRecordCount()) {
            throw new IllegalStateException("Field 'record_count' is not set");
        }
        return recordCount;
    }

    public PbLakeTieringStats setRecordCount(long recordCount) {
        this.recordCount = recordCount;
        _bitField0 |= _RECORD_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbLakeTieringStats clearRecordCount() {
        _bitField0 &= ~_RECORD_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    @Override
    public int writeTo(ByteBuf _b) {
        // The writer index is recorded first so the return value counts only the bytes this
        // message appended, not the whole buffer.
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        if (hasFileSize()) {
            _w.writeVarInt(_FILE_SIZE_TAG);
            _w.writeVarInt64(fileSize);
        }
        if (hasRecordCount()) {
            _w.writeVarInt(_RECORD_COUNT_TAG);
            _w.writeVarInt64(recordCount);
        }
    }

    @Override
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        // Each set field costs its one-byte key plus the varint length of its value; for fileSize
        // 300 and recordCount 5 that is 1 + 2 + 1 + 1 = 5 bytes.
        int _size = 0;
        if (hasFileSize()) {
            _size += _FILE_SIZE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(fileSize);
        }
        if (hasRecordCount()) {
            _size += _RECORD_COUNT_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(recordCount);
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
        // Resetting first means a reused instance never keeps fields from an earlier parse.
        clear();
        // Reads fields until exactly _size bytes past the current reader index are consumed, so
        // one message can be parsed out of a larger buffer.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _FILE_SIZE_TAG:
                    {
                        _bitField0 |= _FILE_SIZE_MASK;
                        fileSize = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                case _RECORD_COUNT_TAG:
                    {
                        _bitField0 |= _RECORD_COUNT_MASK;
                        recordCount = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                default:
                    {
                        // Unknown keys are skipped rather than rejected, so input carrying extra
                        // fields still parses.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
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

    public PbLakeTieringStats clear() {
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges rather than replaces: fields unset in _other keep their current values here.
     */
    public PbLakeTieringStats copyFrom(PbLakeTieringStats _other) {
        _cachedSize = -1;
        if (_other.hasFileSize()) {
            setFileSize(_other.fileSize);
        }
        if (_other.hasRecordCount()) {
            setRecordCount(_other.recordCount);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        final byte[] bytes = new byte[totalSize()];
        // A buffer wrapping a whole array starts with its writer index at the end, so it is moved
        // back to 0 to let writeTo fill the array from the start.
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * -1 means no valid cached size.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
