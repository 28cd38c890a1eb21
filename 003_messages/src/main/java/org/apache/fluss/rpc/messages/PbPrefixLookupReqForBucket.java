/*
 * Holds one bucket's prefix lookup request and converts it to and from protobuf wire format. The
 * request has an optional partition id, a required bucket id, any number of raw byte keys and an
 * optional routing bucket count. Setters record presence in a bit field and reset the cached size.
 * totalSize then computes and caches the encoded length, which toByteArray uses to size its array
 * before writeTo fills it. parseFrom clears all state, reads tagged fields until the given byte
 * count is consumed, and rejects input that lacks the bucket id.
 */
package org.apache.fluss.rpc.messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;
import org.apache.fluss.utils.ProtoCodecUtils.BytesHolder;

public final class PbPrefixLookupReqForBucket implements ApiMessage {

    /**
     * Meaningful only while its presence bit is set; clearPartitionId drops the bit but leaves the
     * old value in place, so callers check hasPartitionId before reading.
     */
    private long partitionId;

    public boolean hasPartitionId() {
        return (_bitField0 & _PARTITION_ID_MASK) != 0;
    }

    public long getPartitionId() {
        if (!hasPartitionId()) {
            throw new IllegalStateException("Field 'partition_id' is not set");
        }
        return partitionId;
    }

