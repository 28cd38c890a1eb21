/*
 * Holds one table-metadata message for the RPC layer and encodes it to and decodes it from the
 * protobuf wire format. Presence of each singular field is tracked as one bit in _bitField0;
 * setters set the bit, clear methods drop it, and every mutator resets _cachedSize to -1.
 * totalSize() fills that cache and writeTo() uses the nested sizes as length prefixes, so a
 * message is sized and written from the same state. Both, like parseFrom(), call
 * checkRequiredFields() and throw if any required field is unset. The bucket list and the nested
 * table path object are kept across clear() so that an instance can be reused for the next parse.
 */
package org.apache.fluss.rpc.messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** Protobuf type {@code PbTableMetadata} */
public final class PbTableMetadata implements ApiMessage {
    /*
     * required PbTablePath table_path = 1;
     */
    public boolean hasTablePath() {
        return (_bitField0 & _TABLE_PATH_MASK) != 0;
    }
    /**
     * Throws instead of returning null when the bit is unset, even though the object may still
     * exist from an earlier use.
     */
    public PbTablePath getTablePath() {
        if (!hasTablePath()) {
            throw new IllegalStateException("Field 'table_path' is not set");
        }
        return tablePath;
    }
    /**
     * Returns the nested message for in-place filling and reuses the existing object when there is
     * one, so a message reused through clear() does not allocate again.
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
     * Stores the caller's object by reference; later changes to it show up in this message.
     */
    public PbTableMetadata setTablePath(PbTablePath tablePath) {
        this.tablePath = tablePath;
        _bitField0 |= _TABLE_PATH_MASK;
        _cachedSize = -1;
        return this;
    }
    /**
     * Empties the nested message but keeps the object, so a later setTablePath() hands it back
     * ready for refilling.
     */
    public PbTableMetadata clearTablePath() {
        if (hasTablePath()) {
            tablePath.clear();
        }
        _bitField0 &= ~_TABLE_PATH_MASK;
        _cachedSize = -1;
        return this;
    }
    private PbTablePath tablePath;
    private static final int _TABLE_PATH_FIELD_NUMBER = 1;
    /**
     * Wire tag is the field number shifted left by three, ORed with the wire type: 1 << 3 | 2 =
     * 10, where type 2 marks a length-prefixed value.
     */
    private static final int _TABLE_PATH_TAG = 10;
    private static final int _TABLE_PATH_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_TABLE_PATH_TAG);
    /**
     * Bit 1 in _bitField0; each singular field owns a distinct power of two.
     */
    private static final int _TABLE_PATH_MASK = 1;

    /*
     * required int64 table_id = 2;
     */
    public boolean hasTableId() {
        return (_bitField0 & _TABLE_ID_MASK) != 0;
    }
    public long getTableId() {
        if (!hasTableId()) {
            throw new IllegalStateException("Field 'table_id' is not set");
        }
        return tableId;
    }
    public PbTableMetadata setTableId(long tableId) {
        this.tableId = tableId;
        _bitField0 |= _TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }
    /**
     * Only drops the presence bit; the old value stays in the field but getTableId() throws until
     * it is set again.
     */
    public PbTableMetadata clearTableId() {
        _bitField0 &= ~_TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }
    private long tableId;
    private static final int _TABLE_ID_FIELD_NUMBER = 2;
    /**
     * 2 << 3 | 0 = 16; wire type 0 marks a varint.
     */
    private static final int _TABLE_ID_TAG = 16;
    private static final int _TABLE_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_TABLE_ID_TAG);
    private static final int _TABLE_ID_MASK = 2;

    /*
     * required int32 schema_id = 3;
     */
    public boolean hasSchemaId() {
        return (_bitField0 & _SCHEMA_ID_MASK) != 0;
    }
    public int getSchemaId() {
        if (!hasSchemaId()) {
            throw new IllegalStateException("Field 'schema_id' is not set");
        }
        return schemaId;
    }
    public PbTableMetadata setSchemaId(int schemaId) {
        this.schemaId = schemaId;
        _bitField0 |= _SCHEMA_ID_MASK;
        _cachedSize = -1;
        return this;
    }
    public PbTableMetadata clearSchemaId() {
        _bitField0 &= ~_SCHEMA_ID_MASK;
        _cachedSize = -1;
        return this;
    }
    private int schemaId;
    private static final int _SCHEMA_ID_FIELD_NUMBER = 3;
    private static final int _SCHEMA_ID_TAG = 24;
    private static final int _SCHEMA_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_SCHEMA_ID_TAG);
    private static final int _SCHEMA_ID_MASK = 4;

    /*
     * required bytes table_json = 4;
     */
    public boolean hasTableJson() {
        return (_bitField0 & _TABLE_JSON_MASK) != 0;
    }
    /**
     * Returns the stored length, not the backing array's length, and throws when unset, unlike
     * getTableJson().
     */
    public int getTableJsonSize() {
        if (!hasTableJson()) {
            throw new IllegalStateException("Field 'table_json' is not set");
        }
        return _tableJsonLen;
    }
    /**
     * Returns null when no bytes are set, rather than throwing. A slice is copied out; for example
     * a 10-byte array with offset 2 and length 5 yields a new 5-byte array of indices 2 through 6.
     * When offset is 0 and the length covers the whole array, the stored array itself is returned,
     * so writes to it change this message.
     */
    public byte[] getTableJson() {
        if (tableJson != null) {
            if (_tableJsonOffset != 0 || _tableJsonLen != tableJson.length) {
                return Arrays.copyOfRange(
                        tableJson, _tableJsonOffset, _tableJsonOffset + _tableJsonLen);
            } else {
                return tableJson;
            }
        } else {
            return tableJson;
        }
    }
    /**
     * Covers the whole array; a null argument throws NullPointerException from reading its length.
     */
    public PbTableMetadata setTableJson(byte[] tableJson) {
        return setTableJson(tableJson, 0, tableJson.length);
    }
    /**
     * Keeps the caller's array and window without copying; writeTo() later emits only bytes offset
     * through offset + length - 1.
     */
    public PbTableMetadata setTableJson(byte[] tableJson, int offset, int length) {
        this.tableJson = tableJson;
        this._tableJsonOffset = offset;
        _bitField0 |= _TABLE_JSON_MASK;
        this._tableJsonLen = length;
        _cachedSize = -1;
        return this;
    }
    /**
     * Length -1 is the unset marker that parseFrom() and setTableJson() replace.
     */
    public PbTableMetadata clearTableJson() {
        _bitField0 &= ~_TABLE_JSON_MASK;
        tableJson = null;
        _tableJsonOffset = 0;
        _tableJsonLen = -1;
        _cachedSize = -1;
        return this;
    }
    private byte[] tableJson = null;
    private int _tableJsonOffset = 0;
    /**
     * Set from the wire length on parse, or from the caller's length on set; totalSize() and
     * writeTo() both rely on it.
     */
    private int _tableJsonLen = -1;
    private static final int _TABLE_JSON_FIELD_NUMBER = 4;
    private static final int _TABLE_JSON_TAG = 34;
    private static final int _TABLE_JSON_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_TABLE_JSON_TAG);
    private static final int _TABLE_JSON_MASK = 8;

    /*
     * repeated PbBucketMetadata bucket_metadata = 5;
     */
    public int getBucketMetadatasCount() {
        return _bucketMetadatasCount;
    }
    /**
     * Checks against the live count, not the list size, so stale slots kept after a clear are not
     * reachable.
     */
    public PbBucketMetadata getBucketMetadataAt(int idx) {
        if (idx >= 0 && idx < _bucketMetadatasCount) {
            return bucketMetadatas.get(idx);
        } else {
            throw new IndexOutOfBoundsException(
                    "Index "
                            + idx
                            + " is out of the list size ("
                            + _bucketMetadatasCount
                            + ") for field 'bucket_metadata'");
        }
    }
    /**
     * Returns a view of the live prefix of the backing list, not a copy; later adds or clears
     * change what it shows.
     */
    public List<PbBucketMetadata> getBucketMetadatasList() {
        if (_bucketMetadatasCount == 0) {
            return Collections.emptyList();
        }
        return bucketMetadatas.subList(0, _bucketMetadatasCount);
    }
    public PbBucketMetadata addBucketMetadata() {
        return addBucketMetadata(new PbBucketMetadata());
    }
    /**
     * Reuses a list slot at or past the live count when the list is larger than the count, which
     * happens after clearBucketMetadata() or clear().
     */
    private PbBucketMetadata addBucketMetadata(PbBucketMetadata bucketMetadata) {
        if (bucketMetadatas == null) {
            bucketMetadatas = new ArrayList<>();
        }
        if (_bucketMetadatasCount < bucketMetadatas.size()) {
            bucketMetadatas.set(_bucketMetadatasCount, bucketMetadata);
        } else {
            bucketMetadatas.add(bucketMetadata);
        }
        _cachedSize = -1;
        // Returns the entry at the old count, which is the one just stored. The count, not the
        // list size, marks how many entries are live.
        return bucketMetadatas.get(_bucketMetadatasCount++);
    }
    /**
     * When no list exists yet and the argument is an ArrayList, that list is adopted as the
     * backing store without copying, so later adds go into the caller's list. Otherwise each
     * element is appended through addBucketMetadata(); a list of the argument's size is
     * preallocated only when no backing list exists yet.
     */
    public PbTableMetadata addAllBucketMetadatas(Collection<PbBucketMetadata> bucketMetadatas) {
        if (this.bucketMetadatas == null) {
            if (bucketMetadatas instanceof ArrayList) {
                this.bucketMetadatas = (ArrayList<PbBucketMetadata>) bucketMetadatas;
                _bucketMetadatasCount = bucketMetadatas.size();
                _cachedSize = -1;
                return this;
            } else {
                this.bucketMetadatas = new ArrayList<>(bucketMetadatas.size());
            }
        }
        for (PbBucketMetadata _o : bucketMetadatas) {
            addBucketMetadata(_o);
        }
        return this;
    }
    /**
     * Empties each live entry and resets the count, keeping the list and its objects; the next
     * adds overwrite these slots.
     */
    public PbTableMetadata clearBucketMetadata() {
        for (int i = 0; i < _bucketMetadatasCount; i++) {
            bucketMetadatas.get(i).clear();
        }
        _bucketMetadatasCount = 0;
        _cachedSize = -1;
        return this;
    }
    /**
     * Backing store whose size can exceed the live count; only the first _bucketMetadatasCount
     * entries belong to the message.
     */
    private List<PbBucketMetadata> bucketMetadatas = null;
    private int _bucketMetadatasCount = 0;
    private static final int _BUCKET_METADATA_FIELD_NUMBER = 5;
    /**
     * Repeated fields have no presence bit, which is why mask 16 is not used; 5 << 3 | 2 = 42 for
     * a length-prefixed element.
     */
    private static final int _BUCKET_METADATA_TAG = 42;
    private static final int _BUCKET_METADATA_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_BUCKET_METADATA_TAG);

    /*
     * required int64 created_time = 6;
     */
    public boolean hasCreatedTime() {
        return (_bitField0 & _CREATED_TIME_MASK) != 0;
    }
    public long getCreatedTime() {
        if (!hasCreatedTime()) {
            throw new IllegalStateException("Field 'created_time' is not set");
        }
        return createdTime;
    }
    public PbTableMetadata setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
        _bitField0 |= _CREATED_TIME_MASK;
        _cachedSize = -1;
        return this;
    }
    public PbTableMetadata clearCreatedTime() {
        _bitField0 &= ~_CREATED_TIME_MASK;
        _cachedSize = -1;
        return this;
    }
    private long createdTime;
    private static final int _CREATED_TIME_FIELD_NUMBER = 6;
    private static final int _CREATED_TIME_TAG = 48;
    private static final int _CREATED_TIME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_CREATED_TIME_TAG);
    private static final int _CREATED_TIME_MASK = 32;

    /*
     * required int64 modified_time = 7;
     */
    public boolean hasModifiedTime() {
        return (_bitField0 & _MODIFIED_TIME_MASK) != 0;
    }
    public long getModifiedTime() {
        if (!hasModifiedTime()) {
            throw new IllegalStateException("Field 'modified_time' is not set");
        }
        return modifiedTime;
    }
    public PbTableMetadata setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
        _bitField0 |= _MODIFIED_TIME_MASK;
        _cachedSize = -1;
        return this;
    }
    public PbTableMetadata clearModifiedTime() {
        _bitField0 &= ~_MODIFIED_TIME_MASK;
        _cachedSize = -1;
        return this;
    }
    private long modifiedTime;
    private static final int _MODIFIED_TIME_FIELD_NUMBER = 7;
    private static final int _MODIFIED_TIME_TAG = 56;
    private static final int _MODIFIED_TIME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_MODIFIED_TIME_TAG);
    private static final int _MODIFIED_TIME_MASK = 64;

    /*
     * optional string remote_data_dir = 8;
     */
    public boolean hasRemoteDataDir() {
        return (_bitField0 & _REMOTE_DATA_DIR_MASK) != 0;
    }
    public String getRemoteDataDir() {
        if (!hasRemoteDataDir()) {
            throw new IllegalStateException("Field 'remote_data_dir' is not set");
        }
        return remoteDataDir;
    }
    /**
     * Null is rejected so that the encoded UTF-8 length is always computable.
     */
    public PbTableMetadata setRemoteDataDir(String remoteDataDir) {
        if (remoteDataDir == null) {
            throw new NullPointerException("Field 'remote_data_dir' cannot be null");
        }
        this.remoteDataDir = remoteDataDir;
        _bitField0 |= _REMOTE_DATA_DIR_MASK;
        // The UTF-8 byte length is computed once here so that totalSize() and writeTo() reuse it;
        // a string of two-byte characters needs twice its char count.
        _remoteDataDirLen = ProtoCodecUtils.computeStringUTF8Size(remoteDataDir);
        _cachedSize = -1;
        return this;
    }
    /**
     * -1 marks the length as unknown until the next set or parse.
     */
    public PbTableMetadata clearRemoteDataDir() {
        _bitField0 &= ~_REMOTE_DATA_DIR_MASK;
        remoteDataDir = null;
        _remoteDataDirLen = -1;
        _cachedSize = -1;
        return this;
    }
    private String remoteDataDir;
    private int _remoteDataDirLen = -1;
    private static final int _REMOTE_DATA_DIR_FIELD_NUMBER = 8;
    private static final int _REMOTE_DATA_DIR_TAG = 66;
    private static final int _REMOTE_DATA_DIR_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_REMOTE_DATA_DIR_TAG);
    private static final int _REMOTE_DATA_DIR_MASK = 128;

    /*
     * optional int64 bucket_count_epoch = 9;
     */
    public boolean hasBucketCountEpoch() {
        return (_bitField0 & _BUCKET_COUNT_EPOCH_MASK) != 0;
    }
    public long getBucketCountEpoch() {
        if (!hasBucketCountEpoch()) {
            throw new IllegalStateException("Field 'bucket_count_epoch' is not set");
        }
        return bucketCountEpoch;
    }
    public PbTableMetadata setBucketCountEpoch(long bucketCountEpoch) {
        this.bucketCountEpoch = bucketCountEpoch;
        _bitField0 |= _BUCKET_COUNT_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }
    public PbTableMetadata clearBucketCountEpoch() {
        _bitField0 &= ~_BUCKET_COUNT_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }
    private long bucketCountEpoch;
    private static final int _BUCKET_COUNT_EPOCH_FIELD_NUMBER = 9;
    private static final int _BUCKET_COUNT_EPOCH_TAG = 72;
    private static final int _BUCKET_COUNT_EPOCH_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_BUCKET_COUNT_EPOCH_TAG);
    private static final int _BUCKET_COUNT_EPOCH_MASK = 256;

    /**
     * Presence bits for every singular field; cleared all at once by clear().
     */
    private int _bitField0;
    /**
     * 111 = 1 + 2 + 4 + 8 + 32 + 64, the bits of table_path, table_id, schema_id, table_json,
     * created_time and modified_time; remote_data_dir (128) and bucket_count_epoch (256) are
     * optional.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 111;

    @Override
    public int writeTo(ByteBuf _b) {
        // The byte count is the writer index after writing minus the index before, so content
        // already in the buffer is not counted.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }
    @Override
    public void writeTo(WritableOutput _w) {
        // Fails before any byte is written, so a missing required field leaves the output
        // untouched.
        checkRequiredFields();
        _w.writeVarInt(_TABLE_PATH_TAG);
        // Nested messages are length-prefixed with their own totalSize(), which must match what
        // their writeTo() then emits.
        _w.writeVarInt(tablePath.totalSize());
        tablePath.writeTo(_w);
        _w.writeVarInt(_TABLE_ID_TAG);
        _w.writeVarInt64(tableId);
        _w.writeVarInt(_SCHEMA_ID_TAG);
        _w.writeVarInt(schemaId);
        _w.writeVarInt(_TABLE_JSON_TAG);
        // Writes only the window set through setTableJson() or read by parseFrom(), not the whole
        // backing array.
        _w.writeVarInt(_tableJsonLen);
        _w.writeByteArray(tableJson, _tableJsonOffset, _tableJsonLen);
        // Each live bucket entry is written as its own tagged, length-prefixed record; no tag is
        // written for an empty list.
        for (int i = 0; i < _bucketMetadatasCount; i++) {
            PbBucketMetadata _item = bucketMetadatas.get(i);
            _w.writeVarInt(_BUCKET_METADATA_TAG);
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
        _w.writeVarInt(_CREATED_TIME_TAG);
        _w.writeVarInt64(createdTime);
        _w.writeVarInt(_MODIFIED_TIME_TAG);
        _w.writeVarInt64(modifiedTime);
        // Optional fields are emitted only when their bit is set; required ones are written
        // unconditionally since the check above passed.
        if (hasRemoteDataDir()) {
            _w.writeVarInt(_REMOTE_DATA_DIR_TAG);
            _w.writeVarInt(_remoteDataDirLen);
            _w.writeString(remoteDataDir, _remoteDataDirLen);
        }
        if (hasBucketCountEpoch()) {
            _w.writeVarInt(_BUCKET_COUNT_EPOCH_TAG);
            _w.writeVarInt64(bucketCountEpoch);
        }
    }
    @Override
    public int totalSize() {
        // Runs before the cache lookup, so even a cached size is not returned for an incomplete
        // message.
        checkRequiredFields();
        // Any mutator on this object sets the cache to -1, forcing recomputation; changes made
        // only inside nested objects do not touch this cache.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += ProtoCodecUtils.computeVarIntSize(_TABLE_PATH_TAG);
        int MsgsizeTablePath = tablePath.totalSize();
        // A nested message costs its tag, a varint of its length, and the length itself; for
        // example a 200-byte table path costs 1 + 2 + 200 bytes.
        _size += ProtoCodecUtils.computeVarIntSize(MsgsizeTablePath) + MsgsizeTablePath;
        _size += _TABLE_ID_TAG_SIZE;
        // Varints carry seven bits per byte; a table id of 300 needs 2 bytes, so with its 1-byte
        // tag the field costs 3.
        _size += ProtoCodecUtils.computeVarInt64Size(tableId);
        _size += _SCHEMA_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(schemaId);
        _size += _TABLE_JSON_TAG_SIZE;
        // Same length-prefix rule as nested messages, using the stored window length.
        _size += (ProtoCodecUtils.computeVarIntSize(_tableJsonLen) + _tableJsonLen);
        for (int i = 0; i < _bucketMetadatasCount; i++) {
            PbBucketMetadata _item = bucketMetadatas.get(i);
            _size += _BUCKET_METADATA_TAG_SIZE;
            int MsgsizeBucketMetadata = _item.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeBucketMetadata) + MsgsizeBucketMetadata;
        }
        _size += _CREATED_TIME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(createdTime);
        _size += _MODIFIED_TIME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(modifiedTime);
        if (hasRemoteDataDir()) {
            _size += _REMOTE_DATA_DIR_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_remoteDataDirLen);
            _size += _remoteDataDirLen;
        }
        if (hasBucketCountEpoch()) {
            _size += _BUCKET_COUNT_EPOCH_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(bucketCountEpoch);
        }
        // Stored so repeated calls, such as the one in toByteArray() followed by the nested sizing
        // in writeTo(), skip the walk.
        _cachedSize = _size;
        return _size;
    }
    @Override
    public int zeroCopySize() {
        // Counts only what the nested messages report; this message's own fields add nothing.
        int _size = 0;
        if (hasTablePath()) {
            _size += tablePath.zeroCopySize();
        }
        for (int i = 0; i < _bucketMetadatasCount; i++) {
            PbBucketMetadata _item = bucketMetadatas.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }
    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Resets presence bits and live counts first, so fields from an earlier parse do not leak
        // into this one.
        clear();
        // The loop stops at the end of this message's slice, leaving any bytes after it unread for
        // the caller.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            // Tags are matched against the precomputed constants; a repeated tag for a scalar
            // field overwrites the earlier value.
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _TABLE_PATH_TAG:
                    {
                        _bitField0 |= _TABLE_PATH_MASK;
                        int _tablePathSize = ProtoCodecUtils.readVarInt(_buffer);
                        // Reads the length prefix, then lets the nested message consume exactly
                        // that many bytes.
                        setTablePath().parseFrom(_buffer, _tablePathSize);
                        break;
                    }
                case _TABLE_ID_TAG:
                    {
                        _bitField0 |= _TABLE_ID_MASK;
                        tableId = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                case _SCHEMA_ID_TAG:
                    {
                        _bitField0 |= _SCHEMA_ID_MASK;
                        schemaId = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                case _TABLE_JSON_TAG:
                    {
                        _bitField0 |= _TABLE_JSON_MASK;
                        // The bytes are copied into a fresh array, so the result does not share
                        // memory with the input buffer.
                        _tableJsonLen = ProtoCodecUtils.readBytesLen(_buffer);
                        tableJson = new byte[_tableJsonLen];
                        _buffer.readBytes(tableJson);
                        _tableJsonOffset = 0;
                        break;
                    }
                case _BUCKET_METADATA_TAG:
                    {
                        // Each occurrence of the tag appends one more bucket entry, in wire order.
                        int _bucketMetadataSize = ProtoCodecUtils.readVarInt(_buffer);
                        addBucketMetadata().parseFrom(_buffer, _bucketMetadataSize);
                        break;
                    }
                case _CREATED_TIME_TAG:
                    {
                        _bitField0 |= _CREATED_TIME_MASK;
                        createdTime = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                case _MODIFIED_TIME_TAG:
                    {
                        _bitField0 |= _MODIFIED_TIME_MASK;
                        modifiedTime = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                case _REMOTE_DATA_DIR_TAG:
                    {
                        _bitField0 |= _REMOTE_DATA_DIR_MASK;
                        // The wire length is kept as the UTF-8 byte size that writeTo() and
                        // totalSize() later use.
                        _remoteDataDirLen = ProtoCodecUtils.readBytesLen(_buffer);
                        final int _remoteDataDirIdx = _buffer.readerIndex();
                        remoteDataDir =
                                ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(), _remoteDataDirLen);
                        // The string is read at an explicit index, so the reader index is advanced
                        // here separately to move past its bytes.
                        _buffer.skipBytes(_remoteDataDirLen);
                        break;
                    }
                case _BUCKET_COUNT_EPOCH_TAG:
                    {
                        _bitField0 |= _BUCKET_COUNT_EPOCH_MASK;
                        bucketCountEpoch = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                default:
                {
                    // Unrecognized tags are skipped rather than rejected, so newer senders with
                    // extra fields still decode.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Throws after reading all input if a required field never arrived.
        checkRequiredFields();
        // Remembers the source buffer so getParsedByteBuf() can return it; clear() resets it to
        // null.
        _parsedBuffer = _buffer;
    }
    @Override
    public boolean isLazilyParsed() {
        // All fields are decoded eagerly during parseFrom().
        return false;
    }
    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }
    private void checkRequiredFields() {
        // Every required bit must be present; any missing one fails the whole check with a single
        // message that does not name the field.
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }
    /**
     * Objects and lists are kept for reuse; scalar fields keep stale values, hidden because their
     * presence bits are zeroed.
     */
    public PbTableMetadata clear() {
        if (hasTablePath()) {
            tablePath.clear();
        }
        tableJson = null;
        _tableJsonOffset = 0;
        _tableJsonLen = -1;
        for (int i = 0; i < _bucketMetadatasCount; i++) {
            bucketMetadatas.get(i).clear();
        }
        _bucketMetadatasCount = 0;
        remoteDataDir = null;
        _remoteDataDirLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        // Zeroing the whole bitfield drops every presence bit, required and optional, at once.
        _bitField0 = 0;
        return this;
    }
    public PbTableMetadata copyFrom(PbTableMetadata _other) {
        // Does not clear first: fields absent in the source keep their current values and bucket
        // entries are appended after any existing ones.
        _cachedSize = -1;
        if (_other.hasTablePath()) {
            setTablePath().copyFrom(_other.tablePath);
        }
        if (_other.hasTableId()) {
            setTableId(_other.tableId);
        }
        if (_other.hasSchemaId()) {
            setSchemaId(_other.schemaId);
        }
        if (_other.hasTableJson()) {
            // When the source holds a whole array, this shares that array rather than copying it,
            // through getTableJson() and setTableJson().
            setTableJson(_other.getTableJson());
        }
        // Each source entry is deep-copied into a freshly added entry, so the two messages' bucket
        // lists stay independent.
        for (int i = 0; i < _other.getBucketMetadatasCount(); i++) {
            addBucketMetadata().copyFrom(_other.getBucketMetadataAt(i));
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
    @Override
    public byte[] toByteArray() {
        // Sizing runs first and throws on missing required fields before any array is allocated.
        byte[] bytes = new byte[totalSize()];
        // The writer index starts at 0 so writing fills the wrapped array from its first byte.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }
    @Override
    public void parseFrom(byte[] bytes) {
        // Treats the whole array as one message; the wrapper reads the caller's array directly,
        // while table_json is still copied out during the parse.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * -1 means no valid size is cached; any value above -1 is returned directly by totalSize().
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
