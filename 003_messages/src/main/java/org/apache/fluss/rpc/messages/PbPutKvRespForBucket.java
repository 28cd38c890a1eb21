/*
 * Holds one bucket's result of a put-kv response as a protobuf message: a partition id, a required
 * bucket id, an optional error code and message, a log end offset, a pressure value and a
 * partition name. Each setter stores its value, sets that field's bit in _bitField0 and resets
 * _cachedSize, and each getter throws if the bit is clear. totalSize and writeTo walk the fields
 * in the same order, so the size they report matches the bytes written. parseFrom clears the
 * message, decodes tags until the given byte count is used up and then checks that bucket_id was
 * seen.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** Api message for org.apache.fluss.rpc.messages.PbPutKvRespForBucket. */
public final class PbPutKvRespForBucket implements ApiMessage, ErrorMessage {
    /**
     * The value counts only while _PARTITION_ID_MASK is set in _bitField0; a stored value with a
     * clear bit is ignored by size, write and copy.
     */
    private long partitionId;

    public boolean hasPartitionId() {
        return (_bitField0 & _PARTITION_ID_MASK) != 0;
    }

    public long getPartitionId() {
        // An unset field throws rather than returning a default, so callers must check
        // hasPartitionId first.
        if (!hasPartitionId()) {
            throw new IllegalStateException("Field 'partition_id' is not set");
        }
        return partitionId;
    }

