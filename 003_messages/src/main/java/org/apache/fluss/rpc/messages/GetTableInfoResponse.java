package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * API message for GetTableInfoResponse.
 */
public final class GetTableInfoResponse implements ApiMessage {
    /**
     * The table_id field.
     */
    private long tableId;

    /**
     * Whether the table_id field is set.
     */
    public boolean hasTableId() {
        // Each field has one presence bit in _bitField0, from bit 0 for table_id up to bit 6 for
        // bucket_count_epoch; the stored value counts only while its bit is set.
        return (_bitField0 & _TABLE_ID_MASK) != 0;
    }

    /**
     * Get the table_id field.
     */
    public long getTableId() {
        if (!hasTableId()) {
            throw new IllegalStateException("Field 'table_id' is not set");
        }
        return tableId;
    }

    /**
     * Set the table_id field.
     */
    public GetTableInfoResponse setTableId(long tableId) {
        this.tableId = tableId;
        // Any setter must reset _cachedSize, or totalSize would return a length computed for the
        // old value.
        _bitField0 |= _TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clear the table_id field.
     */
    public GetTableInfoResponse clearTableId() {
        // Only the presence bit is dropped; the old value stays in the field but the getter will
        // no longer return it.
        _bitField0 &= ~_TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * The schema_id field.
     */
    private int schemaId;

    /**
     * Whether the schema_id field is set.
     */
    public boolean hasSchemaId() {
        return (_bitField0 & _SCHEMA_ID_MASK) != 0;
    }

    /**
     * Get the schema_id field.
     */
    public int getSchemaId() {
        if (!hasSchemaId()) {
            throw new IllegalStateException("Field 'schema_id' is not set");
        }
        return schemaId;
    }

    /**
     * Set the schema_id field.
     */
    public GetTableInfoResponse setSchemaId(int schemaId) {
        this.schemaId = schemaId;
        _bitField0 |= _SCHEMA_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clear the schema_id field.
     */
    public GetTableInfoResponse clearSchemaId() {
        _bitField0 &= ~_SCHEMA_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * The table_json field.
     */
    private byte[] tableJson = null;
    /**
     * table_json is a slice of the array, starting at _tableJsonOffset and _tableJsonLen bytes
     * long; a length of -1 means no slice is held.
     */
    private int _tableJsonOffset = 0;
    private int _tableJsonLen = -1;

    /**
     * Whether the table_json field is set.
     */
    public boolean hasTableJson() {
        return (_bitField0 & _TABLE_JSON_MASK) != 0;
    }

    /**
     * Get the size of table_json field.
     */
    public int getTableJsonSize() {
        if (!hasTableJson()) {
            throw new IllegalStateException("Field 'table_json' is not set");
        }
        return _tableJsonLen;
    }

    /**
     * Get the table_json field.
     */
    public byte[] getTableJson() {
        // The held array is returned as is when the slice covers all of it, and copied otherwise.
        // For example, offset 2 and length 5 on a 10-byte array give a new 5-byte array. When the
        // field is unset this returns null and does not throw.
        return tableJson != null && (_tableJsonOffset != 0 || _tableJsonLen != tableJson.length) ?
            Arrays.copyOfRange(tableJson, _tableJsonOffset, _tableJsonOffset + _tableJsonLen) :
            tableJson;
    }

    /**
     * Set the table_json field.
     */
    public GetTableInfoResponse setTableJson(byte[] tableJson) {
        // A null array fails here with a NullPointerException from reading its length.
        return setTableJson(tableJson, 0, tableJson.length);
    }

    /**
     * Set the table_json field.
     */
    public GetTableInfoResponse setTableJson(byte[] tableJson, int start, int len) {
        // The array is kept by reference, not copied, so changes the caller makes before writeTo
        // show up in the output.
        this.tableJson = tableJson;
        this._tableJsonOffset = start;
        _bitField0 |= _TABLE_JSON_MASK;
        this._tableJsonLen = len;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clear the table_json field.
     */
    public GetTableInfoResponse clearTableJson() {
        _bitField0 &= ~_TABLE_JSON_MASK;
        tableJson = null;
        _tableJsonOffset = 0;
        _tableJsonLen = -1;
        _cachedSize = -1;
        return this;
    }

    /**
     * The created_time field.
     */
    private long createdTime;

    /**
     * Whether the created_time field is set.
     */
    public boolean hasCreatedTime() {
        return (_bitField0 & _CREATED_TIME_MASK) != 0;
    }

    /**
     * Get the created_time field.
     */
    public long getCreatedTime() {
        if (!hasCreatedTime()) {
            throw new IllegalStateException("Field 'created_time' is not set");
        }
        return createdTime;
    }

    /**
     * Set the created_time field.
     */
    public GetTableInfoResponse setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
        _bitField0 |= _CREATED_TIME_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clear the created_time field.
     */
    public GetTableInfoResponse clearCreatedTime() {
        _bitField0 &= ~_CREATED_TIME_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * The modified_time field.
     */
    private long modifiedTime;

    /**
     * Whether the modified_time field is set.
     */
    public boolean hasModifiedTime() {
        return (_bitField0 & _MODIFIED_TIME_MASK) != 0;
    }

    /**
     * Get the modified_time field.
     */
    public long getModifiedTime() {
        if (!hasModifiedTime()) {
            throw new IllegalStateException("Field 'modified_time' is not set");
        }
        return modifiedTime;
    }

    /**
     * Set the modified_time field.
     */
    public GetTableInfoResponse setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
        _bitField0 |= _MODIFIED_TIME_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clear the modified_time field.
     */
    public GetTableInfoResponse clearModifiedTime() {
        _bitField0 &= ~_MODIFIED_TIME_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * The remote_data_dir field.
     */
    private String remoteDataDir;
    private int _remoteDataDirLen = -1;

    /**
     * Whether the remote_data_dir field is set.
     */
    public boolean hasRemoteDataDir() {
        return (_bitField0 & _REMOTE_DATA_DIR_MASK) != 0;
    }

    /**
     * Get the remote_data_dir field.
     */
    public String getRemoteDataDir() {
        if (!hasRemoteDataDir()) {
            throw new IllegalStateException("Field 'remote_data_dir' is not set");
        }
        return remoteDataDir;
    }

    /**
     * Set the remote_data_dir field.
     */
    public GetTableInfoResponse setRemoteDataDir(String remoteDataDir) {
        if (remoteDataDir == null) {
            throw new NullPointerException("Field 'remote_data_dir' cannot be null");
        }
        this.remoteDataDir = remoteDataDir;
        _bitField0 |= _REMOTE_DATA_DIR_MASK;
        // The UTF-8 byte length is computed once here and reused by totalSize and writeTo, so the
        // two always agree.
        this._remoteDataDirLen = ProtoCodecUtils.computeStringUTF8Size(remoteDataDir);
        _cachedSize = -1;
        return this;
    }

    /**
     * Clear the remote_data_dir field.
     */
    public GetTableInfoResponse clearRemoteDataDir() {
        _bitField0 &= ~_REMOTE_DATA_DIR_MASK;
        remoteDataDir = null;
        _remoteDataDirLen = -1;
        _cachedSize = -1;
        return this;
    }

    /**
     * The bucket_count_epoch field.
     */
    private long bucketCountEpoch;

    /**
     * Whether the bucket_count_epoch field is set.
     */
    public boolean hasBucketCountEpoch() {
        return (_bitField0 & _BUCKET_COUNT_EPOCH_MASK) != 0;
    }

    /**
     * Get the bucket_count_epoch field.
     */
    public long getBucketCountEpoch() {
        if (!hasBucketCountEpoch()) {
            throw new IllegalStateException("Field 'bucket_count_epoch' is not set");
        }
        return bucketCountEpoch;
    }

    /**
     * Set the bucket_count_epoch field.
     */
    public GetTableInfoResponse setBucketCountEpoch(long bucketCountEpoch) {
        this.bucketCountEpoch = bucketCountEpoch;
        _bitField0 |= _BUCKET_COUNT_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clear the bucket_count_epoch field.
     */
    public GetTableInfoResponse clearBucketCountEpoch() {
        _bitField0 &= ~_BUCKET_COUNT_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }


    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        // Returns the number of bytes this message appended, measured as the change in the writer
        // index.
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // The five required fields below are written without a presence check, so this check stops
        // a message with an unset field from being written with a stale or default value.
        checkRequiredFields();
        // Write field `table_id`.
        _w.writeVarInt(_TABLE_ID_TAG);
        _w.writeVarInt64(tableId);
        // Write field `schema_id`.
        _w.writeVarInt(_SCHEMA_ID_TAG);
        _w.writeVarInt(schemaId);
        // Write field `table_json`.
        _w.writeVarInt(_TABLE_JSON_TAG);
        // Bytes go out length-prefixed (wire type 2): first the varint length, then exactly that
        // many bytes from the slice.
        _w.writeVarInt(_tableJsonLen);
        _w.writeByteArray(tableJson, _tableJsonOffset, _tableJsonLen);
        // Write field `created_time`.
        _w.writeVarInt(_CREATED_TIME_TAG);
        _w.writeVarInt64(createdTime);
        // Write field `modified_time`.
        _w.writeVarInt(_MODIFIED_TIME_TAG);
        _w.writeVarInt64(modifiedTime);
        // Write field `remote_data_dir`.
        if (hasRemoteDataDir()) {
            _w.writeVarInt(_REMOTE_DATA_DIR_TAG);
            _w.writeVarInt(_remoteDataDirLen);
            _w.writeString(remoteDataDir, _remoteDataDirLen);
        }
        // Write field `bucket_count_epoch`.
        if (hasBucketCountEpoch()) {
            _w.writeVarInt(_BUCKET_COUNT_EPOCH_TAG);
            _w.writeVarInt64(bucketCountEpoch);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // A cached size is valid only while it is 0 or more; every setter resets it to -1.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        // Size of field `table_id`.
        _size += _TABLE_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(tableId);
        // Size of field `schema_id`.
        _size += _SCHEMA_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(schemaId);
        // Size of field `table_json`.
        _size += _TABLE_JSON_TAG_SIZE;
        // Tag plus varint length plus payload. For example, a 300-byte JSON gives 1 + 2 + 300,
        // because 300 needs two varint bytes.
        _size += ProtoCodecUtils.computeVarIntSize(_tableJsonLen) + _tableJsonLen;
        // Size of field `created_time`.
        _size += _CREATED_TIME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(createdTime);
        // Size of field `modified_time`.
        _size += _MODIFIED_TIME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(modifiedTime);
        // Size of field `remote_data_dir`.
        if (hasRemoteDataDir()) {
            _size += _REMOTE_DATA_DIR_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_remoteDataDirLen) + _remoteDataDirLen;
        }
        // Size of field `bucket_count_epoch`.
        if (hasBucketCountEpoch()) {
            _size += _BUCKET_COUNT_EPOCH_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(bucketCountEpoch);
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
        // Resets every presence bit and buffer first, so no field from an earlier parse survives
        // into this one.
        clear();

        // Reads exactly _size bytes starting at the current reader index, and leaves the reader
        // index just past them.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            // A tag is the field number shifted left by 3, ORed with the wire type. For example,
            // table_id is 1 << 3 | 0 = 8, and table_json is 3 << 3 | 2 = 26.
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _TABLE_ID_TAG:
                    // Parse field `table_id`.
                    _bitField0 |= _TABLE_ID_MASK;
                    // If a tag repeats, the last value read replaces the earlier one.
                    tableId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                case _SCHEMA_ID_TAG:
                    // Parse field `schema_id`.
                    _bitField0 |= _SCHEMA_ID_MASK;
                    schemaId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _TABLE_JSON_TAG:
                    // Parse field `table_json`.
                    _bitField0 |= _TABLE_JSON_MASK;
                    _tableJsonLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // The bytes are copied into a fresh array, so table_json stays readable after
                    // the buffer is released or reused.
                    tableJson = new byte[_tableJsonLen];
                    _buffer.readBytes(tableJson);
                    _tableJsonOffset = 0;
                    break;
                case _CREATED_TIME_TAG:
                    // Parse field `created_time`.
                    _bitField0 |= _CREATED_TIME_MASK;
                    createdTime = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                case _MODIFIED_TIME_TAG:
                    // Parse field `modified_time`.
                    _bitField0 |= _MODIFIED_TIME_MASK;
                    modifiedTime = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                case _REMOTE_DATA_DIR_TAG:
                    // Parse field `remote_data_dir`.
                    _bitField0 |= _REMOTE_DATA_DIR_MASK;
                    _remoteDataDirLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // The string is read at an explicit index, and skipBytes then moves past the
                    // same length so that the next tag is read right after it.
                    int _remoteDataDirOffset0 = _buffer.readerIndex();
                    remoteDataDir = ProtoCodecUtils.readString(_buffer, _remoteDataDirOffset0, _remoteDataDirLen);
                    _buffer.skipBytes(_remoteDataDirLen);
                    break;
                case _BUCKET_COUNT_EPOCH_TAG:
                    // Parse field `bucket_count_epoch`.
                    _bitField0 |= _BUCKET_COUNT_EPOCH_MASK;
                    bucketCountEpoch = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                default:
                    // Unknown field.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    continue;
            }
        }
        // A message missing a required field throws here, even though the fields already parsed
        // stay set.
        checkRequiredFields();
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() { return false; }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    /**
     * Check whether all required fields are set.
     */
    private void checkRequiredFields() {
        // 0x1f covers bits 0 to 4 (table_id, schema_id, table_json, created_time, modified_time);
        // remote_data_dir and bucket_count_epoch may be absent.
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Clear all fields of the message.
     */
    public GetTableInfoResponse clear() {
        tableJson = null;
        _tableJsonOffset = 0;
        _tableJsonLen = -1;
        remoteDataDir = null;
        _remoteDataDirLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Copy all fields from {@code _other}.
     */
    public GetTableInfoResponse copyFrom(GetTableInfoResponse _other) {
        // This merges rather than replaces: a field unset in _other keeps its current value here.
        // A whole-array table_json ends up shared between the two messages, not copied.
        _cachedSize = -1;
        if (_other.hasTableId()) {
            setTableId(_other.tableId);
        }
        if (_other.hasSchemaId()) {
            setSchemaId(_other.schemaId);
        }
        if (_other.hasTableJson()) {
            setTableJson(_other.getTableJson());
        }
        if (_other.hasCreatedTime()) {
            setCreatedTime(_other.createdTime);
        }
        if (_other.hasModifiedTime()) {
            setModifiedTime(_other.modifiedTime);
        }
        if (_other.hasRemoteDataDir()) {
            setRemoteDataDir(_other.getRemoteDataDir());
        }
        if (_other.hasBucketCountEpoch()) {
            setBucketCountEpoch(_other.bucketCountEpoch);
        }
        return this;
    }

    /**
     * Serialize the message to a byte array.
     */
    @Override
    public byte[] toByteArray() {
        // The array is sized by totalSize, which also throws first if a required field is missing.
        byte[] bytes = new byte[totalSize()];
        // A wrapped buffer starts with its writer index at the end of the array, so it is moved
        // back to 0 to write from the start.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    /**
     * Parse the message from a byte array.
     */
    @Override
    public void parseFrom(byte[] bytes) {
        // The whole array is parsed as one message.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    // Field tags

    /**
     * Field table_id number.
     */
    private static final int _TABLE_ID_FIELD_NUMBER = 1;

    /**
     * Field table_id tag.
     */
    private static final int _TABLE_ID_TAG = (_TABLE_ID_FIELD_NUMBER << 3) | 0;

    /**
     * Field table_id tag size.
     */
    private static final int _TABLE_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_TABLE_ID_TAG);

    /**
     * Field table_id bit mask.
     */
    private static final int _TABLE_ID_MASK = 1 << 0;

    /**
     * Field schema_id number.
     */
    private static final int _SCHEMA_ID_FIELD_NUMBER = 2;

    /**
     * Field schema_id tag.
     */
    private static final int _SCHEMA_ID_TAG = (_SCHEMA_ID_FIELD_NUMBER << 3) | 0;

    /**
     * Field schema_id tag size.
     */
    private static final int _SCHEMA_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_SCHEMA_ID_TAG);

    /**
     * Field schema_id bit mask.
     */
    private static final int _SCHEMA_ID_MASK = 1 << 1;

    /**
     * Field table_json number.
     */
    private static final int _TABLE_JSON_FIELD_NUMBER = 3;

    /**
     * Field table_json tag.
     */
    private static final int _TABLE_JSON_TAG = (_TABLE_JSON_FIELD_NUMBER << 3) | 2;

    /**
     * Field table_json tag size.
     */
    private static final int _TABLE_JSON_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_TABLE_JSON_TAG);

    /**
     * Field table_json bit mask.
     */
    private static final int _TABLE_JSON_MASK = 1 << 2;

    /**
     * Field created_time number.
     */
    private static final int _CREATED_TIME_FIELD_NUMBER = 4;

    /**
     * Field created_time tag.
     */
    private static final int _CREATED_TIME_TAG = (_CREATED_TIME_FIELD_NUMBER << 3) | 0;

    /**
     * Field created_time tag size.
     */
    private static final int _CREATED_TIME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_CREATED_TIME_TAG);

    /**
     * Field created_time bit mask.
     */
    private static final int _CREATED_TIME_MASK = 1 << 3;

    /**
     * Field modified_time number.
     */
    private static final int _MODIFIED_TIME_FIELD_NUMBER = 5;

    /**
     * Field modified_time tag.
     */
    private static final int _MODIFIED_TIME_TAG = (_MODIFIED_TIME_FIELD_NUMBER << 3) | 0;

    /**
     * Field modified_time tag size.
     */
    private static final int _MODIFIED_TIME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_MODIFIED_TIME_TAG);

    /**
     * Field modified_time bit mask.
     */
    private static final int _MODIFIED_TIME_MASK = 1 << 4;

    /**
     * Field remote_data_dir number.
     */
    private static final int _REMOTE_DATA_DIR_FIELD_NUMBER = 6;

    /**
     * Field remote_data_dir tag.
     */
    private static final int _REMOTE_DATA_DIR_TAG = (_REMOTE_DATA_DIR_FIELD_NUMBER << 3) | 2;

    /**
     * Field remote_data_dir tag size.
     */
    private static final int _REMOTE_DATA_DIR_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_REMOTE_DATA_DIR_TAG);

    /**
     * Field remote_data_dir bit mask.
     */
    private static final int _REMOTE_DATA_DIR_MASK = 1 << 5;

    /**
     * Field bucket_count_epoch number.
     */
    private static final int _BUCKET_COUNT_EPOCH_FIELD_NUMBER = 7;

    /**
     * Field bucket_count_epoch tag.
     */
    private static final int _BUCKET_COUNT_EPOCH_TAG = (_BUCKET_COUNT_EPOCH_FIELD_NUMBER << 3) | 0;

    /**
     * Field bucket_count_epoch tag size.
     */
    private static final int _BUCKET_COUNT_EPOCH_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_COUNT_EPOCH_TAG);

    /**
     * Field bucket_count_epoch bit mask.
     */
    private static final int _BUCKET_COUNT_EPOCH_MASK = 1 << 6;

    /**
     * Bit field of the message.
     */
    private int _bitField0;

    /**
     * Bit field mask for required fields (0-indexed fields 0-4).
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x1f;

    /**
     * Cached size of the message.
     */
    private int _cachedSize = -1;

    /**
     * Parsed buffer of the message.
     */
    private ByteBuf _parsedBuffer;


}
