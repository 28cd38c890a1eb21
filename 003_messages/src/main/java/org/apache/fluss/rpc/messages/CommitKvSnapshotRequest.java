/*
 * Holds one length-delimited byte field and two int fields, all required, and converts them to and
 * from the protobuf wire format. Each setter sets a presence bit in _bitField0 and resets
 * _cachedSize, and each getter throws when its bit is clear. Serialization (writeTo, totalSize,
 * toByteArray) first checks that all three bits are set, then emits tag and value pairs in
 * field-number order. parseFrom clears the message, reads tags until the given size is consumed,
 * skips unknown tags, and only then checks the required fields.
 */
package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class CommitKvSnapshotRequest implements ApiMessage {
    /**
     * The byte field may be a window into a larger array: bytes from _completedSnapshotOffset for
     * _completedSnapshotLen bytes, and a length of -1 means nothing is held.
     */
    private byte[] completedSnapshot = null;
    private int _completedSnapshotOffset = 0;
    private int _completedSnapshotLen = -1;
    private static final int _COMPLETED_SNAPSHOT_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field number 1 shifted left by three bits, ORed with wire type 2
     * (length-delimited).
     */
    private static final int _COMPLETED_SNAPSHOT_TAG = 10;
    // @formatter:off
    private static final int _COMPLETED_SNAPSHOT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_COMPLETED_SNAPSHOT_TAG);
    // @formatter:on
    private static final int _COMPLETED_SNAPSHOT_MASK = 0x1;

    /**
     * Check if <code>completed_snapshot</code> field is set
     *
     * @return <code>true</code> if <code>completed_snapshot</code> is set
     */
    public boolean hasCompletedSnapshot() {
        return (_bitField0 & _COMPLETED_SNAPSHOT_MASK) != 0;
    }

    /**
     * Get the size of <code>completed_snapshot</code> field.
     *
     * @return size of <code>completed_snapshot</code>
     * @throws IllegalStateException if <code>completed_snapshot</code> is not set.
     */
    public int getCompletedSnapshotSize() {
        if (!hasCompletedSnapshot()) {
            throw new IllegalStateException("Field 'completed_snapshot' is not set");
        }
        return _completedSnapshotLen;
    }

    /**
     * Get <code>completed_snapshot</code>
     *
     * @return <code>completed_snapshot</code>
     */
    public byte[] getCompletedSnapshot() {
        // A copy is made only when the window is not the whole array. For example, offset 2 and
        // length 4 on a 10-byte array return a new 4-byte array; otherwise the stored array itself
        // is returned, so changes made by the caller show through.
        if (completedSnapshot != null
                && (_completedSnapshotOffset != 0
                        || _completedSnapshotLen != completedSnapshot.length)) {
            return Arrays.copyOfRange(
                    completedSnapshot,
                    _completedSnapshotOffset,
                    _completedSnapshotOffset + _completedSnapshotLen);
        }
        return completedSnapshot;
    }

    /**
     * Set <code>completed_snapshot</code>
     *
     * @param completedSnapshot the value to set
     */
    public CommitKvSnapshotRequest setCompletedSnapshot(byte[] completedSnapshot) {
        // Reading completedSnapshot.length makes a null argument throw NullPointerException before
        // any state changes.
        return setCompletedSnapshot(completedSnapshot, 0, completedSnapshot.length);
    }

    /**
     * Set <code>completed_snapshot</code>
     *
     * @param completedSnapshot the value to set
     * @param offset the offset to start to set
     * @param length the length to set
     */
    public CommitKvSnapshotRequest setCompletedSnapshot(
            byte[] completedSnapshot, int offset, int length) {
        // The array reference, offset and length are stored as given; writeTo later reads exactly
        // that range.
        this.completedSnapshot = completedSnapshot;
        this._completedSnapshotOffset = offset;
        _bitField0 |= _COMPLETED_SNAPSHOT_MASK;
        this._completedSnapshotLen = length;
        // Every mutator resets the cached size so the next totalSize call recomputes it.
        _cachedSize = -1;
        return this;
    }

    /** Clear <code>completed_snapshot</code> field. */
    public CommitKvSnapshotRequest clearCompletedSnapshot() {
        _bitField0 &= ~_COMPLETED_SNAPSHOT_MASK;
        this.completedSnapshot = null;
        _completedSnapshotOffset = 0;
        _completedSnapshotLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int coordinatorEpoch;
    private static final int _COORDINATOR_EPOCH_FIELD_NUMBER = 2;
    /**
     * Tag 16 is field number 2 with wire type 0 (varint); tag 24 below is field 3 with the same
     * wire type.
     */
    private static final int _COORDINATOR_EPOCH_TAG = 16;
    // @formatter:off
    private static final int _COORDINATOR_EPOCH_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_COORDINATOR_EPOCH_TAG);
    // @formatter:on
    private static final int _COORDINATOR_EPOCH_MASK = 0x2;

    /**
     * Check if <code>coordinator_epoch</code> field is set
     *
     * @return <code>true</code> if <code>coordinator_epoch</code> is set
     */
    public boolean hasCoordinatorEpoch() {
        return (_bitField0 & _COORDINATOR_EPOCH_MASK) != 0;
    }

    /**
     * Get <code>coordinator_epoch</code>.
     *
     * @return <code>coordinator_epoch</code>
     * @throws IllegalStateException if <code>coordinator_epoch</code> is not set.
     */
    public int getCoordinatorEpoch() {
        if (!hasCoordinatorEpoch()) {
            throw new IllegalStateException("Field 'coordinator_epoch' is not set");
        }
        return coordinatorEpoch;
    }

    /**
     * Set <code>coordinator_epoch</code>.
     *
     * @param coordinatorEpoch the value to set
     */
    public CommitKvSnapshotRequest setCoordinatorEpoch(int coordinatorEpoch) {

        this.coordinatorEpoch = coordinatorEpoch;
        _bitField0 |= _COORDINATOR_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }

    /** Clear <code>coordinator_epoch</code> field. */
    public CommitKvSnapshotRequest clearCoordinatorEpoch() {
        // Only the presence bit is cleared; the old int stays in the field, but the getter throws
        // until it is set again.
        _bitField0 &= ~_COORDINATOR_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }

    private int bucketLeaderEpoch;
    private static final int _BUCKET_LEADER_EPOCH_FIELD_NUMBER = 3;
    private static final int _BUCKET_LEADER_EPOCH_TAG = 24;
    // @formatter:off
    private static final int _BUCKET_LEADER_EPOCH_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_LEADER_EPOCH_TAG);
    // @formatter:on
    private static final int _BUCKET_LEADER_EPOCH_MASK = 0x4;
    /**
     * Presence bits: 0x1 for the byte field, 0x2 for coordinator_epoch and 0x4 for
     * bucket_leader_epoch.
     */
    private int _bitField0;
    /**
     * 0x7 covers all three bits, so every field must be set before writing, sizing or finishing a
     * parse.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x7;

    /**
     * Check if <code>bucket_leader_epoch</code> field is set
     *
     * @return <code>true</code> if <code>bucket_leader_epoch</code> is set
     */
    public boolean hasBucketLeaderEpoch() {
        return (_bitField0 & _BUCKET_LEADER_EPOCH_MASK) != 0;
    }

    /**
     * Get <code>bucket_leader_epoch</code>.
     *
     * @return <code>bucket_leader_epoch</code>
     * @throws IllegalStateException if <code>bucket_leader_epoch</code> is not set.
     */
    public int getBucketLeaderEpoch() {
        if (!hasBucketLeaderEpoch()) {
            throw new IllegalStateException("Field 'bucket_leader_epoch' is not set");
        }
        return bucketLeaderEpoch;
    }

    /**
     * Set <code>bucket_leader_epoch</code>.
     *
     * @param bucketLeaderEpoch the value to set
     */
    public CommitKvSnapshotRequest setBucketLeaderEpoch(int bucketLeaderEpoch) {

        this.bucketLeaderEpoch = bucketLeaderEpoch;
        _bitField0 |= _BUCKET_LEADER_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }

    /** Clear <code>bucket_leader_epoch</code> field. */
    public CommitKvSnapshotRequest clearBucketLeaderEpoch() {
        _bitField0 &= ~_BUCKET_LEADER_EPOCH_MASK;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        // The bytes written are counted as the change in the buffer's writer index.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);

        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // A missing field throws IllegalStateException before any byte is written, so a failed
        // call leaves the output untouched.
        checkRequiredFields();
        _w.writeVarInt(_COMPLETED_SNAPSHOT_TAG);
        // The length-delimited field is written as a varint length prefix followed by the bytes in
        // the stored window.
        _w.writeVarInt(_completedSnapshotLen);
        _w.writeByteArray(completedSnapshot, _completedSnapshotOffset, _completedSnapshotLen);

        _w.writeVarInt(_COORDINATOR_EPOCH_TAG);
        _w.writeVarInt(coordinatorEpoch);

        _w.writeVarInt(_BUCKET_LEADER_EPOCH_TAG);
        _w.writeVarInt(bucketLeaderEpoch);
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // The cached value stays valid because each setter, clear and parse resets it to -1.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;

        _size += _COMPLETED_SNAPSHOT_TAG_SIZE;

        // For a 200-byte snapshot, the varint 200 takes 2 bytes, so this adds 202. With one-byte
        // tags and epochs 5 and 3, the total is 1+202+1+1+1+1 = 207.
        _size += ProtoCodecUtils.computeVarIntSize(_completedSnapshotLen) + _completedSnapshotLen;

        _size += _COORDINATOR_EPOCH_TAG_SIZE;

        _size += ProtoCodecUtils.computeVarIntSize(coordinatorEpoch);

        _size += _BUCKET_LEADER_EPOCH_TAG_SIZE;

        _size += ProtoCodecUtils.computeVarIntSize(bucketLeaderEpoch);
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // No field is written by reference, so zero bytes count toward the zero-copy size.
        int _size = 0;

        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing first ensures that fields absent from this input do not keep values from
        // earlier use.
        clear();

        // _size bounds the parse, so a buffer holding more data after this message is read only up
        // to _endIdx.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _COMPLETED_SNAPSHOT_TAG:
                    _bitField0 |= _COMPLETED_SNAPSHOT_MASK;
                    _completedSnapshotLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // The bytes are copied into a fresh array, so the message does not depend on
                    // the buffer's later contents, and the window starts at offset 0.
                    completedSnapshot = new byte[_completedSnapshotLen];
                    _buffer.readBytes(completedSnapshot);
                    _completedSnapshotOffset = 0;
                    continue;
                case _COORDINATOR_EPOCH_TAG:
                    _bitField0 |= _COORDINATOR_EPOCH_MASK;
                    coordinatorEpoch = ProtoCodecUtils.readVarInt(_buffer);
                    continue;
                case _BUCKET_LEADER_EPOCH_TAG:
                    _bitField0 |= _BUCKET_LEADER_EPOCH_MASK;
                    bucketLeaderEpoch = ProtoCodecUtils.readVarInt(_buffer);
                    continue;
                default:
                    // Unrecognized tags are skipped. A repeated known tag overwrites the earlier
                    // value, so the last one wins.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // Required fields are checked only after the whole input is read; a missing one throws
        // with the other fields already filled.
        checkRequiredFields();
        // Only a reference to the buffer is kept; no field reads from it later.
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // All fields are decoded inside parseFrom, so nothing is read on demand.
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

    public CommitKvSnapshotRequest clear() {
        completedSnapshot = null;
        _completedSnapshotOffset = 0;
        _completedSnapshotLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * The target is not cleared first, so fields absent in _other keep their current values. The
     * byte field may end up sharing _other's array when getCompletedSnapshot returns it without
     * copying.
     */
    public CommitKvSnapshotRequest copyFrom(CommitKvSnapshotRequest _other) {
        _cachedSize = -1;
        if (_other.hasCompletedSnapshot()) {
            setCompletedSnapshot(_other.getCompletedSnapshot());
        }
        if (_other.hasCoordinatorEpoch()) {
            setCoordinatorEpoch(_other.coordinatorEpoch);
        }
        if (_other.hasBucketLeaderEpoch()) {
            setBucketLeaderEpoch(_other.bucketLeaderEpoch);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // totalSize also enforces the required fields, and the array is sized to exactly the bytes
        // writeTo produces.
        byte[] bytes = new byte[totalSize()];
        // A wrapped buffer starts with its writer index at capacity, so it is reset to 0 for
        // writing to begin at the front.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // The whole array is treated as one message, since its readable bytes give the size.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * -1 marks the size as not computed yet.
     */
    private int _cachedSize = -1;
    /**
     * Stays null until a parse completes and is reset by clear.
     */
    private ByteBuf _parsedBuffer;
}
