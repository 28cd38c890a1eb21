/*
 * Carries one bucket's result for a notify-leader-and-isr call, made of a required nested table
 * bucket plus an optional error code and error message, and encodes and decodes it in protobuf
 * wire format. The table bucket is written as a length-delimited field. totalSize and writeTo both
 * ask the bucket for its own totalSize, and parseFrom hands it a bounded range of the shared
 * buffer. Setters mark presence bits and drop the cached size. The nested instance is created once
 * and reused across clear and parseFrom.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** The response for notify leader and isr for one bucket. */
public final class PbNotifyLeaderAndIsrRespForBucket
        implements ApiMessage,
                ErrorMessage {
    private PbTableBucket tableBucket;
    private static final int _TABLE_BUCKET_FIELD_NUMBER = 1;
    /**
     * (1 << 3) | 2 = 10: field 1 is length-delimited because the bucket is an embedded message.
     */
    private static final int _TABLE_BUCKET_TAG = 10;
    private static final int _TABLE_BUCKET_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(
            _TABLE_BUCKET_TAG);
    private static final int _TABLE_BUCKET_MASK = 0x1;
    public boolean hasTableBucket() {
        return ((_bitField0 & _TABLE_BUCKET_MASK) != 0);
    }
    public PbTableBucket getTableBucket() {
        if (!hasTableBucket()) {
            throw new IllegalStateException(
                    "Field 'table_bucket' is not set");
        }
        return tableBucket;
    }
    /**
     * Returns the nested message for in-place filling rather than this. An existing instance is
     * reused, so it keeps whatever fields it already holds unless it was cleared.
     */
    public PbTableBucket setTableBucket() {
        if (this.tableBucket == null) {
            this.tableBucket = new PbTableBucket();
        }
        _bitField0 |= _TABLE_BUCKET_MASK;
        this._cachedSize = -1;
        return this.tableBucket;
    }
    /**
     * Stores the given reference without copying, so later changes to that object appear when this
     * message is written.
     */
    public PbNotifyLeaderAndIsrRespForBucket setTableBucket(PbTableBucket tableBucket) {
        this.tableBucket = tableBucket;
        _bitField0 |= _TABLE_BUCKET_MASK;
        this._cachedSize = -1;
        return this;
    }

    public PbNotifyLeaderAndIsrRespForBucket clearTableBucket() {
        // The nested instance is emptied and kept, not dropped, so a later setTableBucket() reuses
        // it.
        if (hasTableBucket()){
            this.tableBucket.clear();
        }
        _bitField0 &= ~_TABLE_BUCKET_MASK;
        this._cachedSize = -1;
        return this;
    }

    private int errorCode;
    private static final int _ERROR_CODE_FIELD_NUMBER = 2;
    /**
     * (2 << 3) | 0 = 16: field 2 is a bare varint.
     */
    private static final int _ERROR_CODE_TAG = 16;
    private static final int _ERROR_CODE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(
            _ERROR_CODE_TAG);
    private static final int _ERROR_CODE_MASK = 0x1 << 1;

    @Override
    public boolean hasErrorCode() {
        return (_bitField0 & _ERROR_CODE_MASK) != 0;
    }

    @Override
    public int getErrorCode() {
        if (!hasErrorCode()) {
            throw new IllegalStateException(
                    "Field 'error_code' is not set");
        }
        return errorCode;
    }

    @Override
    public PbNotifyLeaderAndIsrRespForBucket setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        _bitField0 |= _ERROR_CODE_MASK;
        this._cachedSize = -1;
        return this;
    }

    @Override
    public PbNotifyLeaderAndIsrRespForBucket clearErrorCode() {
        _bitField0 &= ~_ERROR_CODE_MASK;
        this._cachedSize = -1;
        return this;
    }
    private String errorMessage;
    private int _errorMessageLen = -1;
    private static final int _ERROR_MESSAGE_FIELD_NUMBER = 3;
    private static final int _ERROR_MESSAGE_TAG = 26;
    private static final int _ERROR_MESSAGE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(
            _ERROR_MESSAGE_TAG);
    private static final int _ERROR_MESSAGE_MASK = 0x1 << 2;
    @Override
    public boolean hasErrorMessage() {
        return ((_bitField0 & _ERROR_MESSAGE_MASK) != 0);
    }
    @Override
    public String getErrorMessage() {
        if (!hasErrorMessage()) {
            throw new IllegalStateException(
                    "Field 'error_message' is not set");
        }
        return errorMessage;
    }
    @Override
    public PbNotifyLeaderAndIsrRespForBucket setErrorMessage(String errorMessage) {
        if (errorMessage == null) {
            throw new NullPointerException(
                    "Field 'error_message' cannot be null");
        }
        this.errorMessage = errorMessage;
        _bitField0 |= _ERROR_MESSAGE_MASK;
        this._errorMessageLen = ProtoCodecUtils.computeStringUTF8Size(errorMessage);
        this._cachedSize = -1;
        return this;
    }

    @Override
    public PbNotifyLeaderAndIsrRespForBucket clearErrorMessage() {
        _bitField0 &= ~_ERROR_MESSAGE_MASK;
        this.errorMessage = null;
        this._errorMessageLen = -1;
        this._cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws unless the table bucket bit is set, before any byte is written.
        checkRequiredFields();
        _w.writeVarInt(_TABLE_BUCKET_TAG);
        // The nested size is written as the length prefix ahead of the nested bytes, so a reader
        // can bound the nested parse.
        _w.writeVarInt(tableBucket.totalSize());
        tableBucket.writeTo(_w);
        if (hasErrorCode()) {
            _w.writeVarInt(_ERROR_CODE_TAG);
            _w.writeVarInt(errorCode);
        }
        if (hasErrorMessage()) {
            _w.writeVarInt(_ERROR_MESSAGE_TAG);
            _w.writeVarInt(_errorMessageLen);
            _w.writeString(errorMessage, _errorMessageLen);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _TABLE_BUCKET_TAG_SIZE;
        // The nested size counts twice: once through its varint prefix and once as payload. E.g. a
        // 6-byte bucket takes 1 + 1 + 6 = 8 bytes here.
        int MsgsizeTableBucket = tableBucket.totalSize();
        _size += ProtoCodecUtils.computeVarIntSize(MsgsizeTableBucket) + MsgsizeTableBucket;
        if (hasErrorCode()) {
            _size += _ERROR_CODE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(errorCode);
        }
        if (hasErrorMessage()) {
            _size += _ERROR_MESSAGE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_errorMessageLen);
            _size += _errorMessageLen;
        }
        this._cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        // Only the nested bucket can hold zero-copy bytes, so its count is passed through.
        if (hasTableBucket()) {

            _size += tableBucket.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // clear empties the existing nested bucket, so a reparse does not keep bucket fields from
        // before.
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _TABLE_BUCKET_TAG: {
                    _bitField0 |= _TABLE_BUCKET_MASK;
                    // The varint length bounds the nested parse: setTableBucket() supplies the
                    // instance, creating it on first use, which reads exactly that many bytes from
                    // the shared buffer and leaves the reader just after them.
                    int tableBucketSize = ProtoCodecUtils.readVarInt(_buffer);
                    setTableBucket()
                            .parseFrom(_buffer, tableBucketSize);
                    break;
                }
                case _ERROR_CODE_TAG:
                    _bitField0 |= _ERROR_CODE_MASK;
                    // A repeated tag overwrites the earlier value, so the last one wins.
                    this.errorCode = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _ERROR_MESSAGE_TAG: {
                    _bitField0 |= _ERROR_MESSAGE_MASK;
                    this._errorMessageLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int errorMessageIdx = _buffer.readerIndex();
                  // Decoded at the current index without moving it; skipBytes then steps past the
                  // payload.
                  this.errorMessage = ProtoCodecUtils.readString(_buffer,
                            _buffer.readerIndex(), _errorMessageLen);
                    _buffer.skipBytes(_errorMessageLen);
                    break;
                }
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // Input without a table bucket tag throws here.
        checkRequiredFields();
        this._parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    /**
     * Only table_bucket is required; the error fields appear only when set.
     */
    private static final int _REQUIRED_FIELDS_MASK0 =
            0
                    | _TABLE_BUCKET_MASK;

    private int _bitField0;

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException(
                    "Some required fields are missing");
        }
    }

    /**
     * errorCode keeps its old int, but its bit is dropped with the others, so hasErrorCode reports
     * false; the nested bucket is emptied in place.
     */
    public PbNotifyLeaderAndIsrRespForBucket clear() {
        if (hasTableBucket()){
            this.tableBucket.clear();
        }
        this.errorMessage = null;
    this._errorMessageLen = -1;
        this._parsedBuffer = null;
         this._cachedSize = -1;
         this._bitField0 = 0;
         return this;
    }

    /**
     * The bucket is copied field by field into this message's own instance rather than shared.
     * Fields absent in _other are left as they are here.
     */
    public  PbNotifyLeaderAndIsrRespForBucket copyFrom(PbNotifyLeaderAndIsrRespForBucket _other) {
    this._cachedSize = -1;
    if (_other.hasTableBucket()) {
        setTableBucket()
                .copyFrom(_other.tableBucket);
    }
    if (_other.hasErrorCode()) {
        setErrorCode(_other.errorCode);
    }
    if (_other.hasErrorMessage()) {
        setErrorMessage(_other.getErrorMessage());
    }
    return this;
    }

    @Override
    public byte[] toByteArray() {
        // totalSize gives the exact length; the writer index is reset because wrappedBuffer starts
        // it at the end of the array.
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
