/*
 * Encodes a per-bucket scan request carrying a required table id and bucket id plus an optional
 * partition id, limit and routing bucket count, all as protobuf varint fields. Each setter stores
 * the value, marks a bit in the shared _bitField0 and invalidates the cached size. writeTo and
 * totalSize emit or count optional fields only when their bits are set, after checkRequiredFields
 * confirms both required bits. parseFrom clears the bits, decodes keys until the given byte count
 * is consumed, and verifies the required fields before remembering the source buffer.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** Proto message: PbScanReqForBucket. */
public final class PbScanReqForBucket implements ApiMessage {

    /** Field table_id: required. */
    private long tableId;

    private static final int _TABLE_ID_FIELD_NUMBER = 1;
    /**
     * Key for field 1 with wire type 0 (varint): (1 << 3) | 0 = 8; the other keys follow the same
     * rule, giving 16, 24, 32 and 40.
     */
    private static final int _TABLE_ID_TAG = 8;
    private static final int _TABLE_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_TABLE_ID_TAG);
    /**
     * Each field owns one bit of _bitField0: table id 0b1, partition id 0b10, bucket id 0b100,
     * limit 0b1000, routing bucket count 0b10000.
     */
    private static final int _TABLE_ID_MASK = 0b1;

    public boolean hasTableId() {
        return (_bitField0 & _TABLE_ID_MASK) != 0;
    }

    public long getTableId() {
        if (!hasTableId()) {
            throw new IllegalStateException("Field 'table_id' is not set");
        }
        return tableId;
    }

    /**
     * No range check: any long is accepted and later encoded as a 64-bit varint.
     */
    public PbScanReqForBucket setTableId(long tableId) {
        this.tableId = tableId;
        this._bitField0 |= _TABLE_ID_MASK;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Only the presence bit is cleared; the old value remains in the field but is ignored by
     * getters, writeTo and totalSize because they test the bit.
     */
    public PbScanReqForBucket clearTableId() {
        this._bitField0 &= ~_TABLE_ID_MASK;
        this._cachedSize = -1;
        return this;
    }

    /** Field partition_id: optional. */
    private long partitionId;

    private static final int _PARTITION_ID_FIELD_NUMBER = 2;
    private static final int _PARTITION_ID_TAG = 16;
    private static final int _PARTITION_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);
    private static final int _PARTITION_ID_MASK = 0b10;

    public boolean hasPartitionId() {
        return (_bitField0 & _PARTITION_ID_MASK) != 0;
    }

    /**
     * Optional fields have no default: reading one that was never set or parsed throws instead of
     * returning 0.
     */
    public long getPartitionId() {
        if (!hasPartitionId()) {
            throw new IllegalStateException("Field 'partition_id' is not set");
        }
        return partitionId;
    }

    public PbScanReqForBucket setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        this._bitField0 |= _PARTITION_ID_MASK;
        this._cachedSize = -1;
        return this;
    }

    public PbScanReqForBucket clearPartitionId() {
        this._bitField0 &= ~_PARTITION_ID_MASK;
        this._cachedSize = -1;
        return this;
    }

    /** Field bucket_id: required. */
    private int bucketId;

    private static final int _BUCKET_ID_FIELD_NUMBER = 3;
    private static final int _BUCKET_ID_TAG = 24;
    private static final int _BUCKET_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_ID_TAG);
    private static final int _BUCKET_ID_MASK = 0b100;

    public boolean hasBucketId() {
        return (_bitField0 & _BUCKET_ID_MASK) != 0;
    }

    public int getBucketId() {
        if (!hasBucketId()) {
            throw new IllegalStateException("Field 'bucket_id' is not set");
        }
        return bucketId;
    }

    public PbScanReqForBucket setBucketId(int bucketId) {
        this.bucketId = bucketId;
        this._bitField0 |= _BUCKET_ID_MASK;
        this._cachedSize = -1;
        return this;
    }

    public PbScanReqForBucket clearBucketId() {
        this._bitField0 &= ~_BUCKET_ID_MASK;
        this._cachedSize = -1;
        return this;
    }

    /** Field limit: optional. */
    private long limit;

    private static final int _LIMIT_FIELD_NUMBER = 4;
    private static final int _LIMIT_TAG = 32;
    private static final int _LIMIT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_LIMIT_TAG);
    private static final int _LIMIT_MASK = 0b1000;

    public boolean hasLimit() {
        return (_bitField0 & _LIMIT_MASK) != 0;
    }

    public long getLimit() {
        if (!hasLimit()) {
            throw new IllegalStateException("Field 'limit' is not set");
        }
        return limit;
    }

    public PbScanReqForBucket setLimit(long limit) {
        this.limit = limit;
        this._bitField0 |= _LIMIT_MASK;
        this._cachedSize = -1;
        return this;
    }

    public PbScanReqForBucket clearLimit() {
        this._bitField0 &= ~_LIMIT_MASK;
        this._cachedSize = -1;
        return this;
    }

    /** Field routing_bucket_count: optional. */
    private int routingBucketCount;

    private static final int _ROUTING_BUCKET_COUNT_FIELD_NUMBER = 5;
    private static final int _ROUTING_BUCKET_COUNT_TAG = 40;
    private static final int _ROUTING_BUCKET_COUNT_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_ROUTING_BUCKET_COUNT_TAG);
    private static final int _ROUTING_BUCKET_COUNT_MASK = 0b10000;

    public boolean hasRoutingBucketCount() {
        return (_bitField0 & _ROUTING_BUCKET_COUNT_MASK) != 0;
    }

    public int getRoutingBucketCount() {
        if (!hasRoutingBucketCount()) {
            throw new IllegalStateException("Field 'routing_bucket_count' is not set");
        }
        return routingBucketCount;
    }

    public PbScanReqForBucket setRoutingBucketCount(int routingBucketCount) {
        this.routingBucketCount = routingBucketCount;
        this._bitField0 |= _ROUTING_BUCKET_COUNT_MASK;
        this._cachedSize = -1;
        return this;
    }

    public PbScanReqForBucket clearRoutingBucketCount() {
        this._bitField0 &= ~_ROUTING_BUCKET_COUNT_MASK;
        this._cachedSize = -1;
        return this;
    }

    private int _bitField0;

    /**
     * Bits for table id (0b1) and bucket id (0b100); a message with only table id and partition id
     * set gives 0b011 & 0b101 = 0b001 and fails the check.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0b101;

    /**
     * Serializes this message into the given buffer and returns the number of bytes written. Fails
     * with IllegalStateException if a required field is not set.
     */
    @Override
    public int writeTo(ByteBuf _b) {
        // The result is the writer-index difference, so only bytes written by this call are
        // counted.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Fields are written in field-number order; required ones always, optional ones only when
        // their presence bit is set.
        checkRequiredFields();

        _w.writeVarInt(_TABLE_ID_TAG);
        // table_id, partition_id and limit use the 64-bit varint writer; bucket_id and
        // routing_bucket_count use the 32-bit one.
        _w.writeVarInt64(tableId);

        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG);
            _w.writeVarInt64(partitionId);
        }

        _w.writeVarInt(_BUCKET_ID_TAG);
        _w.writeVarInt(bucketId);

        if (hasLimit()) {
            _w.writeVarInt(_LIMIT_TAG);
            _w.writeVarInt64(limit);
        }

        if (hasRoutingBucketCount()) {
            _w.writeVarInt(_ROUTING_BUCKET_COUNT_TAG);
            _w.writeVarInt(routingBucketCount);
        }
    }

    /** Returns the number of bytes that will be output when this message is serialized. */
    @Override
    public int totalSize() {
        checkRequiredFields();

        // A cached result is valid because all mutators reset _cachedSize to -1.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        // For table id 5 and bucket id 3 the size is (1+1)+(1+1) = 4 bytes; adding limit 1000,
        // whose varint needs two bytes, gives 4+1+2 = 7.
        int _size = 0;
        _size += _TABLE_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(tableId);

        if (hasPartitionId()) {
            _size += _PARTITION_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        }

        _size += _BUCKET_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);

        if (hasLimit()) {
            _size += _LIMIT_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(limit);
        }

        if (hasRoutingBucketCount()) {
            _size += _ROUTING_BUCKET_COUNT_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(routingBucketCount);
        }

        this._cachedSize = _size;

        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        return _size;
    }

    /**
     * Parses a message from input. If a required field is missing, {@link #checkRequiredFields}
     * throws IllegalStateException.
     */
    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // clear() only resets presence bits, so values from an earlier parse remain in the fields
        // but stay invisible unless their key appears again.
        clear();

        // Parsing is bounded to _size bytes from the current reader index, leaving any following
        // bytes unread.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _TABLE_ID_TAG:
                    {
                        _bitField0 |= _TABLE_ID_MASK;
                        // Varint fields carry no length prefix and the read itself advances the
                        // reader index; a repeated key overwrites the earlier value.
                        this.tableId = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                case _PARTITION_ID_TAG:
                    {
                        _bitField0 |= _PARTITION_ID_MASK;
                        this.partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                case _BUCKET_ID_TAG:
                    {
                        _bitField0 |= _BUCKET_ID_MASK;
                        this.bucketId = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                case _LIMIT_TAG:
                    {
                        _bitField0 |= _LIMIT_MASK;
                        this.limit = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                case _ROUTING_BUCKET_COUNT_TAG:
                    {
                        _bitField0 |= _ROUTING_BUCKET_COUNT_MASK;
                        this.routingBucketCount = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                default:
                    {
                        // Unknown keys are skipped so input carrying extra fields still parses.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }
        // Throws when table_id or bucket_id was absent; _parsedBuffer is then still null from
        // clear().
        checkRequiredFields();
        this._parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return false;
    }

    /** Returns the buffer this message was last parsed from. */
    @Override
    public ByteBuf getParsedByteBuf() {
        return this._parsedBuffer;
    }

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Field values are not reset here; clearing the bits is enough because every getter and the
     * encoder consult them.
     */
    public PbScanReqForBucket clear() {
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges into this message without clearing it first: fields that _other lacks keep their
     * current state, and each copied value goes through its setter to set the presence bit.
     */
    public PbScanReqForBucket copyFrom(PbScanReqForBucket _other) {
        _cachedSize = -1;
        if (_other.hasTableId()) {
            setTableId(_other.tableId);
        }

        if (_other.hasPartitionId()) {
            setPartitionId(_other.partitionId);
        }

        if (_other.hasBucketId()) {
            setBucketId(_other.bucketId);
        }

        if (_other.hasLimit()) {
            setLimit(_other.limit);
        }

        if (_other.hasRoutingBucketCount()) {
            setRoutingBucketCount(_other.routingBucketCount);
        }

        return this;
    }

    /**
     * Serializes this message as a byte array. Fails with IllegalStateException if a required
     * field is not set.
     */
    @Override
    public byte[] toByteArray() {
        // The array is sized exactly by totalSize, which also performs the required-field check.
        byte[] bytes = new byte[totalSize()];
        // A wrapped array starts with its writer index at the array's end, so it is reset to 0 to
        // write from the start.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    /**
     * Parses a message from the byte array. If a required field is missing, {@link
     * #checkRequiredFields} throws IllegalStateException.
     */
    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // The whole array is treated as one message.
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;

    /** Set to the input buffer after parsing. */
    private ByteBuf _parsedBuffer;
}
