/*
 * Holds a required table id, an optional partition id and a list of nested PbKvSnapshot messages,
 * and converts them to and from the protobuf wire format. Setters record presence in the bits of
 * _bitField0 and mark the cached size stale. writeTo and totalSize visit the same fields in the
 * same order, so the length totalSize reports matches the bytes writeTo emits. parseFrom clears
 * the object, reads tagged fields until the given length is used up, and then requires table_id to
 * be present. After a clear, the snapshot list keeps its old entries as slots for later adds, and
 * _activeSnapshotsCount marks how many of them are live.
 */
package org.apache.fluss.rpc.messages;

/**
 * Response message for listing KV snapshots.
 * 
 */
public  final class ListKvSnapshotsResponse

            implements ApiMessage {
    /**
     * Meaningful only while bit 0 of _bitField0 is set; clearTableId hides the old value behind
     * getTableId's check but leaves it stored here.
     */
    private long tableId;
    private static final int _TABLE_ID_FIELD_NUMBER = 1;
    /**
     * The field number shifted left by three leaves wire type 0 (varint) in the low bits, giving
     * tag 8, which fits in one varint byte.
     */
    private static final int _TABLE_ID_TAG =
            (_TABLE_ID_FIELD_NUMBER << 3);
    private static final int _TABLE_ID_TAG_SIZE = org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_TABLE_ID_TAG);

    private static final int _TABLE_ID_MASK = 0x1 << 0;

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
    public  ListKvSnapshotsResponse setTableId(long tableId) {
        this.tableId = tableId;
        _bitField0 |= _TABLE_ID_MASK;
        // Every mutator resets the cached size so the next totalSize recomputes it.
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the field 'table_id'.
     */
    public  ListKvSnapshotsResponse clearTableId() {
        _bitField0 &= ~_TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }
    private long partitionId;
    private static final int _PARTITION_ID_FIELD_NUMBER = 2;
    /**
     * Field 2 with wire type 0 gives tag 16.
     */
    private static final int _PARTITION_ID_TAG =
            (_PARTITION_ID_FIELD_NUMBER << 3);
    private static final int _PARTITION_ID_TAG_SIZE = org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);

    private static final int _PARTITION_ID_MASK = 0x1 << 1;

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
    public  ListKvSnapshotsResponse setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        _bitField0 |= _PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the field 'partition_id'.
     */
    public  ListKvSnapshotsResponse clearPartitionId() {
        _bitField0 &= ~_PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }
    /**
     * After a clear this list can hold more entries than _activeSnapshotsCount; only the first
     * _activeSnapshotsCount are live, and later adds overwrite the rest.
     */
    private  java.util.List<PbKvSnapshot> activeSnapshots = null;
    private  int _activeSnapshotsCount = 0;
    private static final int _ACTIVE_SNAPSHOTS_FIELD_NUMBER = 3;
    // length-delimited wire type
    private static final int _ACTIVE_SNAPSHOTS_TAG =
            (_ACTIVE_SNAPSHOTS_FIELD_NUMBER << 3) | 2;
    /**
     * Field 3 with wire type 2 gives tag 26; each snapshot goes out as this tag, a varint byte
     * length, then the nested message bytes.
     */
    private static final int _ACTIVE_SNAPSHOTS_TAG_SIZE = org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_ACTIVE_SNAPSHOTS_TAG);
    /**
     * Bit 0 tracks table_id and bit 1 tracks partition_id; the repeated field uses its count
     * instead of a bit.
     */
    private int _bitField0;
    /**
     * Only bit 0 is required, so checkRequiredFields fails exactly when table_id is unset,
     * whatever the other fields hold.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x1;

    /**
     * @return the number of elements in the field 'active_snapshots'
     */
    public  int getActiveSnapshotsCount() {
        return _activeSnapshotsCount;
    }

    /**
     * Gets the element at the given position in the field 'active_snapshots'.
     * @param idx the position to get the value from
     * @throws IndexOutOfBoundsException if the index is out of range
     *         (index < 0 || index >= size)
     *
     */
    public  PbKvSnapshot getActiveSnapshotAt(int idx) {
        if (idx < 0 || idx >= _activeSnapshotsCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + _activeSnapshotsCount + ") " + "for field 'active_snapshots'");
        }
        return activeSnapshots.get(idx);
    }

    /**
     * @return a view of the field 'active_snapshots'
     */
    public  java.util.List<PbKvSnapshot> getActiveSnapshotsList() {
        // The backing list may still be null when nothing was ever added, hence the empty list;
        // otherwise the sublist view hides leftover slots beyond the count.
        if (_activeSnapshotsCount == 0) {
            return java.util.Collections.emptyList();
        } else {
            return activeSnapshots.subList(0, _activeSnapshotsCount);
        }
    }

    /**
     * Adds a new element to the field 'active_snapshots'.
     * @return the new element
     */
    public  PbKvSnapshot addActiveSnapshot() {
        // Appends a fresh snapshot and returns it so the caller fills it in place, which is how
        // parseFrom and copyFrom populate new elements.
        return addActiveSnapshot(new PbKvSnapshot());
    }

    /**
     * When a clear left old entries behind, the slot at the current count is overwritten instead
     * of growing the list; e.g. after clearing three entries, the next add replaces index 0 and
     * the count becomes 1.
     */
    private  PbKvSnapshot addActiveSnapshot(PbKvSnapshot activeSnapshot) {
        if (activeSnapshots == null) {
            activeSnapshots = new java.util.ArrayList<>();
        }
        if (_activeSnapshotsCount < activeSnapshots.size()) {
            activeSnapshots.set(_activeSnapshotsCount, activeSnapshot);
        } else {
            activeSnapshots.add(activeSnapshot);
        }
        _cachedSize = -1;
        return activeSnapshots.get(_activeSnapshotsCount++);
    }

    /**
     * Adds the given values to the field 'active_snapshots'
     * @param activeSnapshots the values to add to the list
     */
    public  ListKvSnapshotsResponse addAllActiveSnapshots(
            java.util.Collection<PbKvSnapshot> activeSnapshots) {
        if (this.activeSnapshots == null) {
            // When the list was never allocated, an ArrayList argument becomes the backing list
            // without copying, so caller and message share one list and its whole size becomes the
            // count.
            if (activeSnapshots instanceof java.util.ArrayList) {
                this.activeSnapshots = (java.util.ArrayList) activeSnapshots;
                _activeSnapshotsCount = activeSnapshots.size();
                _cachedSize = -1;
                return this;
            }

            // Other collections, or a list already allocated, go element by element, reusing
            // leftover slots.
            this.activeSnapshots = new java.util.ArrayList<>(activeSnapshots.size());
        }

        for (PbKvSnapshot _o : activeSnapshots) {
            addActiveSnapshot(_o);
        }
        return this;
    }

    /**
     * Clears the list underlying field 'active_snapshots'
     */
    public  ListKvSnapshotsResponse clearActiveSnapshots() {
        // Live snapshots are cleared and kept in the list for reuse by later adds.
        for (int i = 0; i < _activeSnapshotsCount; ++i) {
            activeSnapshots.get(i).clear();
        }
        _activeSnapshotsCount = 0;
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
        // Throws IllegalStateException before any byte is written when table_id is missing.
        checkRequiredFields();

        _w.writeVarInt(_TABLE_ID_TAG);
        _w.writeVarInt64(this.tableId);
        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG);
            _w.writeVarInt64(this.partitionId);
        }
        for (int i = 0; i < _activeSnapshotsCount; ++i) {
            PbKvSnapshot _item = activeSnapshots.get(i);
            _w.writeVarInt(_ACTIVE_SNAPSHOTS_TAG);
            // The length prefix comes from the nested message's own totalSize, so that size must
            // match what its writeTo emits.
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }

    @Override
    public  int totalSize() {
        checkRequiredFields();
        // The required-field check runs even when a cached size exists.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _TABLE_ID_TAG_SIZE;
        _size += org.apache.fluss.utils.ProtoCodecUtils.computeVarInt64Size(this.tableId);
        if (hasPartitionId()) {
            _size += _PARTITION_ID_TAG_SIZE;
            _size += org.apache.fluss.utils.ProtoCodecUtils.computeVarInt64Size(this.partitionId);
        }
        for (int i = 0; i < _activeSnapshotsCount; ++i) {
            PbKvSnapshot _item = activeSnapshots.get(i);
            _size += _ACTIVE_SNAPSHOTS_TAG_SIZE;
            final int MsgsizeActiveSnapshots = _item.totalSize();
            // Example: a 20-byte snapshot adds 1 for tag 26, 1 for the length prefix and 20 for
            // the body, giving 22.
            _size += org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(MsgsizeActiveSnapshots) + MsgsizeActiveSnapshots;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        for (int i = 0; i < _activeSnapshotsCount; ++i) {
            PbKvSnapshot _item = activeSnapshots.get(i);
            // Only nested snapshots contribute; this message's scalar fields add nothing.
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    @Override
    public  void parseFrom(org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf _buffer, int _size) {
        // Resetting first keeps content from an earlier parse into a reused object from merging
        // with the new one.
        clear();
        // _size bounds the read, so a nested message parsed from a larger buffer stops at its own
        // length prefix.
        int _endIdx =  _buffer.readerIndex() + _size;

        while ( _buffer.readerIndex() < _endIdx) {
            int _tag = org.apache.fluss.utils.ProtoCodecUtils.readVarInt( _buffer);
            switch (_tag) {
                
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
                case _ACTIVE_SNAPSHOTS_TAG: {
                    int _activeSnapshotsSize =
                            org.apache.fluss.utils.ProtoCodecUtils.readVarInt( _buffer);
                    // The length prefix limits the nested parse and leaves the reader index just
                    // past that snapshot.
                    addActiveSnapshot().parseFrom( _buffer, _activeSnapshotsSize);
                    break;
                }
                default: {
                    // Unknown tags are skipped instead of stopping the parse.
                    org.apache.fluss.utils.ProtoCodecUtils.skipUnknownField(_tag,  _buffer);
                    break;
                }
            }
        }
        // A parse that ends without table_id throws here, after the other fields were already
        // stored.
        checkRequiredFields();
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

    public  ListKvSnapshotsResponse clear() {
        for (int i = 0; i < _activeSnapshotsCount; ++i) {
            activeSnapshots.get(i).clear();
        }
        _activeSnapshotsCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        // Only the presence bits are reset; scalar values stay in their fields, but the getters
        // treat them as unset.
        _bitField0 = 0;
        return this;
    }

    public  ListKvSnapshotsResponse copyFrom(ListKvSnapshotsResponse _other) {
        // Merges rather than replaces: set fields of _other overwrite values here, unset ones
        // leave existing values, and snapshot copies are appended after any already present.
        _cachedSize = -1;
        if (_other.hasTableId()) {
            setTableId(_other.tableId);
        }
        if (_other.hasPartitionId()) {
            setPartitionId(_other.partitionId);
        }
        for (int i = 0; i < _other.getActiveSnapshotsCount(); ++i) {
            addActiveSnapshot().copyFrom(_other.getActiveSnapshotAt(i));
        }
        return this;
    }
    @Override
    public  byte[] toByteArray() {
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
        parseFrom(buf, buf.readableBytes());
    }
    
    /**
     * -1 marks the size as stale; totalSize stores each computed value here.
     */
    private int _cachedSize = -1;
    private org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf _parsedBuffer;
}
