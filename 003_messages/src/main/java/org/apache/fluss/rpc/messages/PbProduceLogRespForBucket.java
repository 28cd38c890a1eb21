/*
 * Holds one bucket's result for a produce-log request as a protobuf-style message with an optional
 * partition id, a required bucket id, an optional error code and message, an optional base offset
 * and an optional partition name. Each field's presence is a bit in _bitField0. Setters set that
 * bit and reset the cached size, and clear methods drop it. totalSize computes and caches the
 * encoded length, writeTo emits each present field as a varint tag followed by its value in
 * field-number order, and parseFrom resets the message and reads tags until the given byte count
 * is used up. Sizing, writing and parsing all throw IllegalStateException if bucket_id is absent.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** The protocol message of produce log response for a fluss table bucket. */
public final class PbProduceLogRespForBucket implements ApiMessage, ErrorMessage {

    public boolean hasPartitionId() {
        return (_bitField0 & _PARTITION_ID_MASK) != 0;
    }

    /**
     * Throws instead of returning the default 0 when the field is unset, so callers must check
     * hasPartitionId first.
     */
    public long getPartitionId() {
        if (!hasPartitionId()) {
            throw new IllegalStateException("Field 'partition_id' is not set");
        }
        return partitionId;
    }

    /** @return this */
    public PbProduceLogRespForBucket setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        _bitField0 |= _PARTITION_ID_MASK;
        // The varint length of partitionId depends on its value, so the cached size is marked
        // stale and totalSize recomputes it on the next call.
        _cachedSize = -1;
        return this;
    }

    /** @return this */
    public PbProduceLogRespForBucket clearPartitionId() {
        // Only the presence bit is dropped. The old long stays in the field, but writeTo,
        // totalSize and the getter all ignore it.
        _bitField0 &= ~_PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasBucketId() {
        return (_bitField0 & _BUCKET_ID_MASK) != 0;
    }

    public int getBucketId() {
        if (!hasBucketId()) {
            throw new IllegalStateException("Field 'bucket_id' is not set");
        }
        return bucketId;
    }

    /** @return this */
    public PbProduceLogRespForBucket setBucketId(int bucketId) {
        this.bucketId = bucketId;
        // Setting this bit is what satisfies checkRequiredFields, because bucket_id is the only
        // bit in _REQUIRED_FIELDS_MASK0.
        _bitField0 |= _BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /** @return this */
    public PbProduceLogRespForBucket clearBucketId() {
        _bitField0 &= ~_BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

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

    /** @return this */
    @Override
    public PbProduceLogRespForBucket setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        _bitField0 |= _ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

    /** @return this */
    @Override
    public PbProduceLogRespForBucket clearErrorCode() {
        _bitField0 &= ~_ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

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

    /** @return this */
    @Override
    public PbProduceLogRespForBucket setErrorMessage(String errorMessage) {
        if (errorMessage == null) {
            throw new NullPointerException("Field 'error_message' cannot be null");
        }
        this.errorMessage = errorMessage;
        _bitField0 |= _ERROR_MESSAGE_MASK;
        // The UTF-8 byte length is computed once here and reused by totalSize and writeTo, so the
        // written length prefix always matches the bytes written after it.
        _errorMessageLen = ProtoCodecUtils.computeStringUTF8Size(errorMessage);
        _cachedSize = -1;
        return this;
    }

    /** @return this */
    @Override
    public PbProduceLogRespForBucket clearErrorMessage() {
        _bitField0 &= ~_ERROR_MESSAGE_MASK;
        // Unlike the numeric fields, the string reference and its cached length are reset, and -1
        // marks that no length is known.
        this.errorMessage = null;
        _errorMessageLen = -1;
        _cachedSize = -1;
        return this;
    }

    public boolean hasBaseOffset() {
        return (_bitField0 & _BASE_OFFSET_MASK) != 0;
    }

    public long getBaseOffset() {
        if (!hasBaseOffset()) {
            throw new IllegalStateException("Field 'base_offset' is not set");
        }
        return baseOffset;
    }

    /** @return this */
    public PbProduceLogRespForBucket setBaseOffset(long baseOffset) {
        this.baseOffset = baseOffset;
        _bitField0 |= _BASE_OFFSET_MASK;
        _cachedSize = -1;
        return this;
    }

    /** @return this */
    public PbProduceLogRespForBucket clearBaseOffset() {
        _bitField0 &= ~_BASE_OFFSET_MASK;
        _cachedSize = -1;
        return this;
    }

    /** Whether the partition name we have produced to is set. */
    public boolean hasOriginalPartitionName() {
        return (_bitField0 & _ORIGINAL_PARTITION_NAME_MASK) != 0;
    }

    /**
     * Gets the value of the {@code original_partition_name} field
     *
     * <p>@apiNote the partition name we have produced to.
     */
    public String getOriginalPartitionName() {
        if (!hasOriginalPartitionName()) {
            throw new IllegalStateException("Field 'original_partition_name' is not set");
        }
        return originalPartitionName;
    }

    /**
     * Sets the {@code original_partition_name} field to the given value
     *
     * @return this
     * @apiNote the partition name we have produced to.
     */
    public PbProduceLogRespForBucket setOriginalPartitionName(String originalPartitionName) {
        if (originalPartitionName == null) {
            throw new NullPointerException("Field 'original_partition_name' cannot be null");
        }
        this.originalPartitionName = originalPartitionName;
        _bitField0 |= _ORIGINAL_PARTITION_NAME_MASK;
        // Same scheme as the error message: the byte length is cached so that sizing and writing
        // agree without encoding the string twice.
        _originalPartitionNameLen = ProtoCodecUtils.computeStringUTF8Size(originalPartitionName);
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the {@code original_partition_name} field
     *
     * @return this
     * @apiNote the partition name we have produced to.
     */
    public PbProduceLogRespForBucket clearOriginalPartitionName() {
        _bitField0 &= ~_ORIGINAL_PARTITION_NAME_MASK;
        this.originalPartitionName = null;
        _originalPartitionNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        // The start position is recorded so the returned count is the number of bytes appended,
        // not the buffer's absolute writer index.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Runs before anything is written, so a message without bucket_id throws without leaving
        // partial output in the buffer.
        checkRequiredFields();
        if (hasPartitionId()) {
            // Tag 8 is field number 1 shifted left by three with wire type 0 (varint), followed by
            // the value as a 64-bit varint.
            _w.writeVarInt(_PARTITION_ID_TAG);
            _w.writeVarInt64(partitionId);
        }

        _w.writeVarInt(_BUCKET_ID_TAG);
        // Written with no presence check, because checkRequiredFields has already ensured that the
        // bucket_id bit is set.
        _w.writeVarInt(bucketId);

        if (hasErrorCode()) {
            _w.writeVarInt(_ERROR_CODE_TAG);
            _w.writeVarInt(errorCode);
        }

        if (hasErrorMessage()) {
            // A length-delimited field is written as tag 34, then the byte length as a varint,
            // then exactly that many string bytes.
            _w.writeVarInt(_ERROR_MESSAGE_TAG);
            _w.writeVarInt(_errorMessageLen);
            _w.writeString(errorMessage, _errorMessageLen);
        }

        if (hasBaseOffset()) {
            _w.writeVarInt(_BASE_OFFSET_TAG);
            _w.writeVarInt64(baseOffset);
        }

        if (hasOriginalPartitionName()) {
            _w.writeVarInt(_ORIGINAL_PARTITION_NAME_TAG);
            _w.writeVarInt(_originalPartitionNameLen);
            _w.writeString(originalPartitionName, _originalPartitionNameLen);
        }
    }

    @Override
    public int totalSize() {
        // The required-field check comes before the cache lookup, so a missing bucket_id throws
        // even when a size was cached.
        checkRequiredFields();
        int _size = _cachedSize;
        // A value of -1 means stale. Any setter, clear or copyFrom sets it back to -1.
        if (_size > -1) {
            return _size;
        }
        _size = 0;
        if (hasPartitionId()) {
            // Every tag here is below 128, so each tag size is 1 byte. For example, bucket_id 5
            // alone gives 1+1 = 2 bytes, and adding partition_id 300 adds 1+2 for a total of 5.
            _size += _PARTITION_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        }

        _size += _BUCKET_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);

        if (hasErrorCode()) {
            _size += _ERROR_CODE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(errorCode);
        }

        if (hasErrorMessage()) {
            _size += _ERROR_MESSAGE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_errorMessageLen);
            // Size is tag, then the varint of the length, then the payload. A 3-byte message costs
            // 1+1+3 = 5 bytes.
            _size += _errorMessageLen;
        }

        if (hasBaseOffset()) {
            _size += _BASE_OFFSET_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(baseOffset);
        }

        if (hasOriginalPartitionName()) {
            _size += _ORIGINAL_PARTITION_NAME_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_originalPartitionNameLen);
            _size += _originalPartitionNameLen;
        }

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // No field contributes bytes written by reference, so the zero-copy portion is always 0.
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Resetting first ensures that fields set by an earlier parse or setter do not survive
        // when the new input omits them.
        clear();
        // _size bounds the loop, so parsing stops at this message's end even when the buffer holds
        // more data after it.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            // Fields may arrive in any order. A tag that repeats overwrites the earlier value for
            // that field.
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _PARTITION_ID_TAG:
                    {
                        _bitField0 |= _PARTITION_ID_MASK;
                        partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                case _BUCKET_ID_TAG:
                    {
                        _bitField0 |= _BUCKET_ID_MASK;
                        bucketId = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                case _ERROR_CODE_TAG:
                    {
                        _bitField0 |= _ERROR_CODE_MASK;
                        errorCode = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                case _ERROR_MESSAGE_TAG:
                    {
                        _bitField0 |= _ERROR_MESSAGE_MASK;
                        _errorMessageLen = ProtoCodecUtils.readBytesLen(_buffer);
                        // The string is decoded starting at the current reader index, and
                        // skipBytes then advances the reader past its _errorMessageLen bytes.
                        int _errorMessageIdx = _buffer.readerIndex();
                        errorMessage =
                                ProtoCodecUtils.readString(_buffer, _errorMessageIdx, _errorMessageLen);
                        _buffer.skipBytes(_errorMessageLen);
                        break;
                    }
                case _BASE_OFFSET_TAG:
                    {
                        _bitField0 |= _BASE_OFFSET_MASK;
                        baseOffset = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                case _ORIGINAL_PARTITION_NAME_TAG:
                    {
                        _bitField0 |= _ORIGINAL_PARTITION_NAME_MASK;
                        _originalPartitionNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                        int _originalPartitionNameIdx = _buffer.readerIndex();
                        originalPartitionName =
                                ProtoCodecUtils.readString(
                                        _buffer, _originalPartitionNameIdx, _originalPartitionNameLen);
                        _buffer.skipBytes(_originalPartitionNameLen);
                        break;
                    }
                default:
                    {
                        // A tag not listed above does not fail the parse. Its value is skipped
                        // according to the wire type carried in the tag.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }
        // Rejects input that never contained bucket_id, after all other fields have already been
        // stored.
        checkRequiredFields();
        // The buffer is kept only so getParsedByteBuf can return it. The cached size stays -1 from
        // clear().
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // Every field is decoded inside parseFrom, so nothing is read from the buffer later.
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    private void checkRequiredFields() {
        // With a required mask of 0x2, _bitField0 = 0x1 fails and 0x3 passes. Only the bucket_id
        // bit matters.
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Primitive fields keep their old values, but zeroing _bitField0 makes every field read as
     * unset.
     */
    public PbProduceLogRespForBucket clear() {
        errorMessage = null;
        _errorMessageLen = -1;
        originalPartitionName = null;
        _originalPartitionNameLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbProduceLogRespForBucket copyFrom(PbProduceLogRespForBucket _other) {
        // The message is not cleared first. Fields absent in _other keep this message's current
        // values, and only present ones are overwritten.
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
            // Going through the setter recomputes the cached UTF-8 length for this instance.
            setErrorMessage(_other.getErrorMessage());
        }

        if (_other.hasBaseOffset()) {
            setBaseOffset(_other.baseOffset);
        }

        if (_other.hasOriginalPartitionName()) {
            setOriginalPartitionName(_other.getOriginalPartitionName());
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is sized exactly by totalSize, which also enforces the required-field check.
        byte[] bytes = new byte[totalSize()];
        // Netty's wrappedBuffer starts with the writer index at the array's end, so it is reset to
        // 0 and writeTo fills the array from the start.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // The whole array is treated as one message.
        parseFrom(buf, buf.readableBytes());
    }

    // [required=false,fieldNumber=1] optional int64 partition_id = 1;
    private long partitionId;
    private static final int _PARTITION_ID_FIELD_NUMBER = 1;
    /**
     * Computed as field number 1 shifted left by three with varint wire type 0: 1<<3|0 = 8.
     */
    private static final int _PARTITION_ID_TAG = 8;
    private static final int _PARTITION_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);
    /**
     * Each field owns one bit in _bitField0, running from 0x1 for partition_id to 0x20 for
     * original_partition_name.
     */
    private static final int _PARTITION_ID_MASK = 0x1;

    // [required=true,fieldNumber=2] required int32 bucket_id = 2;
    private int bucketId;
    private static final int _BUCKET_ID_FIELD_NUMBER = 2;
    /**
     * Field 2 with varint wire type: 2<<3|0 = 16.
     */
    private static final int _BUCKET_ID_TAG = 16;
    private static final int _BUCKET_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_ID_TAG);
    private static final int _BUCKET_ID_MASK = 0x2;

    // [required=false,fieldNumber=3] optional int32 error_code = 3;
    private int errorCode;
    private static final int _ERROR_CODE_FIELD_NUMBER = 3;
    private static final int _ERROR_CODE_TAG = 24;
    private static final int _ERROR_CODE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ERROR_CODE_TAG);
    private static final int _ERROR_CODE_MASK = 0x4;

    // [required=false,fieldNumber=4] optional string error_message = 4;
    private String errorMessage;
    /**
     * Stays -1 until the field is set or parsed, and is reset to -1 when cleared.
     */
    private int _errorMessageLen = -1;
    private static final int _ERROR_MESSAGE_FIELD_NUMBER = 4;
    /**
     * Field 4 with length-delimited wire type 2: 4<<3|2 = 34.
     */
    private static final int _ERROR_MESSAGE_TAG = 34;
    private static final int _ERROR_MESSAGE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ERROR_MESSAGE_TAG);
    private static final int _ERROR_MESSAGE_MASK = 0x8;

    // [required=false,fieldNumber=5] optional int64 base_offset = 5;
    private long baseOffset;
    private static final int _BASE_OFFSET_FIELD_NUMBER = 5;
    /**
     * Field 5 with varint wire type: 5<<3|0 = 40.
     */
    private static final int _BASE_OFFSET_TAG = 40;
    private static final int _BASE_OFFSET_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BASE_OFFSET_TAG);
    private static final int _BASE_OFFSET_MASK = 0x10;

    // [required=false,fieldNumber=6] optional string original_partition_name = 6
    private String originalPartitionName;
    private int _originalPartitionNameLen = -1;
    private static final int _ORIGINAL_PARTITION_NAME_FIELD_NUMBER = 6;
    /**
     * Field 6 with length-delimited wire type 2: 6<<3|2 = 50.
     */
    private static final int _ORIGINAL_PARTITION_NAME_TAG = 50;
    private static final int _ORIGINAL_PARTITION_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_ORIGINAL_PARTITION_NAME_TAG);
    private static final int _ORIGINAL_PARTITION_NAME_MASK = 0x20;

    /**
     * Holds the last totalSize result, or -1 when a change has made it stale.
     */
    private int _cachedSize = -1;
    private int _bitField0;
    /**
     * Assigned only at the end of a successful parseFrom, and set to null by clear.
     */
    private ByteBuf _parsedBuffer;

    /** Bitmask for all required fields. */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x2;
}
