/*
 * Holds a list-partition-infos response, encoded as protobuf. It has a repeated list of
 * partition-info messages (field 1) and an optional system-partitions-included flag (field 2). The
 * list sits in partitionsInfos with a separate live count, so a clear only resets the count and
 * later adds overwrite the old slots. Getters, sizing, writing and copying all look only at the
 * first _partitionsInfosCount entries. totalSize caches its result until an add, set or clear
 * resets it, and parseFrom clears the object and then appends one entry per decoded tag.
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

public final class ListPartitionInfosResponse implements ApiMessage {
    private List<PbPartitionInfo> partitionsInfos = null;
    /**
     * Number of live entries, which can be smaller than partitionsInfos.size() after a clear;
     * entries past it are ignored.
     */
    private int _partitionsInfosCount = 0;
    private int _bitField0;

    private static final int _PARTITIONS_INFO_FIELD_NUMBER = 1;
    /**
     * 1<<3|2 = 10 makes field 1 length-delimited, and each repeated entry gets its own tag and
     * length.
     */
    private static final int _PARTITIONS_INFO_TAG = 10;
    private static final int _PARTITIONS_INFO_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(10);
    public int getPartitionsInfosCount() {
        return _partitionsInfosCount;
    }

    public PbPartitionInfo getPartitionsInfoAt(int idx) {
        if (idx < 0 || idx >= _partitionsInfosCount) {
            throw new IndexOutOfBoundsException("Index " + idx +
                " is out of the list size (" + _partitionsInfosCount + ") for " +
                "field 'partitions_info'");
        }
        return partitionsInfos.get(idx);
    }

    /**
     * Returns a view of the live prefix backed by the internal list, not a copy. A zero count
     * yields the empty list even when partitionsInfos is still null.
     */
    public List<PbPartitionInfo> getPartitionsInfosList() {
        if (_partitionsInfosCount == 0) {
            return Collections.emptyList();
        }
        return partitionsInfos.subList(0, _partitionsInfosCount);
    }

    public PbPartitionInfo addPartitionsInfo() {
        return addPartitionsInfo(new PbPartitionInfo());
    }
    /**
     * Replaces a stale slot when one exists past the count, otherwise appends. For example, after
     * three adds and a clear (size 3, count 0), the next add sets slot 0 and makes the count 1.
     * The postfix increment returns the entry just stored.
     */
    private PbPartitionInfo addPartitionsInfo(PbPartitionInfo partitionsInfo) {
        if (partitionsInfos == null) {
            partitionsInfos = new ArrayList<>();
        }
        if (_partitionsInfosCount < partitionsInfos.size()) {
            partitionsInfos.set(_partitionsInfosCount, partitionsInfo);
        } else {
            partitionsInfos.add(partitionsInfo);
        }
        _cachedSize = -1;
        return partitionsInfos.get(_partitionsInfosCount++);
    }

    /**
     * If no list exists yet and the argument is an ArrayList, that list itself becomes the backing
     * list and is shared with the caller. Otherwise the entries are appended one at a time through
     * addPartitionsInfo.
     */
    public ListPartitionInfosResponse addAllPartitionsInfos(
        Collection<PbPartitionInfo> partitionsInfos) {
        if (this.partitionsInfos == null) {
            if (partitionsInfos instanceof ArrayList) {
                this.partitionsInfos = (ArrayList) partitionsInfos;
                _partitionsInfosCount = partitionsInfos.size();
                _cachedSize = -1;
                return this;
            }
            this.partitionsInfos = new ArrayList<>(partitionsInfos.size());
        }
        for (PbPartitionInfo _o : partitionsInfos) {
            addPartitionsInfo(_o);
        }
        return this;
    }

    /**
     * Each entry is emptied and kept in the list; only the count returns to 0.
     */
    public ListPartitionInfosResponse clearPartitionsInfo() {
        for (int i = 0; i < _partitionsInfosCount; i++) {
            partitionsInfos.get(i).clear();
        }
        _partitionsInfosCount = 0;
        _cachedSize = -1;
        return this;
    }

    private boolean systemPartitionsIncluded;

    private static final int _SYSTEM_PARTITIONS_INCLUDED_FIELD_NUMBER = 2;
    /**
     * 2<<3|0 = 16 is the varint wire type, so the boolean follows the tag directly.
     */
    private static final int _SYSTEM_PARTITIONS_INCLUDED_TAG = 16;
    private static final int _SYSTEM_PARTITIONS_INCLUDED_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(16);
    /**
     * Only this bit lives in _bitField0, because the list's presence is its count.
     */
    private static final int _SYSTEM_PARTITIONS_INCLUDED_MASK = 2;

    public boolean hasSystemPartitionsIncluded() {
        return (_bitField0 & _SYSTEM_PARTITIONS_INCLUDED_MASK) != 0;
    }

    public boolean isSystemPartitionsIncluded() {
        if (!hasSystemPartitionsIncluded()) {
            throw new IllegalStateException(
                "Field 'system_partitions_included' is not set");
        }
        return systemPartitionsIncluded;
    }

    public ListPartitionInfosResponse setSystemPartitionsIncluded( boolean systemPartitionsIncluded) {
        this.systemPartitionsIncluded = systemPartitionsIncluded;
        _bitField0 |= _SYSTEM_PARTITIONS_INCLUDED_MASK;
        _cachedSize = -1;
        return this;
    }

    public ListPartitionInfosResponse clearSystemPartitionsIncluded() {
        _bitField0 &= ~_SYSTEM_PARTITIONS_INCLUDED_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * All zero, so no field is required and this class does no required-field check.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0
            | 0 | 0;

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Writes each entry as tag, length and body, in list order.
        for (int i = 0; i < _partitionsInfosCount; i++) {
            PbPartitionInfo _item = partitionsInfos.get(i);
            _w.writeVarInt(_PARTITIONS_INFO_TAG);
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
        if (hasSystemPartitionsIncluded()) {
            _w.writeVarInt(_SYSTEM_PARTITIONS_INCLUDED_TAG);
            _w.writeBoolean(systemPartitionsIncluded);
        }
    }

    @Override
    public int totalSize() {
        // For example, entries of 30 and 200 bytes give (1+1+30) + (1+2+200) = 235, since 200
        // needs a two-byte varint; the flag adds 2.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        for (int i = 0; i < _partitionsInfosCount; i++) {
            PbPartitionInfo _item = partitionsInfos.get(i);
            _size += _PARTITIONS_INFO_TAG_SIZE;
            int MsgsizePartitionsInfo = _item.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizePartitionsInfo) + MsgsizePartitionsInfo;
        }
        if (hasSystemPartitionsIncluded()) {
            _size += _SYSTEM_PARTITIONS_INCLUDED_TAG_SIZE;
            _size += 1;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        for (int i = 0; i < _partitionsInfosCount; i++) {
            PbPartitionInfo _item = partitionsInfos.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Each field-1 tag appends another entry rather than replacing one, so the decoded order
        // matches the wire order.
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch(_tag) {
                case _PARTITIONS_INFO_TAG: {
                    int _partitionsInfoSize =
                        ProtoCodecUtils.readVarInt(_buffer);
                    addPartitionsInfo().parseFrom(_buffer, _partitionsInfoSize);
                    break;
                }
                case _SYSTEM_PARTITIONS_INCLUDED_TAG: {
                    _bitField0 |= _SYSTEM_PARTITIONS_INCLUDED_MASK;
                    systemPartitionsIncluded =
                        (ProtoCodecUtils.readVarInt(_buffer) == 1);
                    break;
                }
                default: {
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Keeps the source buffer for getParsedByteBuf; clear() drops it.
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

    public ListPartitionInfosResponse clear() {
        for (int i = 0; i < _partitionsInfosCount; i++) {
            partitionsInfos.get(i).clear();
        }
        _partitionsInfosCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Appends _other's entries after any already here, copying each into a fresh instance. The
     * flag is copied only when it is set in _other.
     */
    public ListPartitionInfosResponse copyFrom(ListPartitionInfosResponse _other) {
        _cachedSize = -1;
        for (int i = 0; i < _other.getPartitionsInfosCount(); i++) {
            addPartitionsInfo().copyFrom(_other.getPartitionsInfoAt(i));
        }
        if (_other.hasSystemPartitionsIncluded()) {
            setSystemPartitionsIncluded(_other.systemPartitionsIncluded);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is exactly totalSize() bytes, and writing starts at index 0.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes)
                .writerIndex(0);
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
