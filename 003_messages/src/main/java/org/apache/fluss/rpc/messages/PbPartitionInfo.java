/*
 * Holds one partition's fields for an RPC message and converts them to and from the protobuf wire
 * format. Each setter records the field's presence in a bit field and resets the cached encoded
 * size. writeTo emits tag/value pairs in field-number order, totalSize computes and caches the
 * matching byte count, and parseFrom clears the object and then rebuilds it from a bounded buffer
 * range. Partition id and partition spec are required, so writing, sizing and the end of a parse
 * throw IllegalStateException when either is unset. Once created, the nested spec object is kept
 * by clear and reused by setPartitionSpec().
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * partition info for one partition
 */
public final class PbPartitionInfo implements ApiMessage {
    public boolean hasPartitionId() {
        return (_bitField0 & _PARTITION_ID_MASK) != 0;
    }

    public long getPartitionId() {
        // Getters throw when the presence bit is unset instead of returning the stored default.
        if (!hasPartitionId()) {
            throw new IllegalStateException("Field 'partition_id' is not set");
        }
        return partitionId;
    }

    public PbPartitionInfo setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        
        _bitField0 |= _PARTITION_ID_MASK;
        // Every setter and clear resets the cached size to -1 so that the next totalSize call
        // recomputes it.
        _cachedSize = -1;
        return this;
    }

    public PbPartitionInfo clearPartitionId() {
        _bitField0 &= ~_PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasPartitionSpec() {
        return (_bitField0 & _PARTITION_SPEC_MASK) != 0;
    }

    public PbPartitionSpec getPartitionSpec() {
        if (!hasPartitionSpec()) {
            throw new IllegalStateException("Field 'partition_spec' is not set");
        }
        return partitionSpec;
    }

    /**
     * Returns the nested spec for in-place filling and creates it only on first use; an instance
     * left from an earlier clear is handed back instead of a new one.
     */
    public PbPartitionSpec setPartitionSpec() {
        if (partitionSpec == null) {
            partitionSpec = new PbPartitionSpec();
        }
        
        _bitField0 |= _PARTITION_SPEC_MASK;
        _cachedSize = -1;
        return partitionSpec;
    }

    /**
     * Stores the given instance by reference, so this message and the caller hold the same spec
     * object.
     */
    public PbPartitionInfo setPartitionSpec(PbPartitionSpec partitionSpec) {
        this.partitionSpec = partitionSpec;
        
        _bitField0 |= _PARTITION_SPEC_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPartitionInfo clearPartitionSpec() {
        // The spec object stays allocated for reuse; only its contents and the presence bit are
        // reset.
        if (hasPartitionSpec()) {
            partitionSpec.clear();
        }
        _bitField0 &= ~_PARTITION_SPEC_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasRemoteDataDir() {
        return (_bitField0 & _REMOTE_DATA_DIR_MASK) != 0;
    }

    public String getRemoteDataDir() {
        if (!hasRemoteDataDir()) {
            throw new IllegalStateException("Field 'remote_data_dir' is not set");
        }
        return remoteDataDir;
    }

    public PbPartitionInfo setRemoteDataDir(String remoteDataDir) {
        if (remoteDataDir == null) {
            throw new NullPointerException("Field 'remote_data_dir' cannot be null");
        }
        this.remoteDataDir = remoteDataDir;
        
        _bitField0 |= _REMOTE_DATA_DIR_MASK;
        // The UTF-8 byte length is computed once here and reused by totalSize and writeTo; for
        // "abc" it is 3.
        _remoteDataDirLen = ProtoCodecUtils.computeStringUTF8Size(remoteDataDir);
        _cachedSize = -1;
        return this;
    }

    public PbPartitionInfo clearRemoteDataDir() {
        _bitField0 &= ~_REMOTE_DATA_DIR_MASK;
        remoteDataDir = null;
        _remoteDataDirLen = -1;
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

    public PbPartitionInfo setBucketCount(int bucketCount) {
        this.bucketCount = bucketCount;
        
        _bitField0 |= _BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPartitionInfo clearBucketCount() {
        _bitField0 &= ~_BUCKET_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        // The return value is the number of bytes appended, taken as the change in the buffer's
        // writer index.
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(final WritableOutput _w) {
        // An incomplete message fails here before any byte is written, which is why both required
        // fields are then written without presence checks.
        checkRequiredFields();
        _w.writeVarInt(_PARTITION_ID_TAG);
        _w.writeVarInt64(partitionId);
        _w.writeVarInt(_PARTITION_SPEC_TAG);
        // The nested message is length-prefixed, so its totalSize goes out before its bytes.
        _w.writeVarInt(partitionSpec.totalSize());
        partitionSpec.writeTo(_w);
        if (hasRemoteDataDir()) {
            _w.writeVarInt(_REMOTE_DATA_DIR_TAG);
            _w.writeVarInt(_remoteDataDirLen);
            _w.writeString(remoteDataDir, _remoteDataDirLen);
        }
        if (hasBucketCount()) {
            _w.writeVarInt(_BUCKET_COUNT_TAG);
            _w.writeVarInt(bucketCount);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // A non-negative cached value is returned as is; -1 marks it stale.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        
        // Example: partitionId 300 adds 1+2, a spec of 10 bytes adds 1+1+10, remoteDataDir "abc"
        // adds 1+1+3 and bucketCount 4 adds 1+1, for 22 bytes.
        int _size = 0;
        _size += _PARTITION_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        // The literal 18 is the partition spec tag, so this adds the same one byte as the other
        // tag sizes.
        _size += ProtoCodecUtils.computeVarIntSize(18);
        final int MsgsizePartitionSpec = partitionSpec.totalSize();
        _size += ProtoCodecUtils.computeVarIntSize(MsgsizePartitionSpec) + MsgsizePartitionSpec;
        if (hasRemoteDataDir()) {
            _size += _REMOTE_DATA_DIR_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_remoteDataDirLen);
            _size += _remoteDataDirLen;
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
        // Only the nested spec can contribute; this message's own scalar and string fields add
        // nothing.
        int _size = 0;
        if (hasPartitionSpec()) {
            _size += partitionSpec.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(final ByteBuf _buffer, final int _size) {
        // Parsing starts from a cleared state, so fields missing from the input end up unset
        // rather than keeping old values.
        clear();
        // _size limits this message to a range of a possibly larger buffer, so the loop leaves
        // bytes after the end index unread.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _PARTITION_ID_TAG: {
                    _bitField0 |= _PARTITION_ID_MASK;
                    partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                }
                case _PARTITION_SPEC_TAG: {
                    _bitField0 |= _PARTITION_SPEC_MASK;
                    final int partitionSpecSize = ProtoCodecUtils.readVarInt(_buffer);
                    // The length prefix read just before bounds the nested parse; the spec object
                    // is created or reused through setPartitionSpec().
                    setPartitionSpec().parseFrom(_buffer, partitionSpecSize);
                    break;
                }
                case _REMOTE_DATA_DIR_TAG: {
                    _bitField0 |= _REMOTE_DATA_DIR_MASK;
                    _remoteDataDirLen = ProtoCodecUtils.readBytesLen(_buffer);
                    final int remoteDataDirOffset = _buffer.readerIndex();
                    // The string is read at the recorded offset, and skipBytes then moves the
                    // reader index past its bytes so the next tag is read after them.
                    remoteDataDir = ProtoCodecUtils.readString(_buffer, remoteDataDirOffset, _remoteDataDirLen);
                    _buffer.skipBytes(_remoteDataDirLen);
                    break;
                }
                case _BUCKET_COUNT_TAG: {
                    _bitField0 |= _BUCKET_COUNT_MASK;
                    bucketCount = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }
                default: {
                    // Unknown tags are skipped, so input that carries extra fields still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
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

    public PbPartitionInfo clear() {
        // Scalar fields keep their old values, but zeroing the bit field marks them unset and
        // their getters then throw.
        if (hasPartitionSpec()) {
            partitionSpec.clear();
        }
        remoteDataDir = null;
        _remoteDataDirLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbPartitionInfo copyFrom(final PbPartitionInfo _other) {
        // Copying merges: fields unset in _other leave this object's values alone, and the spec is
        // copied into this object's own instance rather than shared.
        _cachedSize = -1;
        if (_other.hasPartitionId()) {
            setPartitionId(_other.partitionId);
        }
        if (_other.hasPartitionSpec()) {
            setPartitionSpec().copyFrom(_other.partitionSpec);
        }
        if (_other.hasRemoteDataDir()) {
            setRemoteDataDir(_other.getRemoteDataDir());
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
        // first; writeTo then fills exactly the totalSize bytes.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(final byte[] bytes) {
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private long partitionId;

    private static final int _PARTITION_ID_FIELD_NUMBER = 1;
    /**
     * Tags follow the protobuf key layout of field number times 8 plus wire type: 8 and 32 are
     * varint fields 1 and 4, and 18 and 26 are length-delimited fields 2 and 3.
     */
    private static final int _PARTITION_ID_TAG = 8;
    private static final int _PARTITION_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);
    private static final int _PARTITION_ID_MASK = 1 << 0;

    private PbPartitionSpec partitionSpec;

    private static final int _PARTITION_SPEC_FIELD_NUMBER = 2;
    private static final int _PARTITION_SPEC_TAG = 18;
    private static final int _PARTITION_SPEC_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PARTITION_SPEC_TAG);
    private static final int _PARTITION_SPEC_MASK = 1 << 1;

    private String remoteDataDir;
    private int _remoteDataDirLen = -1;

    private static final int _REMOTE_DATA_DIR_FIELD_NUMBER = 3;
    private static final int _REMOTE_DATA_DIR_TAG = 26;
    private static final int _REMOTE_DATA_DIR_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_REMOTE_DATA_DIR_TAG);
    private static final int _REMOTE_DATA_DIR_MASK = 1 << 2;

    private int bucketCount;

    private static final int _BUCKET_COUNT_FIELD_NUMBER = 4;
    private static final int _BUCKET_COUNT_TAG = 32;
    private static final int _BUCKET_COUNT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_COUNT_TAG);
    private static final int _BUCKET_COUNT_MASK = 1 << 3;

    private int _bitField0;
    /**
     * Bits 0 and 1 (value 3): partition id and partition spec must both be present.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 
            (_PARTITION_ID_MASK
            | _PARTITION_SPEC_MASK) & ~0;

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
