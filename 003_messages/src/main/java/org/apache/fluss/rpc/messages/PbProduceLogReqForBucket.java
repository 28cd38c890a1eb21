/*
 * Carries one bucket's batch of log records plus its addressing (bucket id, optional partition id,
 * partition name and routing bucket count), encoded in protobuf wire format. bucket_id and records
 * are required: checkRequiredFields runs in writeTo, in totalSize and at the end of parseFrom, and
 * throws IllegalStateException if either bit is missing. Records enter either through setters that
 * wrap a byte array, ByteBuf, MemorySegment range or FileChannel region as a BytesView, or through
 * parseFrom, which only notes their offset and length in the parsed buffer. _recordsIdx tells the
 * two apart: -1 means a view is held; otherwise the bytes live in _parsedBuffer, which must stay
 * intact while records are read or written.
 */
package org.apache.fluss.rpc.messages;

import java.nio.channels.FileChannel;

import org.apache.fluss.memory.MemorySegment;
import org.apache.fluss.record.bytesview.ByteBufBytesView;
import org.apache.fluss.record.bytesview.BytesView;
import org.apache.fluss.record.bytesview.FileRegionBytesView;
import org.apache.fluss.record.bytesview.MemorySegmentBytesView;
import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Per-bucket entry of a produce log request. The records are kept as a bytes view and, when
 * parsed, are read lazily from the parsed buffer.
 */
