/*
 * Holds one bucket's put-kv request as a protobuf-encoded message with five fields: partition id,
 * bucket id, serialized kv records, original partition name and routing bucket count. Each field's
 * presence is a bit in _bitField0, and bucket id and records must both be set before the message
 * is sized or written. Every setter and clearer resets _cachedSize so that totalSize recomputes.
 * parseFrom reads tag/value pairs and keeps the records as an offset into the retained input
 * buffer instead of copying them. writeTo then sends those bytes either from that buffer or from a
 * BytesView given to a setter.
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

public final class PbPutKvReqForBucket implements ApiMessage {

    private long partitionId;

    private static final int _PARTITION_ID_FIELD_NUMBER = 1;
    /**
     * A protobuf tag is (field number << 3) | wire type, so 8 is field 1 with wire type 0
     * (varint), which encodes in one byte.
     */
    private static final int _PARTITION_ID_TAG = 8;
    private static final int _PARTITION_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(8);
    /**
     * The mask is this field's presence bit in _bitField0; hasPartitionId tests the same value.
     */
    private static final int _PARTITION_ID_MASK = 1;

    public boolean hasPartitionId() {
        return (_bitField0 & 1) != 0;
    }

    public long getPartitionId() {
        if (!hasPartitionId()) {
            // An unset field throws here instead of returning the default 0, so callers must check
            // hasPartitionId first.
            throw new IllegalStateException("Field 'partition_id' is not set");
        }
        return partitionId;
    }

    public PbPutKvReqForBucket setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        _bitField0 |= 1;
        // -1 marks the cached size as stale so the next totalSize call recomputes it.
        _cachedSize = -1;
        return this;
    }

    public PbPutKvReqForBucket clearPartitionId() {
        // Only the presence bit is dropped; the old value stays in the field but is never read,
        // because the getter and writeTo both check the bit.
        _bitField0 &= ~1;
        _cachedSize = -1;
        return this;
    }

    private int bucketId;

    private static final int _BUCKET_ID_FIELD_NUMBER = 2;
    /**
     * 16 = (2 << 3) | 0, field 2 as a varint.
     */
    private static final int _BUCKET_ID_TAG = 16;
    private static final int _BUCKET_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(16);
    private static final int _BUCKET_ID_MASK = 2;

    public boolean hasBucketId() {
        return (_bitField0 & 2) != 0;
    }

    public int getBucketId() {
        if (!hasBucketId()) {
            throw new IllegalStateException("Field 'bucket_id' is not set");
        }
        return bucketId;
    }

    public PbPutKvReqForBucket setBucketId(int bucketId) {
        this.bucketId = bucketId;
        _bitField0 |= 2;
        _cachedSize = -1;
        return this;
    }

    public PbPutKvReqForBucket clearBucketId() {
        _bitField0 &= ~2;
        _cachedSize = -1;
        return this;
    }

    /**
     * serialized kv records bytes.
     */
    private BytesView records = null;
    /**
     * -1 means the bytes come from the records view; otherwise this is the offset of the payload
     * inside _parsedBuffer after a parse.
     */
    private int _recordsIdx = -1;
    /**
     * Payload length in bytes, or -1 when unset.
     */
    private int _recordsLen = -1;

    private static final int _RECORDS_FIELD_NUMBER = 3;
    /**
     * 26 = (3 << 3) | 2, field 3 as length-delimited bytes.
     */
    private static final int _RECORDS_TAG = 26;
    private static final int _RECORDS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(26);
    private static final int _RECORDS_MASK = 4;

    public boolean hasRecords() {
        return (_bitField0 & 4) != 0;
    }

    /**
     * Returns the length without touching the bytes, so nothing is materialised or copied.
     */
    public int getRecordsSize() {
        if (!hasRecords()) {
            throw new IllegalStateException("Field 'records' is not set");
        }
        return _recordsLen;
    }

    public byte[] getRecords() {
        ByteBuf _b = getRecordsSlice();
        // Copies into a fresh array, so later changes to the underlying buffer do not reach the
        // result.
        byte[] res = new byte[_b.readableBytes()];
        _b.getBytes(0, res);
        return res;
    }

    public ByteBuf getRecordsSlice() {
        if (!hasRecords()) {
            throw new IllegalStateException("Field 'records' is not set");
        }

        if (records == null) {
            // The slice shares memory with the parsed buffer, so it is valid only while that
            // buffer's contents stay unchanged.
            return _parsedBuffer.slice(_recordsIdx, _recordsLen);
        } else {
            // For a view set through a setter, the view supplies a ByteBuf, which is trimmed to
            // the recorded length.
            ByteBuf _b = records.getByteBuf();
            return _b.slice(0, _recordsLen);
        }
    }

    public PbPutKvReqForBucket setRecords(byte[] records) {
        setRecordsBytesView(new ByteBufBytesView(records));
        return this;
    }

    public PbPutKvReqForBucket setRecords(ByteBuf records) {
        setRecordsBytesView(new ByteBufBytesView(records));
        return this;
    }

    public PbPutKvReqForBucket setRecords(MemorySegment records, int position, int size) {
        setRecordsBytesView(new MemorySegmentBytesView(records, position, size));
        return this;
    }

    public PbPutKvReqForBucket setRecords(FileChannel records, long position, int size) {
        setRecordsBytesView(new FileRegionBytesView(records, position, size));
        return this;
    }

    public PbPutKvReqForBucket setRecordsBytesView(BytesView records) {
        this.records = records;
        _bitField0 |= 4;
        // Resetting the index makes writeTo and zeroCopySize use the view rather than any
        // previously parsed buffer. The length is captured now, so sizing never has to query the
        // view again.
        _recordsIdx = -1;
        _recordsLen = records.getBytesLength();
        _cachedSize = -1;
        return this;
    }

    public PbPutKvReqForBucket clearRecords() {
        _bitField0 &= ~4;
        this.records = null;
        _recordsIdx = -1;
        _recordsLen = -1;
        _cachedSize = -1;
        return this;
    }

    private String originalPartitionName;
    /**
     * Caches the UTF-8 byte count, because the string's char count can differ, and totalSize and
     * writeTo both need the byte count.
     */
    private int _originalPartitionNameLen = -1;

    private static final int _ORIGINAL_PARTITION_NAME_FIELD_NUMBER = 4;
    /**
     * 34 = (4 << 3) | 2, field 4 as a length-delimited string.
     */
    private static final int _ORIGINAL_PARTITION_NAME_TAG = 34;
    private static final int _ORIGINAL_PARTITION_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(34);
    private static final int _ORIGINAL_PARTITION_NAME_MASK = 8;

    public boolean hasOriginalPartitionName() {
        return (_bitField0 & 8) != 0;
    }

    public String getOriginalPartitionName() {
        if (!hasOriginalPartitionName()) {
            throw new IllegalStateException("Field 'original_partition_name' is not set");
        }
        return originalPartitionName;
    }

    public PbPutKvReqForBucket setOriginalPartitionName(String originalPartitionName) {
        if (originalPartitionName == null) {
            throw new NullPointerException(
                    "Field 'original_partition_name' cannot be null");
        }
        this.originalPartitionName = originalPartitionName;
        _bitField0 |= 8;
        // Computing the encoded length here keeps totalSize and writeTo from re-encoding the
        // string.
        _originalPartitionNameLen =
                ProtoCodecUtils.computeStringUTF8Size(originalPartitionName);
        _cachedSize = -1;
        return this;
    }

    public PbPutKvReqForBucket clearOriginalPartitionName() {
        _bitField0 &= ~8;
        originalPartitionName = null;
        _originalPartitionNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int routingBucketCount;

    private static final int _ROUTING_BUCKET_COUNT_FIELD_NUMBER = 5;
    /**
     * 40 = (5 << 3) | 0, field 5 as a varint.
     */
    private static final int _ROUTING_BUCKET_COUNT_TAG = 40;
    private static final int _ROUTING_BUCKET_COUNT_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(40);
    private static final int _ROUTING_BUCKET_COUNT_MASK = 16;

    public boolean hasRoutingBucketCount() {
        return (_bitField0 & 16) != 0;
    }

    public int getRoutingBucketCount() {
        if (!hasRoutingBucketCount()) {
            throw new IllegalStateException("Field 'routing_bucket_count' is not set");
        }
        return routingBucketCount;
    }

    public PbPutKvReqForBucket setRoutingBucketCount(int routingBucketCount) {
        this.routingBucketCount = routingBucketCount;
        _bitField0 |= 16;
        _cachedSize = -1;
        return this;
    }

    public PbPutKvReqForBucket clearRoutingBucketCount() {
        _bitField0 &= ~16;
        _cachedSize = -1;
        return this;
    }

    /**
     * Presence bits: 1 partition id, 2 bucket id, 4 records, 8 original partition name, 16 routing
     * bucket count.
     */
    private int _bitField0;
    /**
     * 6 = 2 | 4, so bucket id and records are required and the other three fields are optional.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 6;

    @Override
    public int writeTo(ByteBuf _b) {
        // The result is the number of bytes appended, measured as the change in the buffer's
        // writer index.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Validating first means an incomplete message throws before any bytes reach the output.
        checkRequiredFields();

        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG);
            _w.writeVarInt64(partitionId);
        }

        // Required fields are written unconditionally, without a presence check.
        _w.writeVarInt(_BUCKET_ID_TAG);
        _w.writeVarInt(bucketId);

        _w.writeVarInt(_RECORDS_TAG);
        _w.writeVarInt(_recordsLen);
        // An index of -1 means the records came from a setter, so the view is written; otherwise
        // the bytes are copied straight from the parsed buffer region.
        if (_recordsIdx == -1) {
            _w.writeBytes(records);
        } else {
            _w.writeByteBuf(_parsedBuffer, _recordsIdx, _recordsLen);
        }

        if (hasOriginalPartitionName()) {
            _w.writeVarInt(_ORIGINAL_PARTITION_NAME_TAG);
            _w.writeVarInt(_originalPartitionNameLen);
            _w.writeString(originalPartitionName, _originalPartitionNameLen);
        }

        if (hasRoutingBucketCount()) {
            _w.writeVarInt(_ROUTING_BUCKET_COUNT_TAG);
            _w.writeVarInt(routingBucketCount);
        }
    }

    @Override
    public int totalSize() {
        // The required-field check runs even when a cached size exists.
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        if (hasPartitionId()) {
            _size += _PARTITION_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        }

        _size += _BUCKET_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);

        _size += _RECORDS_TAG_SIZE;
        // Length prefix plus payload: 300 record bytes add 1 tag byte, 2 varint bytes and 300
        // payload bytes, for 303 in total.
        _size += ProtoCodecUtils.computeVarIntSize(_recordsLen) + _recordsLen;

        if (hasOriginalPartitionName()) {
            _size += _ORIGINAL_PARTITION_NAME_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_originalPartitionNameLen);
            _size += _originalPartitionNameLen;
        }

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
        // Only records supplied through a setter can be zero-copy; parsed records live in
        // _parsedBuffer and count as 0 here.
        _size += hasRecords() && _recordsIdx == -1 ? records.getZeroCopyLength() : 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Resetting first keeps fields from an earlier parse or set out of the result.
        clear();

        // Reading stops at _size bytes past the current reader index, even if the buffer holds
        // more data.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _PARTITION_ID_TAG: {
                    _bitField0 |= 1;
                    partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                }

                case _BUCKET_ID_TAG: {
                    _bitField0 |= 2;
                    bucketId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }

                case _RECORDS_TAG: {
                    _bitField0 |= 4;
                    _recordsLen = ProtoCodecUtils.readVarInt(_buffer);
                    // The payload is not copied; only its offset is recorded before skipping past
                    // it.
                    _recordsIdx = _buffer.readerIndex();
                    _buffer.skipBytes(_recordsLen);
                    break;
                }

                case _ORIGINAL_PARTITION_NAME_TAG: {
                    _bitField0 |= 8;
                    _originalPartitionNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    _buffer.readerIndex();
                    originalPartitionName =
                            ProtoCodecUtils.readString(
                                    _buffer, _buffer.readerIndex(), _originalPartitionNameLen);
                    // readString is handed an explicit index, so the reader index is advanced here
                    // separately.
                    _buffer.skipBytes(_originalPartitionNameLen);
                    break;
                }

                case _ROUTING_BUCKET_COUNT_TAG: {
                    _bitField0 |= 16;
                    routingBucketCount = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }

                default: {
                    // Skipping unknown tags lets messages with extra fields still parse.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
                }
            }
        }

        // A parse that lacks bucket id or records throws here, after the whole range has been
        // consumed.
        checkRequiredFields();

        // The buffer is kept because getRecordsSlice and writeTo read the records from it later.
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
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

    public PbPutKvReqForBucket clear() {
        // Values of the varint fields are left in place, since clearing _bitField0 makes them
        // unreadable.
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
     * Fields unset in the other message keep this message's current values, because nothing is
     * cleared first.
     */
    public PbPutKvReqForBucket copyFrom(PbPutKvReqForBucket _other) {
        _cachedSize = -1;
        if (_other.hasPartitionId()) {
            setPartitionId(_other.partitionId);
        }

        if (_other.hasBucketId()) {
            setBucketId(_other.bucketId);
        }

        if (_other.hasRecords()) {
            // Records are copied into a new array, so this message does not depend on the other
            // message's parsed buffer.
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
        byte[] bytes = new byte[totalSize()];
        // A wrapped array starts fully written, so the writer index is reset to 0. The array is
        // exactly totalSize bytes long.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] data) {
        // The array is wrapped without copying, so later edits to data show through the records
        // slice.
        ByteBuf buf = Unpooled.wrappedBuffer(data);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * -1 means the size is unknown and must be computed.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
