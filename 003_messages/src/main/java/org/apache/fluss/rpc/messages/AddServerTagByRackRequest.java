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

/** Protobuf message AddServerTagByRackRequest. */
public final class AddServerTagByRackRequest implements ApiMessage {
    // racks
    private List<ProtoCodecUtils.StringHolder> racks = null;
    /**
     * Each holder pairs a rack string with its cached UTF-8 byte length.
     */
    private int _racksCount = 0;

    /** Field number for the "racks" field. */
    private static final int _RACKS_FIELD_NUMBER = 1;

    /**
     * 10 = (1 << 3) | 2. Each rack is written as its own length-delimited entry under this tag, in
     * insertion order.
     */
    private static final int _RACKS_TAG = 10;
    private static final int _RACKS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_RACKS_TAG);

    /**
     * Returns the number of elements in the "racks" field.
     *
     * @return the number of elements in the "racks" field.
     */
    public int getRacksCount() {
        return _racksCount;
    }

    /**
     * Returns the element at the given index in the "racks" field.
     *
     * @param idx the index of the element to return
     * @return the element at the given index in the "racks" field.
     */
    public String getRackAt(int idx) {
        if (idx < 0 || idx >= _racksCount) {
            throw new IndexOutOfBoundsException(
                    "Index "
                            + idx
                            + " is out of the list size ("
                            + _racksCount
                            + ") for field 'racks'");
        }
        ProtoCodecUtils.StringHolder _sh = racks.get(idx);
        return _sh.s;
    }

    /**
     * Returns the list of "racks".
     *
     * @return the list of "racks".
     */
    public List<String> getRacksList() {
        if (_racksCount == 0) {
            return Collections.emptyList();
        } else {
            // A new list is built on each call, so changes to it do not affect this message.
            List<String> _l = new ArrayList<>(_racksCount);
            for (int i = 0; i < _racksCount; i++) {
                _l.add(getRackAt(i));
            }

            return _l;
        }
    }

    /**
     * Adds a new element to the "racks" field.
     *
     * @param rack the element to add
     */
    public void addRack(final String rack) {
        // The holder is appended and counted before its string is assigned.
        ProtoCodecUtils.StringHolder _sh = _newRackStringHolder();
        _cachedSize = -1;
        _sh.s = rack;
        // The byte length is computed once here and reused by totalSize and writeTo.
        _sh.len = ProtoCodecUtils.computeStringUTF8Size(_sh.s);
    }

    /**
     * Adds all elements from a collection to the "racks" field.
     *
     * @param racks the collection containing elements to add
     * @return this instance
     */
    public AddServerTagByRackRequest addAllRacks(Collection<String> racks) {
        // Pre-sizes the backing list only when none exists. Elements are still added one by one,
        // not adopted.
        if (this.racks == null) {
            this.racks = new ArrayList<>(racks.size());
        }

        for (final String _s : racks) {
            this.addRack(_s);
        }
        return this;
    }

    /**
     * Allocates a new element in the "racks" field.
     *
     * @return a new element in the "racks" field.
     */
    private ProtoCodecUtils.StringHolder _newRackStringHolder() {
        if (racks == null) {
            racks = new ArrayList<>();
        }

        ProtoCodecUtils.StringHolder _sh = new ProtoCodecUtils.StringHolder();
        racks.add(_sh);
        _racksCount++;
        return _sh;
    }

    /**
     * Clears the list "racks".
     *
     * @return this instance
     */
    public AddServerTagByRackRequest clearRacks() {
        // Clear the list for GC
        racks = null;
        // Holders are discarded rather than kept for reuse.
        _racksCount = 0;
        _cachedSize = -1;
        return this;
    }

    // server_tag
    private int serverTag;

    /** Field number for the "server_tag" field. */
    private static final int _SERVER_TAG_FIELD_NUMBER = 2;

    /**
     * 16 = (2 << 3) | 0, a varint field.
     */
    private static final int _SERVER_TAG_TAG = 16;
    private static final int _SERVER_TAG_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_SERVER_TAG_TAG);

    /** Mask for the "server_tag" field. */
    private static final int _SERVER_TAG_MASK = 2;

    private int _bitField0;
    /**
     * Only bit 2, server_tag, is required. Racks is repeated and has no presence bit, so an empty
     * rack list is valid.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 2;

    /**
     * Checks whether the "server_tag" field is set.
     *
     * @return true if the "server_tag" field is set
     */
    public boolean hasServerTag() {
        return (_bitField0 & 2) != 0;
    }

    /**
     * Gets the value of the "server_tag" field.
     *
     * @return the value of the "server_tag" field
     * @throws IllegalStateException if the field is not set
     */
    public int getServerTag() {
        if (!hasServerTag()) {
            throw new IllegalStateException("Field 'server_tag' is not set");
        }
        return serverTag;
    }

    /**
     * Sets the value of the "server_tag" field.
     *
     * @param serverTag the value to set
     */
    public AddServerTagByRackRequest setServerTag(int serverTag) {
        this.serverTag = serverTag;
        _bitField0 |= 2;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the value of the "server_tag" field.
     *
     * @return this instance.
     */
    public AddServerTagByRackRequest clearServerTag() {
        _bitField0 &= ~2;
        _cachedSize = -1;
        return this;
    }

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
        for (int i = 0; i < _racksCount; i++) {
            ProtoCodecUtils.StringHolder _sh = racks.get(i);
            _w.writeVarInt(_RACKS_TAG);
            _w.writeVarInt(_sh.len);
            _w.writeString(_sh.s, _sh.len);
        }

        _w.writeVarInt(_SERVER_TAG_TAG);
        _w.writeVarInt(serverTag);
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        for (int i = 0; i < _racksCount; i++) {
            ProtoCodecUtils.StringHolder _sh = racks.get(i);
            _size += _RACKS_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_sh.len);
            _size += _sh.len;
        }

        _size += _SERVER_TAG_TAG_SIZE;
        // Example: racks ["r1"] and serverTag 5 give 1 + 1 + 2 bytes plus 1 + 1, 6 bytes in total.
        _size += ProtoCodecUtils.computeVarIntSize(serverTag);

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Racks are encoded inline, so this message has no zero-copy bytes.
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Reset so racks from a previous parse are dropped.
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _RACKS_TAG:
                    {
                        // Each occurrence appends one rack; repeated tags accumulate rather than
                        // overwrite.
                        ProtoCodecUtils.StringHolder _racksSh = _newRackStringHolder();
                        _racksSh.len = ProtoCodecUtils.readBytesLen(_buffer);
                        _racksSh.s =
                                ProtoCodecUtils.readString(
                                        _buffer, _buffer.readerIndex(), _racksSh.len);
                        _buffer.skipBytes(_racksSh.len);
                        break;
                    }
                case _SERVER_TAG_TAG:
                    {
                        _bitField0 |= _SERVER_TAG_MASK;
                        serverTag = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                default:
                    {
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }
        // Throws IllegalStateException if server_tag never appeared in the input.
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

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    public AddServerTagByRackRequest clear() {
        // Clear the list for GC
        racks = null;
        _racksCount = 0;
        this._parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Racks are appended after any already present. server_tag is copied only when set on _other.
     */
    public AddServerTagByRackRequest copyFrom(AddServerTagByRackRequest _other) {
        _cachedSize = -1;
        for (int i = 0; i < _other.getRacksCount(); i++) {
            this.addRack(_other.getRackAt(i));
        }

        if (_other.hasServerTag()) {
            this.setServerTag(_other.serverTag);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // Reset the writer index so writing starts at the front of the wrapped array.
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
