/*
 * Encodes and decodes one table's set of per-bucket KV snapshots in the protobuf wire format: a
 * required table_id plus any number of nested PbKvSnapshot entries. The entries sit in a list
 * whose first _bucketSnapshotsCount slots are live, and the add, clear and parse paths move that
 * count. totalSize and writeTo both walk the live entries, prefixing each with its tag and the
 * nested totalSize as a length. parseFrom clears the message, then reads each length-prefixed
 * entry into a newly added element, which checks its own required fields.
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
 * The KV snapshots of one table to lease, one entry per bucket. table_id is required; the
 * repeated bucket_snapshots field has no presence bit.
 */
public final class PbKvSnapshotLeaseForTable implements ApiMessage {
    /*
     * required int64 table_id = 1;
     */
    private long tableId;
    private static final int _TABLE_ID_FIELD_NUMBER = 1;
    /**
     * 8 = (1 << 3) | 0, a varint field.
     */
    private static final int _TABLE_ID_TAG = 8;
    /**
     * Tag 8 takes one varint byte.
     */
    private static final int _TABLE_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_TABLE_ID_TAG);
    private static final int _TABLE_ID_MASK = 1;

    public boolean hasTableId() {
        return (_bitField0 & _TABLE_ID_MASK) != 0;
    }

    public long getTableId() {
        if (!hasTableId()) {
            throw new IllegalStateException("Field 'table_id' is not set");
        }
        return tableId;
    }

    public PbKvSnapshotLeaseForTable setTableId(long tableId) {
        this.tableId = tableId;
        _bitField0 |= _TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbKvSnapshotLeaseForTable clearTableId() {
        _bitField0 &= ~_TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /*
     * repeated PbKvSnapshot bucket_snapshots = 2;
     */
    private List<PbKvSnapshot> bucketSnapshots = null;
    /**
     * Only the first _bucketSnapshotsCount entries are live; cleared entries past it stay in the
     * list for reuse.
     */
    private int _bucketSnapshotsCount = 0;
    private static final int _BUCKET_SNAPSHOTS_FIELD_NUMBER = 2;
    /**
     * 18 = (2 << 3) | 2. Each element is a length-delimited nested message repeating this tag.
     */
    private static final int _BUCKET_SNAPSHOTS_TAG = 18;
    private static final int _BUCKET_SNAPSHOTS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_BUCKET_SNAPSHOTS_TAG);

    public int getBucketSnapshotsCount() {
        return _bucketSnapshotsCount;
    }

    public PbKvSnapshot getBucketSnapshotAt(int idx) {
        // Bounds are checked against the live count, not the list size, so stale slots past the
        // count cannot be reached.
        if (idx < 0 || idx >= _bucketSnapshotsCount) {
            throw new IndexOutOfBoundsException(
                    "Index "
                            + idx
                            + " is out of the list size ("
                            + _bucketSnapshotsCount
                            + ") for field 'bucket_snapshots'");
        }
        // Returns the stored element itself, so changes to it alter this message.
        return bucketSnapshots.get(idx);
    }

    public List<PbKvSnapshot> getBucketSnapshotsList() {
        if (_bucketSnapshotsCount == 0) {
            return Collections.emptyList();
        }
        // A view over the live entries, not a copy.
        return bucketSnapshots.subList(0, _bucketSnapshotsCount);
    }

    public PbKvSnapshot addBucketSnapshot() {
        return addBucketSnapshot(new PbKvSnapshot());
    }

    private PbKvSnapshot addBucketSnapshot(PbKvSnapshot bucketSnapshot) {
        // The list is created lazily, so an untouched message allocates none.
        if (bucketSnapshots == null) {
            bucketSnapshots = new ArrayList<>();
        }
        // A slot left behind by an earlier clear is overwritten in place instead of growing the
        // list; for example, with list size 3 and count 0, the add sets index 0 and the count
        // becomes 1.
        if (_bucketSnapshotsCount < bucketSnapshots.size()) {
            bucketSnapshots.set(_bucketSnapshotsCount, bucketSnapshot);
        } else {
            bucketSnapshots.add(bucketSnapshot);
        }
        _cachedSize = -1;
        // Returns the element just placed and then advances the live count.
        return bucketSnapshots.get(_bucketSnapshotsCount++);
    }

    public PbKvSnapshotLeaseForTable addAllBucketSnapshots(Collection<PbKvSnapshot> bucketSnapshots) {
        if (this.bucketSnapshots == null) {
            if (bucketSnapshots instanceof ArrayList) {
                // An ArrayList is adopted as the backing list, not copied.
                this.bucketSnapshots = (ArrayList<PbKvSnapshot>) bucketSnapshots;
                // Every element of the adopted list becomes live at once, so later changes the
                // caller makes to that ArrayList show through here.
                _bucketSnapshotsCount = bucketSnapshots.size();
                _cachedSize = -1;
                return this;
            } else {
                this.bucketSnapshots = new ArrayList<>(bucketSnapshots.size());
            }
        }
        // Otherwise each element object is stored as given through the single-element add,
        // appended after the live ones.
        for (PbKvSnapshot _o : bucketSnapshots) {
            addBucketSnapshot(_o);
        }
        return this;
    }

    public PbKvSnapshotLeaseForTable clearBucketSnapshots() {
        for (int i = 0; i < _bucketSnapshotsCount; i++) {
            // Each live element is cleared before the count drops, so it reads as unset if it is
            // seen again.
            bucketSnapshots.get(i).clear();
        }
        _bucketSnapshotsCount = 0;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;
    /**
     * Bit 1 is table_id; the repeated field has no bit, so zero snapshots pass the check.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 1;

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        checkRequiredFields();
        _w.writeVarInt(_TABLE_ID_TAG);
        _w.writeVarInt64(tableId);
        // Each element is written as tag 18, then its totalSize as a varint length, then its own
        // bytes; that length must match what the nested writeTo emits.
        for (int i = 0; i < _bucketSnapshotsCount; i++) {
            PbKvSnapshot _item = bucketSnapshots.get(i);
            _w.writeVarInt(_BUCKET_SNAPSHOTS_TAG);
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _TABLE_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(tableId);
        // Example: table 7 is 1 + 1 bytes; one snapshot with bucket 0 and snapshot 5 has totalSize
        // 4 and adds 1 + 1 + 4, so the total is 8.
        for (int i = 0; i < _bucketSnapshotsCount; i++) {
            PbKvSnapshot _item = bucketSnapshots.get(i);
            _size += _BUCKET_SNAPSHOTS_TAG_SIZE;
            int MsgsizeBucketSnapshots = _item.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeBucketSnapshots) + MsgsizeBucketSnapshots;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Sums the nested counts; each PbKvSnapshot returns 0, so this is 0 as well.
        int _size = 0;
        for (int i = 0; i < _bucketSnapshotsCount; i++) {
            PbKvSnapshot _item = bucketSnapshots.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _TABLE_ID_TAG:
                    _bitField0 |= _TABLE_ID_MASK;
                    tableId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                case _BUCKET_SNAPSHOTS_TAG: {
                    // The element's length prefix bounds its parse, so the loop resumes right
                    // after the element.
                    int _bucketSnapshotsSize = ProtoCodecUtils.readVarInt(_buffer);
                    // The new element's parseFrom throws if that entry lacks bucket_id or
                    // snapshot_id.
                    addBucketSnapshot().parseFrom(_buffer, _bucketSnapshotsSize);
                    break;
                }
                default: {
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Throws if no table_id tag was seen.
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

    public PbKvSnapshotLeaseForTable clear() {
        // Clears the live elements but keeps the list, so later adds can refill its slots.
        for (int i = 0; i < _bucketSnapshotsCount; i++) {
            bucketSnapshots.get(i).clear();
        }
        _bucketSnapshotsCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Fields unset on _other keep their value here; its snapshots are appended after any already
     * here.
     */
    public PbKvSnapshotLeaseForTable copyFrom(PbKvSnapshotLeaseForTable _other) {
        _cachedSize = -1;
        if (_other.hasTableId()) {
            setTableId(_other.tableId);
        }
        for (int i = 0; i < _other.getBucketSnapshotsCount(); i++) {
            // Each entry from _other is copied into a new element, so the two messages share no
            // PbKvSnapshot objects.
            addBucketSnapshot().copyFrom(_other.getBucketSnapshotAt(i));
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // The wrapped array is sized by totalSize, and its writer index is reset so writing starts
        // at byte 0.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
