/*
 * Holds a create-table request with a nested PbTablePath message, table JSON bytes and an
 * ignore-if-exists flag, and encodes and decodes it in protobuf wire format by hand. All three
 * fields are required. Presence is tracked in _bitField0, and every setter resets _cachedSize so
 * totalSize() recomputes. writeTo() and totalSize() walk the fields in the same order and both
 * call checkRequiredFields() first. The nested path is written as a length-delimited message whose
 * length comes from its own totalSize(), and parseFrom() hands exactly that many bytes to the
 * PbTablePath instance it reuses.
 */
package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** generate low level code for message to speedup the serialization/deserialization. */
public final class CreateTableRequest implements ApiMessage {

    private PbTablePath tablePath;
    private static final int _TABLE_PATH_FIELD_NUMBER = 1;
    /**
     * Field 1, length-delimited: (1 << 3) | 2 = 10.
     */
    private static final int _TABLE_PATH_TAG = 10;
    private static final int _TABLE_PATH_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_TABLE_PATH_TAG);
    private static final int _TABLE_PATH_MASK = 0x1 << 0;

    public boolean hasTablePath() {
        return (_bitField0 & _TABLE_PATH_MASK) != 0;
    }

    public PbTablePath getTablePath() {
        if (!hasTablePath()) {
            throw new IllegalStateException("Field 'table_path' is not set");
        }

        return tablePath;
    }

    /**
     * Creates the nested path on first use and reuses it afterwards, marks it present, and returns
     * it so callers can fill it in place.
     */
    public PbTablePath setTablePath() {
        if (tablePath == null) {
            tablePath = new PbTablePath();
        }
        _bitField0 |= _TABLE_PATH_MASK;
        _cachedSize = -1;

        return tablePath;
    }

    /**
     * Stores the given instance by reference and marks it present, with no null check.
     */
    public CreateTableRequest setTablePath(PbTablePath tablePath) {

        this.tablePath = tablePath;
        _bitField0 |= _TABLE_PATH_MASK;
        _cachedSize = -1;

        return this;
    }

    public CreateTableRequest clearTablePath() {
        if (hasTablePath()) {
            // The nested object is cleared in place and kept, so a later setTablePath() reuses it.
            this.tablePath.clear();
        }
        _bitField0 &= ~_TABLE_PATH_MASK;

        _cachedSize = -1;
        return this;
    }

    private byte[] tableJson = null;

    private int _tableJsonOffset = 0;
    private int _tableJsonLen = -1;
    private static final int _TABLE_JSON_FIELD_NUMBER = 2;
    /**
     * Field 2, length-delimited: (2 << 3) | 2 = 18.
     */
    private static final int _TABLE_JSON_TAG = 18;
    private static final int _TABLE_JSON_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_TABLE_JSON_TAG);
    private static final int _TABLE_JSON_MASK = 0x1 << 1;

    public boolean hasTableJson() {
        return (_bitField0 & _TABLE_JSON_MASK) != 0;
    }

    public int getTableJsonSize() {
        if (!hasTableJson()) {
            throw new IllegalStateException("Field 'table_json' is not set");
        }

        return _tableJsonLen;
    }

    public byte[] getTableJson() {
        // Returns a copy only when the offset or length differs from the whole array; otherwise it
        // returns the stored array itself, or null when unset.
        if (tableJson != null && (_tableJsonOffset != 0 || _tableJsonLen != tableJson.length)) {
            return Arrays.copyOfRange(
                    tableJson, _tableJsonOffset, _tableJsonOffset + _tableJsonLen);
        }
        return tableJson;
    }

    public CreateTableRequest setTableJson(byte[] tableJson) {
        return setTableJson(tableJson, 0, tableJson.length);
    }

    public CreateTableRequest setTableJson(byte[] tableJson, int offset, int length) {
        // The array is kept by reference, not copied; its slice is read only when writeTo runs.
        this.tableJson = tableJson;
        this._tableJsonOffset = offset;
        _bitField0 |= _TABLE_JSON_MASK;
        this._tableJsonLen = length;
        _cachedSize = -1;

        return this;
    }

    public CreateTableRequest clearTableJson() {
        _bitField0 &= ~_TABLE_JSON_MASK;
        this.tableJson = null;
        _tableJsonOffset = 0;
        _tableJsonLen = -1;
        _cachedSize = -1;
        return this;
    }

    private boolean ignoreIfExists;
    private static final int _IGNORE_IF_EXISTS_FIELD_NUMBER = 3;
    /**
     * Field 3, varint: (3 << 3) | 0 = 24.
     */
    private static final int _IGNORE_IF_EXISTS_TAG = 24;
    private static final int _IGNORE_IF_EXISTS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_IGNORE_IF_EXISTS_TAG);
    private static final int _IGNORE_IF_EXISTS_MASK = 0x1 << 2;

    public boolean hasIgnoreIfExists() {
        return (_bitField0 & _IGNORE_IF_EXISTS_MASK) != 0;
    }

    public boolean isIgnoreIfExists() {
        if (!hasIgnoreIfExists()) {
            throw new IllegalStateException("Field 'ignore_if_exists' is not set");
        }

        return ignoreIfExists;
    }

    public CreateTableRequest setIgnoreIfExists(boolean ignoreIfExists) {
        this.ignoreIfExists = ignoreIfExists;
        _bitField0 |= _IGNORE_IF_EXISTS_MASK;
        _cachedSize = -1;

        return this;
    }

    public CreateTableRequest clearIgnoreIfExists() {
        _bitField0 &= ~_IGNORE_IF_EXISTS_MASK;

        _cachedSize = -1;
        return this;
    }

    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 =
            _TABLE_PATH_MASK | _TABLE_JSON_MASK | _IGNORE_IF_EXISTS_MASK;

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        checkRequiredFields();

        _w.writeVarInt(_TABLE_PATH_TAG);
        // The nested message is prefixed with its own encoded length so a reader knows where it
        // ends.
        _w.writeVarInt(tablePath.totalSize());
        tablePath.writeTo(_w);

        _w.writeVarInt(_TABLE_JSON_TAG);
        _w.writeVarInt(_tableJsonLen);
        // Only the slice [offset, offset + length) is written.
        _w.writeByteArray(tableJson, _tableJsonOffset, _tableJsonLen);

        _w.writeVarInt(_IGNORE_IF_EXISTS_TAG);
        _w.writeBoolean(ignoreIfExists);
    }

    @Override
    public int totalSize() {
        checkRequiredFields();

        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        // Example: a path whose totalSize() is 10 and 100 JSON bytes give 1 + 1 + 10 + 1 + 1 + 100
        // + 1 + 1 = 116. JSON of 200 bytes needs a 2-byte length varint, giving 217.
        _size += ProtoCodecUtils.computeVarIntSize(_TABLE_PATH_TAG);
        int MsgsizeTablePath = tablePath.totalSize();
        _size += ProtoCodecUtils.computeVarIntSize(MsgsizeTablePath) + MsgsizeTablePath;
        _size += _TABLE_JSON_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_tableJsonLen) + _tableJsonLen;
        _size += _IGNORE_IF_EXISTS_TAG_SIZE;
        _size += 1;

        _cachedSize = _size;

        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;

        // Sums only the nested path's own zero-copy size; this message's other fields add nothing.
        if (hasTablePath()) {
            _size += tablePath.zeroCopySize();
        }

        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();

        int _endIdx = _buffer.readerIndex() + _size;

        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);

            switch (_tag) {
                case _TABLE_PATH_TAG:
                    {
                        _bitField0 |= _TABLE_PATH_MASK;
                        // The length prefix read here bounds the nested parse.
                        int tablePathSize = ProtoCodecUtils.readVarInt(_buffer);
                        // Reuses the existing nested instance instead of allocating a new one per
                        // parse.
                        setTablePath().parseFrom(_buffer, tablePathSize);
                        break;
                    }
                case _TABLE_JSON_TAG:
                    {
                        _bitField0 |= _TABLE_JSON_MASK;
                        _tableJsonLen = ProtoCodecUtils.readBytesLen(_buffer);
                        // Copied into a fresh array with offset 0, so getTableJson returns it
                        // without a second copy.
                        tableJson = new byte[_tableJsonLen];
                        _buffer.readBytes(tableJson);
                        _tableJsonOffset = 0;
                        break;
                    }
                case _IGNORE_IF_EXISTS_TAG:
                    {
                        _bitField0 |= _IGNORE_IF_EXISTS_MASK;
                        // Any varint value other than 1 reads as false.
                        ignoreIfExists = ProtoCodecUtils.readVarInt(_buffer) == 1;
                        break;
                    }
                default:
                    {
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }

        // Throws IllegalStateException if any of the three fields was missing from the input.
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

    public CreateTableRequest clear() {
        // The nested instance is kept and cleared, while the JSON array reference is dropped.
        if (hasTablePath()) {
            this.tablePath.clear();
        }
        this.tableJson = null;
        _tableJsonOffset = 0;
        _tableJsonLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public CreateTableRequest copyFrom(CreateTableRequest _other) {
        _cachedSize = -1;
        if (_other.hasTablePath()) {
            // Copies into this object's own nested instance instead of sharing _other's.
            setTablePath().copyFrom(_other.tablePath);
        }

        if (_other.hasTableJson()) {
            setTableJson(_other.getTableJson());
        }

        if (_other.hasIgnoreIfExists()) {
            setIgnoreIfExists(_other.ignoreIfExists);
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // The writer index is reset to 0 because a wrapped array starts out fully written.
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
