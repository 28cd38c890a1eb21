/*
 * Holds one bucket's lookup request as a protobuf-style message with a partition id, a required
 * bucket id, a list of raw key byte arrays, an optional partition name string and an optional
 * routing bucket count. Setters record presence in the `_bitField0` bitmask and reset
 * `_cachedSize`, so `totalSize` recomputes the encoded length only after a change. `writeTo` and
 * `totalSize` walk the fields in the same order with the same rules, and `toByteArray` depends on
 * them agreeing byte for byte. `parseFrom` clears the message, then fills it tag by tag from a
 * buffer. Both `parseFrom` and the write path reject a message that has no bucket id.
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

public final  class PbLookupReqForBucket implements ApiMessage {
    
    private long partitionId;

    private static final int _PARTITION_ID_FIELD_NUMBER = 1;
    /**
     * The tag is the field number shifted left by three, ORed with the wire type: 1 << 3 | 0 gives
     * 8, a varint. It is written before the value and matched in `parseFrom`.
     */
    private static final int _PARTITION_ID_TAG = 8;
    private static final int _PARTITION_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);
    /**
     * Presence bit for the partition id in `_bitField0`. The field value itself is not reset on
     * clear, so `hasPartitionId` is the only valid test.
     */
    private static final int _PARTITION_ID_MASK = 0x1;
    public boolean hasPartitionId() { return (_bitField0 & _PARTITION_ID_MASK) != 0; }
    public long getPartitionId() {
        // An unset field throws rather than returning the default 0. Callers must check
        // `hasPartitionId` first.
        if (!hasPartitionId()) throw new IllegalStateException("Field 'partition_id' is not set");
        return partitionId;
    }
    public  PbLookupReqForBucket setPartitionId(long partitionId) {
        this.partitionId = partitionId; _bitField0 |= _PARTITION_ID_MASK; _cachedSize = -1; return this;
    }
    public  PbLookupReqForBucket clearPartitionId() {
        _bitField0 &= ~_PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    private int bucketId;

    private static final int _BUCKET_ID_FIELD_NUMBER = 2;
    private static final int _BUCKET_ID_TAG = 16;
    private static final int _BUCKET_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_ID_TAG);
    /**
     * The bucket id is the only field in `_REQUIRED_FIELDS_MASK0`, so this bit decides whether
     * writing, sizing or parsing throws.
     */
    private static final int _BUCKET_ID_MASK = 0x2;
    public boolean hasBucketId() { return (_bitField0 & _BUCKET_ID_MASK) != 0; }
    public int getBucketId() {
        if (!hasBucketId()) throw new IllegalStateException("Field 'bucket_id' is not set");
        return bucketId;
    }
    public  PbLookupReqForBucket setBucketId(int bucketId) {
        this.bucketId = bucketId; _bitField0 |= _BUCKET_ID_MASK; _cachedSize = -1; return this;
    }
    public  PbLookupReqForBucket clearBucketId() {
        _bitField0 &= ~_BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * The list is created lazily by `_newKeyBytesHolder` and stays null until the first key is
     * added or parsed. Each holder keeps a byte array plus an offset and length, so a slice of a
     * larger array can be stored without copying.
     */
    private List<ProtoCodecUtils.BytesHolder> keys = null;
    /**
     * Key count is kept in step with `keys.size()`; all index checks use it, so it must change
     * together with the list.
     */
    private int  _keysCount = 0;
    private static final int _KEYS_FIELD_NUMBER = 3;
    /**
     * 3 << 3 | 2 = 26. Wire type 2 marks a length-delimited value, so each key is written as its
     * own tag, length and bytes.
     */
    private static final int _KEYS_TAG = 26;
    private static final int _KEYS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_KEYS_TAG);

    public int getKeysCount() { return _keysCount; }
    
    public int getKeySizeAt(int idx) {
        if (idx < 0 || idx >= _keysCount) {
            throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _keysCount + ") for field 'keys'");
        }
        // Returns only the slice length, not the length of the backing array.
        return keys.get(idx).len;
    }
    
    public byte[] getKeyAt(int idx) {
        if (idx < 0 || idx >= _keysCount) {
            throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _keysCount + ") for field 'keys'");
        }
        
        ProtoCodecUtils.BytesHolder _bh = keys.get(idx);
        // When the holder spans the whole array, that same array is returned without a copy.
        // Changes to it then change this message's keys. A slice gets a fresh copy.
        if (_bh.offset == 0 && _bh.len == _bh.b.length) {
            return _bh.b;
        }
        return Arrays.copyOfRange(_bh.b, _bh.offset, _bh.offset + _bh.len);
    }
    
    public void addKey(byte[] key) { addKey(key, 0, key.length); }
    
    /**
     * Only the reference to `key` is kept, not a copy. Changing the array before serialization
     * changes what is written. Offset and length are not checked against the array here.
     */
    public void addKey(byte[] key, int offset, int length) {
        ProtoCodecUtils.BytesHolder _bh = _newKeyBytesHolder();
        _cachedSize = -1;
        _bh.b = key; _bh.offset = offset; _bh.len = length;
    }
    
    /**
     * Appends an empty holder and bumps the count. Callers fill in `b`, `offset` and `len`
     * afterwards. Both `addKey` and `parseFrom` use it.
     */
    private ProtoCodecUtils.BytesHolder _newKeyBytesHolder() {
        if (keys == null) {
            keys = new ArrayList<>();
        }
        ProtoCodecUtils.BytesHolder _bh = new ProtoCodecUtils.BytesHolder();
        keys.add(_bh);
        _keysCount++;
        return _bh;
    }
    
    public  PbLookupReqForBucket clearKeys() {
        this.keys = null;
        _keysCount = 0;
        _cachedSize = -1;
        return this;
    }

    private String originalPartitionName;
    /**
     * -1 means no name is set. Otherwise this holds the UTF-8 byte length, computed once in the
     * setter so sizing and writing do not recount it.
     */
    private int _originalPartitionNameLen = -1;
    private static final int _ORIGINAL_PARTITION_NAME_FIELD_NUMBER = 4;
    /**
     * 4 << 3 | 2 = 34: a length-delimited string.
     */
    private static final int _ORIGINAL_PARTITION_NAME_TAG = 34;
    private static final int _ORIGINAL_PARTITION_NAME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ORIGINAL_PARTITION_NAME_TAG);
    private static final int _ORIGINAL_PARTITION_NAME_MASK = 0x8;
    public boolean hasOriginalPartitionName() { return (_bitField0 & _ORIGINAL_PARTITION_NAME_MASK) != 0; }
    public String getOriginalPartitionName() {
        if (!hasOriginalPartitionName()) throw new IllegalStateException("Field 'original_partition_name' is not set");
        return originalPartitionName;
    }
    public  PbLookupReqForBucket setOriginalPartitionName(String originalPartitionName) {
        // Null is rejected here because presence is tracked by the bit, and a null value would
        // break the UTF-8 length computation.
        if (originalPartitionName == null) throw new NullPointerException("Field 'original_partition_name' cannot be null");
        this.originalPartitionName = originalPartitionName;
        _bitField0 |= _ORIGINAL_PARTITION_NAME_MASK;
        _originalPartitionNameLen = ProtoCodecUtils.computeStringUTF8Size(originalPartitionName);
        _cachedSize = -1; return this;
    }
    public  PbLookupReqForBucket clearOriginalPartitionName() {
        _bitField0 &= ~_ORIGINAL_PARTITION_NAME_MASK;
        originalPartitionName = null; _originalPartitionNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int routingBucketCount;

    private static final int _ROUTING_BUCKET_COUNT_FIELD_NUMBER = 5;
    /**
     * 5 << 3 | 0 = 40: a varint.
     */
    private static final int _ROUTING_BUCKET_COUNT_TAG = 40;
    private static final int _ROUTING_BUCKET_COUNT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ROUTING_BUCKET_COUNT_TAG);
    private static final int _ROUTING_BUCKET_COUNT_MASK = 0x10;
    public boolean hasRoutingBucketCount() { return (_bitField0 & _ROUTING_BUCKET_COUNT_MASK) != 0; }
    public int getRoutingBucketCount() {
        if (!hasRoutingBucketCount()) throw new IllegalStateException("Field 'routing_bucket_count' is not set");
        return routingBucketCount;
    }
    public  PbLookupReqForBucket setRoutingBucketCount(int routingBucketCount) {
        this.routingBucketCount = routingBucketCount; _bitField0 |= _ROUTING_BUCKET_COUNT_MASK; _cachedSize = -1; return this;
    }
    public  PbLookupReqForBucket clearRoutingBucketCount() {
        _bitField0 &= ~_ROUTING_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;
    /**
     * Only bit 0x2 (bucket id) is required. Other fields may be absent from a valid message.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x2;

    @Override
    public int writeTo(ByteBuf _b) {
        // The bytes written are measured as the change in the writer index, so data already in the
        // buffer is not counted.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // The check comes first, so a missing bucket id throws before any bytes reach the output.
        checkRequiredFields();
        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG);
            // The 64-bit varint form is used because the partition id is a long. `totalSize` must
            // use the matching `computeVarInt64Size`.
            _w.writeVarInt64(partitionId);
        }
        // The bucket id is written with no presence test, since `checkRequiredFields` has already
        // guaranteed it is set.
        _w.writeVarInt(_BUCKET_ID_TAG);
        _w.writeVarInt(bucketId);
        // Each key gets its own tag even when there are many. An empty list writes nothing for
        // field 3.
        for (int i = 0; i < _keysCount; i++) {
            ProtoCodecUtils.BytesHolder _bh = keys.get(i);
            _w.writeVarInt(_KEYS_TAG);
            _w.writeVarInt(_bh.len);
            _w.writeByteArray(_bh.b, _bh.offset, _bh.len);
        }
        if (hasOriginalPartitionName()) {
            _w.writeVarInt(_ORIGINAL_PARTITION_NAME_TAG);
            _w.writeVarInt(_originalPartitionNameLen);
            // The precomputed byte length is passed along so the string is encoded into exactly
            // the space the length prefix declared.
            _w.writeString(originalPartitionName, _originalPartitionNameLen);
        }
        if (hasRoutingBucketCount()) {
            _w.writeVarInt(_ROUTING_BUCKET_COUNT_TAG);
            _w.writeVarInt(routingBucketCount);
        }
    }

    @Override
    public int totalSize() {
        // The required-field check runs even when a cached size exists, so a cleared bucket id
        // still throws.
        checkRequiredFields();
        if (_cachedSize > -1) return _cachedSize;
        int _size = 0;
        if (hasPartitionId()) {
            // Worked size: partition 5, bucket 3 and one 4-byte key give (1+1) + (1+1) + (1+1+4) =
            // 10 bytes.
            _size += _PARTITION_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        }
        _size += _BUCKET_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);
        for (int i = 0; i < _keysCount; i++) {
            ProtoCodecUtils.BytesHolder _bh = keys.get(i);
            _size += _KEYS_TAG_SIZE;
            // Each key costs its tag, the varint size of its length and the length itself.
            _size += ProtoCodecUtils.computeVarIntSize(_bh.len) + _bh.len;
        }
        if (hasOriginalPartitionName()) {
            _size += _ORIGINAL_PARTITION_NAME_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_originalPartitionNameLen); 
            _size += _originalPartitionNameLen;
        }
        if (hasRoutingBucketCount()) {
            _size += _ROUTING_BUCKET_COUNT_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(routingBucketCount);
        }
        // The cache stays valid until a setter, `add`, `clear` or `copyFrom` resets it to -1.
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Always reports zero, since every field is copied into the output rather than passed by
        // reference.
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing first means fields missing from the input read as unset, instead of keeping
        // values from an earlier use.
        clear();
        // `_size` counts from the current reader index, so parsing stops at that boundary even if
        // the buffer holds more data.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _PARTITION_ID_TAG: {
                    _bitField0 |= _PARTITION_ID_MASK;
                    partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                }
                case _BUCKET_ID_TAG: {
                    _bitField0 |= _BUCKET_ID_MASK;
                    bucketId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }
                case _KEYS_TAG: {
                    ProtoCodecUtils.BytesHolder _keysBh = _newKeyBytesHolder();
                    _keysBh.len = ProtoCodecUtils.readBytesLen(_buffer);
                    // Key bytes are copied into a new array, so the parsed keys do not depend on
                    // the buffer after this call.
                    _keysBh.b = new byte[_keysBh.len];
                    _buffer.readBytes(_keysBh.b);
                    break;
                }
                case _ORIGINAL_PARTITION_NAME_TAG: {
                    _bitField0 |= _ORIGINAL_PARTITION_NAME_MASK;
                    _originalPartitionNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _originalPartitionNameStartIdx = _buffer.readerIndex();
                    // `readString` is given the start index explicitly, and `skipBytes` below then
                    // moves the reader past the string's bytes.
                    originalPartitionName = ProtoCodecUtils.readString(_buffer,  _buffer.readerIndex(), _originalPartitionNameLen);
                    _buffer.skipBytes(_originalPartitionNameLen);
                    break;
                }
                case _ROUTING_BUCKET_COUNT_TAG: {
                    _bitField0 |= _ROUTING_BUCKET_COUNT_MASK;
                    routingBucketCount = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }
                default: {
                    // Unknown tags are skipped rather than rejected, so input carrying other field
                    // numbers still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
                } 
            }
        }
        // Parsing that never saw tag 16 throws here after the whole range has been consumed.
        checkRequiredFields();
        // The buffer is kept so `getParsedByteBuf` can return it. `clear` drops this reference.
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() { return false; }

    @Override
    public ByteBuf getParsedByteBuf() { return _parsedBuffer; }

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }
    
    public  PbLookupReqForBucket clear() {
        // Scalar values are left as they are, because resetting `_bitField0` makes every has-check
        // false. Keys and the name are dropped, so their storage is released.
        keys = null; _keysCount = 0;
        originalPartitionName = null; _originalPartitionNameLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }
    
    public  PbLookupReqForBucket copyFrom(PbLookupReqForBucket _other) {
        // Fields set in `_other` overwrite this message's values. Unset ones keep whatever this
        // message had, and keys are appended to the existing list rather than replacing it. Call
        // `clear` first for an exact copy.
        _cachedSize = -1;
        if (_other.hasPartitionId()) {
            setPartitionId(_other.partitionId);
        }
        if (_other.hasBucketId()) {
            setBucketId(_other.bucketId);
        }
        for (int i = 0; i < _other.getKeysCount(); i++) {
            // `getKeyAt` can return `_other`'s own array, so both messages may then share the same
            // key bytes.
            addKey(_other.getKeyAt(i));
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
        // The array is sized by `totalSize`, and `writerIndex(0)` makes the wrapped buffer start
        // empty, so `writeTo` fills it from the front exactly to its end.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // Parses the whole array, since a fresh wrapped buffer's readable bytes equal the array
        // length.
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * -1 marks the size as unknown. Any value of 0 or more is the last result of `totalSize`.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
