/*
 * Holds a list-partition-infos request and encodes it as protobuf. It has a required table path
 * (field 1), an optional partial partition spec (field 2) and an optional
 * include-system-partitions flag (field 3). Setters record presence in _bitField0 and reset
 * _cachedSize, and totalSize computes and caches the encoded length. writeTo emits tag, length and
 * body in field order, and parseFrom clears the object before filling it from a buffer. Writing
 * and sizing both run checkRequiredFields first, so the table path must be set before either, and
 * parsing input that lacks it throws.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class ListPartitionInfosRequest implements ApiMessage {
    private PbTablePath tablePath;
    /**
     * Presence bits: 1 is the table path, 2 the partial spec and 4 the include flag. A field
     * counts as set only by its bit, not by whether its backing field is non-null.
     */
    private int _bitField0;

    private static final int _TABLE_PATH_FIELD_NUMBER = 1;
    /**
     * A protobuf tag is (field number << 3) | wire type, so 1<<3|2 = 10 marks field 1 as
     * length-delimited and a length varint follows it on the wire.
     */
    private static final int _TABLE_PATH_TAG = 10;
    private static final int _TABLE_PATH_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(10);
    private static final int _TABLE_PATH_MASK = 1;
    public boolean hasTablePath() {
        return (_bitField0 & _TABLE_PATH_MASK) != 0;
    }

    public PbTablePath getTablePath() {
        if (!hasTablePath()) {
            throw new IllegalStateException(
                "Field 'table_path' is not set");
        }
        return tablePath;
    }

    /**
     * Returns the nested message for in-place filling, reusing an existing instance instead of
     * allocating one. parseFrom relies on this to decode straight into the field.
     */
    public PbTablePath setTablePath() {
        if (tablePath == null) {
            tablePath = new PbTablePath();
        }
        _bitField0 |= _TABLE_PATH_MASK;
        _cachedSize = -1;
        return tablePath;
    }

    /**
     * Keeps the given instance by reference rather than copying it.
     */
    public ListPartitionInfosRequest setTablePath(
        PbTablePath tablePath) {
        this.tablePath = tablePath;
        _bitField0 |= _TABLE_PATH_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Empties the nested message and drops the presence bit but keeps the instance, so a later
     * setTablePath() reuses it.
     */
    public ListPartitionInfosRequest clearTablePath() {
        if (hasTablePath()) {
            tablePath.clear();
        }
        _bitField0 &= ~_TABLE_PATH_MASK;
        _cachedSize = -1;
        return this;
    }

    private PbPartitionSpec partialPartitionSpec;

    private static final int _PARTIAL_PARTITION_SPEC_FIELD_NUMBER = 2;
    /**
     * 2<<3|2 = 18, so field 2 is also length-delimited.
     */
    private static final int _PARTIAL_PARTITION_SPEC_TAG = 18;
    private static final int _PARTIAL_PARTITION_SPEC_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(18);
    private static final int _PARTIAL_PARTITION_SPEC_MASK = 2;

    public boolean hasPartialPartitionSpec() {
        return (_bitField0 & _PARTIAL_PARTITION_SPEC_MASK) != 0;
    }

    public PbPartitionSpec getPartialPartitionSpec() {
        if (!hasPartialPartitionSpec()) {
            throw new IllegalStateException(
                "Field 'partial_partition_spec' is not set");
        }
        return partialPartitionSpec;
    }

    public PbPartitionSpec setPartialPartitionSpec() {
        if (partialPartitionSpec == null) {
            partialPartitionSpec = new PbPartitionSpec();
        }
        _bitField0 |= _PARTIAL_PARTITION_SPEC_MASK;
        _cachedSize = -1;
        return partialPartitionSpec;
    }

    public ListPartitionInfosRequest setPartialPartitionSpec(
        PbPartitionSpec partialPartitionSpec) {
        this.partialPartitionSpec = partialPartitionSpec;
        _bitField0 |= _PARTIAL_PARTITION_SPEC_MASK;
        _cachedSize = -1;
        return this;
    }

    public ListPartitionInfosRequest clearPartialPartitionSpec() {
        if (hasPartialPartitionSpec()) {
            partialPartitionSpec.clear();
        }
        _bitField0 &= ~_PARTIAL_PARTITION_SPEC_MASK;
        _cachedSize = -1;
        return this;
    }

    private boolean includeSystemPartitions;

    private static final int _INCLUDE_SYSTEM_PARTITIONS_FIELD_NUMBER = 3;
    /**
     * 3<<3|0 = 24 is the varint wire type, so the boolean value follows the tag with no length
     * prefix.
     */
    private static final int _INCLUDE_SYSTEM_PARTITIONS_TAG = 24;
    private static final int _INCLUDE_SYSTEM_PARTITIONS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(24);
    private static final int _INCLUDE_SYSTEM_PARTITIONS_MASK = 4;

    public boolean hasIncludeSystemPartitions() {
        return (_bitField0 & _INCLUDE_SYSTEM_PARTITIONS_MASK) != 0;
    }

    public boolean isIncludeSystemPartitions() {
        if (!hasIncludeSystemPartitions()) {
            throw new IllegalStateException(
                "Field 'include_system_partitions' is not set");
        }
        return includeSystemPartitions;
    }

    public ListPartitionInfosRequest setIncludeSystemPartitions( boolean includeSystemPartitions) {
        this.includeSystemPartitions = includeSystemPartitions;
        _bitField0 |= _INCLUDE_SYSTEM_PARTITIONS_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only the bit is dropped; includeSystemPartitions keeps its old value, but nothing reads or
     * writes it while the bit is unset.
     */
    public ListPartitionInfosRequest clearIncludeSystemPartitions() {
        _bitField0 &= ~_INCLUDE_SYSTEM_PARTITIONS_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only the table path bit is required. checkRequiredFields compares the masked bits with this
     * value, so any state without bit 1 throws.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0
            | _TABLE_PATH_MASK | 0;

    @Override
    public int writeTo(ByteBuf _b) {
        // Returns the number of bytes appended, taken as the change in writer index across the
        // write.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws before any byte is written if the table path is unset, which is why the table
        // path can then be written without a presence check.
        checkRequiredFields();
        _w.writeVarInt(_TABLE_PATH_TAG);
        _w.writeVarInt(tablePath.totalSize());
        tablePath.writeTo(_w);
        if (hasPartialPartitionSpec()) {
            _w.writeVarInt(_PARTIAL_PARTITION_SPEC_TAG);
            _w.writeVarInt(partialPartitionSpec.totalSize());
            partialPartitionSpec.writeTo(_w);
        }
        if (hasIncludeSystemPartitions()) {
            _w.writeVarInt(_INCLUDE_SYSTEM_PARTITIONS_TAG);
            // A boolean takes one byte on the wire, which totalSize counts as the +1.
            _w.writeBoolean(includeSystemPartitions);
        }
    }

    @Override
    public int totalSize() {
        // The check runs even when a size is cached. For example, a 20-byte table path gives 1 tag
        // byte + 1 length byte + 20 = 22, and setting the flag adds 2 more for 24. The cache is
        // reset by this object's setters and clears, not by changes made inside nested messages.
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _TABLE_PATH_TAG_SIZE;
        int MsgsizeTablePath = tablePath.totalSize();
        _size += ProtoCodecUtils.computeVarIntSize(MsgsizeTablePath) + MsgsizeTablePath;
        if (hasPartialPartitionSpec()) {
            _size += _PARTIAL_PARTITION_SPEC_TAG_SIZE;
            int MsgsizePartialPartitionSpec = partialPartitionSpec.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizePartialPartitionSpec) + MsgsizePartialPartitionSpec;
        }
        if (hasIncludeSystemPartitions()) {
            _size += _INCLUDE_SYSTEM_PARTITIONS_TAG_SIZE;
            _size += 1;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        if (hasTablePath()) {
            _size += tablePath.zeroCopySize();
        }
        if (hasPartialPartitionSpec()) {
            _size += partialPartitionSpec.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // clear() resets every bit first, so fields absent from the input stay unset instead of
        // keeping earlier values. Decoding stops at readerIndex + _size and leaves any later bytes
        // for the caller.
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch(_tag) {
                case _TABLE_PATH_TAG: {
                    _bitField0 |= _TABLE_PATH_MASK;
                    int tablePathSize =
                        ProtoCodecUtils.readVarInt(_buffer);
                    setTablePath().parseFrom(_buffer, tablePathSize);
                    break;
                }
                case _PARTIAL_PARTITION_SPEC_TAG: {
                    _bitField0 |= _PARTIAL_PARTITION_SPEC_MASK;
                    int partialPartitionSpecSize =
                        ProtoCodecUtils.readVarInt(_buffer);
                    setPartialPartitionSpec().parseFrom(_buffer, partialPartitionSpecSize);
                    break;
                }
                case _INCLUDE_SYSTEM_PARTITIONS_TAG: {
                    _bitField0 |= _INCLUDE_SYSTEM_PARTITIONS_MASK;
                    // Any varint other than 1 decodes as false.
                    includeSystemPartitions =
                        (ProtoCodecUtils.readVarInt(_buffer) == 1);
                    break;
                }
                default: {
                    // Unknown tags are skipped, so input carrying fields this class does not
                    // define still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Throws IllegalStateException if the table path tag never appeared in the input.
        checkRequiredFields();
        // Keeps the source buffer so getParsedByteBuf can return it; clear() drops the reference.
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
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0
        ) {
            throw new IllegalStateException(
                "Some required fields are missing");
        }
    }

    /**
     * Nested messages are emptied in place rather than discarded, so their instances are reused by
     * a later parse or setter.
     */
    public ListPartitionInfosRequest clear() {
        if (hasTablePath()) {
            tablePath.clear();
        }
        if (hasPartialPartitionSpec()) {
            partialPartitionSpec.clear();
        }
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges rather than replaces: fields unset in _other keep their current values here. Nested
     * messages are copied into this object's own instances through setX().copyFrom.
     */
    public ListPartitionInfosRequest copyFrom(ListPartitionInfosRequest _other) {
        _cachedSize = -1;
        if (_other.hasTablePath()) {
            setTablePath().copyFrom(_other.tablePath);
        }
        if (_other.hasPartialPartitionSpec()) {
            setPartialPartitionSpec().copyFrom(_other.partialPartitionSpec);
        }
        if (_other.hasIncludeSystemPartitions()) {
            setIncludeSystemPartitions(_other.includeSystemPartitions);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is exactly totalSize() bytes. The wrapped buffer's writer index is moved to 0
        // so writeTo fills it from the start.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes)
                .writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // Treats the whole array as one message.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * -1 means not yet computed; every setter and clear resets it, and totalSize fills it.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
