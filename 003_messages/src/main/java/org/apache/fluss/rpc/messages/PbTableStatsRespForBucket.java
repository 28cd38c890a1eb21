/*
 * Holds one bucket's entry of a table-stats response as a protobuf-style message: an optional
 * error code and error message, an optional partition id and row count, and a required bucket id.
 * Each field has a value slot plus a bit in _bitField0, and its has, get, set and clear methods
 * test, set or reset that bit; getters throw when the bit is off. Setters and clearers reset
 * _cachedSize to -1 so that totalSize recomputes. writeTo and totalSize walk the fields in the
 * same order, and toByteArray sizes its array from totalSize before writing. parseFrom clears the
 * message, reads tag/value pairs until the given length is used up, and then requires that
 * bucket_id was seen.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class PbTableStatsRespForBucket implements ApiMessage, ErrorMessage {

    // errorCode
    private int errorCode;
    private static final int _ERROR_CODE_FIELD_NUMBER = 1;
    /**
     * The wire tag is the field number shifted left three bits plus the wire type: 1 << 3 | 0
     * gives 8, a varint field.
     */
    private static final int _ERROR_CODE_TAG = 8;
    /**
     * Computed once at class load; a tag below 128 fits in one varint byte, so this is 1.
     */
    private static final int _ERROR_CODE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(8);
    private static final int _ERROR_CODE_MASK = 1 << 0;

    @Override
    public boolean hasErrorCode() {
        return (_bitField0 & _ERROR_CODE_MASK) != 0;
    }

    @Override
    public int getErrorCode() {
        // Presence is judged by the bit, not the value, so a code of 0 that was set is returned
        // while an unset one throws.
        if (!hasErrorCode()) {
            throw new IllegalStateException("Field 'error_code' is not set");
        }

        return errorCode;
    }

    @Override
    public PbTableStatsRespForBucket setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        _bitField0 |= _ERROR_CODE_MASK;
        // Any change invalidates the cached encoded size; -1 means not yet computed.
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbTableStatsRespForBucket clearErrorCode() {
        // Only the presence bit is dropped; the old int stays in the field but cannot be reached
        // through getErrorCode.
        _bitField0 &= ~_ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

    // errorMessage
    private String errorMessage;
    /**
     * UTF-8 byte length of errorMessage, -1 while unset; stored so that sizing and writing do not
     * re-encode the string.
     */
    private int _errorMessageLen = -1;
    private static final int _ERROR_MESSAGE_FIELD_NUMBER = 2;
    /**
     * Tag 18 is field 2 with wire type 2, length-delimited: 2 << 3 | 2.
     */
    private static final int _ERROR_MESSAGE_TAG = 18;
    private static final int _ERROR_MESSAGE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(18);
    private static final int _ERROR_MESSAGE_MASK = 1 << 1;

    @Override
    public boolean hasErrorMessage() {
        return (_bitField0 & _ERROR_MESSAGE_MASK) != 0;
    }

    @Override
    public String getErrorMessage() {
        if (!hasErrorMessage()) {
            throw new IllegalStateException("Field 'error_message' is not set");
        }

        return errorMessage;
    }

    @Override
    public PbTableStatsRespForBucket setErrorMessage(String s) {
        // Rejecting null keeps the presence bit from ever covering a missing string.
        if (s == null) {
            throw new NullPointerException("Field 'error_message' cannot be null");
        }

        errorMessage = s;
        _bitField0 |= _ERROR_MESSAGE_MASK;
        // The byte length is measured here once for totalSize and writeTo to share; a character
        // such as é counts as 2 bytes, not 1.
        _errorMessageLen = ProtoCodecUtils.computeStringUTF8Size(s);
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbTableStatsRespForBucket clearErrorMessage() {
        _bitField0 &= ~_ERROR_MESSAGE_MASK;
        errorMessage = null;
        _errorMessageLen = -1;
        _cachedSize = -1;
        return this;
    }

    // partitionId
    private long partitionId;
    private static final int _PARTITION_ID_FIELD_NUMBER = 3;
    private static final int _PARTITION_ID_TAG = 24;
    private static final int _PARTITION_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(24);
    private static final int _PARTITION_ID_MASK = 1 << 2;

    public boolean hasPartitionId() {
        return (_bitField0 & _PARTITION_ID_MASK) != 0;
    }

    public long getPartitionId() {
        if (!hasPartitionId()) {
            throw new IllegalStateException("Field 'partition_id' is not set");
        }

        return partitionId;
    }

    public PbTableStatsRespForBucket setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        _bitField0 |= _PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbTableStatsRespForBucket clearPartitionId() {
        _bitField0 &= ~_PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    // bucketId
    private int bucketId;
    private static final int _BUCKET_ID_FIELD_NUMBER = 4;
    private static final int _BUCKET_ID_TAG = 32;
    private static final int _BUCKET_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(32);
    private static final int _BUCKET_ID_MASK = 1 << 3;

    public boolean hasBucketId() {
        return (_bitField0 & _BUCKET_ID_MASK) != 0;
    }

    public int getBucketId() {
        if (!hasBucketId()) {
            throw new IllegalStateException("Field 'bucket_id' is not set");
        }

        return bucketId;
    }

    public PbTableStatsRespForBucket setBucketId(int bucketId) {
        this.bucketId = bucketId;
        _bitField0 |= _BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbTableStatsRespForBucket clearBucketId() {
        _bitField0 &= ~_BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    // rowCount
    private long rowCount;
    private static final int _ROW_COUNT_FIELD_NUMBER = 5;
    private static final int _ROW_COUNT_TAG = 40;
    private static final int _ROW_COUNT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(40);
    private static final int _ROW_COUNT_MASK = 1 << 4;

    public boolean hasRowCount() {
        return (_bitField0 & _ROW_COUNT_MASK) != 0;
    }

    public long getRowCount() {
        if (!hasRowCount()) {
            throw new IllegalStateException("Field 'row_count' is not set");
        }

        return rowCount;
    }

    public PbTableStatsRespForBucket setRowCount(long rowCount) {
        this.rowCount = rowCount;
        _bitField0 |= _ROW_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbTableStatsRespForBucket clearRowCount() {
        _bitField0 &= ~_ROW_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;

    /**
     * Only bit 3, the bucket_id mask, is required; checkRequiredFields compares _bitField0 against
     * this.
     */
    private static final int _REQUIRED_FIELDS_MASK0 =
            (1 << 3);

    @Override
    public int writeTo(ByteBuf _b) {
        // The number of bytes written is the change in the buffer's writer index.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws IllegalStateException before any byte is written if bucket_id was never set.
        checkRequiredFields();

        if (hasErrorCode()) {
            _w.writeVarInt(_ERROR_CODE_TAG);
            _w.writeVarInt(errorCode);
        }

        if (hasErrorMessage()) {
            _w.writeVarInt(_ERROR_MESSAGE_TAG);
            _w.writeVarInt(_errorMessageLen);
            // The string is written with the precomputed UTF-8 length, which matches the length
            // prefix written just before it.
            _w.writeString(errorMessage, _errorMessageLen);
        }

        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG);
            // The long goes out as a 64-bit varint, so partition ids beyond the int range are
            // carried whole.
            _w.writeVarInt64(partitionId);
        }
        // bucket_id is written without a presence test because checkRequiredFields has already
        // proven its bit is set.
        _w.writeVarInt(_BUCKET_ID_TAG);
        _w.writeVarInt(bucketId);

        if (hasRowCount()) {
            _w.writeVarInt(_ROW_COUNT_TAG);
            _w.writeVarInt64(rowCount);
        }
    }

    @Override
    public int totalSize() {

        // The check runs even when a cached size exists, so a message lacking bucket_id never
        // reports a size.
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        if (hasErrorCode()) {
            _size += _ERROR_CODE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(errorCode);
        }

        if (hasErrorMessage()) {
            _size += _ERROR_MESSAGE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_errorMessageLen);
            _size += _errorMessageLen;
        }

        if (hasPartitionId()) {
            _size += _PARTITION_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        }
        // Worked size for a message holding only bucket_id 5: one byte for tag 32 plus one varint
        // byte for 5 gives 2.
        _size += _BUCKET_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);

        if (hasRowCount()) {
            _size += _ROW_COUNT_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(rowCount);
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
        // Clearing first ensures that fields absent from this input do not survive from an earlier
        // parse.
        clear();
        final int _endIdx = _buffer.readerIndex() + _size;
        // Stops at the start reader index plus _size, so only the given slice is consumed even if
        // the buffer holds more.
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _ERROR_CODE_TAG:
                    _bitField0 |= _ERROR_CODE_MASK;
                    errorCode = ProtoCodecUtils.readVarInt(_buffer);
                    break;

                case _ERROR_MESSAGE_TAG:
                    _bitField0 |= _ERROR_MESSAGE_MASK;
                    _errorMessageLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // readString is handed an explicit start index, and skipBytes below then moves
                    // the reader index past the string bytes.
                    final int _errorMessageStartIdx = _buffer.readerIndex();
                    errorMessage = ProtoCodecUtils.readString(_buffer, _errorMessageStartIdx, _errorMessageLen);
                    _buffer.skipBytes(_errorMessageLen);
                    break;

                case _PARTITION_ID_TAG:
                    _bitField0 |= _PARTITION_ID_MASK;
                    partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;

                case _BUCKET_ID_TAG:
                    _bitField0 |= _BUCKET_ID_MASK;
                    bucketId = ProtoCodecUtils.readVarInt(_buffer);
                    break;

                case _ROW_COUNT_TAG:
                    _bitField0 |= _ROW_COUNT_MASK;
                    rowCount = ProtoCodecUtils.readVarInt64(_buffer);
                    break;

                default:
                    // Unrecognised tags are skipped, so input carrying extra fields still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // Input without tag 32 throws here, after all other fields have been read.
        checkRequiredFields();
        // Keeps a reference to the input buffer for getParsedByteBuf; clear drops it.
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // Parsing is eager: every field is decoded inside parseFrom.
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    public PbTableStatsRespForBucket clear() {

        // Only the string and its length are reset; the numeric fields keep their old values, but
        // zeroing _bitField0 below hides them from the getters.
        errorMessage = null;
        _errorMessageLen = -1;

        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbTableStatsRespForBucket copyFrom(PbTableStatsRespForBucket _other) {
        // Merges rather than replaces: fields unset in _other keep this message's values, and
        // going through the setters recomputes the string length and presence bits.
        _cachedSize = -1;
        if (_other.hasErrorCode()) {
            setErrorCode(_other.errorCode);
        }

        if (_other.hasErrorMessage()) {
            setErrorMessage(_other.getErrorMessage());
        }

        if (_other.hasPartitionId()) {
            setPartitionId(_other.partitionId);
        }

        if (_other.hasBucketId()) {
            setBucketId(_other.bucketId);
        }

        if (_other.hasRowCount()) {
            setRowCount(_other.rowCount);
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is sized exactly by totalSize, so totalSize and writeTo must agree byte for
        // byte.
        byte[] bytes = new byte[totalSize()];
        // writerIndex(0) makes the wrapped array start out empty, so writeTo fills it from the
        // front.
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
