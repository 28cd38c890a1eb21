/*
 * Holds one table's result in a prepare lake table response and encodes it in protobuf wire
 * format: an error code and message, or a table id and a lake table offsets path. Each field has a
 * presence bit in _bitField0 that its setter raises and its clear method drops, and getters throw
 * IllegalStateException while the bit is unset. totalSize computes the encoded length and caches
 * it, writeTo emits the set fields in field-number order, and parseFrom reverses this by decoding
 * every string at once. Every mutation resets the cached size, so size and output stay in step. No
 * field is required.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Per-table entry of a prepare lake table response, carrying either an error or the table id
 * together with its lake table offsets path.
 */
public final class PbPrepareLakeTableRespForTable implements ApiMessage, ErrorMessage {

    /*
     * optional int32 error_code = 1;
     */
    private int errorCode;

    /**
     * Field 1 key is (1 << 3) | 0 = 8, meaning a varint-typed value; the key is below 128, so it
     * takes one byte and the tag size is 1.
     */
    private static final int _ERROR_CODE_FIELD_NUMBER = 1;
    private static final int _ERROR_CODE_TAG = 8;
    private static final int _ERROR_CODE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ERROR_CODE_TAG);
    private static final int _ERROR_CODE_MASK = 1;

    @Override
    public boolean hasErrorCode() {
        return (_bitField0 & _ERROR_CODE_MASK) != 0;
    }

    @Override
    public int getErrorCode() {
        // Unset fields throw instead of returning 0, so a zero code stays distinguishable from an
        // absent one; callers test hasErrorCode first.
        if (!hasErrorCode()) {
            throw new IllegalStateException("Field 'error_code' is not set");
        }
        return errorCode;
    }

    @Override
    public PbPrepareLakeTableRespForTable setErrorCode(int errorCode) {
        // no validation required

        this.errorCode = errorCode;
        _bitField0 |= _ERROR_CODE_MASK;
        // Resetting to -1 forces the next totalSize call to recompute instead of returning a
        // length that no longer matches the fields.
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbPrepareLakeTableRespForTable clearErrorCode() {
        // Only the presence bit is dropped; the old int stays in the field but is never written or
        // returned, because every reader checks the bit first.
        _bitField0 &= ~_ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

    /*
     * optional string error_message = 2;
     */
    private String errorMessage;

    /**
     * UTF-8 byte length of errorMessage, set by the setter or the parser and reused by totalSize
     * and writeTo; -1 while unset. A string such as "é" is one char but two bytes, which is why
     * the char count is not used.
     */
    private int _errorMessageLen = -1;

    private static final int _ERROR_MESSAGE_FIELD_NUMBER = 2;
    /**
     * Key (2 << 3) | 2 = 18 marks a length-delimited value, the wire type used for strings.
     */
    private static final int _ERROR_MESSAGE_TAG = 18;
    private static final int _ERROR_MESSAGE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ERROR_MESSAGE_TAG);
    private static final int _ERROR_MESSAGE_MASK = 2;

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
    public PbPrepareLakeTableRespForTable setErrorMessage(String errorMessage) {
        // Null is rejected before anything changes, so a set bit always pairs with a real string
        // whose length is cached below.
        if (errorMessage == null) {
            throw new NullPointerException("Field 'error_message' cannot be null");
        }

        this.errorMessage = errorMessage;
        _bitField0 |= _ERROR_MESSAGE_MASK;
        // The byte length is computed once here so that totalSize and writeTo do not rescan the
        // string.
        _errorMessageLen = ProtoCodecUtils.computeStringUTF8Size(errorMessage);
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbPrepareLakeTableRespForTable clearErrorMessage() {
        _bitField0 &= ~_ERROR_MESSAGE_MASK;
        // Unlike the numeric fields, the string reference and its cached length are reset along
        // with the bit.
        this.errorMessage = null;
        _errorMessageLen = -1;
        _cachedSize = -1;
        return this;
    }

    /*
     * optional int64 table_id = 3;
     */
    private long tableId;

    private static final int _TABLE_ID_FIELD_NUMBER = 3;
    /**
     * Key (3 << 3) | 0 = 24: a varint value, written with the 64-bit varint routine because
     * table_id is int64.
     */
    private static final int _TABLE_ID_TAG = 24;
    private static final int _TABLE_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_TABLE_ID_TAG);
    private static final int _TABLE_ID_MASK = 4;

    public boolean hasTableId() {
        return (_bitField0 & _TABLE_ID_MASK) != 0;
    }

    public long getTableId() {
        if (!hasTableId()) {
            throw new IllegalStateException("Field 'table_id' is not set");
        }
        return tableId;
    }

    public PbPrepareLakeTableRespForTable setTableId(long tableId) {
        // no validation required

        this.tableId = tableId;
        _bitField0 |= _TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPrepareLakeTableRespForTable clearTableId() {
        _bitField0 &= ~_TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /*
     * optional string lake_table_offsets_path = 4;
     */
    private String lakeTableOffsetsPath;

    private int _lakeTableOffsetsPathLen = -1;

    private static final int _LAKE_TABLE_OFFSETS_PATH_FIELD_NUMBER = 4;
    /**
     * Key (4 << 3) | 2 = 34: length-delimited, like error_message.
     */
    private static final int _LAKE_TABLE_OFFSETS_PATH_TAG = 34;
    private static final int _LAKE_TABLE_OFFSETS_PATH_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_LAKE_TABLE_OFFSETS_PATH_TAG);
    private static final int _LAKE_TABLE_OFFSETS_PATH_MASK = 8;

    public boolean hasLakeTableOffsetsPath() {
        return (_bitField0 & _LAKE_TABLE_OFFSETS_PATH_MASK) != 0;
    }

    public String getLakeTableOffsetsPath() {
        if (!hasLakeTableOffsetsPath()) {
            throw new IllegalStateException("Field 'lake_table_offsets_path' is not set");
        }
        return lakeTableOffsetsPath;
    }

    public PbPrepareLakeTableRespForTable setLakeTableOffsetsPath(String lakeTableOffsetsPath) {
        if (lakeTableOffsetsPath == null) {
            throw new NullPointerException("Field 'lake_table_offsets_path' cannot be null");
        }

        this.lakeTableOffsetsPath = lakeTableOffsetsPath;
        _bitField0 |= _LAKE_TABLE_OFFSETS_PATH_MASK;
        _lakeTableOffsetsPathLen = ProtoCodecUtils.computeStringUTF8Size(lakeTableOffsetsPath);
        _cachedSize = -1;
        return this;
    }

    public PbPrepareLakeTableRespForTable clearLakeTableOffsetsPath() {
        _bitField0 &= ~_LAKE_TABLE_OFFSETS_PATH_MASK;
        this.lakeTableOffsetsPath = null;
        _lakeTableOffsetsPathLen = -1;
        _cachedSize = -1;
        return this;
    }

    /**
     * Presence bits: 1 error_code, 2 error_message, 4 table_id, 8 lake_table_offsets_path.
     */
    private int _bitField0;
    /**
     * Zero because no field is required, so nothing is checked before writing or after parsing.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    @Override
    public int writeTo(ByteBuf _b) {
        // The start index is recorded so the return value is the number of bytes this message
        // appended; for example, a writer index of 10 before and 19 after returns 9.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }
    @Override
    public void writeTo(WritableOutput _w) {

        // write field 'error_code'
        if (hasErrorCode()) {
            // Each set field is emitted as key then value, in field-number order; unset fields
            // emit nothing, so an empty message writes zero bytes.
            _w.writeVarInt(_ERROR_CODE_TAG);
            _w.writeVarInt(errorCode);
        }


        // write field 'error_message'
        if (hasErrorMessage()) {
            _w.writeVarInt(_ERROR_MESSAGE_TAG);
            // Length prefix first, then the UTF-8 bytes, both taken from the length cached at set
            // or parse time.
            _w.writeVarInt(_errorMessageLen);
            _w.writeString(errorMessage, _errorMessageLen);
        }

        // write field 'table_id'
        if (hasTableId()) {
            _w.writeVarInt(_TABLE_ID_TAG);
            _w.writeVarInt64(tableId);
        }

        // write field 'lake_table_offsets_path'
        if (hasLakeTableOffsetsPath()) {
            _w.writeVarInt(_LAKE_TABLE_OFFSETS_PATH_TAG);
            _w.writeVarInt(_lakeTableOffsetsPathLen);
            _w.writeString(lakeTableOffsetsPath, _lakeTableOffsetsPathLen);
        }

    }

    /**
     * -1 means unknown; every setter, clear method, clear() and parse resets it.
     */
    private int _cachedSize = -1;

    @Override
    public int totalSize() {

        // A cached value is reused only while no mutation has happened since it was computed.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;

        // compute size of field 'error_code'
        if (hasErrorCode()) {
            // Worked example: error_code 5 and table_id 42 each cost 1 tag byte plus 1 varint
            // byte, and the path "abc" costs 1 + 1 + 3, so the total is 9.
            _size += _ERROR_CODE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(errorCode);
        }

        // compute size of field 'error_message'
        if (hasErrorMessage()) {
            _size += _ERROR_MESSAGE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_errorMessageLen);
            _size += _errorMessageLen;
        }

        // compute size of field 'table_id'
        if (hasTableId()) {
            _size += _TABLE_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(tableId);
        }

        // compute size of field 'lake_table_offsets_path'
        if (hasLakeTableOffsetsPath()) {
            _size += _LAKE_TABLE_OFFSETS_PATH_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_lakeTableOffsetsPathLen);
            _size += _lakeTableOffsetsPathLen;
        }

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Always 0, since every field is encoded inline by copying into the output.
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing first keeps values from an earlier parse or set from surviving when this input
        // omits them.
        clear();
        // _size bounds the message, so the loop stops at its end even if the buffer holds more
        // bytes after it.
        int _endIdx = _buffer.readerIndex() + _size;
        // A tag that appears twice simply overwrites the earlier value, so the last occurrence
        // wins.
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch(_tag) {
                case _ERROR_CODE_TAG: {
                    _bitField0 |= _ERROR_CODE_MASK;
                    errorCode = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }
                case _ERROR_MESSAGE_TAG: {
                    _bitField0 |= _ERROR_MESSAGE_MASK;
                    _errorMessageLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _readerIdx = _buffer.readerIndex();
                    // readString is given the start index explicitly, and the skipBytes call after
                    // it moves the reader past the string so the next tag is read from the right
                    // place.
                    errorMessage = ProtoCodecUtils.readString(_buffer, _readerIdx, _errorMessageLen);
                    _buffer.skipBytes(_errorMessageLen);
                    break;
                }
                case _TABLE_ID_TAG:
                    _bitField0 |= _TABLE_ID_MASK;
                    tableId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                case _LAKE_TABLE_OFFSETS_PATH_TAG: {
                    _bitField0 |= _LAKE_TABLE_OFFSETS_PATH_MASK;
                    _lakeTableOffsetsPathLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _readerIdx = _buffer.readerIndex();
                    lakeTableOffsetsPath = ProtoCodecUtils.readString(_buffer, _readerIdx, _lakeTableOffsetsPathLen);
                    _buffer.skipBytes(_lakeTableOffsetsPathLen);
                    break;
                }
                // Unknown tags are skipped, not rejected, so input carrying extra fields still
                // parses.
                default: {
                    // process unknown fields.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }

        // The buffer is kept for getParsedByteBuf even though every field is already decoded.
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // False because all values were copied out during parseFrom and none are read from the
        // buffer later.
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    private ByteBuf _parsedBuffer;

    /**
     * Numeric values are left in place; zeroing _bitField0 makes them unreadable and unwritten.
     */
    public PbPrepareLakeTableRespForTable clear() {
        errorMessage = null;
        _errorMessageLen = -1;
        lakeTableOffsetsPath = null;
        _lakeTableOffsetsPathLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges rather than replaces: fields unset in _other keep their current values here, so call
     * clear() first for an exact copy.
     */
    public PbPrepareLakeTableRespForTable copyFrom(PbPrepareLakeTableRespForTable _other) {
        _cachedSize = -1;
        if (_other.hasErrorCode()) {
            setErrorCode(_other.errorCode);
        }

        if (_other.hasErrorMessage()) {
            setErrorMessage(_other.getErrorMessage());
        }

        if (_other.hasTableId()) {
            setTableId(_other.tableId);
        }

        if (_other.hasLakeTableOffsetsPath()) {
            setLakeTableOffsetsPath(_other.getLakeTableOffsetsPath());
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // wrappedBuffer exposes the whole array as already written; setting writerIndex to 0 makes
        // writeTo start at byte 0, and because the array was sized by totalSize it is filled
        // exactly.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // The whole array is parsed as one message.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }
}