public final class PbProduceLogReqForBucket
        implements
        ApiMessage {

    /*
     * optional int64 partition_id = 1;
     */
    private long partitionId;

    private static final int _PARTITION_ID_FIELD_NUMBER = 1;
    /**
     * Key (1 << 3) | 0 = 8: a varint value, written as a 64-bit varint because partition_id is
     * int64.
     */
    private static final int _PARTITION_ID_TAG = 8;
    private static final int _PARTITION_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);
    private static final int _PARTITION_ID_MASK = 1;

    public boolean hasPartitionId() {
        return (_bitField0 & _PARTITION_ID_MASK) != 0;
    }

    public long getPartitionId() {
        if (!hasPartitionId()) {
            throw new IllegalStateException("Field 'partition_id' is not set");
        }
        return partitionId;
    }

    public PbProduceLogReqForBucket setPartitionId(long partitionId) {
        // no validation required

        this.partitionId = partitionId;
        _bitField0 |= _PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbProduceLogReqForBucket clearPartitionId() {
        _bitField0 &= ~_PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /*
     * required int32 bucket_id = 2;
     */
    private int bucketId;

    private static final int _BUCKET_ID_FIELD_NUMBER = 2;
    /**
     * Key (2 << 3) | 0 = 16: a varint value.
     */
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

    public PbProduceLogReqForBucket setBucketId(int bucketId) {
        // no validation required

        this.bucketId = bucketId;
        _bitField0 |= _BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbProduceLogReqForBucket clearBucketId() {
        _bitField0 &= ~_BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /*
     * required bytes records = 3;
     */
    private BytesView records = null;
    /**
     * Offset of the record bytes inside _parsedBuffer after a parse; -1 when records came from a
     * setter or are unset.
     */
    private int _recordsIdx = -1;
    /**
     * Number of record bytes, taken from the view's getBytesLength or from the parsed length
     * prefix; -1 when unset.
     */
    private int _recordsLen = -1;

    private static final int _RECORDS_FIELD_NUMBER = 3;
    /**
     * Key (3 << 3) | 2 = 26: a length-delimited bytes value.
     */
    private static final int _RECORDS_TAG = 26;
    private static final int _RECORDS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_RECORDS_TAG);
    private static final int _RECORDS_MASK = 4;

    public boolean hasRecords() {
        return (_bitField0 & _RECORDS_MASK) != 0;
    }

    /**
     * Returns the cached length without slicing or copying anything.
     */
    public int getRecordsSize() {
        if (!hasRecords()) {
            throw new IllegalStateException("Field 'records' is not set");
        }
        // size
        return _recordsLen;
    }

    public byte[] getRecords() {
        ByteBuf _b = getRecordsSlice();
        // Always allocates and copies, so the returned array no longer depends on the parsed
        // buffer or the view.
        byte[] res = new byte[_b.readableBytes()];
        _b.getBytes(0, res);
        return res;
    }

    public ByteBuf getRecordsSlice() {
        if (!hasRecords()) {
            throw new IllegalStateException("Field 'records' is not set");
        }
        // A set bit with a null view means the records came from parseFrom; the slice shares the
        // parsed buffer's memory instead of copying.
        if (records == null) {
            // parsed
            return _parsedBuffer.slice(_recordsIdx, _recordsLen);
        }

        ByteBuf _b = records.getByteBuf();
        // The slice is cut to _recordsLen bytes, starting at index 0 of the view's buffer.
        return _b.slice(0, _recordsLen);
    }

    public PbProduceLogReqForBucket setRecords(byte[] records) {
        // The byte[] and ByteBuf overloads both wrap their argument in a ByteBufBytesView, while
        // the MemorySegment and FileChannel overloads wrap only the range given by position and
        // size.
        return setRecordsBytesView(new ByteBufBytesView(records));
    }

    public PbProduceLogReqForBucket setRecords(ByteBuf records) {
        return setRecordsBytesView(new ByteBufBytesView(records));
    }

    public PbProduceLogReqForBucket setRecords(MemorySegment records, int position, int size) {
        return setRecordsBytesView(new MemorySegmentBytesView(records, position, size));
    }

    public PbProduceLogReqForBucket setRecords(FileChannel records, long position, int size) {
        return setRecordsBytesView(new FileRegionBytesView(records, position, size));
    }

    public PbProduceLogReqForBucket setRecordsBytesView(BytesView records) {
        this.records = records;
        _bitField0 |= _RECORDS_MASK;
        // Setting -1 switches writeTo and getRecordsSlice to this view, away from any earlier
        // parsed buffer.
        _recordsIdx = -1;
        // size
        _recordsLen = records.getBytesLength();
        _cachedSize = -1;
        return this;
    }

    public PbProduceLogReqForBucket clearRecords() {
        _bitField0 &= ~_RECORDS_MASK;
        this.records = null;
        _recordsIdx = -1;
        _recordsLen = -1;
        _cachedSize = -1;
        return this;
    }

    /*
     * optional string original_partition_name = 4;
     */
    private String originalPartitionName;

    private int _originalPartitionNameLen = -1;

    private static final int _ORIGINAL_PARTITION_NAME_FIELD_NUMBER = 4;
    /**
     * Key (4 << 3) | 2 = 34: length-delimited string.
     */
    private static final int _ORIGINAL_PARTITION_NAME_TAG = 34;
    private static final int _ORIGINAL_PARTITION_NAME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ORIGINAL_PARTITION_NAME_TAG);
    private static final int _ORIGINAL_PARTITION_NAME_MASK = 8;

    public boolean hasOriginalPartitionName() {
        return (_bitField0 & _ORIGINAL_PARTITION_NAME_MASK) != 0;
    }

    public String getOriginalPartitionName() {
        if (!hasOriginalPartitionName()) {
            throw new IllegalStateException("Field 'original_partition_name' is not set");
        }
        return originalPartitionName;
    }

    public PbProduceLogReqForBucket setOriginalPartitionName(String originalPartitionName) {
        if (originalPartitionName == null) {
            throw new NullPointerException("Field 'original_partition_name' cannot be null");
        }

        this.originalPartitionName = originalPartitionName;
        _bitField0 |= _ORIGINAL_PARTITION_NAME_MASK;
        _originalPartitionNameLen = ProtoCodecUtils.computeStringUTF8Size(originalPartitionName);
        _cachedSize = -1;
        return this;
    }

    public PbProduceLogReqForBucket clearOriginalPartitionName() {
        _bitField0 &= ~_ORIGINAL_PARTITION_NAME_MASK;
        this.originalPartitionName = null;
        _originalPartitionNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    /*
     * optional int32 routing_bucket_count = 5;
     */
    private int routingBucketCount;

    private static final int _ROUTING_BUCKET_COUNT_FIELD_NUMBER = 5;
    /**
     * Key (5 << 3) | 0 = 40: a varint value.
     */
    private static final int _ROUTING_BUCKET_COUNT_TAG = 40;
    private static final int _ROUTING_BUCKET_COUNT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ROUTING_BUCKET_COUNT_TAG);
    private static final int _ROUTING_BUCKET_COUNT_MASK = 16;

    public boolean hasRoutingBucketCount() {
        return (_bitField0 & _ROUTING_BUCKET_COUNT_MASK) != 0;
    }

    public int getRoutingBucketCount() {
        if (!hasRoutingBucketCount()) {
            throw new IllegalStateException("Field 'routing_bucket_count' is not set");
        }
        return routingBucketCount;
    }

    public PbProduceLogReqForBucket setRoutingBucketCount(int routingBucketCount) {
        // no validation required

        this.routingBucketCount = routingBucketCount;
        _bitField0 |= _ROUTING_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbProduceLogReqForBucket clearRoutingBucketCount() {
        _bitField0 &= ~_ROUTING_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Presence bits: 1 partition_id, 2 bucket_id, 4 records, 8 original_partition_name, 16
     * routing_bucket_count.
     */
    private int _bitField0;
    /**
     * 6 = 2 | 4, the bucket_id and records bits. For example, a bit field of 5 (partition_id and
     * records) gives 5 & 6 = 4, which is not 6, so the check throws.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 6;

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // The check runs before any byte is written, so a missing required field leaves the output
        // untouched.
        checkRequiredFields();

        // write field 'partition_id'
        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG);
            _w.writeVarInt64(partitionId);
        }

        // write field 'bucket_id'
        _w.writeVarInt(_BUCKET_ID_TAG);
        // bucket_id and records are written without a presence test, because the check above
        // guarantees both are set.
        _w.writeVarInt(bucketId);

        // write field 'records'
        _w.writeVarInt(_RECORDS_TAG);
        _w.writeVarInt(_recordsLen);
        // -1 means a view supplied by a setter; otherwise the bytes are copied from the range
        // noted during parsing, so that buffer must still hold them.
        if (_recordsIdx == -1) {
            _w.writeBytes(records);
        } else {
            _w.writeByteBuf(_parsedBuffer, _recordsIdx, _recordsLen);
        }

        // write field 'original_partition_name'
        if (hasOriginalPartitionName()) {
            _w.writeVarInt(_ORIGINAL_PARTITION_NAME_TAG);
            _w.writeVarInt(_originalPartitionNameLen);
            _w.writeString(originalPartitionName, _originalPartitionNameLen);
        }

        // write field 'routing_bucket_count'
        if (hasRoutingBucketCount()) {
            _w.writeVarInt(_ROUTING_BUCKET_COUNT_TAG);
            _w.writeVarInt(routingBucketCount);
        }

    }

    private int _cachedSize = -1;

    @Override
    public int totalSize() {
        checkRequiredFields();

        // The required check comes before the cache lookup, so it runs on every call.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;

        // compute size of field 'partition_id'
        if (hasPartitionId()) {
            _size += _PARTITION_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        }

        // compute size of field 'bucket_id'
        _size += _BUCKET_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);

        // compute size of field 'records'
        _size += _RECORDS_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_recordsLen);
        // Worked example: bucket 3 with 100 record bytes costs 1 + 1 for bucket_id and 1 + 1 + 100
        // for records, 104 in total; the length 100 is below 128, so its varint is a single byte.
        _size += _recordsLen;

        // compute size of field 'original_partition_name'
        if (hasOriginalPartitionName()) {
            _size += _ORIGINAL_PARTITION_NAME_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_originalPartitionNameLen);
            _size += _originalPartitionNameLen;
        }

        // compute size of field 'routing_bucket_count'
        if (hasRoutingBucketCount()) {
            _size += _ROUTING_BUCKET_COUNT_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(routingBucketCount);
        }

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        // Only a view set through a setter reports a zero-copy length; parsed records count 0.
        _size += (hasRecords() && _recordsIdx == -1 ? records.getZeroCopyLength() : 0);
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch(_tag) {
                case _PARTITION_ID_TAG:
                    _bitField0 |= _PARTITION_ID_MASK;
                    partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                case _BUCKET_ID_TAG:
                    _bitField0 |= _BUCKET_ID_MASK;
                    bucketId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _RECORDS_TAG: {
                    _bitField0 |= _RECORDS_MASK;
                    // read field 'records'
                    int _len = ProtoCodecUtils.readVarInt(_buffer);
                    _recordsLen = _len;
                    _recordsIdx = _buffer.readerIndex();
                    records = null; // use lazy parse for bytes view.
                    // No bytes are copied: the reader just skips past the records, which later
                    // calls reach through _recordsIdx, _recordsLen and _parsedBuffer.
                    _buffer.skipBytes(_recordsLen);
                    break;
                }
                case _ORIGINAL_PARTITION_NAME_TAG: {
                    _bitField0 |= _ORIGINAL_PARTITION_NAME_MASK;
                    _originalPartitionNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _readerIdx = _buffer.readerIndex();
                    originalPartitionName = ProtoCodecUtils.readString(_buffer, _readerIdx, _originalPartitionNameLen);
                    _buffer.skipBytes(_originalPartitionNameLen);
                    break;
                }
                case _ROUTING_BUCKET_COUNT_TAG:
                    _bitField0 |= _ROUTING_BUCKET_COUNT_MASK;
                    routingBucketCount = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                default: {
                    // process unknown fields.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }

        // The check runs after the loop, so fields may arrive in any order; input lacking
        // bucket_id or records throws IllegalStateException.
        checkRequiredFields();

        // The buffer is kept because parsed records point into it; overwriting or releasing its
        // bytes changes or breaks what getRecordsSlice, getRecords and writeTo return.
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // True because the record bytes stay in the parsed buffer rather than being copied out.
        return true;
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

    private ByteBuf _parsedBuffer;

    public PbProduceLogReqForBucket clear() {
        // Both record sources are dropped so that neither a stale view nor a stale parsed buffer
        // can be reached; numeric fields become unreadable once _bitField0 is zeroed.
        records = null;
        _recordsIdx = -1;
        _recordsLen = -1;
        originalPartitionName = null;
        _originalPartitionNameLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges rather than replaces; records are copied through getRecords into a fresh array, so
     * this message does not share _other's view or parsed buffer.
     */
    public PbProduceLogReqForBucket copyFrom(PbProduceLogReqForBucket _other) {
        _cachedSize = -1;
        if (_other.hasPartitionId()) {
            setPartitionId(_other.partitionId);
        }

        if (_other.hasBucketId()) {
            setBucketId(_other.bucketId);
        }

        if (_other.hasRecords()) {
            setRecords(_other.getRecords());
        }

        if (_other.hasOriginalPartitionName()) {
            setOriginalPartitionName(_other.getOriginalPartitionName());
        }

        if (_other.hasRoutingBucketCount()) {
            setRoutingBucketCount(_other.routingBucketCount);
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        // totalSize throws if a required field is missing, so toByteArray fails before allocating
        // anything.
        byte[] bytes = new byte[totalSize()];
        // writerIndex(0) makes writing start at byte 0 of the wrapped array instead of after its
        // full length.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // Because records are parsed lazily, any record slices taken later point into this array.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }
}
