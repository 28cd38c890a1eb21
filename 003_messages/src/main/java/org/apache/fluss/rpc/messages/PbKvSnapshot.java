/*
 * Encodes and decodes one bucket's KV snapshot id in the protobuf wire format, with an optional
 * partition_id. Values live in plain fields, and presence bits in _bitField0 gate the getters;
 * every setter and clear invalidates the cached size. totalSize computes and caches the length
 * that writeTo emits, and parseFrom reads tagged varints up to the given length, then requires
 * bucket_id and snapshot_id to be present.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * A KV snapshot of one bucket, named by its snapshot id. partition_id is optional; the other
 * fields are required.
 */
public final class PbKvSnapshot implements ApiMessage {
    /*
     * optional int64 partition_id = 1;
     */
    private long partitionId;
    private static final int _PARTITION_ID_FIELD_NUMBER = 1;
    /**
     * 8 = (1 << 3) | 0, a varint field. Every field here is a varint: tags 8, 16 and 24.
     */
    private static final int _PARTITION_ID_TAG = 8;
    /**
     * Computed once; tag 8 fits in one varint byte.
     */
    private static final int _PARTITION_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);
    /**
     * Presence bits: partition_id 1, bucket_id 2, snapshot_id 4.
     */
    private static final int _PARTITION_ID_MASK = 1;

    public boolean hasPartitionId() {
        return (_bitField0 & _PARTITION_ID_MASK) != 0;
    }

    public long getPartitionId() {
        // After clear the old value can remain in the field, so only the bit decides whether a
        // value is returned.
        if (!hasPartitionId()) {
            throw new IllegalStateException("Field 'partition_id' is not set");
        }
        return partitionId;
    }

    public PbKvSnapshot setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        _bitField0 |= _PARTITION_ID_MASK;
        // The varint length may change with the value, so the cached size is discarded.
        _cachedSize = -1;
        return this;
    }

    public PbKvSnapshot clearPartitionId() {
        // Drops only the bit; the stale value is ignored from then on.
        _bitField0 &= ~_PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /*
     * required int32 bucket_id = 2;
     */
    private int bucketId;
    private static final int _BUCKET_ID_FIELD_NUMBER = 2;
    private static final int _BUCKET_ID_TAG = 16;
    private static final int _BUCKET_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_ID_TAG);
    private static final int _BUCKET_ID_MASK = 2;

    public boolean hasBucketId() {
        return (_bitField0 & _BUCKET_ID_MASK) != 0;
    }

    public int getBucketId() {
        if (!hasBucketId()) {
            throw new IllegalStateException("Field 'bucket_id' is not set");
        }
        return bucketId;
    }

    public PbKvSnapshot setBucketId(int bucketId) {
        this.bucketId = bucketId;
        _bitField0 |= _BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbKvSnapshot clearBucketId() {
        _bitField0 &= ~_BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /*
     * required int64 snapshot_id = 3;
     */
    private long snapshotId;
    private static final int _SNAPSHOT_ID_FIELD_NUMBER = 3;
    private static final int _SNAPSHOT_ID_TAG = 24;
    private static final int _SNAPSHOT_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_SNAPSHOT_ID_TAG);
    private static final int _SNAPSHOT_ID_MASK = 4;

    public boolean hasSnapshotId() {
        return (_bitField0 & _SNAPSHOT_ID_MASK) != 0;
    }

    public long getSnapshotId() {
        if (!hasSnapshotId()) {
            throw new IllegalStateException("Field 'snapshot_id' is not set");
        }
        return snapshotId;
    }

    public PbKvSnapshot setSnapshotId(long snapshotId) {
        this.snapshotId = snapshotId;
        _bitField0 |= _SNAPSHOT_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbKvSnapshot clearSnapshotId() {
        _bitField0 &= ~_SNAPSHOT_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;
    /**
     * 6 = bucket_id 2 | snapshot_id 4; partition_id (1) is optional.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 6;

    @Override
    public int writeTo(ByteBuf _b) {
        // The returned count is the growth of the writer index across the write.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws before writing anything if bucket_id or snapshot_id is unset.
        checkRequiredFields();
        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG);
            _w.writeVarInt64(partitionId);
        }
        _w.writeVarInt(_BUCKET_ID_TAG);
        _w.writeVarInt(bucketId);
        _w.writeVarInt(_SNAPSHOT_ID_TAG);
        _w.writeVarInt64(snapshotId);
    }

    @Override
    public int totalSize() {
        // The required check runs even when a cached size exists.
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        // Example: no partition, bucket 2, snapshot 300 gives 1 + 1 for bucket_id and 1 + 2 for
        // snapshot_id, since 300 needs two varint bytes, so 5.
        int _size = 0;
        if (hasPartitionId()) {
            _size += _PARTITION_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        }
        _size += _BUCKET_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);
        _size += _SNAPSHOT_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(snapshotId);
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Only numbers here, all written inline.
        return 0;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        // Only _size bytes from the current reader index belong to this message, which lets it be
        // parsed in place as a nested element.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            // A repeated tag overwrites the earlier value.
            switch (_tag) {
                case _PARTITION_ID_TAG:
                    _bitField0 |= _PARTITION_ID_MASK;
                    partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                case _BUCKET_ID_TAG:
                    _bitField0 |= _BUCKET_ID_MASK;
                    bucketId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _SNAPSHOT_ID_TAG:
                    _bitField0 |= _SNAPSHOT_ID_MASK;
                    snapshotId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                default:
                    // Unrecognized tags are skipped, so the loop can reach _endIdx.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // Example: only bucket_id set gives bits 2; 2 & 6 = 2, which is not 6, so this throws.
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

    /**
     * Values stay in their fields; with the bits zeroed they count as unset.
     */
    public PbKvSnapshot clear() {
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbKvSnapshot copyFrom(PbKvSnapshot _other) {
        // Fields set on _other replace the values here, and unset ones leave this message
        // unchanged.
        _cachedSize = -1;
        if (_other.hasPartitionId()) {
            setPartitionId(_other.partitionId);
        }
        if (_other.hasBucketId()) {
            setBucketId(_other.bucketId);
        }
        if (_other.hasSnapshotId()) {
            setSnapshotId(_other.snapshotId);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // The writer index is reset to 0 because a wrapped array starts out full.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * A value of -1 marks the cached size as stale.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
