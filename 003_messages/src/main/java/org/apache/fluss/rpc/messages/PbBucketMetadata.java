/*
 * Carries one bucket's id, an optional leader id and a growable list of replica ids, and encodes
 * and decodes them in protobuf wire format by hand. Scalars track their presence in _bitField0.
 * The replica list tracks its size in _replicaIdsCount, over an array that may have spare slots.
 * writeTo always emits the replica ids as one packed block, and totalSize mirrors that layout
 * exactly so that toByteArray can size its array. parseFrom clears the message, accepts both
 * packed and unpacked replica ids, and fails if bucket_id is missing.
 */
package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Metadata of one bucket: its id, the server leading it, if any, and the servers holding its
 * replicas.
 */
public final class PbBucketMetadata implements ApiMessage {
    /*
     * required int32 bucket_id = 1;
     */
    private int bucketId;
    private static final int _BUCKET_ID_FIELD_NUMBER = 1;
    /**
     * 8 = (1 << 3) | 0, a varint field; 16 likewise for field 2.
     */
    private static final int _BUCKET_ID_TAG = 8;
    private static final int _BUCKET_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_ID_TAG);
    /**
     * Presence bit for bucket_id; leader_id uses 2.
     */
    private static final int _BUCKET_ID_MASK = 1;

    public boolean hasBucketId() {
        return (_bitField0 & _BUCKET_ID_MASK) != 0;
    }

    public int getBucketId() {
        if (!hasBucketId()) {
            throw new IllegalStateException("Field 'bucket_id' is not set");
        }
        return bucketId;
    }

    public PbBucketMetadata setBucketId(int bucketId) {
        this.bucketId = bucketId;
        _bitField0 |= _BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbBucketMetadata clearBucketId() {
        // Only the bit is cleared; because bucket_id is required, serializing throws until it is
        // set again.
        _bitField0 &= ~_BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /*
     * optional int32 leader_id = 2;
     */
    private int leaderId;
    private static final int _LEADER_ID_FIELD_NUMBER = 2;
    private static final int _LEADER_ID_TAG = 16;
    private static final int _LEADER_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_LEADER_ID_TAG);
    private static final int _LEADER_ID_MASK = 2;

    public boolean hasLeaderId() {
        return (_bitField0 & _LEADER_ID_MASK) != 0;
    }

    public int getLeaderId() {
        if (!hasLeaderId()) {
            throw new IllegalStateException("Field 'leader_id' is not set");
        }
        return leaderId;
    }

    public PbBucketMetadata setLeaderId(int leaderId) {
        this.leaderId = leaderId;
        _bitField0 |= _LEADER_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Without the bit, writeTo and totalSize leave field 2 out.
     */
    public PbBucketMetadata clearLeaderId() {
        _bitField0 &= ~_LEADER_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /*
     * repeated int32 replica_id = 3;
     */
    private int[] replicaIds = null;
    /**
     * Number of valid entries in replicaIds; slots past it are spare capacity and are never
     * written out.
     */
    private int _replicaIdsCount = 0;
    private static final int _REPLICA_ID_FIELD_NUMBER = 3;
    private static final int _REPLICA_ID_TAG = 24;
    private static final int _REPLICA_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_REPLICA_ID_TAG);
    /**
     * The packed form uses wire type 2, giving 3 << 3 | 2 = 26, against 24 for a single unpacked
     * element. Parsing accepts both forms, but writing always emits the packed one.
     */
    private static final int _REPLICA_ID_TAG_PACKED = 26;

    public int getReplicaIdsCount() {
        return _replicaIdsCount;
    }

    public int getReplicaIdAt(int idx) {
        // Bounds are checked against the count, not the array length, so spare slots cannot be
        // read.
        if (idx < 0 || idx >= _replicaIdsCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + _replicaIdsCount + ") for field 'replica_id'");
        }
        return replicaIds[idx];
    }

    /**
     * When the array is exactly full, the backing array itself is returned. Otherwise the result
     * is a trimmed copy. The result is never null.
     */
    public int[] getReplicaIds() {
        if (replicaIds == null) {
            return new int[0];
        }
        if (_replicaIdsCount == replicaIds.length) {
            // The shared array is returned, so changing it changes this message.
            return replicaIds;
        }
        // Example: four slots holding two ids yield a new two-element array.
        return Arrays.copyOf(replicaIds, _replicaIdsCount);
    }

    /**
     * Storage starts at four slots and doubles when full.
     */
    public void addReplicaId(int replicaId) {
        if (replicaIds == null) {
            replicaIds = new int[4];
        }
        if (replicaIds.length == _replicaIdsCount) {
            // Math.max(4, ...) covers an empty array adopted by setReplicaIds, where the count and
            // the length are both 0. Example: a count of 4 in four slots grows to eight slots.
            replicaIds = Arrays.copyOf(replicaIds, Math.max(4, _replicaIdsCount * 2));
        }
        _cachedSize = -1;
        // The id goes into the slot at the current count, which is then incremented.
        replicaIds[_replicaIdsCount++] = replicaId;
    }

    /**
     * Adopts the given array without copying, and its full length becomes the count.
     */
    public PbBucketMetadata setReplicaIds(int[] replicaIds) {
        _cachedSize = -1;
        // The array must be non-null, since its length is read directly; later addReplicaId calls
        // write into it until it is full and a larger copy replaces it.
        _replicaIdsCount = replicaIds.length;
        this.replicaIds = replicaIds;
        return this;
    }

    public PbBucketMetadata clearReplicaId() {
        _replicaIdsCount = 0;
        this.replicaIds = null;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;
    /**
     * Only bucket_id (1) is required; leader_id (2) is optional and the repeated field has no bit.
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
        _w.writeVarInt(_BUCKET_ID_TAG);
        // Example: bucket 0, no leader and ids 1, 2, 3 encode as 8, 0, then 26, 3, 1, 2, 3, which
        // is seven bytes.
        _w.writeVarInt(bucketId);
        if (hasLeaderId()) {
            _w.writeVarInt(_LEADER_ID_TAG);
            _w.writeVarInt(leaderId);
        }
        // The packed block is written even with no ids: the tag and a zero length.
        _w.writeVarInt(_REPLICA_ID_TAG_PACKED);
        // The packed length is the byte count of all the varints, not the number of ids, so it is
        // summed before any id is written.
        int _replicaIdsSize = 0;
        for (int i = 0; i < _replicaIdsCount; i++) {
            _replicaIdsSize += ProtoCodecUtils.computeVarIntSize(replicaIds[i]);
        }
        _w.writeVarInt(_replicaIdsSize);
        for (int i = 0; i < _replicaIdsCount; i++) {
            _w.writeVarInt(replicaIds[i]);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _BUCKET_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);
        if (hasLeaderId()) {
            _size += _LEADER_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(leaderId);
        }
        // The packed tag 26 is one byte, as the unpacked tag 24 is.
        _size += _REPLICA_ID_TAG_SIZE;
        // This is the same sum as in writeTo; the two must stay equal, or the fixed array in
        // toByteArray would not match the bytes written.
        int _replicaIdsSize = 0;
        for (int i = 0; i < _replicaIdsCount; i++) {
            _replicaIdsSize += ProtoCodecUtils.computeVarIntSize(replicaIds[i]);
        }
        _size += ProtoCodecUtils.computeVarIntSize(_replicaIdsSize);
        _size += _replicaIdsSize;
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
        // Reads _size bytes starting at the current reader index.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _BUCKET_ID_TAG:
                    _bitField0 |= _BUCKET_ID_MASK;
                    bucketId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _LEADER_ID_TAG:
                    _bitField0 |= _LEADER_ID_MASK;
                    leaderId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                // Unpacked form: one id per tag, appended to the list.
                case _REPLICA_ID_TAG:
                    addReplicaId(ProtoCodecUtils.readVarInt(_buffer));
                    break;
                case _REPLICA_ID_TAG_PACKED: {
                    // The packed prefix is a byte length. Ids are read until the reader reaches
                    // the computed end and are appended after any ids already read, so packed and
                    // unpacked entries accumulate together.
                    int _replicaIdSize = ProtoCodecUtils.readVarInt(_buffer);
                    int _replicaIdEndIdx = _buffer.readerIndex() + _replicaIdSize;
                    while (_buffer.readerIndex() < _replicaIdEndIdx) {
                        addReplicaId(ProtoCodecUtils.readVarInt(_buffer));
                    }
                    break;
                }
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // Only a missing bucket_id makes this fail; the list may be empty.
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
        // With bucket_id set, 1 & 1 = 1 and the check passes; leader_id and the list play no part.
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    public PbBucketMetadata clear() {
        // The array is dropped rather than zeroed, so the next add allocates fresh four-slot
        // storage.
        _replicaIdsCount = 0;
        replicaIds = null;
        _parsedBuffer = null;
        _cachedSize = -1;
        // bucketId and leaderId keep their old numbers, but with the bits zeroed they read as
        // unset.
        _bitField0 = 0;
        return this;
    }

    /**
     * Fields unset on _other keep their value here; its replica ids are appended.
     */
    public PbBucketMetadata copyFrom(PbBucketMetadata _other) {
        _cachedSize = -1;
        if (_other.hasBucketId()) {
            setBucketId(_other.bucketId);
        }
        if (_other.hasLeaderId()) {
            setLeaderId(_other.leaderId);
        }
        // Ids are copied one at a time, so this message never shares _other's array.
        for (int i = 0; i < _other.getReplicaIdsCount(); i++) {
            addReplicaId(_other.getReplicaIdAt(i));
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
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
