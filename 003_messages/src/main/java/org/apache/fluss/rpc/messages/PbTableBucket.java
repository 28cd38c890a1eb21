/*
 * Holds a table bucket's ids as primitives whose presence is tracked in bits, and moves them to
 * and from protobuf wire bytes. Each setter stores a value, sets its bit in _bitField0 and drops
 * the cached size, and each getter throws on an unset bit. writeTo and totalSize both require
 * table_id and bucket_id, emit fields in field-number order, and skip partition_id when its bit is
 * clear. parseFrom clears the message, reads tag by tag until the given byte count is consumed,
 * then enforces the same required bits.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * One bucket of a table, and of a partition when the table is partitioned. table_id and bucket_id
 * are required; partition_id is written only when set.
 */
public final class PbTableBucket implements ApiMessage {
    /*
     * required int64 table_id = 1;
     */
    private long tableId;
    private static final int _TABLE_ID_FIELD_NUMBER = 1;
    /**
     * 8 = (1 << 3) | 0, a varint field. Likewise 16 and 24 for fields 2 and 3.
     */
    private static final int _TABLE_ID_TAG = 8;
    /**
     * Tag 8 fits in seven bits, so this is 1 byte, as are the sizes for tags 16 and 24.
     */
    private static final int _TABLE_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_TABLE_ID_TAG);
    /**
     * One bit per field in _bitField0: 1, 2 and 4 for fields 1, 2 and 3.
     */
    private static final int _TABLE_ID_MASK = 1;

    /**
     * Presence comes from the bit, not the value, so a table id explicitly set to 0 still counts
     * as present.
     */
    public boolean hasTableId() {
        return (_bitField0 & _TABLE_ID_MASK) != 0;
    }

    /**
     * Throws instead of returning the default 0, so an unset id cannot be read as bucket 0 of
     * table 0.
     */
    public long getTableId() {
        if (!hasTableId()) {
            throw new IllegalStateException("Field 'table_id' is not set");
        }
        return tableId;
    }

    /**
     * Resetting _cachedSize forces the next totalSize to recount, since the varint length depends
     * on the value.
     */
    public PbTableBucket setTableId(long tableId) {
        this.tableId = tableId;
        _bitField0 |= _TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only the bit is cleared; the old value stays in the field but is no longer written or
     * returned, and writeTo now throws until the id is set again.
     */
    public PbTableBucket clearTableId() {
        _bitField0 &= ~_TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /*
     * optional int64 partition_id = 2;
     */
    private long partitionId;
    private static final int _PARTITION_ID_FIELD_NUMBER = 2;
    private static final int _PARTITION_ID_TAG = 16;
    private static final int _PARTITION_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);
    private static final int _PARTITION_ID_MASK = 2;

    /**
     * This bit, not a sentinel value, is what separates an unpartitioned bucket from partition 0.
     */
    public boolean hasPartitionId() {
        return (_bitField0 & _PARTITION_ID_MASK) != 0;
    }

    public long getPartitionId() {
        if (!hasPartitionId()) {
            throw new IllegalStateException("Field 'partition_id' is not set");
        }
        return partitionId;
    }

    public PbTableBucket setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        _bitField0 |= _PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * After this, writeTo and totalSize leave the partition_id field out entirely.
     */
    public PbTableBucket clearPartitionId() {
        _bitField0 &= ~_PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /*
     * required int32 bucket_id = 3;
     */
    private int bucketId;
    private static final int _BUCKET_ID_FIELD_NUMBER = 3;
    private static final int _BUCKET_ID_TAG = 24;
    private static final int _BUCKET_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_ID_TAG);
    private static final int _BUCKET_ID_MASK = 4;

    public boolean hasBucketId() {
        return (_bitField0 & _BUCKET_ID_MASK) != 0;
    }

    public int getBucketId() {
        if (!hasBucketId()) {
            throw new IllegalStateException("Field 'bucket_id' is not set");
        }
        return bucketId;
    }

    /**
     * totalSize counts a negative bucket id as 10 varint bytes, because computeVarIntSize
     * sign-extends it.
     */
    public PbTableBucket setBucketId(int bucketId) {
        this.bucketId = bucketId;
        _bitField0 |= _BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbTableBucket clearBucketId() {
        _bitField0 &= ~_BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * The only record of which fields are set, since primitive fields cannot be null.
     */
    private int _bitField0;
    /**
     * 5 = table_id mask 1 | bucket_id mask 4; partition_id (2) is optional.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 5;

    /**
     * Appends at the buffer's current writer index and returns the bytes added, measured as the
     * change in that index.
     */
    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    /**
     * Example: table 7, bucket 0, no partition writes 08 07 18 00, four bytes.
     */
    @Override
    public void writeTo(WritableOutput _w) {
        checkRequiredFields();
        _w.writeVarInt(_TABLE_ID_TAG);
        _w.writeVarInt64(tableId);
        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG);
            _w.writeVarInt64(partitionId);
        }
        _w.writeVarInt(_BUCKET_ID_TAG);
        _w.writeVarInt(bucketId);
    }

    @Override
    public int totalSize() {
        // Checked before the cache lookup, so a message missing a required id throws even if a
        // size was cached earlier.
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        // Example: table 7, partition 300, bucket 3 gives (1 + 1) + (1 + 2) + (1 + 1) = 7 bytes.
        _size += _TABLE_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(tableId);
        if (hasPartitionId()) {
            _size += _PARTITION_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        }
        _size += _BUCKET_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Only numbers here, all written inline.
        return 0;
    }

    /**
     * Cleared first so that fields from an earlier parse or from setters do not survive into this
     * one.
     */
    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        // The end is relative to the current reader index, so the message may start anywhere in
        // the buffer and must occupy exactly _size bytes from there.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            // A tag matches only with its expected wire type, so field 1 sent with any other wire
            // type falls to the default branch and is skipped. A repeated tag overwrites the
            // earlier value.
            switch (_tag) {
                case _TABLE_ID_TAG:
                    _bitField0 |= _TABLE_ID_MASK;
                    tableId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                case _PARTITION_ID_TAG:
                    _bitField0 |= _PARTITION_ID_MASK;
                    partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                case _BUCKET_ID_TAG:
                    _bitField0 |= _BUCKET_ID_MASK;
                    bucketId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // Throws if table_id or bucket_id was absent; any fields read before that stay set.
        checkRequiredFields();
        // The buffer is kept only so getParsedByteBuf can return it; every value has already been
        // copied into the fields.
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

    /**
     * Both bits 1 and 4 must be set; partition_id's bit 2 is ignored.
     */
    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Only the presence bits are reset; the old numbers remain in their fields but are unreachable
     * through the getters.
     */
    public PbTableBucket clear() {
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Copies only fields set on _other and leaves the rest as they are here. It reads _other's
     * fields directly, and the has-checks make sure no unset value is copied. The parsed buffer is
     * not copied.
     */
    public PbTableBucket copyFrom(PbTableBucket _other) {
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
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // totalSize runs the required-field check, so a message without a required id throws here
        // before any array is allocated.
        byte[] bytes = new byte[totalSize()];
        // The writer index is moved back to 0 so that writeTo fills the array from its start and
        // ends exactly at its length.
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

    /**
     * -1 means no size has been computed since the last change.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
