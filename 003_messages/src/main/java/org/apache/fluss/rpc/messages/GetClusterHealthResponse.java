/*
 * Holds five int32 counts and a status code for a cluster health reply, and encodes them in the
 * protobuf wire format on Netty ByteBufs. Each setter stores a value, raises its bit in _bitField0
 * and drops the cached size. writeTo, totalSize and parseFrom all require all five bits to be set
 * and throw IllegalStateException otherwise. totalSize keeps its sum in _cachedSize until the next
 * setter, clear or copyFrom call, and toByteArray relies on it to size the array before writing.
 * parseFrom resets the message, decodes tags until the given byte count is consumed, and keeps a
 * reference to the source buffer.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class GetClusterHealthResponse implements ApiMessage {

    // int32 num_replicas = 1;
    private int numReplicas;
    private static final int _NUM_REPLICAS_FIELD_NUMBER = 1;
    /**
     * The wire tag is the field number shifted left three bits, with wire type 0 (varint) in the
     * low bits: 1 << 3 | 0 = 8. Like every tag in this class it is below 128, so it encodes as a
     * single varint byte.
     */
    private static final int _NUM_REPLICAS_TAG = 8;
    private static final int _NUM_REPLICAS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_NUM_REPLICAS_TAG);
    /**
     * Bit 0 of _bitField0 records whether num_replicas is set; the other fields use bits 1 to 4 in
     * field order.
     */
    private static final int _NUM_REPLICAS_MASK = 1 << 0;

    public boolean hasNumReplicas() {
        return (_bitField0 & _NUM_REPLICAS_MASK) != 0;
    }

    public int getNumReplicas() {
        // Reading an unset field throws instead of returning the default 0, so call hasNumReplicas
        // first when the field may be absent.
        if (!hasNumReplicas()) {
            throw new IllegalStateException("Field 'num_replicas' is not set");
        }
        return numReplicas;
    }

    public GetClusterHealthResponse setNumReplicas(int num_replicas) {
        this.numReplicas = num_replicas;
        _bitField0 |= _NUM_REPLICAS_MASK;
        // Any change to a field invalidates the size cached by totalSize; -1 means that no size
        // has been computed yet.
        _cachedSize = -1;
        return this;
    }

    public GetClusterHealthResponse clearNumReplicas() {
        // Only the presence bit is cleared. The old value stays in numReplicas but the getter can
        // no longer reach it, and writeTo will fail the required-field check.
        _bitField0 &= ~_NUM_REPLICAS_MASK;
        _cachedSize = -1;
        return this;
    }

    // int32 in_sync_replicas = 2;
    private int inSyncReplicas;
    private static final int _IN_SYNC_REPLICAS_FIELD_NUMBER = 2;
    /**
     * Field 2 with the varint wire type: 2 << 3 | 0 = 16.
     */
    private static final int _IN_SYNC_REPLICAS_TAG = 16;
    private static final int _IN_SYNC_REPLICAS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_IN_SYNC_REPLICAS_TAG);
    private static final int _IN_SYNC_REPLICAS_MASK = 1 << 1;

    public boolean hasInSyncReplicas() {
        return (_bitField0 & _IN_SYNC_REPLICAS_MASK) != 0;
    }

    public int getInSyncReplicas() {
        if (!hasInSyncReplicas()) {
            throw new IllegalStateException("Field 'in_sync_replicas' is not set");
        }
        return inSyncReplicas;
    }

    public GetClusterHealthResponse setInSyncReplicas(int in_sync_replicas) {
        this.inSyncReplicas = in_sync_replicas;
        _bitField0 |= _IN_SYNC_REPLICAS_MASK;
        _cachedSize = -1;
        return this;
    }

    public GetClusterHealthResponse clearInSyncReplicas() {
        _bitField0 &= ~_IN_SYNC_REPLICAS_MASK;
        _cachedSize = -1;
        return this;
    }

    // int32 num_leader_replicas = 3;
    private int numLeaderReplicas;
    private static final int _NUM_LEADER_REPLICAS_FIELD_NUMBER = 3;
    /**
     * Field 3 gives 3 << 3 = 24; fields 4 and 5 below give 32 and 40 by the same rule.
     */
    private static final int _NUM_LEADER_REPLICAS_TAG = 24;
    private static final int _NUM_LEADER_REPLICAS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_NUM_LEADER_REPLICAS_TAG);
    private static final int _NUM_LEADER_REPLICAS_MASK = 1 << 2;

    public boolean hasNumLeaderReplicas() {
        return (_bitField0 & _NUM_LEADER_REPLICAS_MASK) != 0;
    }

    public int getNumLeaderReplicas() {
        if (!hasNumLeaderReplicas()) {
            throw new IllegalStateException("Field 'num_leader_replicas' is not set");
        }
        return numLeaderReplicas;
    }

    public GetClusterHealthResponse setNumLeaderReplicas(int num_leader_replicas) {
        this.numLeaderReplicas = num_leader_replicas;
        _bitField0 |= _NUM_LEADER_REPLICAS_MASK;
        _cachedSize = -1;
        return this;
    }

    public GetClusterHealthResponse clearNumLeaderReplicas() {
        _bitField0 &= ~_NUM_LEADER_REPLICAS_MASK;
        _cachedSize = -1;
        return this;
    }

    // int32 active_leader_replicas = 4;
    private int activeLeaderReplicas;
    private static final int _ACTIVE_LEADER_REPLICAS_FIELD_NUMBER = 4;
    private static final int _ACTIVE_LEADER_REPLICAS_TAG = 32;
    private static final int _ACTIVE_LEADER_REPLICAS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ACTIVE_LEADER_REPLICAS_TAG);
    private static final int _ACTIVE_LEADER_REPLICAS_MASK = 1 << 3;

    public boolean hasActiveLeaderReplicas() {
        return (_bitField0 & _ACTIVE_LEADER_REPLICAS_MASK) != 0;
    }

    public int getActiveLeaderReplicas() {
        if (!hasActiveLeaderReplicas()) {
            throw new IllegalStateException("Field 'active_leader_replicas' is not set");
        }
        return activeLeaderReplicas;
    }

    public GetClusterHealthResponse setActiveLeaderReplicas(int active_leader_replicas) {
        this.activeLeaderReplicas = active_leader_replicas;
        _bitField0 |= _ACTIVE_LEADER_REPLICAS_MASK;
        _cachedSize = -1;
        return this;
    }

    public GetClusterHealthResponse clearActiveLeaderReplicas() {
        _bitField0 &= ~_ACTIVE_LEADER_REPLICAS_MASK;
        _cachedSize = -1;
        return this;
    }

    // int32 status = 5;
    private int status;
    private static final int _STATUS_FIELD_NUMBER = 5;
    private static final int _STATUS_TAG = 40;
    private static final int _STATUS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_STATUS_TAG);
    private static final int _STATUS_MASK = 1 << 4;

    public boolean hasStatus() {
        return (_bitField0 & _STATUS_MASK) != 0;
    }

    public int getStatus() {
        if (!hasStatus()) {
            throw new IllegalStateException("Field 'status' is not set");
        }
        return status;
    }

    public GetClusterHealthResponse setStatus(int status) {
        this.status = status;
        _bitField0 |= _STATUS_MASK;
        _cachedSize = -1;
        return this;
    }

    public GetClusterHealthResponse clearStatus() {
        _bitField0 &= ~_STATUS_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Presence bits for the five fields, with bit n-1 for field n. The setters, the clear methods
     * and parseFrom keep it in step with the values.
     */
    private int _bitField0;

    @Override
    public int writeTo(ByteBuf _b) {
        // The byte count is the growth of the writer index, so it leaves out whatever the buffer
        // already held.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Every field is required, so each one is written without a presence test, in field-number
        // order, as its tag varint followed by its value varint.
        checkRequiredFields();

        // Write field: num_replicas = 1
        _w.writeVarInt(_NUM_REPLICAS_TAG);
        _w.writeVarInt(numReplicas);

        // Write field: in_sync_replicas = 2
        _w.writeVarInt(_IN_SYNC_REPLICAS_TAG);
        _w.writeVarInt(inSyncReplicas);

        // Write field: num_leader_replicas = 3
        _w.writeVarInt(_NUM_LEADER_REPLICAS_TAG);
        _w.writeVarInt(numLeaderReplicas);

        // Write field: active_leader_replicas = 4
        _w.writeVarInt(_ACTIVE_LEADER_REPLICAS_TAG);
        _w.writeVarInt(activeLeaderReplicas);

        // Write field: status = 5
        _w.writeVarInt(_STATUS_TAG);
        _w.writeVarInt(status);
    }

    /**
     * This equals 1|2|4|8|16 = 31; checkRequiredFields compares the masked bit field against it.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = _NUM_REPLICAS_MASK | _IN_SYNC_REPLICAS_MASK | _NUM_LEADER_REPLICAS_MASK | _ACTIVE_LEADER_REPLICAS_MASK | _STATUS_MASK;

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        // Example: with values 3, 3, 2, 2 and 0, each field costs one tag byte plus one value
        // byte, for a total of 10. A value of 300 needs two varint bytes and would raise the total
        // to 11.
        int _size = 0;

        // Compute size of field: num_replicas
        _size += _NUM_REPLICAS_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(numReplicas);

        // Compute size of field: in_sync_replicas
        _size += _IN_SYNC_REPLICAS_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(inSyncReplicas);

        // Compute size of field: num_leader_replicas
        _size += _NUM_LEADER_REPLICAS_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(numLeaderReplicas);

        // Compute size of field: active_leader_replicas
        _size += _ACTIVE_LEADER_REPLICAS_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(activeLeaderReplicas);

        // Compute size of field: status
        _size += _STATUS_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(status);

        _cachedSize = _size;
        return _size;
    }

    private int _cachedSize = -1;

    @Override
    public int zeroCopySize() {
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing first drops earlier presence bits. A field missing from this input therefore
        // cannot carry over from a previous parse, and the required check at the end catches it.
        clear();
        // The end is an absolute index, readerIndex + _size, and any bytes past it stay unread.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _NUM_REPLICAS_TAG: {
                    _bitField0 |= _NUM_REPLICAS_MASK;
                    // A repeated tag overwrites the earlier value, so the last occurrence wins.
                    numReplicas = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }
                case _IN_SYNC_REPLICAS_TAG: {
                    _bitField0 |= _IN_SYNC_REPLICAS_MASK;
                    inSyncReplicas = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }

                case _NUM_LEADER_REPLICAS_TAG: {
                    _bitField0 |= _NUM_LEADER_REPLICAS_MASK;
                    numLeaderReplicas = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }
                case _ACTIVE_LEADER_REPLICAS_TAG: {
                    _bitField0 |= _ACTIVE_LEADER_REPLICAS_MASK;
                    activeLeaderReplicas = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }
                case _STATUS_TAG: {
                    _bitField0 |= _STATUS_MASK;
                    status = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }
                default: {
                    // Tags of other fields are skipped through ProtoCodecUtils, so input that
                    // carries extra fields still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        checkRequiredFields();
        // The buffer is kept only as a reference for getParsedByteBuf. Every value has already
        // been decoded, which is why isLazilyParsed returns false.
        _parsedBuffer = _buffer;
    }

    private void checkRequiredFields() {
        // Example: if status is missing, the masked value is 15 rather than 31, so this throws.
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    @Override
    public boolean isLazilyParsed() {
        return false;
    }

    private ByteBuf _parsedBuffer;

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    public GetClusterHealthResponse clear() {
        // Only the bits and the cache are reset. The int fields keep their old contents but read
        // as unset.
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public GetClusterHealthResponse copyFrom(GetClusterHealthResponse _other) {
        // Only fields that are set on _other are copied, and fields set here but absent there keep
        // their values, so this merges rather than replaces. Private fields are read directly
        // because hasX has already confirmed they are present.
        _cachedSize = -1;
        if (_other.hasNumReplicas()) {
            setNumReplicas(_other.numReplicas);
        }
        if (_other.hasInSyncReplicas()) {
            setInSyncReplicas(_other.inSyncReplicas);
        }
        if (_other.hasNumLeaderReplicas()) {
            setNumLeaderReplicas(_other.numLeaderReplicas);
        }
        if (_other.hasActiveLeaderReplicas()) {
            setActiveLeaderReplicas(_other.activeLeaderReplicas);
        }
        if (_other.hasStatus()) {
            setStatus(_other.status);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // Unpooled.wrappedBuffer starts with its writer index at the end of the array, which
        // leaves no room to write. Resetting it to 0 lets writeTo fill the array from the start,
        // and totalSize has already made the length exact.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // The whole array is parsed, since its readable byte count equals its length.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }
}
