/*
 * Holds a message with a repeated string field of racks and a required integer server tag, and
 * converts it to and from a protobuf-style wire form. Adders and setters store values and reset
 * the cached size. totalSize computes the encoded length and caches it, and writeTo emits each
 * rack and then the server tag. parseFrom rebuilds all state from a buffer. Writing and sizing
 * throw unless a server tag is set, and parsing throws if the input lacked one.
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
import org.apache.fluss.utils.ProtoCodecUtils.StringHolder;

public final class RemoveServerTagByRackRequest implements ApiMessage {
    /**
     * Each entry keeps the string together with its precomputed UTF-8 byte length, so sizing and
     * writing need not re-encode it. The list stays null until the first rack is added or parsed,
     * and _racksCount, not the list size, bounds every access.
     */
    private  List<ProtoCodecUtils.StringHolder> racks = null;
    private  int _racksCount = 0;

    private static final int _RACKS_FIELD_NUMBER = 1;
    /**
     * The wire tag is the field number shifted left three bits plus wire type 2
     * (length-delimited): (1 << 3) | 2 = 10.
     */
    private static final int _RACKS_TAG = 10;

    private static final int _RACKS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_RACKS_TAG);

    public int getRacksCount() {
        return _racksCount;
    }

    public String getRackAt(int idx) {
        // Bounds are checked against _racksCount, so with a null list and a count of zero this
        // throws IndexOutOfBoundsException rather than NullPointerException.
        if (idx < 0 || idx >= _racksCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + _racksCount + ") for field 'racks'"
            );
        }

        StringHolder _sh = racks.get(idx);
        return _sh.s;
    }

    public List<String> getRacksList() {
        // Each call builds a fresh list, so changes to it do not reach the message; with no racks
        // it returns the shared immutable empty list.
        if (_racksCount == 0) {
            return Collections.emptyList();
        }

        List<String> _l = new ArrayList<>(_racksCount);
        for (int i = 0; i < _racksCount; ++i) {
            _l.add(getRackAt(i));
        }
        return _l;
    }

    public void addRack(String rack) {
        // The holder is appended and counted before its string is filled in, and the cached size
        // is dropped so the next totalSize recounts.
        StringHolder _sh = _newRackStringHolder();
        _cachedSize = -1;
        _sh.s = rack;
        _sh.len = ProtoCodecUtils.computeStringUTF8Size(_sh.s);
    }

    public  RemoveServerTagByRackRequest addAllRacks(Collection<String > racks) {
        // The backing list is pre-sized only when none exists yet, and each element still goes
        // through addRack, so the new racks are appended after any already held.
        if (this.racks == null) {
            this.racks = new ArrayList<>(racks.size());
        }

        for (String _s : racks) {
            addRack(_s);
        }
        return this;
    }

    private  StringHolder _newRackStringHolder() {
        if (racks == null) {
            racks = new ArrayList<>();
        }
        StringHolder _sh = new StringHolder();
        racks.add(_sh);
        ++_racksCount;
        return _sh;
    }

    public  RemoveServerTagByRackRequest clearRacks() {
        // Only the racks are reset; the server tag and its presence bit stay as they were.
        racks = null;
        _racksCount = 0;
        _cachedSize = -1;
        return this;
    }


    private static final int _SERVER_TAG_FIELD_NUMBER = 2;
    /**
     * Field 2 with wire type 0 (varint): (2 << 3) | 0 = 16.
     */
    private static final int _SERVER_TAG_TAG = 16;

    private static final int _SERVER_TAG_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_SERVER_TAG_TAG);
    /**
     * This presence bit in _bitField0 is also the only bit in the required mask, so after
     * clearServerTag both writeTo and totalSize throw until a new tag is set.
     */
    private static final int _SERVER_TAG_MASK = 1 << 1;
    private int _bitField0;
    private int serverTag;

    public boolean hasServerTag() {
        return (_bitField0 & _SERVER_TAG_MASK) != 0;
    }

    public int getServerTag() {
        if (!hasServerTag()) {
            throw new IllegalStateException("Field 'server_tag' is not set");
        }
        return serverTag;
    }

    public RemoveServerTagByRackRequest setServerTag(int serverTag) {
        this.serverTag = serverTag;
        _bitField0 |= _SERVER_TAG_MASK;
        _cachedSize = -1;
        return this;
    }

    public RemoveServerTagByRackRequest clearServerTag() {
        _bitField0 &= ~_SERVER_TAG_MASK;
        _cachedSize = -1;
        return this;
    }


    private static final int _REQUIRED_FIELDS_MASK0 = 0
            | _SERVER_TAG_MASK;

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

        // Each rack is written as its tag, then its byte length as a varint, then its UTF-8 bytes,
        // in insertion order; the server tag follows last.
        for (int i =0; i < _racksCount; ++i) {
            StringHolder _sh = racks.get(i);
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
        // Example: racks ["a"] with server tag 5 give 1 tag byte + 1 length byte + 1 string byte +
        // 1 tag byte + 1 value byte = 5. The result stays cached until a setter, adder or clear
        // resets it to -1.
        int _size = 0;

        for (int i = 0; i < _racksCount; ++i) {
            StringHolder _sh = racks.get(i);
            _size += _RACKS_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_sh.len) + _sh.len;
        }
        _size += _SERVER_TAG_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(serverTag);

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Parsing resets all state first, then reads tag-value pairs until _size bytes past the
        // starting reader index are consumed. Unknown tags are skipped along with their values.
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _RACKS_TAG:{
                    StringHolder _racksSh = _newRackStringHolder();
                    _racksSh.len = ProtoCodecUtils.readBytesLen(_buffer);
                    // readString is given the current index and the length explicitly, and
                    // skipBytes then moves the reader past those string bytes.
                    _racksSh.s = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(),
                            _racksSh.len);
                    _buffer.skipBytes(_racksSh.len);
                }
                    break;
                case _SERVER_TAG_TAG:
                    _bitField0 |= _SERVER_TAG_MASK;
                    serverTag = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // Throws when the input carried no server tag, even though any racks read so far have
        // already been stored.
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
        if ((_bitField0 &_REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    public  RemoveServerTagByRackRequest clear() {
        racks = null;
        _racksCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public  RemoveServerTagByRackRequest copyFrom(RemoveServerTagByRackRequest _other) {
        // Racks are appended to those already held rather than replacing them, and the server tag
        // is copied only when the source has one.
        _cachedSize = -1;
        for (int i = 0; i < _other.getRacksCount(); ++i) {
            addRack(_other.getRackAt(i));
        }

        if (_other.hasServerTag()) {
            setServerTag(_other.serverTag);
        }
        return this;
    }


    @Override
    public byte[] toByteArray() {
        // The array is sized by totalSize and wrapped with the writer index at 0, so writeTo fills
        // it from the start exactly to its end.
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
