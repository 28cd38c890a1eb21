/*
 * Holds one column change, made of a required column name and an optional data-type JSON byte
 * slice, comment and position-type integer, and converts it to and from protobuf wire format. Each
 * setter marks a presence bit in _bitField0 and resets _cachedSize, so totalSize recomputes after
 * any change. writeTo and totalSize walk the fields in the same order with the same tag and length
 * rules, so the computed size matches the bytes written. parseFrom clears the message and reads
 * tagged fields until the given byte count is used up. Like writeTo and totalSize, it then
 * requires the column name.
 */
package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** A message describing the modification of a column. */
public final class PbModifyColumn
        implements ApiMessage {

    private String columnName;
    /**
     * UTF-8 byte length of columnName, computed once in the setter and reused as the length prefix
     * by writeTo and totalSize; -1 while unset.
     */
    private int _columnNameLen = -1;
    private static final int _COLUMN_NAME_FIELD_NUMBER = 1;
    /**
     * A protobuf key is (field number << 3) | wire type: (1 << 3) | 2 = 10, where wire type 2
     * means a length-prefixed value; data_type_json and comment follow the same rule as 18 and 26.
     */
    private static final int _COLUMN_NAME_TAG = 10;
    private static final int _COLUMN_NAME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(
            _COLUMN_NAME_TAG);
    private static final int _COLUMN_NAME_MASK = 0x1;
    public boolean hasColumnName() {
        return ((_bitField0 & _COLUMN_NAME_MASK) != 0);
    }
    public String getColumnName() {
        if (!hasColumnName()) {
            throw new IllegalStateException(
                    "Field 'column_name' is not set");
        }
        return columnName;
    }
    /**
     * Null is refused because writeTo must encode the value; the length counts UTF-8 bytes, not
     * chars, so "é" gives 2, not 1.
     */
    public PbModifyColumn setColumnName(String columnName) {
        if (columnName == null) {
            throw new NullPointerException(
                    "Field 'column_name' cannot be null");
        }
        this.columnName = columnName;
        _bitField0 |= _COLUMN_NAME_MASK;
        this._columnNameLen = ProtoCodecUtils.computeStringUTF8Size(columnName);
        this._cachedSize = -1;
        return this;
    }

    public PbModifyColumn clearColumnName() {
        _bitField0 &= ~_COLUMN_NAME_MASK;
        this.columnName = null;
        this._columnNameLen = -1;
        this._cachedSize = -1;
        return this;
    }

    private byte[] dataTypeJson = null;
    /**
     * Offset and length pick the slice of dataTypeJson that forms this field; parsing always
     * yields offset 0 and a fresh array of exactly that length.
     */
    private int _dataTypeJsonOffset = 0;
    private int _dataTypeJsonLen = -1;
    private static final int _DATA_TYPE_JSON_FIELD_NUMBER = 2;
    private static final int _DATA_TYPE_JSON_TAG = 18;
    private static final int _DATA_TYPE_JSON_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(
            _DATA_TYPE_JSON_TAG);
    private static final int _DATA_TYPE_JSON_MASK = 0x1 << 1;

    public boolean hasDataTypeJson() {
        return ((_bitField0 & _DATA_TYPE_JSON_MASK) != 0);
    }

    public int getDataTypeJsonSize() {
        if (!hasDataTypeJson()) {
            throw new IllegalStateException(
                    "Field 'data_type_json' is not set");
        }
        return _dataTypeJsonLen;
    }

    /**
     * Returns null when unset instead of throwing. When the slice covers the whole array, the
     * stored array itself is returned; otherwise the slice is copied, e.g. offset 4 and length 10
     * give a new 10-byte array holding indexes 4 to 13.
     */
    public byte[] getDataTypeJson() {
        if (dataTypeJson != null) {
            if (_dataTypeJsonOffset != 0 || _dataTypeJsonLen != dataTypeJson.length) {
                return Arrays.copyOfRange(dataTypeJson, _dataTypeJsonOffset,
                        _dataTypeJsonOffset + _dataTypeJsonLen);
            }
        }
        return dataTypeJson;
    }


    public PbModifyColumn setDataTypeJson(byte[] dataTypeJson) {
        // A null array fails here with NullPointerException when its length is read.
        return setDataTypeJson(dataTypeJson, 0, dataTypeJson.length);
    }

    /**
     * Keeps the caller's array by reference with no copy and no bounds check, so the bytes from
     * offset to offset + length are read only when writeTo runs.
     */
    public PbModifyColumn setDataTypeJson(byte[] dataTypeJson, int offset, int length) {
        this.dataTypeJson = dataTypeJson;
        this._dataTypeJsonOffset = offset;
        _bitField0 |= _DATA_TYPE_JSON_MASK;
        this._dataTypeJsonLen = length;
        this._cachedSize = -1;
        return this;
    }


    public PbModifyColumn clearDataTypeJson() {
        _bitField0 &= ~_DATA_TYPE_JSON_MASK;
        this.dataTypeJson = null;
        this._dataTypeJsonOffset = 0;
        this._dataTypeJsonLen = -1;
        this._cachedSize = -1;
        return this;
    }
    private String comment;
    private int _commentLen = -1;
    private static final int _COMMENT_FIELD_NUMBER = 3;
    private static final int _COMMENT_TAG = 26;
    private static final int _COMMENT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(
            _COMMENT_TAG);
    private static final int _COMMENT_MASK = 0x1 << 2;
    public boolean hasComment() {
        return ((_bitField0 & _COMMENT_MASK) != 0);
    }
    public String getComment() {
        if (!hasComment()) {
            throw new IllegalStateException(
                    "Field 'comment' is not set");
        }
        return comment;
    }
    public PbModifyColumn setComment(String comment) {
        if (comment == null) {
            throw new NullPointerException(
                    "Field 'comment' cannot be null");
        }
        this.comment = comment;
        _bitField0 |= _COMMENT_MASK;
        this._commentLen = ProtoCodecUtils.computeStringUTF8Size(comment);
        this._cachedSize = -1;
        return this;
    }

    public PbModifyColumn clearComment() {
        _bitField0 &= ~_COMMENT_MASK;
        this.comment = null;
        this._commentLen = -1;
        this._cachedSize = -1;
        return this;
    }

    private int columnPositionType;
    private static final int _COLUMN_POSITION_TYPE_FIELD_NUMBER = 4;
    /**
     * (4 << 3) | 0 = 32: field 4 with wire type 0, so the value follows as a bare varint with no
     * length prefix.
     */
    private static final int _COLUMN_POSITION_TYPE_TAG = 32;
    private static final int _COLUMN_POSITION_TYPE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(
            _COLUMN_POSITION_TYPE_TAG);
    private static final int _COLUMN_POSITION_TYPE_MASK = 0x1 << 3;

    public boolean hasColumnPositionType() {
        return (_bitField0 & _COLUMN_POSITION_TYPE_MASK) != 0;
    }

    public int getColumnPositionType() {
        if (!hasColumnPositionType()) {
            throw new IllegalStateException(
                    "Field 'column_position_type' is not set");
        }
        return columnPositionType;
    }

    public PbModifyColumn setColumnPositionType(int columnPositionType) {
        this.columnPositionType = columnPositionType;
        _bitField0 |= _COLUMN_POSITION_TYPE_MASK;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Only the presence bit is cleared; the old int stays in the field but hasColumnPositionType
     * hides it and writeTo skips it.
     */
    public PbModifyColumn clearColumnPositionType() {
        _bitField0 &= ~_COLUMN_POSITION_TYPE_MASK;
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
        // Throws before anything is written when column_name is unset, so a partial message is
        // never emitted.
        checkRequiredFields();
        // The column name is written without a presence test because checkRequiredFields has
        // already ensured its bit; each string or bytes field is written as tag, byte length, then
        // payload.
        _w.writeVarInt(_COLUMN_NAME_TAG);
        _w.writeVarInt(_columnNameLen);
        _w.writeString(columnName, _columnNameLen);
        if (hasDataTypeJson()) {
            _w.writeVarInt(_DATA_TYPE_JSON_TAG);
            _w.writeVarInt(_dataTypeJsonLen);
            _w.writeByteArray(dataTypeJson, _dataTypeJsonOffset, _dataTypeJsonLen);
        }
        if (hasComment()) {
            _w.writeVarInt(_COMMENT_TAG);
            _w.writeVarInt(_commentLen);
            _w.writeString(comment, _commentLen);
        }
        if (hasColumnPositionType()) {
            _w.writeVarInt(_COLUMN_POSITION_TYPE_TAG);
            _w.writeVarInt(columnPositionType);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // The cached value holds only until a setter or clear resets it to -1; the required check
        // runs first, so this throws even when a size is cached.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        // For column name "id" and position type 1, the name adds 1 + 1 + 2 = 4 and the position
        // adds 1 + 1 = 2, for a total of 6.
        int _size = 0;
        _size += _COLUMN_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_columnNameLen);
        _size += _columnNameLen;
        if (hasDataTypeJson()) {
            _size += _DATA_TYPE_JSON_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_dataTypeJsonLen) + _dataTypeJsonLen;
        }
        if (hasComment()) {
            _size += _COMMENT_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_commentLen);
            _size += _commentLen;
        }
        if (hasColumnPositionType()) {
            _size += _COLUMN_POSITION_TYPE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(columnPositionType);
        }
        this._cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Every field is copied into the output, so this message contributes no zero-copy bytes.
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing first stops fields from an earlier parse from surviving when their tags are
        // absent from this input.
        clear();
        // _size bounds the loop, so bytes after this message in the same buffer are left for the
        // caller.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            // A repeated tag overwrites the earlier value, so the last occurrence wins.
            switch (_tag) {
                case _COLUMN_NAME_TAG: {
                    _bitField0 |= _COLUMN_NAME_MASK;
                    this._columnNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int columnNameIdx = _buffer.readerIndex();
                  // The string is decoded at the current reader index without moving it, so
                  // skipBytes below steps past the payload.
                  this.columnName = ProtoCodecUtils.readString(_buffer,
                            _buffer.readerIndex(), _columnNameLen);
                    _buffer.skipBytes(_columnNameLen);
                    break;
                }
                case _DATA_TYPE_JSON_TAG: {
                    _bitField0 |= _DATA_TYPE_JSON_MASK;
                    this._dataTypeJsonLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // readBytes copies into a new array and advances the reader, so the field owns
                    // its bytes and the offset resets to 0.
                    this.dataTypeJson = new byte[_dataTypeJsonLen];
                    _buffer.readBytes(dataTypeJson);
                    this._dataTypeJsonOffset = 0;
                    break;
                }
                case _COMMENT_TAG: {
                    _bitField0 |= _COMMENT_MASK;
                    this._commentLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int commentIdx = _buffer.readerIndex();
                  this.comment = ProtoCodecUtils.readString(_buffer,
                            _buffer.readerIndex(), _commentLen);
                    _buffer.skipBytes(_commentLen);
                    break;
                }
                case _COLUMN_POSITION_TYPE_TAG:
                    _bitField0 |= _COLUMN_POSITION_TYPE_MASK;
                    this.columnPositionType = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                default:
                    // Unknown tags are skipped according to their wire type, so input with extra
                    // fields still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // Input without a column_name tag throws here, after the buffer has already been read.
        checkRequiredFields();
        // The source buffer is kept only for getParsedByteBuf; no field points into it, because
        // strings and bytes were copied out.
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

    private static final int _REQUIRED_FIELDS_MASK0 =
            0
                    | _COLUMN_NAME_MASK;

    private int _bitField0;

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException(
                    "Some required fields are missing");
        }
    }

    public PbModifyColumn clear() {
    this.columnName = null;
    this._columnNameLen = -1;
    this.dataTypeJson = null;
    this._dataTypeJsonOffset = 0;
    this._dataTypeJsonLen = -1;
    this.comment = null;
    this._commentLen = -1;
        this._parsedBuffer = null;
         this._cachedSize = -1;
         this._bitField0 = 0;
         return this;
    }

    /**
     * Only fields set in _other are copied, and fields set here but absent there are kept. The
     * strings go through the setters, so their byte lengths are recomputed. The data-type bytes
     * come from getDataTypeJson, so a whole array may be shared rather than copied.
     */
    public PbModifyColumn copyFrom(PbModifyColumn _other) {
    this._cachedSize = -1;
    if (_other.hasColumnName()) {
        setColumnName(_other.getColumnName());
    }
    if (_other.hasDataTypeJson()) {
        setDataTypeJson(_other.getDataTypeJson());
    }
    if (_other.hasComment()) {
        setComment(_other.getComment());
    }
    if (_other.hasColumnPositionType()) {
        setColumnPositionType(_other.columnPositionType);
    }
    return this;
    }

    @Override
    public byte[] toByteArray() {
        // totalSize gives the exact length, so the array is filled completely.
        byte[] bytes = new byte[totalSize()];
        // wrappedBuffer starts with its writer index at the end of the array; resetting it to 0
        // lets writeTo fill the array from the start.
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