    public PbPutKvRespForBucket setPartitionId(long value) {
        this.partitionId = value;
        // Setting the bit makes writeTo and totalSize include the field, and the -1 forces
        // totalSize to recompute instead of returning a stale cached size.
        this._bitField0 |= _PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPutKvRespForBucket clearPartitionId() {
        // Only the presence bit is cleared; the old number stays in the field but is hidden from
        // getters, size and output.
        this._bitField0 &= ~_PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    private static final int _PARTITION_ID_FIELD_NUMBER = 1;
    /**
     * The protobuf tag is the field number shifted left three bits plus the wire type, so field 1
     * with varint type 0 gives 8, which fits in one varint byte.
     */
    private static final int _PARTITION_ID_TAG = 8;
    private static final int _PARTITION_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);
    /**
     * Each field owns one distinct bit of _bitField0: 1, 2, 4, 8, 16, 32 and 64 for the seven
     * fields.
     */
    private static final int _PARTITION_ID_MASK = 1;
    /**
     * The only required field; checkRequiredFields fails while its bit is clear.
     */
    private int bucketId;

    public boolean hasBucketId() {
        return (_bitField0 & _BUCKET_ID_MASK) != 0;
    }

    public int getBucketId() {
        if (!hasBucketId()) {
            throw new IllegalStateException("Field 'bucket_id' is not set");
        }
        return bucketId;
    }

    public PbPutKvRespForBucket setBucketId(int value) {
        this.bucketId = value;
        this._bitField0 |= _BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPutKvRespForBucket clearBucketId() {
        this._bitField0 &= ~_BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    private static final int _BUCKET_ID_FIELD_NUMBER = 2;
    private static final int _BUCKET_ID_TAG = 16;
    private static final int _BUCKET_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_BUCKET_ID_TAG);
    private static final int _BUCKET_ID_MASK = 2;
    private int errorCode;

    @Override
    public boolean hasErrorCode() {
        return (_bitField0 & _ERROR_CODE_MASK) != 0;
    }

    @Override
    public int getErrorCode() {
        if (!hasErrorCode()) {
            throw new IllegalStateException("Field 'error_code' is not set");
        }
        return errorCode;
    }

    @Override
    public PbPutKvRespForBucket setErrorCode(int value) {
        this.errorCode = value;
        this._bitField0 |= _ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbPutKvRespForBucket clearErrorCode() {
        this._bitField0 &= ~_ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

    private static final int _ERROR_CODE_FIELD_NUMBER = 3;
    private static final int _ERROR_CODE_TAG = 24;
    private static final int _ERROR_CODE_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_ERROR_CODE_TAG);
    private static final int _ERROR_CODE_MASK = 4;
    private String errorMessage;
    /**
     * Encoded byte length of errorMessage, or -1 while unset, computed once so totalSize and
     * writeTo need not measure the string again.
     */
    private int _errorMessageLen = -1;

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
    public PbPutKvRespForBucket setErrorMessage(String value) {
        // Rejecting null keeps the presence bit from being set over a missing string, which
        // writeTo would then try to encode.
        if (value == null) {
            throw new NullPointerException("Field 'error_message' cannot be null");
        }
        this.errorMessage = value;
        this._bitField0 |= _ERROR_MESSAGE_MASK;
        _errorMessageLen = ProtoCodecUtils.computeStringUTF8Size(value);
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbPutKvRespForBucket clearErrorMessage() {
        this._bitField0 &= ~_ERROR_MESSAGE_MASK;
        // Unlike the numeric clearers, this also drops the string reference and its cached length.
        this.errorMessage = null;
        this._errorMessageLen = -1;
        _cachedSize = -1;
        return this;
    }

    private static final int _ERROR_MESSAGE_FIELD_NUMBER = 4;
    /**
     * Field 4 with wire type 2 (length-delimited) gives 4 << 3 | 2 = 34.
     */
    private static final int _ERROR_MESSAGE_TAG = 34;
    private static final int _ERROR_MESSAGE_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_ERROR_MESSAGE_TAG);
    private static final int _ERROR_MESSAGE_MASK = 8;
    private long logEndOffset;

    public boolean hasLogEndOffset() {
        return (_bitField0 & _LOG_END_OFFSET_MASK) != 0;
    }

    public long getLogEndOffset() {
        if (!hasLogEndOffset()) {
            throw new IllegalStateException("Field 'log_end_offset' is not set");
        }
        return logEndOffset;
    }

    public PbPutKvRespForBucket setLogEndOffset(long value) {
        this.logEndOffset = value;
        this._bitField0 |= _LOG_END_OFFSET_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPutKvRespForBucket clearLogEndOffset() {
        this._bitField0 &= ~_LOG_END_OFFSET_MASK;
        _cachedSize = -1;
        return this;
    }

    private static final int _LOG_END_OFFSET_FIELD_NUMBER = 5;
    private static final int _LOG_END_OFFSET_TAG = 40;
    private static final int _LOG_END_OFFSET_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_LOG_END_OFFSET_TAG);
    private static final int _LOG_END_OFFSET_MASK = 16;
    private float pressure;

    public boolean hasPressure() {
        return (_bitField0 & _PRESSURE_MASK) != 0;
    }

    public float getPressure() {
        if (!hasPressure()) {
            throw new IllegalStateException("Field 'pressure' is not set");
        }
        return pressure;
    }

    public PbPutKvRespForBucket setPressure(float value) {
        this.pressure = value;
        this._bitField0 |= _PRESSURE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPutKvRespForBucket clearPressure() {
        this._bitField0 &= ~_PRESSURE_MASK;
        _cachedSize = -1;
        return this;
    }

    private static final int _PRESSURE_FIELD_NUMBER = 6;
    /**
     * Field 6 with wire type 5 (fixed 32-bit) gives 6 << 3 | 5 = 53, which is why totalSize adds
     * exactly 4 bytes for the value.
     */
    private static final int _PRESSURE_TAG = 53;
    private static final int _PRESSURE_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_PRESSURE_TAG);
    private static final int _PRESSURE_MASK = 32;
    private String originalPartitionName;
    private int _originalPartitionNameLen = -1;

    public boolean hasOriginalPartitionName() {
        return (_bitField0 & _ORIGINAL_PARTITION_NAME_MASK) != 0;
    }

    public String getOriginalPartitionName() {
        if (!hasOriginalPartitionName()) {
            throw new IllegalStateException("Field 'original_partition_name' is not set");
        }
        return originalPartitionName;
    }

    public PbPutKvRespForBucket setOriginalPartitionName(String value) {
        if (value == null) {
            throw new NullPointerException("Field 'original_partition_name' cannot be null");
        }
        this.originalPartitionName = value;
        this._bitField0 |= _ORIGINAL_PARTITION_NAME_MASK;
        _originalPartitionNameLen = ProtoCodecUtils.computeStringUTF8Size(value);
        _cachedSize = -1;
        return this;
    }

    public PbPutKvRespForBucket clearOriginalPartitionName() {
        this._bitField0 &= ~_ORIGINAL_PARTITION_NAME_MASK;
        this.originalPartitionName = null;
        this._originalPartitionNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    private static final int _ORIGINAL_PARTITION_NAME_FIELD_NUMBER = 7;
    /**
     * Field 7, length-delimited: 7 << 3 | 2 = 58.
     */
    private static final int _ORIGINAL_PARTITION_NAME_TAG = 58;
    private static final int _ORIGINAL_PARTITION_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_ORIGINAL_PARTITION_NAME_TAG);
    private static final int _ORIGINAL_PARTITION_NAME_MASK = 64;
    /**
     * Presence bits for all seven fields; zero means nothing is set.
     */
    private int _bitField0;
    /**
     * Only bucket_id is required, so writing, sizing or finishing a parse without it throws.
     */
    private static final int _REQUIRED_FIELDS_MASK0 =
            _BUCKET_ID_MASK;

    @Override
    public int writeTo(ByteBuf _b) {
        // The count returned is the growth of the writer index, i.e. the number of bytes this
        // message appended.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Checked before any byte is written, so a message missing bucket_id throws without
        // leaving partial output.
        checkRequiredFields();

        // Fields are emitted in ascending field-number order, the same order totalSize sums them.
        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG);
            _w.writeVarInt64(partitionId);
        }

        _w.writeVarInt(_BUCKET_ID_TAG);
        _w.writeVarInt(bucketId);

        if (hasErrorCode()) {
            _w.writeVarInt(_ERROR_CODE_TAG);
            _w.writeVarInt(errorCode);
        }

        if (hasErrorMessage()) {
            _w.writeVarInt(_ERROR_MESSAGE_TAG);
            // Length-delimited fields are written as tag, byte-length varint, then the string
            // bytes.
            _w.writeVarInt(_errorMessageLen);
            _w.writeString(errorMessage, _errorMessageLen);
        }

        if (hasLogEndOffset()) {
            _w.writeVarInt(_LOG_END_OFFSET_TAG);
            _w.writeVarInt64(logEndOffset);
        }

        if (hasPressure()) {
            _w.writeVarInt(_PRESSURE_TAG);
            _w.writeFloat(pressure);
        }

        if (hasOriginalPartitionName()) {
            _w.writeVarInt(_ORIGINAL_PARTITION_NAME_TAG);
            _w.writeVarInt(_originalPartitionNameLen);
            _w.writeString(originalPartitionName, _originalPartitionNameLen);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // The required check runs before the cache lookup, so even a cached size is never returned
        // for an incomplete message.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;

        if (hasPartitionId()) {
            _size += _PARTITION_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        }

        // bucket_id is always counted because checkRequiredFields has already ensured it is set.
        _size += _BUCKET_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);

        if (hasErrorCode()) {
            _size += _ERROR_CODE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(errorCode);
        }

        if (hasErrorMessage()) {
            _size += _ERROR_MESSAGE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_errorMessageLen);
            _size += _errorMessageLen;
        }

        if (hasLogEndOffset()) {
            _size += _LOG_END_OFFSET_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(logEndOffset);
        }

        if (hasPressure()) {
            _size += _PRESSURE_TAG_SIZE;
            // A float is fixed width: with pressure set this block adds 1 tag byte plus 4 bytes, 5
            // in all.
            _size += 4;
        }

        if (hasOriginalPartitionName()) {
            _size += _ORIGINAL_PARTITION_NAME_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_originalPartitionNameLen);
            _size += _originalPartitionNameLen;
        }
        // Example: with only bucketId = 5 set, the size is 1 tag byte plus 1 varint byte = 2,
        // stored until the next setter or clearer resets it.
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // No field here is counted as zero-copy, so the result is always 0.
        int _size = 0;

        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing first ensures fields from an earlier parse or from setters do not survive into
        // the new contents.
        clear();
        // Parsing stops at readerIndex + _size, so bytes after this message in the buffer are left
        // unread.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                // If a tag appears twice, the later value overwrites the earlier one.
                case _PARTITION_ID_TAG:
                    this._bitField0 |= _PARTITION_ID_MASK;
                    partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;

