/*
 * Encodes and decodes a request message in the protobuf wire format with a required nested
 * PbTablePath and an optional partition name string. Presence is tracked in a bit field, setters
 * reset the cached size that totalSize fills, and writeTo emits the table path as a
 * length-prefixed nested message before the optional name. parseFrom clears the object, fills the
 * nested table path in place through the no-argument setTablePath, and checks that the table path
 * arrived. clear keeps the nested PbTablePath instance so it can be refilled.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** RPC protocol message: get latest kv snapshots. */
public final class GetLatestKvSnapshotsRequest implements ApiMessage {
    private PbTablePath tablePath;
    private static final int _TABLE_PATH_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1 with the length-delimited wire type, used here for an embedded message.
     */
    private static final int _TABLE_PATH_TAG = 10;
    private static final int _TABLE_PATH_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(10);
    private static final int _TABLE_PATH_MASK = 0x1;

    public boolean hasTablePath() {
        return (_bitField0 & _TABLE_PATH_MASK) != 0;
    }

    public PbTablePath getTablePath() {
        if (!hasTablePath()) {
            throw new IllegalStateException("Field 'table_path' is not set");
        }
        return this.tablePath;
    }

    /**
     * Creates the nested object only on first use and otherwise hands back the existing one,
     * marking the field present so the caller can fill it in place; parseFrom and copyFrom both
     * rely on this.
     */
    public PbTablePath setTablePath() {
        if (this.tablePath == null) {
            this.tablePath = new PbTablePath();
        }
        _bitField0 |= _TABLE_PATH_MASK;
        _cachedSize = -1;
        return this.tablePath;
    }

    /**
     * Stores the caller's object itself, so later changes to it show up in what this message
     * writes.
     */
    public GetLatestKvSnapshotsRequest setTablePath(PbTablePath tablePath) {
        this.tablePath = tablePath;
        _bitField0 |= _TABLE_PATH_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Empties the nested object but keeps the instance, so a later setTablePath() reuses it.
     */
    public GetLatestKvSnapshotsRequest clearTablePath() {
        if (hasTablePath()) {
            this.tablePath.clear();
        }
        _bitField0 &= ~_TABLE_PATH_MASK;
        _cachedSize = -1;
        return this;
    }

    private String partitionName;
    /**
     * Cached UTF-8 byte length of the partition name; -1 when unset.
     */
    private int _partitionNameLen = -1;
    private static final int _PARTITION_NAME_FIELD_NUMBER = 2;
    /**
     * Tag 18 is field 2 with the length-delimited wire type.
     */
    private static final int _PARTITION_NAME_TAG = 18;
    private static final int _PARTITION_NAME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(18);
    private static final int _PARTITION_NAME_MASK = 0x2;

    public boolean hasPartitionName() {
        return (_bitField0 & _PARTITION_NAME_MASK) != 0;
    }

    public String getPartitionName() {
        if (!hasPartitionName()) {
            throw new IllegalStateException("Field 'partition_name' is not set");
        }
        return this.partitionName;
    }

    /**
     * Rejects null because the UTF-8 length is computed immediately.
     */
    public GetLatestKvSnapshotsRequest setPartitionName(String partitionName) {
        if (partitionName == null) {
            throw new NullPointerException("Field 'partition_name' cannot be null");
        }
        this.partitionName = partitionName;
        _bitField0 |= _PARTITION_NAME_MASK;
        this._partitionNameLen = ProtoCodecUtils.computeStringUTF8Size(partitionName);
        _cachedSize = -1;
        return this;
    }

    public GetLatestKvSnapshotsRequest clearPartitionName() {
        _bitField0 &= ~_PARTITION_NAME_MASK;
        this.partitionName = null;
        this._partitionNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;

    @Override
    public int writeTo(final ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(final WritableOutput _w) {
        // Throws before writing if the table path is missing; the partition name is written only
        // when its bit is set.
        checkRequiredFields();
        _w.writeVarInt(_TABLE_PATH_TAG);
        _w.writeVarInt(this.tablePath.totalSize());
        this.tablePath.writeTo(_w);
        if (hasPartitionName()) {
            _w.writeVarInt(_PARTITION_NAME_TAG);
            _w.writeVarInt(this._partitionNameLen);
            _w.writeString(this.partitionName, _partitionNameLen);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (this._cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        _size += ProtoCodecUtils.computeVarIntSize(_TABLE_PATH_TAG);
        final int MsgsizeTablePath = this.tablePath.totalSize();
        _size += ProtoCodecUtils.computeVarIntSize(MsgsizeTablePath) + MsgsizeTablePath;
        if (hasPartitionName()) {
            _size += _PARTITION_NAME_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_partitionNameLen);
            _size += this._partitionNameLen;
        }

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        if (hasTablePath()) {
            _size += this.tablePath.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(final ByteBuf _buffer, final int _size) {
        clear();
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _TABLE_PATH_TAG:
                    _bitField0 |= _TABLE_PATH_MASK;
                    // The nested length bounds how many bytes the PbTablePath parser may consume.
                    final int tablePathSize = ProtoCodecUtils.readVarInt(_buffer);
                    setTablePath().parseFrom(_buffer, tablePathSize);
                    continue;
                case _PARTITION_NAME_TAG:
                    _bitField0 |= _PARTITION_NAME_MASK;
                    this._partitionNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    _buffer.readerIndex();
                    this.partitionName =
                            ProtoCodecUtils.readString(
                                    _buffer, _buffer.readerIndex(), _partitionNameLen);
                    _buffer.skipBytes(_partitionNameLen);
                    continue;
                default:
                    // Unknown tags are skipped so newer senders can add fields.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    continue;
            }
        }
        // Throws if the input carried no table path, after the whole input has been read.
        checkRequiredFields();
        this._parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    /**
     * Only the table path bit is required; the partition name is optional.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x1;

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Keeps the nested PbTablePath instance for reuse while clearing its contents and every
     * presence bit.
     */
    public GetLatestKvSnapshotsRequest clear() {
        if (hasTablePath()) {
            this.tablePath.clear();
        }
        partitionName = null;
        _partitionNameLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Copies only fields set in _other; the table path is deep-copied into this message's own
     * nested object rather than shared.
     */
    public GetLatestKvSnapshotsRequest copyFrom(GetLatestKvSnapshotsRequest _other) {
        _cachedSize = -1;
        if (_other.hasTablePath()) {
            setTablePath().copyFrom(_other.tablePath);
        }
        if (_other.hasPartitionName()) {
            setPartitionName(_other.getPartitionName());
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is sized by totalSize, which also throws when the table path is missing.
        final byte[] bytes = new byte[totalSize()];
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
