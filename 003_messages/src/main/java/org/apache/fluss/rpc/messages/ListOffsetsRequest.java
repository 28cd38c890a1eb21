/*
 * Holds a request with follower server id, offset type and table id, which are required, plus an
 * optional partition id, a list of bucket ids, and an optional start timestamp and routing bucket
 * count, and encodes it in the protobuf wire format. Scalar setters set presence bits in
 * _bitField0 and mark the cached size stale. The bucket ids live in a growable int array whose
 * live length is _bucketIdsCount. writeTo and totalSize visit the fields in the same order and
 * always emit bucket ids in packed form, while parseFrom accepts both the packed form and the
 * one-value-per-tag form. Serializing and parsing both throw unless all three required fields are
 * present.
 */
package org.apache.fluss.rpc.messages;

import java.util.Arrays;

/**
 * The request to list offsets of a set of buckets.
 * 
 */
public  final class ListOffsetsRequest

            implements ApiMessage {
    private int followerServerId;
    private static final int _FOLLOWER_SERVER_ID_FIELD_NUMBER = 1;
    /**
     * Field 1 with wire type 0 (varint) gives tag 8, one varint byte.
     */
    private static final int _FOLLOWER_SERVER_ID_TAG =
            (_FOLLOWER_SERVER_ID_FIELD_NUMBER << 3);
    private static final int _FOLLOWER_SERVER_ID_TAG_SIZE = org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_FOLLOWER_SERVER_ID_TAG);

    private static final int _FOLLOWER_SERVER_ID_MASK = 0x1 << 0;

    /**
     * @return whether the field 'follower_server_id' is set
     */
    public  boolean hasFollowerServerId() {
        return (_bitField0 & _FOLLOWER_SERVER_ID_MASK) != 0;
    }

    /**
     * @return the value of the field 'follower_server_id'
     */
    public  int getFollowerServerId() {
        // Throws rather than returning the default 0, so code that may see an unset field must
        // call hasFollowerServerId first.
        if (!hasFollowerServerId()) {
            throw new IllegalStateException("Field 'follower_server_id' is not set");
        }
        return followerServerId;
    }

    /**
     * Sets the value of the field 'follower_server_id'.
     * @param followerServerId the value to set
     */
    public  ListOffsetsRequest setFollowerServerId(int followerServerId) {
        this.followerServerId = followerServerId;
        _bitField0 |= _FOLLOWER_SERVER_ID_MASK;
        // Any change invalidates the cached encoded size so totalSize recomputes it.
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the field 'follower_server_id'.
     */
    public  ListOffsetsRequest clearFollowerServerId() {
        _bitField0 &= ~_FOLLOWER_SERVER_ID_MASK;
        _cachedSize = -1;
        return this;
    }
    private int offsetType;
    private static final int _OFFSET_TYPE_FIELD_NUMBER = 2;
    /**
     * Field 2 with wire type 0 gives tag 16.
     */
    private static final int _OFFSET_TYPE_TAG =
            (_OFFSET_TYPE_FIELD_NUMBER << 3);
    private static final int _OFFSET_TYPE_TAG_SIZE = org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_OFFSET_TYPE_TAG);

    private static final int _OFFSET_TYPE_MASK = 0x1 << 1;

    /**
     * @return whether the field 'offset_type' is set
     */
    public  boolean hasOffsetType() {
        return (_bitField0 & _OFFSET_TYPE_MASK) != 0;
    }

    /**
     * @return the value of the field 'offset_type'
     */
    public  int getOffsetType() {
        if (!hasOffsetType()) {
            throw new IllegalStateException("Field 'offset_type' is not set");
        }
        return offsetType;
    }

    /**
     * Sets the value of the field 'offset_type'.
     * @param offsetType the value to set
     */
    public  ListOffsetsRequest setOffsetType(int offsetType) {
        this.offsetType = offsetType;
        _bitField0 |= _OFFSET_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the field 'offset_type'.
     */
    public  ListOffsetsRequest clearOffsetType() {
        _bitField0 &= ~_OFFSET_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }
    private long tableId;
    private static final int _TABLE_ID_FIELD_NUMBER = 3;
    /**
     * Field 3 with wire type 0 gives tag 24; the value is a 64-bit varint.
     */
    private static final int _TABLE_ID_TAG =
            (_TABLE_ID_FIELD_NUMBER << 3);
    private static final int _TABLE_ID_TAG_SIZE = org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_TABLE_ID_TAG);

    private static final int _TABLE_ID_MASK = 0x1 << 2;

    /**
     * @return whether the field 'table_id' is set
     */
    public  boolean hasTableId() {
        return (_bitField0 & _TABLE_ID_MASK) != 0;
    }

    /**
     * @return the value of the field 'table_id'
     */
    public  long getTableId() {
        if (!hasTableId()) {
            throw new IllegalStateException("Field 'table_id' is not set");
        }
        return tableId;
    }

    /**
     * Sets the value of the field 'table_id'.
     * @param tableId the value to set
     */
    public  ListOffsetsRequest setTableId(long tableId) {
        this.tableId = tableId;
        _bitField0 |= _TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the field 'table_id'.
     */
    public  ListOffsetsRequest clearTableId() {
        _bitField0 &= ~_TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }
    private long partitionId;
    private static final int _PARTITION_ID_FIELD_NUMBER = 4;
    /**
     * Field 4 gives tag 32; partition_id is optional and is written only when its bit 3 is set.
     */
    private static final int _PARTITION_ID_TAG =
            (_PARTITION_ID_FIELD_NUMBER << 3);
    private static final int _PARTITION_ID_TAG_SIZE = org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);

    private static final int _PARTITION_ID_MASK = 0x1 << 3;

    /**
     * @return whether the field 'partition_id' is set
     */
    public  boolean hasPartitionId() {
        return (_bitField0 & _PARTITION_ID_MASK) != 0;
    }

    /**
     * @return the value of the field 'partition_id'
     */
    public  long getPartitionId() {
        if (!hasPartitionId()) {
            throw new IllegalStateException("Field 'partition_id' is not set");
        }
        return partitionId;
    }

    /**
     * Sets the value of the field 'partition_id'.
     * @param partitionId the value to set
     */
    public  ListOffsetsRequest setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        _bitField0 |= _PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the field 'partition_id'.
     */
    public  ListOffsetsRequest clearPartitionId() {
        _bitField0 &= ~_PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }
    /**
     * Only the first _bucketIdsCount entries are live; the array may be longer because addBucketId
     * grows it ahead of need.
     */
    private  int[] bucketIds = null;
    private  int _bucketIdsCount = 0;
    private static final int _BUCKET_ID_FIELD_NUMBER = 5;
    private static final int _BUCKET_ID_TAG =
            (_BUCKET_ID_FIELD_NUMBER << 3);
    /**
     * Tag 40 is the one-value-per-tag form, which parseFrom accepts but writeTo never emits.
     */
    private static final int _BUCKET_ID_TAG_SIZE = org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_BUCKET_ID_TAG);
    // packed encoding uses the length-delimited wire type
    private static final int _BUCKET_ID_TAG_PACKED =
            (_BUCKET_ID_FIELD_NUMBER << 3) | 2;
    /**
     * start_timestamp uses bit 5 because bit 4 is not taken: the repeated bucket_id field tracks
     * its size with a count instead of a presence bit.
     */
    private long startTimestamp;
    private static final int _START_TIMESTAMP_FIELD_NUMBER = 6;
    /**
     * Field 6 with wire type 0 gives tag 48.
     */
    private static final int _START_TIMESTAMP_TAG =
            (_START_TIMESTAMP_FIELD_NUMBER << 3);
    private static final int _START_TIMESTAMP_TAG_SIZE = org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_START_TIMESTAMP_TAG);

    private static final int _START_TIMESTAMP_MASK = 0x1 << 5;

    /**
     * @return the number of elements in the field 'bucket_id'
     */
    public  int getBucketIdsCount() {
        return _bucketIdsCount;
    }

    /**
     * Gets the element at the given position in the field 'bucket_id'.
     * @param idx the position to get the value from
     * @throws IndexOutOfBoundsException if the index is out of range
     *         (index < 0 || index >= size)
     *
     */
    public  int getBucketIdAt(int idx) {
        if (idx < 0 || idx >= _bucketIdsCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + _bucketIdsCount + ") " + "for field 'bucket_id'");
        }
        return bucketIds[idx];
    }

    /**
     * @return the values of the field 'bucket_id'
     */
    public  int[] getBucketIds() {
        // With no array yet, a new empty array is returned.
        if (bucketIds == null) {
            return new int[0];
        } else if (_bucketIdsCount == bucketIds.length) {
            // An exactly full array is returned as is, so writes to the result change this
            // message.
            return bucketIds;
        }

        // A partly filled array is trimmed to the live count in a new copy.
        return Arrays.copyOf(bucketIds, _bucketIdsCount);
    }

    /**
     * Adds a new element to the field 'bucket_id'.
     * @param bucketId the value to add
     */
    public  void addBucketId(int bucketId) {
        if (bucketIds == null) {
            // The first add allocates room for four ids.
            bucketIds = new int[4];
        }

        if (bucketIds.length == _bucketIdsCount) {
            // Capacity doubles when full: 4 becomes 8, then 16. Math.max keeps a minimum of 4
            // after setBucketIds with an empty array, where doubling a count of 0 would leave no
            // room for the write below.
            bucketIds = Arrays.copyOf(bucketIds, Math.max(4, _bucketIdsCount * 2));
        }
        _cachedSize = -1;
        bucketIds[_bucketIdsCount++] = bucketId;
    }
    /**
     * Sets the value of the field 'bucket_id'.
     * @param bucketIds the value to set
     */
    public  ListOffsetsRequest setBucketIds(int[] bucketIds) {
        // The caller's array becomes the storage without copying, and its full length becomes the
        // live count.
        _cachedSize = -1;
        _bucketIdsCount = bucketIds.length;
        this.bucketIds = bucketIds;
        return this;
    }

    /**
     * Clears the field 'bucket_id'.
     */
    public  ListOffsetsRequest clearBucketId() {
        // Drops the array entirely, so the next add allocates four fresh slots.
        _bucketIdsCount = 0;
        _cachedSize = -1;
        bucketIds = null;
        return this;
    }

    /**
     * @return whether the field 'start_timestamp' is set
     */
    public  boolean hasStartTimestamp() {
        return (_bitField0 & _START_TIMESTAMP_MASK) != 0;
    }

    /**
     * @return the value of the field 'start_timestamp'
     */
    public  long getStartTimestamp() {
        if (!hasStartTimestamp()) {
            throw new IllegalStateException("Field 'startTimestamp' is not set");
        }
        return startTimestamp;
    }

    /**
     * Sets the value of the field 'start_timestamp'.
     * @param startTimestamp the value to set
     */
    public  ListOffsetsRequest setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
        _bitField0 |= _START_TIMESTAMP_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the field 'start_timestamp'.
     */
    public  ListOffsetsRequest clearStartTimestamp() {
        _bitField0 &= ~_START_TIMESTAMP_MASK;
        _cachedSize = -1;
        return this;
    }
    private int routingBucketCount;
    private static final int _ROUTING_BUCKET_COUNT_FIELD_NUMBER = 7;
    /**
     * Field 7 with wire type 0 gives tag 56.
     */
    private static final int _ROUTING_BUCKET_COUNT_TAG =
            (_ROUTING_BUCKET_COUNT_FIELD_NUMBER << 3);
    private static final int _ROUTING_BUCKET_COUNT_TAG_SIZE = org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_ROUTING_BUCKET_COUNT_TAG);

    /**
     * Bit 6 of _bitField0 marks routing_bucket_count as set.
     */
    private static final int _ROUTING_BUCKET_COUNT_MASK = 0x1 << 6;
    /**
     * Bits 0 to 3 and 5 to 6 track presence of the scalar fields.
     */
    private int _bitField0;
    /**
     * 0x7 covers bits 0, 1 and 2, so follower_server_id, offset_type and table_id must all be set
     * before the message can be written, sized or accepted after parsing.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x7;

    /**
     * @return whether the field 'routing_bucket_count' is set
     */
    public  boolean hasRoutingBucketCount() {
        return (_bitField0 & _ROUTING_BUCKET_COUNT_MASK) != 0;
    }

    /**
     * @return the value of the field 'routing_bucket_count'
     */
    public  int getRoutingBucketCount() {
        if (!hasRoutingBucketCount()) {
            throw new IllegalStateException("Field 'routing_bucket_count' is not set");
        }
        return routingBucketCount;
    }

    /**
     * Sets the value of the field 'routing_bucket_count'.
     * @param routingBucketCount the value to set
     */
    public  ListOffsetsRequest setRoutingBucketCount(int routingBucketCount) {
        this.routingBucketCount = routingBucketCount;
        _bitField0 |= _ROUTING_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the field 'routing_bucket_count'.
     */
    public  ListOffsetsRequest clearRoutingBucketCount() {
        _bitField0 &= ~_ROUTING_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    
    @Override
    public  int writeTo(org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf _b) {
        // The return value is how far the writer index advanced, that is, the bytes written.
        int _writeIdx = _b.writerIndex();
        org.apache.fluss.record.send.ByteBufWritableOutput _w = new org.apache.fluss.record.send.ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public  void writeTo(org.apache.fluss.record.send.WritableOutput _w) {
        // Throws IllegalStateException before any byte is written if a required field is missing.
        checkRequiredFields();

        // The three required fields are written unconditionally because checkRequiredFields has
        // guaranteed they are set.
        _w.writeVarInt(_FOLLOWER_SERVER_ID_TAG);
        _w.writeVarInt(this.followerServerId);
        _w.writeVarInt(_OFFSET_TYPE_TAG);
        _w.writeVarInt(this.offsetType);
        _w.writeVarInt(_TABLE_ID_TAG);
        _w.writeVarInt64(this.tableId);
        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG);
            _w.writeVarInt64(this.partitionId);
        }
        // The packed tag and a length are always written, even with no bucket ids, where the
        // length is 0.
        _w.writeVarInt(_BUCKET_ID_TAG_PACKED);
        // The byte length must be known before the values because it precedes them on the wire.
        // Example: ids 0, 1 and 300 take 1, 1 and 2 bytes, so the length written is 4.
        int _bucketIdsSize = 0;
        for (int i = 0; i < _bucketIdsCount; ++i) {
            int _item = bucketIds[i];
            _bucketIdsSize += org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_item);
        }
        _w.writeVarInt(_bucketIdsSize);
        for (int i = 0; i < _bucketIdsCount; ++i) {
            int _item = bucketIds[i];
            _w.writeVarInt(_item);
        }

        // The optional trailing fields are written only when their presence bits are set.
        if (hasStartTimestamp()) {
            _w.writeVarInt(_START_TIMESTAMP_TAG);
            _w.writeVarInt64(this.startTimestamp);
        }
        if (hasRoutingBucketCount()) {
            _w.writeVarInt(_ROUTING_BUCKET_COUNT_TAG);
            _w.writeVarInt(this.routingBucketCount);
        }
    }

    @Override
    public  int totalSize() {
        // The required-field check runs even when a cached size exists.
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _FOLLOWER_SERVER_ID_TAG_SIZE;
        _size += org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(this.followerServerId);
        _size += _OFFSET_TYPE_TAG_SIZE;
        _size += org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(this.offsetType);
        _size += _TABLE_ID_TAG_SIZE;
        _size += org.apache.fluss.utils.ProtoCodecUtils.computeVarInt64Size(this.tableId);
        if (hasPartitionId()) {
            _size += _PARTITION_ID_TAG_SIZE;
            _size += org.apache.fluss.utils.ProtoCodecUtils.computeVarInt64Size(this.partitionId);
        }
        
        // Uses the unpacked tag's size; tags 40 and 42 are both below 128, so each takes one byte,
        // the same as the packed tag writeTo emits.
        _size += _BUCKET_ID_TAG_SIZE;
        int _bucketIdsSize = 0;
        for (int i = 0; i < _bucketIdsCount; ++i) {
            int _item = bucketIds[i];
            _bucketIdsSize += org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_item);
        }
        // The length prefix counts too. Example: follower 1, offset type 0, table 5 and no buckets
        // give 2+2+2 for the scalars plus 1+1 for the empty packed field, 8 bytes in all.
        _size += org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_bucketIdsSize);
        _size += _bucketIdsSize;

        if (hasStartTimestamp()) {
            _size += _START_TIMESTAMP_TAG_SIZE;
            _size += org.apache.fluss.utils.ProtoCodecUtils.computeVarInt64Size(this.startTimestamp);
        }
        if (hasRoutingBucketCount()) {
            _size += _ROUTING_BUCKET_COUNT_TAG_SIZE;
            _size += org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(this.routingBucketCount);
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // No field here contributes zero-copy bytes, so the result is always 0.
        int _size = 0;
        return _size;
    }

    @Override
    public  void parseFrom(org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf _buffer, int _size) {
        // Resetting first keeps content from an earlier parse into a reused object from merging
        // with the new one.
        clear();
        // _size bounds the read so that parsing stops at this message's end within a larger
        // buffer.
        int _endIdx =  _buffer.readerIndex() + _size;

        while ( _buffer.readerIndex() < _endIdx) {
            int _tag = org.apache.fluss.utils.ProtoCodecUtils.readVarInt( _buffer);
            switch (_tag) {
                
                case _FOLLOWER_SERVER_ID_TAG: {
                    _bitField0 |= _FOLLOWER_SERVER_ID_MASK;
                    this.followerServerId = org.apache.fluss.utils.ProtoCodecUtils.readVarInt( _buffer);
                    break;
                }
                case _OFFSET_TYPE_TAG: {
                    _bitField0 |= _OFFSET_TYPE_MASK;
                    this.offsetType = org.apache.fluss.utils.ProtoCodecUtils.readVarInt( _buffer);
                    break;
                }
                case _TABLE_ID_TAG: {
                    _bitField0 |= _TABLE_ID_MASK;
                    this.tableId = org.apache.fluss.utils.ProtoCodecUtils.readVarInt64( _buffer);
                    break;
                }
                case _PARTITION_ID_TAG: {
                    _bitField0 |= _PARTITION_ID_MASK;
                    this.partitionId = org.apache.fluss.utils.ProtoCodecUtils.readVarInt64( _buffer);
                    break;
                }
                
                case _BUCKET_ID_TAG: {
                    // One-value-per-tag form: each tag carries a single id, appended in wire
                    // order.
                    addBucketId(org.apache.fluss.utils.ProtoCodecUtils.readVarInt( _buffer));
                    break;
                }
                case _BUCKET_ID_TAG_PACKED: {
                    final int _bucketIdSize = org.apache.fluss.utils.ProtoCodecUtils.readVarInt( _buffer);
                    // Ids are read until the packed length is used up; e.g. a length of 4 covering
                    // 0, 1 and 300 appends three ids.
                    final int _bucketIdEndIdx = _buffer.readerIndex() + _bucketIdSize;
                    while (_buffer.readerIndex() < _bucketIdEndIdx) {
                        addBucketId(org.apache.fluss.utils.ProtoCodecUtils.readVarInt( _buffer));
                    }
                    break;
                }

                
                case _START_TIMESTAMP_TAG: {
                    _bitField0 |= _START_TIMESTAMP_MASK;
                    this.startTimestamp = org.apache.fluss.utils.ProtoCodecUtils.readVarInt64( _buffer);
                    break;
                }
                case _ROUTING_BUCKET_COUNT_TAG: {
                    _bitField0 |= _ROUTING_BUCKET_COUNT_MASK;
                    this.routingBucketCount = org.apache.fluss.utils.ProtoCodecUtils.readVarInt( _buffer);
                    break;
                }
                default: {
                    // Unknown tags are skipped instead of stopping the parse.
                    org.apache.fluss.utils.ProtoCodecUtils.skipUnknownField(_tag,  _buffer);
                    break;
                }
            }
        }
        // A parse that lacks any required field throws here, after the other fields were already
        // stored.
        checkRequiredFields();
        // Keeps a reference to the source buffer, exposed through getParsedByteBuf.
        this._parsedBuffer = _buffer;
    }

    
    @Override
    public  boolean isLazilyParsed() {
        return false;
    }

    @Override
    public  org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    private  void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0 ) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    public  ListOffsetsRequest clear() {
        
        // The bucket array is released, not reused; the scalar values stay stored but their
        // presence bits are reset below, so the getters treat them as unset.
        _bucketIdsCount = 0;
        bucketIds = null;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public  ListOffsetsRequest copyFrom(ListOffsetsRequest _other) {
        // Merges rather than replaces: set fields of _other overwrite values here, unset ones
        // leave existing values.
        _cachedSize = -1;
        if (_other.hasFollowerServerId()) {
            setFollowerServerId(_other.followerServerId);
        }
        if (_other.hasOffsetType()) {
            setOffsetType(_other.offsetType);
        }
        if (_other.hasTableId()) {
            setTableId(_other.tableId);
        }
        if (_other.hasPartitionId()) {
            setPartitionId(_other.partitionId);
        }
        // Copy value for bucket_id
        for (int i = 0; i < _other.getBucketIdsCount(); ++i) {
            // Ids are appended after any ids already here.
            addBucketId(_other.getBucketIdAt(i));
        }
        if (_other.hasStartTimestamp()) {
            setStartTimestamp(_other.startTimestamp);
        }
        if (_other.hasRoutingBucketCount()) {
            setRoutingBucketCount(_other.routingBucketCount);
        }
        return this;
    }
    @Override
    public  byte[] toByteArray() {
        // totalSize throws first when a required field is missing, so no array is allocated for an
        // incomplete request.
        byte[] bytes = new byte[totalSize()];
        // A Netty wrapped buffer starts with its writer index at the array's end; resetting it to
        // 0 lets writeTo fill the array from the start.
        org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf buf = org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public  void parseFrom(byte[] bytes) {
        org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf buf = org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled.wrappedBuffer(bytes);
        // The whole array is parsed as one message.
        parseFrom(buf, buf.readableBytes());
    }
    
    /**
     * -1 marks the size as stale; totalSize stores each computed value here and every mutator
     * resets it.
     */
    private int _cachedSize = -1;
    private org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf _parsedBuffer;
}