                case _BUCKET_ID_TAG:
                    this._bitField0 |= _BUCKET_ID_MASK;
                    bucketId = ProtoCodecUtils.readVarInt(_buffer);
                    break;

                case _ERROR_CODE_TAG:
                    this._bitField0 |= _ERROR_CODE_MASK;
                    errorCode = ProtoCodecUtils.readVarInt(_buffer);
                    break;

                case _ERROR_MESSAGE_TAG:
                    this._bitField0 |= _ERROR_MESSAGE_MASK;
                    // The string is read from an explicit index, and skipBytes then moves the
                    // reader past its _errorMessageLen bytes to the next tag.
                    _errorMessageLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int errorMessageIdx = _buffer.readerIndex();
                    errorMessage =
                            ProtoCodecUtils.readString(
                                    _buffer, _buffer.readerIndex(), _errorMessageLen);
                    _buffer.skipBytes(_errorMessageLen);
                    break;

                case _LOG_END_OFFSET_TAG:
                    this._bitField0 |= _LOG_END_OFFSET_MASK;
                    logEndOffset = ProtoCodecUtils.readVarInt64(_buffer);
                    break;

                case _PRESSURE_TAG:
                    this._bitField0 |= _PRESSURE_MASK;
                    pressure = ProtoCodecUtils.readFloat(_buffer);
                    break;

