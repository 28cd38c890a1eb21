/*
 * Holds one bucket's entry as a protobuf-style message: two nested messages (a table path and a
 * bucket), required and optional int fields, and three repeated int lists of ids. It reads and
 * writes that entry in the protobuf wire format. Setters store a value and mark it present in the
 * bit set _bitField0. Every setter, adder and clearer also resets the cached size, so totalSize
 * recomputes it. totalSize and writeTo walk the fields in the same field-number order and must
 * agree byte for byte, because toByteArray sizes its array from totalSize before writing.
 * parseFrom empties the message, decodes tags until the given length is used up, and then requires
 * that the five required fields were seen.
 */
package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Instances are mutable and reusable: clear() drops every presence bit and list, so the same
 * object can be filled or parsed into again without allocating new nested messages.
 */
public final class PbNotifyLeaderAndIsrReqForBucket implements ApiMessage {
    // required PbPhysicalTablePath physical_table_path = 1;
    private PbPhysicalTablePath physicalTablePath;
    /**
     * Field numbers match the protobuf schema shown in the comments above each block; the tag
     * constants below are derived from them.
     */
    private static final int _PHYSICAL_TABLE_PATH_FIELD_NUMBER = 1;
    /**
     * A tag is the field number shifted left three bits, OR'd with the wire type; here (1 << 3) |
     * 2 = 10, where wire type 2 means a length-delimited nested message.
     */
    private static final int _PHYSICAL_TABLE_PATH_TAG = 10;
    /**
     * Precomputed so totalSize does not redo it per call; 10 is below 128, so the tag takes a
     * single varint byte.
     */
    private static final int _PHYSICAL_TABLE_PATH_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_PHYSICAL_TABLE_PATH_TAG);
    /**
     * Each presence mask is 1 << (field number - 1), so field 1 uses bit 0x1; the repeated fields
     * 5, 6 and 8 have no bit, because their element counts show whether they hold anything.
     */
    private static final int _PHYSICAL_TABLE_PATH_MASK = 0x1;

    public boolean hasPhysicalTablePath() {
        return (_bitField0 & _PHYSICAL_TABLE_PATH_MASK) != 0;
    }

    public PbPhysicalTablePath getPhysicalTablePath() {
        // Throws rather than returning the null or emptied object that may still sit in the field
        // once the bit is cleared.
        if (!hasPhysicalTablePath()) {
            throw new IllegalStateException("Field 'physical_table_path' is not set");
        }
        return physicalTablePath;
    }

    /**
     * Returns the nested message for in-place filling and creates it only the first time, so an
     * object emptied by clearPhysicalTablePath or clear is reused; parseFrom and copyFrom rely on
     * this to fill the nested value.
     */
    public PbPhysicalTablePath setPhysicalTablePath() {
        if (physicalTablePath == null) {
            physicalTablePath = new PbPhysicalTablePath();
        }
        _bitField0 |= _PHYSICAL_TABLE_PATH_MASK;
        _cachedSize = -1;
        return physicalTablePath;
    }

    /**
     * Keeps the caller's object itself, not a copy, so the caller and this message share it from
     * here on.
     */
    public PbNotifyLeaderAndIsrReqForBucket setPhysicalTablePath(
            PbPhysicalTablePath physicalTablePath) {
        this.physicalTablePath = physicalTablePath;
        _bitField0 |= _PHYSICAL_TABLE_PATH_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbNotifyLeaderAndIsrReqForBucket clearPhysicalTablePath() {
        // Empties the nested object only when it is present, and keeps the reference so a later
        // setPhysicalTablePath() can refill it without allocating.
        if (hasPhysicalTablePath()) {
            physicalTablePath.clear();
        }
        _bitField0 &= ~_PHYSICAL_TABLE_PATH_MASK;
        _cachedSize = -1;
        return this;
    }

    // required PbTableBucket table_bucket = 2;
    private PbTableBucket tableBucket;
    private static final int _TABLE_BUCKET_FIELD_NUMBER = 2;
    /**
     * (2 << 3) | 2 = 18: field 2, length-delimited.
     */
    private static final int _TABLE_BUCKET_TAG = 18;
    private static final int _TABLE_BUCKET_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_TABLE_BUCKET_TAG);
    private static final int _TABLE_BUCKET_MASK = 0x2;

    public boolean hasTableBucket() {
        return (_bitField0 & _TABLE_BUCKET_MASK) != 0;
    }

    public PbTableBucket getTableBucket() {
        if (!hasTableBucket()) {
            throw new IllegalStateException("Field 'table_bucket' is not set");
        }
        return tableBucket;
    }

    public PbTableBucket setTableBucket() {
        if (tableBucket == null) {
            tableBucket = new PbTableBucket();
        }
        _bitField0 |= _TABLE_BUCKET_MASK;
        _cachedSize = -1;
        return tableBucket;
    }

    public PbNotifyLeaderAndIsrReqForBucket setTableBucket(PbTableBucket tableBucket) {
        this.tableBucket = tableBucket;
        _bitField0 |= _TABLE_BUCKET_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbNotifyLeaderAndIsrReqForBucket clearTableBucket() {
        if (hasTableBucket()) {
            tableBucket.clear();
        }
        _bitField0 &= ~_TABLE_BUCKET_MASK;
        _cachedSize = -1;
        return this;
    }

    // required int32 leader = 3;
    private int leader;
    private static final int _LEADER_FIELD_NUMBER = 3;
    /**
     * (3 << 3) | 0 = 24: field 3 with wire type 0, a plain varint.
     */
    private static final int _LEADER_TAG = 24;
    private static final int _LEADER_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_LEADER_TAG);
    private static final int _LEADER_MASK = 0x4;

    public boolean hasLeader() {
        return (_bitField0 & _LEADER_MASK) != 0;
    }

    public int getLeader() {
        if (!hasLeader()) {
            throw new IllegalStateException("Field 'leader' is not set");
        }
        return leader;
    }

    public PbNotifyLeaderAndIsrReqForBucket setLeader(int leader) {
        this.leader = leader;
        _bitField0 |= _LEADER_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only drops the presence bit; the old int stays in the field, but getLeader throws until a
     * new value is set.
     */
    public PbNotifyLeaderAndIsrReqForBucket clearLeader() {
        _bitField0 &= ~_LEADER_MASK;
        _cachedSize = -1;
        return this;
    }

    // required int32 leader_epoch = 4;
    private int leaderEpoch;
    private static final int _LEADER_EPOCH_FIELD_NUMBER = 4;
    /**
     * (4 << 3) | 0 = 32, again a varint.
     */
    private static final int _LEADER_EPOCH_TAG = 32;
    private static final int _LEADER_EPOCH_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_LEADER_EPOCH_TAG);
    private static final int _LEADER_EPOCH_MASK = 0x8;

    public boolean hasLeaderEpoch() {
        return (_bitField0 & _LEADER_EPOCH_MASK) != 0;
    }

    public int getLeaderEpoch() {
        if (!hasLeaderEpoch()) {
            throw new IllegalStateException("Field 'leader_epoch' is not set");
        }
        return leaderEpoch;
    }

    public PbNotifyLeaderAndIsrReqForBucket setLeaderEpoch(int leaderEpoch) {
        this.leaderEpoch = leaderEpoch;
        _bitField0 |= _LEADER_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbNotifyLeaderAndIsrReqForBucket clearLeaderEpoch() {
        _bitField0 &= ~_LEADER_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }

    // repeated int32 replicas = 5;
    private int[] replicas = null;
    /**
     * Number of slots in use; the backing array is often longer, because addReplica grows it ahead
     * of need.
     */
    private int _replicasCount = 0;
    private static final int _REPLICAS_FIELD_NUMBER = 5;
    /**
     * (5 << 3) | 0 = 40 is the tag for a single, unpacked element; parseFrom still accepts it,
     * although writeTo never emits it.
     */
    private static final int _REPLICAS_TAG = 40;
    private static final int _REPLICAS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_REPLICAS_TAG);
    /**
     * (5 << 3) | 2 = 42 marks the packed form: one length prefix followed by all the varint
     * elements.
     */
    private static final int _REPLICAS_TAG_PACKED = 42;

    public int getReplicasCount() {
        return _replicasCount;
    }

    public int getReplicaAt(int idx) {
        // Checks against the used count, not the array length, so spare capacity at the end of the
        // array can never be read.
        if (idx < 0 || idx >= _replicasCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + _replicasCount + ") for field 'replicas'");
        }
        return replicas[idx];
    }

    /**
     * Returns the backing array itself when it is exactly full, which callers then share with this
     * message; otherwise it returns a trimmed copy. For example, 3 ids stored in a length-4 array
     * give a new 3-element array.
     */
    public int[] getReplicas() {
        if (replicas == null) {
            return new int[0];
        }
        if (_replicasCount == replicas.length) {
            return replicas;
        }
        return Arrays.copyOf(replicas, _replicasCount);
    }

    /**
     * Growth starts at 4 slots and then doubles: the 5th add copies the array into max(4, 4 * 2) =
     * 8 slots and the 9th into 16. After setReplicas with a 3-element array, the next add grows it
     * to max(4, 6) = 6.
     */
    public void addReplica(int replica) {
        if (replicas == null) {
            replicas = new int[4];
        }
        if (replicas.length == _replicasCount) {
            replicas = Arrays.copyOf(replicas, Math.max(4, _replicasCount * 2));
        }
        _cachedSize = -1;
        replicas[_replicasCount++] = replica;
    }

    /**
     * Adopts the given array without copying and treats every slot as used, so later changes the
     * caller makes to that array show up here; a null argument throws NullPointerException when
     * .length is read.
     */
    public PbNotifyLeaderAndIsrReqForBucket setReplicas(int[] replicas) {
        _cachedSize = -1;
        _replicasCount = replicas.length;
        this.replicas = replicas;
        return this;
    }

    /**
     * Drops the array entirely rather than zeroing it, so the next addReplica allocates a fresh
     * 4-slot array.
     */
    public PbNotifyLeaderAndIsrReqForBucket clearReplicas() {
        _replicasCount = 0;
        this.replicas = null;
        _cachedSize = -1;
        return this;
    }

    // repeated int32 isr = 6;
    private int[] isrs = null;
    /**
     * Same count-versus-capacity scheme as the replica list; only the first _isrsCount slots are
     * meaningful.
     */
    private int _isrsCount = 0;
    private static final int _ISR_FIELD_NUMBER = 6;
    /**
     * (6 << 3) | 0 = 48 for an unpacked element, and 50 below for the packed run.
     */
    private static final int _ISR_TAG = 48;
    private static final int _ISR_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ISR_TAG);
    private static final int _ISR_TAG_PACKED = 50;

    public int getIsrsCount() {
        return _isrsCount;
    }

    public int getIsrAt(int idx) {
        if (idx < 0 || idx >= _isrsCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + _isrsCount + ") for field 'isr'");
        }
        return isrs[idx];
    }

    /**
     * Same sharing rule as getReplicas: the backing array is returned only when it is full,
     * otherwise a trimmed copy.
     */
    public int[] getIsrs() {
        if (isrs == null) {
            return new int[0];
        }
        if (_isrsCount == isrs.length) {
            return isrs;
        }
        return Arrays.copyOf(isrs, _isrsCount);
    }

    /**
     * Grows exactly as addReplica does, 4 then doubling, and invalidates the cached size before
     * storing.
     */
    public void addIsr(int isr) {
        if (isrs == null) {
            isrs = new int[4];
        }
        if (isrs.length == _isrsCount) {
            isrs = Arrays.copyOf(isrs, Math.max(4, _isrsCount * 2));
        }
        _cachedSize = -1;
        isrs[_isrsCount++] = isr;
    }

    /**
     * Adopts the caller's array with no copy; a null argument throws NullPointerException.
     */
    public PbNotifyLeaderAndIsrReqForBucket setIsrs(int[] isrs) {
        _cachedSize = -1;
        _isrsCount = isrs.length;
        this.isrs = isrs;
        return this;
    }

    public PbNotifyLeaderAndIsrReqForBucket clearIsr() {
        _isrsCount = 0;
        this.isrs = null;
        _cachedSize = -1;
        return this;
    }

    // required int32 bucket_epoch = 7;
    private int bucketEpoch;
    private static final int _BUCKET_EPOCH_FIELD_NUMBER = 7;
    /**
     * (7 << 3) | 0 = 56.
     */
    private static final int _BUCKET_EPOCH_TAG = 56;
    private static final int _BUCKET_EPOCH_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_BUCKET_EPOCH_TAG);
    /**
     * Bit 0x40 follows the 1 << (field number - 1) rule for field 7; bits 0x10 and 0x20, which
     * would belong to fields 5 and 6, stay unused.
     */
    private static final int _BUCKET_EPOCH_MASK = 0x40;

    public boolean hasBucketEpoch() {
        return (_bitField0 & _BUCKET_EPOCH_MASK) != 0;
    }

    public int getBucketEpoch() {
        if (!hasBucketEpoch()) {
            throw new IllegalStateException("Field 'bucket_epoch' is not set");
        }
        return bucketEpoch;
    }

    public PbNotifyLeaderAndIsrReqForBucket setBucketEpoch(int bucketEpoch) {
        this.bucketEpoch = bucketEpoch;
        _bitField0 |= _BUCKET_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbNotifyLeaderAndIsrReqForBucket clearBucketEpoch() {
        _bitField0 &= ~_BUCKET_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }

    // repeated int32 standby_replicas = 8;
    private int[] standbyReplicas = null;
    /**
     * Used-slot count for the standby list, kept apart from the array length as in the other two
     * lists.
     */
    private int _standbyReplicasCount = 0;
    private static final int _STANDBY_REPLICAS_FIELD_NUMBER = 8;
    /**
     * (8 << 3) | 0 = 64 unpacked, and 66 for the packed form.
     */
    private static final int _STANDBY_REPLICAS_TAG = 64;
    private static final int _STANDBY_REPLICAS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_STANDBY_REPLICAS_TAG);
    private static final int _STANDBY_REPLICAS_TAG_PACKED = 66;

    public int getStandbyReplicasCount() {
        return _standbyReplicasCount;
    }

    public int getStandbyReplicaAt(int idx) {
        if (idx < 0 || idx >= _standbyReplicasCount) {
            throw new IndexOutOfBoundsException(
                    "Index "
                            + idx
                            + " is out of the list size ("
                            + _standbyReplicasCount
                            + ") for field 'standby_replicas'");
        }
        return standbyReplicas[idx];
    }

    public int[] getStandbyReplicas() {
        if (standbyReplicas == null) {
            return new int[0];
        }
        if (_standbyReplicasCount == standbyReplicas.length) {
            return standbyReplicas;
        }
        return Arrays.copyOf(standbyReplicas, _standbyReplicasCount);
    }

    /**
     * Same growth policy as the other lists: 4 slots first, then doubling whenever the array is
     * full.
     */
    public void addStandbyReplica(int standbyReplica) {
        if (standbyReplicas == null) {
            standbyReplicas = new int[4];
        }
        if (standbyReplicas.length == _standbyReplicasCount) {
            standbyReplicas = Arrays.copyOf(standbyReplicas, Math.max(4, _standbyReplicasCount * 2));
        }
        _cachedSize = -1;
        standbyReplicas[_standbyReplicasCount++] = standbyReplica;
    }

    /**
     * Shares the caller's array with no copy; a null argument throws NullPointerException.
     */
    public PbNotifyLeaderAndIsrReqForBucket setStandbyReplicas(int[] standbyReplicas) {
        _cachedSize = -1;
        _standbyReplicasCount = standbyReplicas.length;
        this.standbyReplicas = standbyReplicas;
        return this;
    }

    public PbNotifyLeaderAndIsrReqForBucket clearStandbyReplicas() {
        _standbyReplicasCount = 0;
        this.standbyReplicas = null;
        _cachedSize = -1;
        return this;
    }

    // optional int32 bucket_count = 9;
    private int bucketCount;
    private static final int _BUCKET_COUNT_FIELD_NUMBER = 9;
    /**
     * (9 << 3) | 0 = 72; this field is optional, so writeTo and totalSize skip it when its bit is
     * clear.
     */
    private static final int _BUCKET_COUNT_TAG = 72;
    private static final int _BUCKET_COUNT_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_BUCKET_COUNT_TAG);
    /**
     * 0x100 = 1 << 8 for field 9; it is outside the required mask, so leaving it unset is
     * accepted.
     */
    private static final int _BUCKET_COUNT_MASK = 0x100;

    public boolean hasBucketCount() {
        return (_bitField0 & _BUCKET_COUNT_MASK) != 0;
    }

    public int getBucketCount() {
        if (!hasBucketCount()) {
            throw new IllegalStateException("Field 'bucket_count' is not set");
        }
        return bucketCount;
    }

    public PbNotifyLeaderAndIsrReqForBucket setBucketCount(int bucketCount) {
        this.bucketCount = bucketCount;
        _bitField0 |= _BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbNotifyLeaderAndIsrReqForBucket clearBucketCount() {
        _bitField0 &= ~_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    // optional int64 bucket_count_epoch = 10;
    private long bucketCountEpoch;
    private static final int _BUCKET_COUNT_EPOCH_FIELD_NUMBER = 10;
    /**
     * (10 << 3) | 0 = 80; the value is 64-bit, so it is encoded with the 64-bit varint helpers
     * rather than the 32-bit ones.
     */
    private static final int _BUCKET_COUNT_EPOCH_TAG = 80;
    private static final int _BUCKET_COUNT_EPOCH_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_BUCKET_COUNT_EPOCH_TAG);
    private static final int _BUCKET_COUNT_EPOCH_MASK = 0x200;

    public boolean hasBucketCountEpoch() {
        return (_bitField0 & _BUCKET_COUNT_EPOCH_MASK) != 0;
    }

    public long getBucketCountEpoch() {
        if (!hasBucketCountEpoch()) {
            throw new IllegalStateException("Field 'bucket_count_epoch' is not set");
        }
        return bucketCountEpoch;
    }

    public PbNotifyLeaderAndIsrReqForBucket setBucketCountEpoch(long bucketCountEpoch) {
        this.bucketCountEpoch = bucketCountEpoch;
        _bitField0 |= _BUCKET_COUNT_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbNotifyLeaderAndIsrReqForBucket clearBucketCountEpoch() {
        _bitField0 &= ~_BUCKET_COUNT_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Presence bits for the non-repeated fields; the has* methods, the required-field check and
     * the optional branches of writeTo and totalSize all read it.
     */
    private int _bitField0;
    /**
     * 0x4f = 0x1 | 0x2 | 0x4 | 0x8 | 0x40: the path, bucket, leader, leader epoch and bucket
     * epoch; the optional bits 0x100 and 0x200 are left out.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x4f;

    @Override
    public int writeTo(ByteBuf _b) {
        // The starting writer index is saved so that the difference afterwards is the number of
        // bytes this message added to the buffer.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Runs before anything is written, so an incomplete message throws without leaving partial
        // bytes in the output.
        checkRequiredFields();
        _w.writeVarInt(_PHYSICAL_TABLE_PATH_TAG);
        // A nested message is written as tag, byte length, then body; its totalSize has to be
        // known before the body goes out.
        _w.writeVarInt(physicalTablePath.totalSize());
        physicalTablePath.writeTo(_w);
        _w.writeVarInt(_TABLE_BUCKET_TAG);
        _w.writeVarInt(tableBucket.totalSize());
        tableBucket.writeTo(_w);
        _w.writeVarInt(_LEADER_TAG);
        _w.writeVarInt(leader);
        _w.writeVarInt(_LEADER_EPOCH_TAG);
        _w.writeVarInt(leaderEpoch);
        // Repeated fields are always written packed, even when empty. An empty replica list still
        // emits tag 42 followed by a zero length, two bytes in all.
        _w.writeVarInt(_REPLICAS_TAG_PACKED);
        // Two passes are needed: the first sums the varint size of each element, because the
        // length prefix must precede the elements. For [1, 2, 300] it gives 1 + 1 + 2 = 4.
        int _replicasSize = 0;
        for (int i = 0; i < _replicasCount; i++) {
            final int _item = replicas[i];
            _replicasSize += ProtoCodecUtils.computeVarIntSize(_item);
        }
        _w.writeVarInt(_replicasSize);
        for (int i = 0; i < _replicasCount; i++) {
            final int _item = replicas[i];
            _w.writeVarInt(_item);
        }
        _w.writeVarInt(_ISR_TAG_PACKED);
        int _isrsSize = 0;
        for (int i = 0; i < _isrsCount; i++) {
            final int _item = isrs[i];
            _isrsSize += ProtoCodecUtils.computeVarIntSize(_item);
        }
        _w.writeVarInt(_isrsSize);
        for (int i = 0; i < _isrsCount; i++) {
            final int _item = isrs[i];
            _w.writeVarInt(_item);
        }
        _w.writeVarInt(_BUCKET_EPOCH_TAG);
        _w.writeVarInt(bucketEpoch);
        _w.writeVarInt(_STANDBY_REPLICAS_TAG_PACKED);
        int _standbyReplicasSize = 0;
        for (int i = 0; i < _standbyReplicasCount; i++) {
            final int _item = standbyReplicas[i];
            _standbyReplicasSize += ProtoCodecUtils.computeVarIntSize(_item);
        }
        _w.writeVarInt(_standbyReplicasSize);
        for (int i = 0; i < _standbyReplicasCount; i++) {
            final int _item = standbyReplicas[i];
            _w.writeVarInt(_item);
        }
        // The optional fields are written only when their bit is set, so an unset bucket count
        // adds no bytes at all.
        if ((_bitField0 & _BUCKET_COUNT_MASK) != 0) {
            _w.writeVarInt(_BUCKET_COUNT_TAG);
            _w.writeVarInt(bucketCount);
        }
        if ((_bitField0 & _BUCKET_COUNT_EPOCH_MASK) != 0) {
            _w.writeVarInt(_BUCKET_COUNT_EPOCH_TAG);
            _w.writeVarInt64(bucketCountEpoch);
        }
    }

    @Override
    public int totalSize() {
        // Runs even when a cached size exists, so asking for the size of an incomplete message
        // always throws.
        checkRequiredFields();
        // A cache value of -1 means stale; any mutation sets it back to -1, so a non-negative
        // value matches the current top-level fields.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _PHYSICAL_TABLE_PATH_TAG_SIZE;
        int MsgsizePhysicalTablePath = physicalTablePath.totalSize();
        // Adds the varint size of the nested length prefix plus the nested body; a 5-byte body
        // costs 1 + 5 = 6 here, not counting its tag.
        _size += ProtoCodecUtils.computeVarIntSize(MsgsizePhysicalTablePath) + MsgsizePhysicalTablePath;
        _size += _TABLE_BUCKET_TAG_SIZE;
        int MsgsizeTableBucket = tableBucket.totalSize();
        _size += ProtoCodecUtils.computeVarIntSize(MsgsizeTableBucket) + MsgsizeTableBucket;
        _size += _LEADER_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(leader);
        _size += _LEADER_EPOCH_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(leaderEpoch);
        // Counts the unpacked tag size while writeTo emits the packed tag, but 40 and 42 are both
        // below 128 and take one byte each, so the totals still agree. [1, 2, 300] adds 1 for the
        // tag, 1 for the length and 4 for the elements, 6 bytes in all.
        _size += _REPLICAS_TAG_SIZE;
        int _replicasSize = 0;
        for (int i = 0; i < _replicasCount; i++) {
            final int _item = replicas[i];
            _replicasSize += ProtoCodecUtils.computeVarIntSize(_item);
        }
        // The length prefix is counted even when the list is empty, matching the two-byte empty
        // packed field that writeTo emits.
        _size += ProtoCodecUtils.computeVarIntSize(_replicasSize);
        _size += _replicasSize;
        _size += _ISR_TAG_SIZE;
        int _isrsSize = 0;
        for (int i = 0; i < _isrsCount; i++) {
            final int _item = isrs[i];
            _isrsSize += ProtoCodecUtils.computeVarIntSize(_item);
        }
        _size += ProtoCodecUtils.computeVarIntSize(_isrsSize);
        _size += _isrsSize;
        _size += _BUCKET_EPOCH_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketEpoch);
        _size += _STANDBY_REPLICAS_TAG_SIZE;
        int _standbyReplicasSize = 0;
        for (int i = 0; i < _standbyReplicasCount; i++) {
            final int _item = standbyReplicas[i];
            _standbyReplicasSize += ProtoCodecUtils.computeVarIntSize(_item);
        }
        _size += ProtoCodecUtils.computeVarIntSize(_standbyReplicasSize);
        _size += _standbyReplicasSize;
        // Mirrors the optional branches of writeTo exactly; if the two ever differ, toByteArray
        // ends up with a mis-sized array.
        if ((_bitField0 & _BUCKET_COUNT_MASK) != 0) {
            _size += _BUCKET_COUNT_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(bucketCount);
        }
        if ((_bitField0 & _BUCKET_COUNT_EPOCH_MASK) != 0) {
            _size += _BUCKET_COUNT_EPOCH_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(bucketCountEpoch);
        }
        // Cached until the next setter, adder or clearer resets it to -1.
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Only the two nested messages contribute; every other field of this message is a varint,
        // which adds nothing to this sum.
        int _size = 0;
        if ((_bitField0 & _PHYSICAL_TABLE_PATH_MASK) != 0) {
            _size += physicalTablePath.zeroCopySize();
        }
        if ((_bitField0 & _TABLE_BUCKET_MASK) != 0) {
            _size += tableBucket.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing first keeps earlier contents out of the result, which matters most for the
        // lists, since parsing appends to them.
        clear();
        // Bounds the loop to this message's own bytes; nested messages and packed runs carry their
        // own inner lengths inside that range.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _PHYSICAL_TABLE_PATH_TAG:
                    // Setting the bit here is redundant, since setPhysicalTablePath() sets it too;
                    // the nested parse reuses the existing object when there is one.
                    _bitField0 |= _PHYSICAL_TABLE_PATH_MASK;
                    int physicalTablePathSize = ProtoCodecUtils.readVarInt(_buffer);
                    // The nested parser receives the length read just before it, so it knows where
                    // its bytes end inside this buffer.
                    setPhysicalTablePath()
                            .parseFrom(_buffer, physicalTablePathSize);
                    break;
                case _TABLE_BUCKET_TAG:
                    _bitField0 |= _TABLE_BUCKET_MASK;
                    int tableBucketSize = ProtoCodecUtils.readVarInt(_buffer);
                    setTableBucket()
                            .parseFrom(_buffer, tableBucketSize);
                    break;
                case _LEADER_TAG:
                    _bitField0 |= _LEADER_MASK;
                    leader = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _LEADER_EPOCH_TAG:
                    _bitField0 |= _LEADER_EPOCH_MASK;
                    leaderEpoch = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                // Both encodings of a repeated field are accepted. Each unpacked occurrence
                // appends one element, so two tag-40 entries holding 1 and 2 yield the same list
                // as one packed run of [1, 2].
                case _REPLICAS_TAG:
                    addReplica(ProtoCodecUtils.readVarInt(_buffer));
                    break;
                case _REPLICAS_TAG_PACKED:
                    // A packed run is read as a byte length followed by varints until the reader
                    // index reaches the computed end, not for a fixed element count.
                    int _replicaSize = ProtoCodecUtils.readVarInt(_buffer);
                    int _replicaEndIdx = _buffer.readerIndex() + _replicaSize;
                    while (_buffer.readerIndex() < _replicaEndIdx) {
                        addReplica(ProtoCodecUtils.readVarInt(_buffer));
                    }
                    break;
                case _ISR_TAG:
                    addIsr(ProtoCodecUtils.readVarInt(_buffer));
                    break;
                case _ISR_TAG_PACKED:
                    int _isrSize = ProtoCodecUtils.readVarInt(_buffer);
                    int _isrEndIdx = _buffer.readerIndex() + _isrSize;
                    while (_buffer.readerIndex() < _isrEndIdx) {
                        addIsr(ProtoCodecUtils.readVarInt(_buffer));
                    }
                    break;
                case _BUCKET_EPOCH_TAG:
                    _bitField0 |= _BUCKET_EPOCH_MASK;
                    bucketEpoch = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _STANDBY_REPLICAS_TAG:
                    addStandbyReplica(ProtoCodecUtils.readVarInt(_buffer));
                    break;
                case _STANDBY_REPLICAS_TAG_PACKED:
                    int _standbyReplicaSize = ProtoCodecUtils.readVarInt(_buffer);
                    int _standbyReplicaEndIdx = _buffer.readerIndex() + _standbyReplicaSize;
                    while (_buffer.readerIndex() < _standbyReplicaEndIdx) {
                        addStandbyReplica(ProtoCodecUtils.readVarInt(_buffer));
                    }
                    break;
                case _BUCKET_COUNT_TAG:
                    _bitField0 |= _BUCKET_COUNT_MASK;
                    bucketCount = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _BUCKET_COUNT_EPOCH_TAG:
                    _bitField0 |= _BUCKET_COUNT_EPOCH_MASK;
                    bucketCountEpoch = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                // Unknown tags are skipped by their wire type, so input carrying fields this class
                // does not define still parses.
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // Checked only after the whole input is read, because fields may arrive in any order; a
        // missing required field throws IllegalStateException even though the other fields were
        // filled.
        checkRequiredFields();
        // Remembers the source buffer so getParsedByteBuf can return it after parsing.
        this._parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // Every field is decoded during parseFrom, so nothing here depends on the parsed buffer
        // staying readable afterwards.
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        // Null before any parse and after clear(), which resets it.
        return _parsedBuffer;
    }

    private void checkRequiredFields() {
        // Every required bit must be set. With only 0x0f set (bucket epoch missing), 0x0f & 0x4f =
        // 0x0f, which is not 0x4f, so it throws.
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Empties the nested objects but keeps them for reuse, and drops the list arrays. Scalar
     * values are left in place but become unreadable once _bitField0 is zero.
     */
    public PbNotifyLeaderAndIsrReqForBucket clear() {
        if ((_bitField0 & _PHYSICAL_TABLE_PATH_MASK) != 0) {
            physicalTablePath.clear();
        }
        if ((_bitField0 & _TABLE_BUCKET_MASK) != 0) {
            tableBucket.clear();
        }
        _replicasCount = 0;
        this.replicas = null;
        _isrsCount = 0;
        this.isrs = null;
        _standbyReplicasCount = 0;
        this.standbyReplicas = null;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges rather than replaces: nothing is cleared first, set scalars overwrite this message's
     * values, and list elements are appended. Copying replicas [3] into a message already holding
     * [1, 2] gives [1, 2, 3].
     */
    public PbNotifyLeaderAndIsrReqForBucket copyFrom(PbNotifyLeaderAndIsrReqForBucket _other) {
        _cachedSize = -1;
        if (_other.hasPhysicalTablePath()) {
            // Copies the nested content into this message's own instance instead of sharing the
            // other message's object.
            setPhysicalTablePath().copyFrom(_other.physicalTablePath);
        }
        if (_other.hasTableBucket()) {
            setTableBucket().copyFrom(_other.tableBucket);
        }
        if (_other.hasLeader()) {
            setLeader(_other.leader);
        }
        if (_other.hasLeaderEpoch()) {
            setLeaderEpoch(_other.leaderEpoch);
        }
        for (int i = 0; i < _other.getReplicasCount(); i++) {
            addReplica(_other.getReplicaAt(i));
        }
        for (int i = 0; i < _other.getIsrsCount(); i++) {
            addIsr(_other.getIsrAt(i));
        }
        if (_other.hasBucketEpoch()) {
            setBucketEpoch(_other.bucketEpoch);
        }
        for (int i = 0; i < _other.getStandbyReplicasCount(); i++) {
            addStandbyReplica(_other.getStandbyReplicaAt(i));
        }
        if (_other.hasBucketCount()) {
            setBucketCount(_other.bucketCount);
        }
        if (_other.hasBucketCountEpoch()) {
            setBucketCountEpoch(_other.bucketCountEpoch);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is sized exactly from totalSize, which is correct only because totalSize
        // counts the same bytes writeTo emits.
        byte[] _b = new byte[totalSize()];
        // Netty's wrappedBuffer starts with the writer index at the end of the array, so it is
        // reset to 0 to let writeTo fill from the start.
        ByteBuf _buf = Unpooled.wrappedBuffer(_b).writerIndex(0);
        writeTo(_buf);
        return _b;
    }

    @Override
    public void parseFrom(byte[] _b) {
        // Parses the whole array as one message, since a wrapped array is readable from start to
        // end.
        ByteBuf _buf = Unpooled.wrappedBuffer(_b);
        parseFrom(_buf, _buf.readableBytes());
    }

    /**
     * -1 means no valid size is cached; totalSize fills it in and every mutation resets it.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
