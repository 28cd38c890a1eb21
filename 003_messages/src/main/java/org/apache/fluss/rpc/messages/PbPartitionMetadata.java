/*
 * Carries one partition's metadata for an RPC message, with conversion to and from the protobuf
 * wire format. Its fields are a table id, partition name and partition id (all required), a
 * repeated list of nested bucket entries and an optional bucket count. Presence of the single
 * fields lives in a bit field, while the repeated field is tracked by a count over a list whose
 * entries outlive clear and whose slots are overwritten on reuse. writeTo and totalSize walk the
 * fields in the same order, and totalSize caches its result until a setter or clear resets it.
 * parseFrom clears the object, refills it from a bounded buffer range and appends one bucket entry
 * each time that tag appears.
 */
package org.apache.fluss.rpc.messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * metadata for one partition including partition name and its buckets
 */
public final class PbPartitionMetadata implements ApiMessage {
    public boolean hasTableId() {
        return (_bitField0 & _TABLE_ID_MASK) != 0;
    }

    public long getTableId() {
        // Getters throw when the presence bit is unset instead of returning the stored default.
        if (!hasTableId()) {
            throw new IllegalStateException("Field 'table_id' is not set");
        }
        return tableId;
    }

    public PbPartitionMetadata setTableId(long tableId) {
        this.tableId = tableId;
        
        _bitField0 |= _TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPartitionMetadata clearTableId() {
        _bitField0 &= ~_TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasPartitionName() {
        return (_bitField0 & _PARTITION_NAME_MASK) != 0;
    }

    public String getPartitionName() {
        if (!hasPartitionName()) {
            throw new IllegalStateException("Field 'partition_name' is not set");
        }
        return partitionName;
    }

    public PbPartitionMetadata setPartitionName(String partitionName) {
        if (partitionName == null) {
            throw new NullPointerException("Field 'partition_name' cannot be null");
        }
        this.partitionName = partitionName;
        
        _bitField0 |= _PARTITION_NAME_MASK;
        // The UTF-8 byte length is cached here for totalSize and writeTo; -1 means no name is set.
        _partitionNameLen = ProtoCodecUtils.computeStringUTF8Size(partitionName);
        _cachedSize = -1;
        return this;
    }

    public PbPartitionMetadata clearPartitionName() {
        _bitField0 &= ~_PARTITION_NAME_MASK;
        partitionName = null;
        _partitionNameLen = -1;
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

    public PbPartitionMetadata setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        
        _bitField0 |= _PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPartitionMetadata clearPartitionId() {
        _bitField0 &= ~_PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public int getBucketMetadatasCount() {
        // Counts live entries only; the list can hold more objects left over from earlier use.
        return _bucketMetadatasCount;
    }

    public PbBucketMetadata getBucketMetadataAt(int idx) {
        // Bounds are checked against the live count rather than the list size, so leftover entries
        // past it cannot be reached.
        if (idx < 0 || idx >= _bucketMetadatasCount) {
            throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _bucketMetadatasCount + ") for field 'bucket_metadata'");
        }
        return bucketMetadatas.get(idx);
    }

    public List<PbBucketMetadata> getBucketMetadatasList() {
        if (_bucketMetadatasCount == 0) {
            return Collections.emptyList();
        }
        // Returns a view over the first count entries, not a copy; with no entries it returns an
        // immutable empty list.
        return bucketMetadatas.subList(0, _bucketMetadatasCount);
    }

    public PbBucketMetadata addBucketMetadata() {
        // Each call stores a fresh instance, even when an old entry sits in the slot, and returns
        // it for the caller to fill.
        return addBucketMetadata(new PbBucketMetadata());
    }

    private PbBucketMetadata addBucketMetadata(PbBucketMetadata value) {
        if (bucketMetadatas == null) {
            bucketMetadatas = new ArrayList<PbBucketMetadata>();
        }
        // Slots below the list size hold entries kept from before a clear; the value overwrites
        // the slot at the current count, or the list grows. Example: with list size 3 and count 0,
        // an add sets index 0 and the count becomes 1.
        if (_bucketMetadatasCount < bucketMetadatas.size()) {
            bucketMetadatas.set(_bucketMetadatasCount, value);
        } else {
            bucketMetadatas.add(value);
        }
        _cachedSize = -1;
        // Returns the entry at the current count, which is the value just stored.
        return bucketMetadatas.get(_bucketMetadatasCount++);
    }

    public PbPartitionMetadata addAllBucketMetadatas(Collection<PbBucketMetadata> c) {
        if (bucketMetadatas == null) {
            // When no list exists yet and the argument is an ArrayList, that list itself becomes
            // the backing storage and all its elements count as live; no copy is made, so caller
            // and message share it.
            if (c instanceof ArrayList) {
                bucketMetadatas = (ArrayList<PbBucketMetadata>) c;
                _bucketMetadatasCount = c.size();
                _cachedSize = -1;
                return this;
            } else {
                // Otherwise the list is presized to the collection; in that case, and whenever a
                // list already exists, each element is appended by reference through
                // addBucketMetadata.
                bucketMetadatas = new ArrayList<PbBucketMetadata>(c.size());
            }
        }
        for (final PbBucketMetadata _o : c) {
            addBucketMetadata(_o);
        }
        return this;
    }

    public PbPartitionMetadata clearBucketMetadata() {
        // Entries are cleared and kept for reuse; only the count drops to 0.
        for (int i = 0; i < _bucketMetadatasCount; i++) {
            bucketMetadatas.get(i).clear();
        }
        _bucketMetadatasCount = 0;
        _cachedSize = -1;
        return this;
    }

    public boolean hasBucketCount() {
        return (_bitField0 & _BUCKET_COUNT_MASK) != 0;
    }

    public int getBucketCount() {
        if (!hasBucketCount()) {
            throw new IllegalStateException("Field 'bucket_count' is not set");
        }
        return bucketCount;
    }

    public PbPartitionMetadata setBucketCount(int bucketCount) {
        this.bucketCount = bucketCount;
        
        _bitField0 |= _BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPartitionMetadata clearBucketCount() {
        _bitField0 &= ~_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(final WritableOutput _w) {
        // The three required fields are written without presence checks because this check has
        // already passed.
        checkRequiredFields();
        _w.writeVarInt(_TABLE_ID_TAG);
        _w.writeVarInt64(tableId);
        _w.writeVarInt(_PARTITION_NAME_TAG);
        _w.writeVarInt(_partitionNameLen);
        _w.writeString(partitionName, _partitionNameLen);
        _w.writeVarInt(_PARTITION_ID_TAG);
        _w.writeVarInt64(partitionId);
        // Each bucket entry goes out under its own tag with its length in front, so the tag
        // repeats once per entry and is absent when the count is 0.
        for (int i = 0; i < _bucketMetadatasCount; i++) {
            final PbBucketMetadata _item = bucketMetadatas.get(i);
            _w.writeVarInt(_BUCKET_METADATA_TAG);
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
        if (hasBucketCount()) {
            _w.writeVarInt(_BUCKET_COUNT_TAG);
            _w.writeVarInt(bucketCount);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        
        // Example: tableId 5 adds 1+1, name "p1" adds 1+1+2, partitionId 300 adds 1+2, two bucket
        // entries of 6 bytes add 2×(1+1+6) and bucketCount 2 adds 1+1, for 27 bytes.
        int _size = 0;
        _size += _TABLE_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(tableId);
        _size += _PARTITION_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_partitionNameLen);
        _size += _partitionNameLen;
        _size += _PARTITION_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        for (int i = 0; i < _bucketMetadatasCount; i++) {
            final PbBucketMetadata _item = bucketMetadatas.get(i);
            _size += _BUCKET_METADATA_TAG_SIZE;
            final int MsgsizeBucketMetadata = _item.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeBucketMetadata) + MsgsizeBucketMetadata;
        }
        if (hasBucketCount()) {
            _size += _BUCKET_COUNT_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(bucketCount);
        }
        this._cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        // Only the nested bucket entries can contribute zero-copy bytes.
        for (int i = 0; i < _bucketMetadatasCount; i++) {
            final PbBucketMetadata _item = bucketMetadatas.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(final ByteBuf _buffer, final int _size) {
        // clear() sets the bucket count to 0 first, so parsing into a reused message overwrites
        // old entries instead of adding after them.
        clear();
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _TABLE_ID_TAG: {
                    _bitField0 |= _TABLE_ID_MASK;
                    tableId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                }
                case _PARTITION_NAME_TAG: {
                    _bitField0 |= _PARTITION_NAME_MASK;
                    _partitionNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    final int partitionNameOffset = _buffer.readerIndex();
                    partitionName = ProtoCodecUtils.readString(_buffer, partitionNameOffset, _partitionNameLen);
                    _buffer.skipBytes(_partitionNameLen);
                    break;
                }
                case _PARTITION_ID_TAG: {
                    _bitField0 |= _PARTITION_ID_MASK;
                    partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                }
                case _BUCKET_METADATA_TAG: {
                    // The repeated field sets no presence bit; each occurrence adds an entry and
                    // parses it within the length read here.
                    final int _bucketMetadataSize = ProtoCodecUtils.readVarInt(_buffer);
                    addBucketMetadata().parseFrom(_buffer, _bucketMetadataSize);
                    break;
                }
                case _BUCKET_COUNT_TAG: {
                    _bitField0 |= _BUCKET_COUNT_MASK;
                    bucketCount = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }
                default: {
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Required fields are checked only after the whole range is read, because tags may arrive
        // in any order.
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

    public PbPartitionMetadata clear() {
        // tableId and partitionId are not reset here; zeroing the bit field below is what marks
        // them unset, and bucket entries are emptied in place and kept.
        partitionName = null;
        _partitionNameLen = -1;
        for (int i = 0; i < _bucketMetadatasCount; i++) {
            bucketMetadatas.get(i).clear();
        }
        _bucketMetadatasCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbPartitionMetadata copyFrom(final PbPartitionMetadata _other) {
        // Merges rather than replaces: bucket entries of _other are appended after any already
        // present here, each as a fresh copy.
        _cachedSize = -1;
        if (_other.hasTableId()) {
            setTableId(_other.tableId);
        }
        if (_other.hasPartitionName()) {
            setPartitionName(_other.getPartitionName());
        }
        if (_other.hasPartitionId()) {
            setPartitionId(_other.partitionId);
        }
        for (int i = 0; i < _other.getBucketMetadatasCount(); i++) {
            addBucketMetadata().copyFrom(_other.getBucketMetadataAt(i));
        }
        if (_other.hasBucketCount()) {
            setBucketCount(_other.bucketCount);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // A wrapped array starts with its writer index at the array length, so it is moved to 0
        // before writeTo fills the totalSize bytes.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(final byte[] bytes) {
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // The whole array is parsed as one message.
        parseFrom(buf, buf.readableBytes());
    }

    private long tableId;

    private static final int _TABLE_ID_FIELD_NUMBER = 1;
    private static final int _TABLE_ID_TAG = 8;
    /**
     * Tags follow the protobuf key layout of field number times 8 plus wire type: 8, 24 and 40 are
     * varint fields 1, 3 and 5, and 18 and 34 are length-delimited fields 2 and 4.
     */
    private static final int _TABLE_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_TABLE_ID_TAG);
    private static final int _TABLE_ID_MASK = 1 << 0;

    private String partitionName;
    private int _partitionNameLen = -1;

    private static final int _PARTITION_NAME_FIELD_NUMBER = 2;
    private static final int _PARTITION_NAME_TAG = 18;
    private static final int _PARTITION_NAME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PARTITION_NAME_TAG);
    private static final int _PARTITION_NAME_MASK = 1 << 1;

    private long partitionId;

    private static final int _PARTITION_ID_FIELD_NUMBER = 3;
    private static final int _PARTITION_ID_TAG = 24;
    private static final int _PARTITION_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);
    private static final int _PARTITION_ID_MASK = 1 << 2;

    private List<PbBucketMetadata> bucketMetadatas = null;
    /**
     * Number of live entries in bucketMetadatas; entries at or beyond it are leftovers kept for
     * reuse.
     */
    private int _bucketMetadatasCount = 0;

    private static final int _BUCKET_METADATA_FIELD_NUMBER = 4;
    private static final int _BUCKET_METADATA_TAG = 34;
    private static final int _BUCKET_METADATA_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_METADATA_TAG);

    private int bucketCount;

    private static final int _BUCKET_COUNT_FIELD_NUMBER = 5;
    private static final int _BUCKET_COUNT_TAG = 40;
    private static final int _BUCKET_COUNT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_COUNT_TAG);
    /**
     * Bit 3 is not assigned because the repeated field has no presence bit.
     */
    private static final int _BUCKET_COUNT_MASK = 1 << 4;

    private int _bitField0;
    /**
     * Bits 0 to 2 (value 7): table id, partition name and partition id must all be present.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 
            (_TABLE_ID_MASK
            | _PARTITION_NAME_MASK
            | _PARTITION_ID_MASK) & ~0;

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
