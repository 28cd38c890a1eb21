/*
 * Holds the fields of a limit-scan request and converts them to and from protobuf wire bytes. Each
 * setter stores a value, turns on that field's bit in _bitField0 and drops the cached size.
 * writeTo and totalSize then emit or measure only the fields whose bits are set, and parseFrom
 * rebuilds the object from the tags it reads off a buffer. Table id, bucket id and limit are
 * required: writeTo, totalSize and parseFrom throw IllegalStateException when any of them is
 * missing, while partition id and routing bucket count are optional. totalSize must match writeTo
 * byte for byte, because toByteArray sizes its array from it.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** Limit scan request. */
public final class LimitScanRequest implements ApiMessage {

    private long tableId;
    private static final int _TABLE_ID_FIELD_NUMBER = 2;
    /**
     * The wire tag is the field number shifted left three bits with varint wire type 0, so 2 << 3
     * = 16, which fits in one varint byte and makes the tag size below 1.
     */
    private static final int _TABLE_ID_TAG = 16;
    private static final int _TABLE_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_TABLE_ID_TAG);
    /**
     * Bit 0 of _bitField0 records whether tableId was set, since a long field has no value of its
     * own that means unset.
     */
    private static final int _TABLE_ID_MASK = 1 << 0;
    private long partitionId;
    private static final int _PARTITION_ID_FIELD_NUMBER = 3;
    /**
     * 3 << 3 = 24; like every tag in this class it is below 128 and so takes a single byte.
     */
    private static final int _PARTITION_ID_TAG = 24;
    private static final int _PARTITION_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);
    private static final int _PARTITION_ID_MASK = 1 << 1;
    private int bucketId;
    private static final int _BUCKET_ID_FIELD_NUMBER = 4;
    private static final int _BUCKET_ID_TAG = 32;
    private static final int _BUCKET_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_ID_TAG);
    private static final int _BUCKET_ID_MASK = 1 << 2;
    private int limit;
    private static final int _LIMIT_FIELD_NUMBER = 5;
    private static final int _LIMIT_TAG = 40;
    private static final int _LIMIT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_LIMIT_TAG);
    /**
     * The masks use bits 0 through 4, one per field, so all presence flags fit in the single int
     * _bitField0.
     */
    private static final int _LIMIT_MASK = 1 << 3;

    public boolean hasTableId() {
        return (_bitField0 & _TABLE_ID_MASK) != 0;
    }

    /**
     * Reads fail instead of returning a default: after clear() or clearTableId the old value is
     * still in the field, but its bit is off.
     */
    public long getTableId() {
        if (!hasTableId()) {
            throw new IllegalStateException("Field 'table_id' is not set");
        }
        return tableId;
    }

    public LimitScanRequest setTableId(long tableId) {
        this.tableId = tableId;
        _bitField0 |= _TABLE_ID_MASK;
        // Any change invalidates the size memoized by totalSize; -1 marks it as not yet computed.
        _cachedSize = -1;
        return this;
    }

    public LimitScanRequest clearTableId() {
        // Only the presence bit is dropped and tableId keeps its old value, but writeTo and
        // totalSize will throw until it is set again because table_id is required.
        _bitField0 &= ~_TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasPartitionId() {
        return (_bitField0 & _PARTITION_ID_MASK) != 0;
    }

    public long getPartitionId() {
        if (!hasPartitionId()) {
            throw new IllegalStateException("Field 'partition_id' is not set");
        }
        return partitionId;
    }

    public LimitScanRequest setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        _bitField0 |= _PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * partition_id is optional, so once it is cleared writeTo and totalSize simply leave it out.
     */
    public LimitScanRequest clearPartitionId() {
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

    public LimitScanRequest setBucketId(int bucketId) {
        this.bucketId = bucketId;
        _bitField0 |= _BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public LimitScanRequest clearBucketId() {
        _bitField0 &= ~_BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasLimit() {
        return (_bitField0 & _LIMIT_MASK) != 0;
    }

    public int getLimit() {
        if (!hasLimit()) {
            throw new IllegalStateException("Field 'limit' is not set");
        }
        return limit;
    }

    public LimitScanRequest setLimit(int limit) {
        this.limit = limit;
        _bitField0 |= _LIMIT_MASK;
        _cachedSize = -1;
        return this;
    }

    public LimitScanRequest clearLimit() {
        _bitField0 &= ~_LIMIT_MASK;
        _cachedSize = -1;
        return this;
    }

    // optional field flags handled by _bitField0
    private int routingBucketCount;
    private static final int _ROUTING_BUCKET_COUNT_FIELD_NUMBER = 6;
    private static final int _ROUTING_BUCKET_COUNT_TAG = 48;
    private static final int _ROUTING_BUCKET_COUNT_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_ROUTING_BUCKET_COUNT_TAG);
    /**
     * Bit 4 lies outside _REQUIRED_FIELDS_MASK0, so this field is optional and is written only
     * when set.
     */
    private static final int _ROUTING_BUCKET_COUNT_MASK = 1 << 4;

    public boolean hasRoutingBucketCount() {
        return (_bitField0 & _ROUTING_BUCKET_COUNT_MASK) != 0;
    }

    public int getRoutingBucketCount() {
        if (!hasRoutingBucketCount()) {
            throw new IllegalStateException("Field 'routing_bucket_count' is not set");
        }
        return routingBucketCount;
    }

    public LimitScanRequest setRoutingBucketCount(int routingBucketCount) {
        this.routingBucketCount = routingBucketCount;
        _bitField0 |= _ROUTING_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    public LimitScanRequest clearRoutingBucketCount() {
        _bitField0 &= ~_ROUTING_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Memo of totalSize; -1 means stale, and every setter, clearer, clear() and copyFrom resets
     * it.
     */
    private int _cachedSize = -1;
    private int _bitField0;
    /**
     * Bits 0, 2 and 3 give 1 | 4 | 8 = 13; a message is complete only when all three of those bits
     * are on in _bitField0.
     */
    private static final int _REQUIRED_FIELDS_MASK0 =
            0 | _TABLE_ID_MASK | _BUCKET_ID_MASK | _LIMIT_MASK;

    @Override
    public int writeTo(ByteBuf _b) {
        // The byte count is the difference in writer index, so bytes already in the buffer before
        // the call are not counted.
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // check required fields.
        checkRequiredFields();

        // Required fields are written without a presence test because checkRequiredFields has
        // already thrown if any of them is unset; fields go out in field-number order, 2 through
        // 6.
        _w.writeVarInt(_TABLE_ID_TAG);
        _w.writeVarInt64(tableId);
        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG);
            _w.writeVarInt64(partitionId);
        }
        _w.writeVarInt(_BUCKET_ID_TAG);
        _w.writeVarInt(bucketId);
        _w.writeVarInt(_LIMIT_TAG);
        _w.writeVarInt(limit);
        if (hasRoutingBucketCount()) {
            _w.writeVarInt(_ROUTING_BUCKET_COUNT_TAG);
            _w.writeVarInt(routingBucketCount);
        }
    }

    /**
     * Mirrors writeTo field by field. Example: tableId 1, bucketId 0 and limit 10 with nothing
     * optional give three one-byte tags plus three one-byte varints, 6 bytes; adding partitionId
     * 300 adds a one-byte tag and a two-byte varint, for 9 bytes.
     */
    @Override
    public int totalSize() {
        // check required fields.
        checkRequiredFields();

        // The required-field check comes before the cache lookup, so an incomplete message throws
        // instead of returning a size.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _TABLE_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(tableId);
        if (hasPartitionId()) {
            _size += _PARTITION_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        }
        _size += _BUCKET_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);
        _size += _LIMIT_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(limit);
        if (hasRoutingBucketCount()) {
            _size += _ROUTING_BUCKET_COUNT_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(routingBucketCount);
        }
        _cachedSize = _size;
        return _size;
    }

    /**
     * Returns 0 in every case, because no field of this message adds to it.
     */
    @Override
    public int zeroCopySize() {
        int _size = 0;

        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // clear() drops all presence bits first, so fields absent from the input stay unset
        // instead of keeping values from an earlier parse.
        this.clear();
        // _size bounds the read to this message's bytes, so it can be parsed out of a larger
        // buffer; the loop ends once the reader index reaches that end.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                // Cases match whole tag values, so a matching field number that arrives with
                // another wire type falls through to default.
                case _TABLE_ID_TAG:
                    {
                        _bitField0 |= _TABLE_ID_MASK;
                        tableId = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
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
                case _LIMIT_TAG:
                    {
                        _bitField0 |= _LIMIT_MASK;
                        limit = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                case _ROUTING_BUCKET_COUNT_TAG:
                    {
                        _bitField0 |= _ROUTING_BUCKET_COUNT_MASK;
                        routingBucketCount = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                default:
                    {
                        // Unknown tags are skipped, so input carrying fields this class does not
                        // define still parses.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }
        // check required fields.
        checkRequiredFields();
        // Reached only when the required fields are present; it keeps a reference to the source
        // buffer for getParsedByteBuf, with the reader index already past this message.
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

    public LimitScanRequest clear() {
        _parsedBuffer = null;

        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Copies only the fields set in _other, going through the setters so the presence bits follow;
     * fields unset in _other keep this object's current values and bits.
     */
    public LimitScanRequest copyFrom(LimitScanRequest _other) {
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

    @Override
    public byte[] toByteArray() {
        // totalSize gives the exact encoded length, so the array is filled completely.
        // wrappedBuffer places the writer index at the end of the array, and resetting it to 0
        // makes writeTo fill the array from the start.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // The whole array is treated as one message.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private ByteBuf _parsedBuffer;
}