    public PbPrefixLookupReqForBucket setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        _bitField0 |= _PARTITION_ID_MASK;
        // Any change to a field invalidates the cached encoded length, so the next totalSize
        // recomputes it.
        _cachedSize = -1;
        return this;
    }

    public PbPrefixLookupReqForBucket clearPartitionId() {
        _bitField0 &= ~_PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    private int bucketId;

    public boolean hasBucketId() {
        return (_bitField0 & _BUCKET_ID_MASK) != 0;
    }

    public int getBucketId() {
        if (!hasBucketId()) {
            throw new IllegalStateException("Field 'bucket_id' is not set");
        }
        return bucketId;
    }

    public PbPrefixLookupReqForBucket setBucketId(int bucketId) {
        this.bucketId = bucketId;
        _bitField0 |= _BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPrefixLookupReqForBucket clearBucketId() {
        _bitField0 &= ~_BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Keys are held as array, offset and length views; the list is created on the first add, and
     * _keysCount tracks how many entries are live.
     */
    private List<ProtoCodecUtils.BytesHolder> keys = null;
    private int _keysCount = 0;

    public int getKeysCount() {
        return _keysCount;
    }

    public int getKeySizeAt(int idx) {
        if (idx < 0 || idx >= _keysCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + _keysCount + ") for field 'keys'");
        }
        return keys.get(idx).len;
    }

    public byte[] getKeyAt(int idx) {
        if (idx < 0 || idx >= _keysCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + _keysCount + ") for field 'keys'");
        }
        BytesHolder _bh = keys.get(idx);
        // When the holder covers the whole array, that same array is returned without copying, so
        // changes made by the caller show up in this message; a partial slice is copied out
        // instead.
        if (_bh.offset == 0 && _bh.len == _bh.b.length) {
            return _bh.b;
        } else {
            return java.util.Arrays.copyOfRange(_bh.b, _bh.offset, _bh.offset + _bh.len);
        }
    }

    public void addKey(byte[] key) {
        addKey(key, 0, key.length);
    }

    /**
     * Only a reference to the caller's array is stored, so the array must not change before the
     * message is written, and offset plus length must lie inside it.
     */
    public void addKey(byte[] key, int offset, int length) {
        BytesHolder _bh = _newKeyBytesHolder();
        _cachedSize = -1;
        _bh.b = key;
        _bh.offset = offset;
        _bh.len = length;
    }

    /**
     * Appends a fresh holder and bumps the count; addKey and parseFrom both go through here, so
     * the list and the counter stay in step.
     */
    private BytesHolder _newKeyBytesHolder() {
        if (keys == null) {
            keys = new ArrayList<>();
        }
        BytesHolder _bh = new BytesHolder();
        keys.add(_bh);
        _keysCount++;
        return _bh;
    }

    public PbPrefixLookupReqForBucket clearKeys() {
        keys = null;
        _keysCount = 0;
        _cachedSize = -1;
        return this;
    }

    private int routingBucketCount;

    public boolean hasRoutingBucketCount() {
        return (_bitField0 & _ROUTING_BUCKET_COUNT_MASK) != 0;
    }

    public int getRoutingBucketCount() {
        if (!hasRoutingBucketCount()) {
            throw new IllegalStateException("Field 'routing_bucket_count' is not set");
        }
        return routingBucketCount;
    }

    public PbPrefixLookupReqForBucket setRoutingBucketCount(int routingBucketCount) {
        this.routingBucketCount = routingBucketCount;
        _bitField0 |= _ROUTING_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPrefixLookupReqForBucket clearRoutingBucketCount() {
        _bitField0 &= ~_ROUTING_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        // Returns the number of bytes written, measured as the growth of the writer index.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws IllegalStateException before anything is written if the bucket id is missing.
        checkRequiredFields();
        // Optional fields are written only when their presence bit is set; the bucket id is
        // required, so its tag and value are written unconditionally.
        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG); // Tag
            _w.writeVarInt64(partitionId);
        }
        _w.writeVarInt(_BUCKET_ID_TAG); // Tag
        _w.writeVarInt(bucketId);
        // Each key is emitted as its own length-delimited entry: the tag, a varint length, then
        // the bytes of its slice, so keys keep their order on the wire.
        for (int i = 0; i < _keysCount; i++) {
            BytesHolder _bh = keys.get(i);
            _w.writeVarInt(_KEYS_TAG); // Tag
            _w.writeVarInt(_bh.len);
            _w.writeByteArray(_bh.b, _bh.offset, _bh.len);
        }
        if (hasRoutingBucketCount()) {
            _w.writeVarInt(_ROUTING_BUCKET_COUNT_TAG); // Tag
            _w.writeVarInt(routingBucketCount);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // The cached value is reused until a setter, an adder or clear resets it to -1.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        if (hasPartitionId()) {
            _size += _PARTITION_ID_TAG_SIZE; // Tag
            _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        }
        _size += _BUCKET_ID_TAG_SIZE; // Tag
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);
        for (int i = 0; i < _keysCount; i++) {
            BytesHolder _bh = keys.get(i);
            _size += _KEYS_TAG_SIZE; // Tag
            // A 5-byte key costs 1 tag byte, 1 varint length byte and 5 data bytes, 7 in all.
            _size += ProtoCodecUtils.computeVarIntSize(_bh.len) + _bh.len;
        }
        if (hasRoutingBucketCount()) {
            _size += _ROUTING_BUCKET_COUNT_TAG_SIZE; // Tag
            _size += ProtoCodecUtils.computeVarIntSize(routingBucketCount);
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // No part of this request is counted as zero-copy content, so the result is always zero.
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Resets all fields first, so parsing into a reused instance never keeps values from an
        // earlier use.
        clear();
        // Reading stops at the reader index plus the given size, so bytes in the buffer past this
        // message are left unread.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _PARTITION_ID_TAG:
                    _bitField0 |= _PARTITION_ID_MASK;
                    partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                case _BUCKET_ID_TAG:
                    _bitField0 |= _BUCKET_ID_MASK;
                    bucketId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _KEYS_TAG:
                    // Key bytes are copied into a fresh array of the prefixed length, so parsed
                    // keys do not depend on the buffer afterwards.
                    BytesHolder _keysBh = _newKeyBytesHolder();
                    _keysBh.len = ProtoCodecUtils.readBytesLen(_buffer);
                    _keysBh.b = new byte[_keysBh.len];
                    _buffer.readBytes(_keysBh.b);
                    break;
                case _ROUTING_BUCKET_COUNT_TAG:
                    _bitField0 |= _ROUTING_BUCKET_COUNT_MASK;
                    routingBucketCount = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                default:
                    // Tags of other fields are skipped rather than rejected.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
            }
        }
        // A missing bucket id can only be detected once every field has been read; it throws
        // IllegalStateException here.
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

    public PbPrefixLookupReqForBucket clear() {
        keys = null;
        _keysCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges into the current state without clearing it: fields set in the other message overwrite
     * these, and its keys are appended after any already here. Whole-array keys end up shared with
     * the other message, because getKeyAt returns them uncopied.
     */
    public PbPrefixLookupReqForBucket copyFrom(PbPrefixLookupReqForBucket _other) {
        _cachedSize = -1;
        if (_other.hasPartitionId()) {
            setPartitionId(_other.partitionId);
        }
        if (_other.hasBucketId()) {
            setBucketId(_other.bucketId);
        }
        for (int i = 0; i < _other.getKeysCount(); i++) {
            addKey(_other.getKeyAt(i));
        }
        if (_other.hasRoutingBucketCount()) {
            setRoutingBucketCount(_other.routingBucketCount);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // wrappedBuffer places the writer index at the array's end, so it is moved back to 0 for
        // writeTo to fill the array from the start; totalSize makes the array an exact fit.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _bitField0;
    private static final int _PARTITION_ID_FIELD_NUMBER = 1;
    /**
     * Tags follow protobuf encoding, which is the field number shifted left three bits plus the
     * wire type: 8, 16 and 32 are varint fields 1, 2 and 4, and 26 is length-delimited field 3.
     */
    private static final int _PARTITION_ID_TAG = 8;

    private static final int _PARTITION_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);
    private static final int _BUCKET_ID_FIELD_NUMBER = 2;
    private static final int _BUCKET_ID_TAG = 16;

    private static final int _BUCKET_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_ID_TAG);
    private static final int _KEYS_FIELD_NUMBER = 3;
    private static final int _KEYS_TAG = 26;

    private static final int _KEYS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_KEYS_TAG);
    private static final int _ROUTING_BUCKET_COUNT_FIELD_NUMBER = 4;
    private static final int _ROUTING_BUCKET_COUNT_TAG = 32;

    private static final int _ROUTING_BUCKET_COUNT_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_ROUTING_BUCKET_COUNT_TAG);

    private static final int _PARTITION_ID_MASK = 0x1;
    private static final int _BUCKET_ID_MASK = 0x2;
    private static final int _ROUTING_BUCKET_COUNT_MASK = 0x8;

    /**
     * Only the bucket id bit is required; the partition id and routing bucket count are optional.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x2;

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