                case _ORIGINAL_PARTITION_NAME_TAG:
                    this._bitField0 |= _ORIGINAL_PARTITION_NAME_MASK;
                    _originalPartitionNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int originalPartitionNameIdx = _buffer.readerIndex();
                    originalPartitionName =
                            ProtoCodecUtils.readString(
                                    _buffer, _buffer.readerIndex(), _originalPartitionNameLen);
                    _buffer.skipBytes(_originalPartitionNameLen);
                    break;

                default:
                    // Tags for fields this class does not know are skipped, so messages carrying
                    // extra fields still parse.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // Runs after the loop because bucket_id may appear anywhere in the input.
        checkRequiredFields();
        // The source buffer is kept so getParsedByteBuf can return it.
        this._parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // Every field is decoded eagerly in parseFrom, so nothing is read from the buffer later.
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        // Returns null until a parseFrom completes, and again after clear.
        return _parsedBuffer;
    }

    private void checkRequiredFields() {
        // All required bits must be set; with a mask of 2 this is just the bucket_id bit.
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    public PbPutKvRespForBucket clear() {
        // Only references, cached lengths and bits are reset; numeric fields keep their values but
        // read as unset because _bitField0 is 0.
        errorMessage = null;
        _errorMessageLen = -1;
        originalPartitionName = null;
        _originalPartitionNameLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbPutKvRespForBucket copyFrom(PbPutKvRespForBucket _other) {
        // Copies only the fields set in _other, so fields set here but unset there keep their
        // current values.
        _cachedSize = -1;
        if (_other.hasPartitionId()) {
            setPartitionId(_other.partitionId);
        }
        if (_other.hasBucketId()) {
            setBucketId(_other.bucketId);
        }
        if (_other.hasErrorCode()) {
            setErrorCode(_other.errorCode);
        }
        if (_other.hasErrorMessage()) {
            // getErrorMessage is safe here because the has-check passed, and setErrorMessage
            // recomputes the cached byte length.
            setErrorMessage(_other.getErrorMessage());
        }
        if (_other.hasLogEndOffset()) {
            setLogEndOffset(_other.logEndOffset);
        }
        if (_other.hasPressure()) {
            setPressure(_other.pressure);
        }
        if (_other.hasOriginalPartitionName()) {
            setOriginalPartitionName(_other.getOriginalPartitionName());
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is sized by totalSize, which also throws if bucket_id is missing.
        byte[] bytes = new byte[totalSize()];
        // Netty's wrappedBuffer starts with the writer index at the array's end, so it is reset to
        // 0 to let writeTo fill the array from the start.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // The whole array is treated as one message, from index 0 to its length.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * -1 means no valid cached size; every setter, clearer and clear sets it back to -1.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
