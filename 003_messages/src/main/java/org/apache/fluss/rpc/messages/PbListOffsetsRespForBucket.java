/*
 * Per-bucket entry of a list-offsets response in protobuf wire format: a required bucketId, an
 * optional error code and error message through the ErrorMessage interface, and an optional 64-bit
 * offset. Presence of each field is a bit in _bitField0; getters throw when the bit is off, and
 * writeTo and totalSize emit only the optional fields that are set. The error message's UTF-8 byte
 * length is computed once, when it is set or parsed, and kept in _errorMessageLen for both
 * totalSize and writeTo. writeTo, totalSize and parseFrom call checkRequiredFields, so a missing
 * bucketId throws IllegalStateException.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class PbListOffsetsRespForBucket implements ApiMessage, ErrorMessage {

    /**
     * Presence bits: 0x1 bucketId, 0x2 errorCode, 0x4 errorMessage, 0x8 offset.
     */
    private int _bitField0;

    private int bucketId;
    private static final int _BUCKET_ID_FIELD_NUMBER = 1;
    /**
     * Field 1 as a varint: (1 << 3) | 0 = 8.
     */
    private static final int _BUCKET_ID_TAG = 8;
    private static final int _BUCKET_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_ID_TAG);
    private static final int _BUCKET_ID_MASK = 0x1;

    public boolean hasBucketId() {
        return (_bitField0 & _BUCKET_ID_MASK) != 0;
    }

    public int getBucketId() {
        if (!hasBucketId()) {
            throw new IllegalStateException("Field 'bucket_id' is not set");
        }
        return bucketId;
    }

    public PbListOffsetsRespForBucket setBucketId(int bucketId) {
        this.bucketId = bucketId;
        _bitField0 |= _BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbListOffsetsRespForBucket clearBucketId() {
        _bitField0 &= ~_BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    private int errorCode;
    private static final int _ERROR_CODE_FIELD_NUMBER = 2;
    /**
     * Field 2 as a varint: (2 << 3) | 0 = 16.
     */
    private static final int _ERROR_CODE_TAG = 16;
    private static final int _ERROR_CODE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ERROR_CODE_TAG);
    private static final int _ERROR_CODE_MASK = 0x2;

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
    public PbListOffsetsRespForBucket setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        _bitField0 |= _ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbListOffsetsRespForBucket clearErrorCode() {
        _bitField0 &= ~_ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

    private String errorMessage;
    /**
     * UTF-8 byte length of errorMessage, or -1 when none is held; it can differ from the char
     * count, since a character such as é takes two bytes.
     */
    private int _errorMessageLen = -1;
    private static final int _ERROR_MESSAGE_FIELD_NUMBER = 3;
    /**
     * Field 3, length-delimited: (3 << 3) | 2 = 26.
     */
    private static final int _ERROR_MESSAGE_TAG = 26;
    private static final int _ERROR_MESSAGE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ERROR_MESSAGE_TAG);
    private static final int _ERROR_MESSAGE_MASK = 0x4;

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
    public PbListOffsetsRespForBucket setErrorMessage(String errorMessage) {
        // Null is rejected because the byte length is computed from the string right away.
        if (errorMessage == null) {
            throw new NullPointerException("Field 'error_message' cannot be null");
        }
        this.errorMessage = errorMessage;
        _bitField0 |= _ERROR_MESSAGE_MASK;
        _errorMessageLen = ProtoCodecUtils.computeStringUTF8Size(errorMessage);
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbListOffsetsRespForBucket clearErrorMessage() {
        _bitField0 &= ~_ERROR_MESSAGE_MASK;
        // Unlike the numeric clear methods, this drops the string and its length too, not just the
        // bit.
        errorMessage = null;
        _errorMessageLen = -1;
        _cachedSize = -1;
        return this;
    }

    private long offset;
    private static final int _OFFSET_FIELD_NUMBER = 4;
    /**
     * Field 4 as a varint: (4 << 3) | 0 = 32.
     */
    private static final int _OFFSET_TAG = 32;
    private static final int _OFFSET_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_OFFSET_TAG);
    private static final int _OFFSET_MASK = 0x8;

    public boolean hasOffset() {
        return (_bitField0 & _OFFSET_MASK) != 0;
    }

    public long getOffset() {
        if (!hasOffset()) {
            throw new IllegalStateException("Field 'offset' is not set");
        }
        return offset;
    }

    public PbListOffsetsRespForBucket setOffset(long offset) {
        this.offset = offset;
        _bitField0 |= _OFFSET_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbListOffsetsRespForBucket clearOffset() {
        _bitField0 &= ~_OFFSET_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only bucketId is required; an entry can carry an error, an offset, both or neither.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = _BUCKET_ID_MASK;

    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        checkRequiredFields();
        // bucketId is written without a presence test because checkRequiredFields has already
        // confirmed it is set.
        _w.writeVarInt(_BUCKET_ID_TAG);
        _w.writeVarInt(bucketId);
        if (hasErrorCode()) {
            _w.writeVarInt(_ERROR_CODE_TAG);
            _w.writeVarInt(errorCode);
        }
        if (hasErrorMessage()) {
            _w.writeVarInt(_ERROR_MESSAGE_TAG);
            // The byte-length prefix comes first, then exactly that many UTF-8 bytes.
            _w.writeVarInt(_errorMessageLen);
            _w.writeString(errorMessage, _errorMessageLen);
        }
        if (hasOffset()) {
            _w.writeVarInt(_OFFSET_TAG);
            _w.writeVarInt64(offset);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        // Example: bucketId 3 and error message "abc", with no error code or offset, gives 1 + 1 +
        // 1 + 1 + 3 = 7 bytes.
        _size += _BUCKET_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);
        if (hasErrorCode()) {
            _size += _ERROR_CODE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(errorCode);
        }
        if (hasErrorMessage()) {
            _size += _ERROR_MESSAGE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_errorMessageLen) + _errorMessageLen;
        }
        if (hasOffset()) {
            _size += _OFFSET_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(offset);
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // No field here contributes, so this returns 0.
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // clear() also drops any previous error string, so a reused instance starts empty.
        clear();
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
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
                        // The length is read and kept so that totalSize and writeTo can reuse it
                        // without measuring the string again.
                        _errorMessageLen = ProtoCodecUtils.readBytesLen(_buffer);
                        final int _pos = _buffer.readerIndex();
                        errorMessage = ProtoCodecUtils.readString(_buffer, _pos, _errorMessageLen);
                        // Moves the reader past the string's bytes so the next key is read from
                        // the right position.
                        _buffer.skipBytes(_errorMessageLen);
                        break;
                    }
                case _OFFSET_TAG:
                    {
                        _bitField0 |= _OFFSET_MASK;
                        offset = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                default:
                    {
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }
        // bucketId may appear anywhere among the fields, so its presence is checked only once the
        // whole range has been read.
        checkRequiredFields();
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

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * errorMessage is nulled here, while the numeric fields keep their old values behind cleared
     * bits.
     */
    public PbListOffsetsRespForBucket clear() {
        errorMessage = null;
        _errorMessageLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges: fields unset in _other keep their values here. The error message goes through
     * setErrorMessage so its byte length is recomputed.
     */
    public PbListOffsetsRespForBucket copyFrom(PbListOffsetsRespForBucket _other) {
        _cachedSize = -1;
        if (_other.hasBucketId()) {
            setBucketId(_other.bucketId);
        }
        if (_other.hasErrorCode()) {
            setErrorCode(_other.errorCode);
        }
        if (_other.hasErrorMessage()) {
            setErrorMessage(_other.getErrorMessage());
        }
        if (_other.hasOffset()) {
            setOffset(_other.offset);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        final byte[] bytes = new byte[totalSize()];
        // The wrapped array's writer index starts at its end, so it is reset to 0 before writing.
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
