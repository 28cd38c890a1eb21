package org.apache.fluss.protogen.tests;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Holds an optional string id and repeated strings names. Each name is kept in a StringHolder
 * alongside its UTF-8 byte length, so sizing and writing do not re-encode.
 */
public final class S implements ApiMessage {
    //Optional string id;
    private String id;
    /**
     * -1 while id is unset, otherwise its UTF-8 byte count, which is used as the length prefix.
     */
    private int _idLen = -1;
    private static final int _ID_FIELD_NUMBER = 1;
    private static final int _ID_TAG = 10;
    private static final int _ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ID_TAG);
    private static final int _ID_MASK = 1;

    public boolean hasId() {
        return (_bitField0 & _ID_MASK) != 0;
    }

    public String getId() {
        if (!hasId()) {
            throw new IllegalStateException("Field 'id' is not set");
        }
        return id;
    }

    public S setId(String id) {
        if (id == null) {
            throw new NullPointerException("Field 'id' cannot be null");
        }
        this.id = id;
        _bitField0 |= _ID_MASK;
        _idLen = ProtoCodecUtils.computeStringUTF8Size(id);
        _cachedSize = -1;
        return this;
    }

    public S clearId() {
        _bitField0 = _bitField0 & ~_ID_MASK;
        this.id = null;
        this._idLen = -1;
        _cachedSize = -1;
        return this;
    }

    //Repeated string names;
    private List<ProtoCodecUtils.StringHolder> names = null;
    private int _namesCount = 0;
    private static final int _NAMES_FIELD_NUMBER = 2;
    /**
     * Length-delimited: 2 << 3 | 2 = 18.
     */
    private static final int _NAMES_TAG = 18;
    private static final int _NAMES_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_NAMES_TAG);

    public int getNamesCount() {
        return _namesCount;
    }

    public String getNameAt(int idx) {
        if (idx < 0 || idx >= _namesCount) {
            throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _namesCount +
                    ") for field 'names'");
        }
        ProtoCodecUtils.StringHolder _sh = names.get(idx);
        return _sh.s;
    }

    public List<String> getNamesList() {
        if (_namesCount == 0) {
            return Collections.emptyList();
        }
        // Builds a fresh list on every call, so changes to it do not reach this message.
        List<String> _l = new ArrayList<>(_namesCount);
        for (int i = 0; i < _namesCount; i++) {
            _l.add(getNameAt(i));
        }
        return _l;
    }

    public void addName(String name) {
        ProtoCodecUtils.StringHolder _sh = _newNameStringHolder();
        _cachedSize = -1;
        _sh.s = name;
        // len is the UTF-8 byte count and must match s, since writeTo and totalSize use it without
        // re-encoding.
        _sh.len = ProtoCodecUtils.computeStringUTF8Size(_sh.s);
    }

    public S addAllNames(Collection<String> names) {
        if (this.names == null) {
            // Presized only when no list exists yet. An existing list just grows.
            this.names = new ArrayList<>(names.size());
        }
        for (String _s : names) {
            addName(_s);
        }
        return this;
    }

    private ProtoCodecUtils.StringHolder _newNameStringHolder() {
        if (this.names == null) {
            this.names = new ArrayList<>();
        }
        ProtoCodecUtils.StringHolder _sh = new ProtoCodecUtils.StringHolder();
        this.names.add(_sh);
        this._namesCount++;
        return _sh;
    }


    public S clearNames() {
        // Drops the list itself, so the holders are not reused.
        this.names = null;
        this._namesCount = 0;
        _cachedSize = -1;
        return this;
    }


    /**
     * Serializes all set fields into the passed ByteBuf at its current writerIndex,
     * advancing the writerIndex accordingly
     *
     * @param _b the ByteBuf to serialize data into
     * @return the actual serialized data size in bytes
     */
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    /**
     * Serializes all set fields into the given output
     *
     * @param _w the output to write to
     */
    public void writeTo(WritableOutput _w) {
        //write Optional string field:id
        if (hasId()) {
            _w.writeVarInt(_ID_TAG);
            _w.writeVarInt(_idLen);
            // id is written before names, but the parse loop accepts either order.
            _w.writeString(id, _idLen);
        }

        //write repeated string names
        for (int i = 0; i < _namesCount; i++) {
            ProtoCodecUtils.StringHolder _sh = names.get(i);
            _w.writeVarInt(_NAMES_TAG);
            _w.writeVarInt(_sh.len);
            _w.writeString(_sh.s, _sh.len);
        }
    }

    /**
     * Get the total size in bytes of the object when serialized
     *
     * @return the size of the object

     */
    public int totalSize() {

        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        // OPTIONAL
        if (hasId()) {
            _size += _ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_idLen);
            _size += _idLen;
        }
        //REPEATED
        for (int i = 0; i < _namesCount; i++) {
            ProtoCodecUtils.StringHolder _sh = names.get(i);
            _size += _NAMES_TAG_SIZE;
            // Each name costs tag, length prefix and bytes. id = "ab" plus names ["x"] totals (1 +
            // 1 + 2) + (1 + 1 + 1) = 7.
            _size += ProtoCodecUtils.computeVarIntSize(_sh.len) + _sh.len;
        }
        _cachedSize = _size;
        return _size;
    }

    /**
     * Get the total size of zero-copy component of the fields when serialized
     *
     * @return the size of the zero-copy component of the fields
     */
    public int zeroCopySize() {
        // No field here is zero-copy, so this is always 0.
        int _size = 0;
        return _size;
    }

    /**
     * Parses the data from a given ByteBuf of the specified length, the ByteBuf readerIndex will be changed accordingly
     *
     * @param _buffer ByteBuf will be parsed
     * @param _size   the length of bytes to parse
     */
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _ID_TAG:
                    _bitField0 = _bitField0 | _ID_MASK;
                    // A repeated id overwrites the earlier one, so the last wins.
                    _idLen = ProtoCodecUtils.readVarInt(_buffer);
                    int _idReaderIdx = _buffer.readerIndex();
                    id = ProtoCodecUtils.readString(_buffer, _idReaderIdx, _idLen);
                    _buffer.skipBytes(_idLen);
                    break;
                case _NAMES_TAG:
                    // Each names entry is appended in wire order, so repeated tags accumulate
                    // rather than overwrite.
                    ProtoCodecUtils.StringHolder _namesSh = _newNameStringHolder();
                    _namesSh.len = ProtoCodecUtils.readVarInt(_buffer);
                    int _nameSReaderIdx = _buffer.readerIndex();
                    _namesSh.s = ProtoCodecUtils.readString(_buffer, _nameSReaderIdx, _namesSh.len);
                    // Advances the reader past the string, since readString was handed an explicit
                    // index.
                    _buffer.skipBytes(_namesSh.len);

                    break;
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        this._parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return this._parsedBuffer;
    }


    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = 0b0;

    /**
     * Resets all fields of the message to their defaults
     *
     * @return the message
     */
    public S clear() {
        this.id = null;
        this._idLen = -1;
        this.names = null;
        this._namesCount = 0;
        this._parsedBuffer = null;
        this._cachedSize = -1;
        this._bitField0 = 0;
        return this;
    }

    /**
     * Copies all set fields of the given message into this message
     *
     * @param _other the message to be copied from
     *
     * @return the message
     */
    public S copyFrom(S _other) { //deep copy
        // This is a merge. id is replaced only if set on _other, and _other's names are appended
        // after any existing ones.
        this._cachedSize = -1;
        if (_other.hasId()) {
            setId(_other.getId());
        }
        for (int i = 0; i < _other.getNamesCount(); i++) {
            addName(_other.getNameAt(i));
        }
        return this;
    }

    public byte[] toByteArray() {
        byte[] _bytes = new byte[totalSize()];
        // A wrapped array's writerIndex starts at its length, so it is reset to 0 for writing to
        // begin at the front.
        ByteBuf _buf = Unpooled.wrappedBuffer(_bytes).writerIndex(0);
        writeTo(_buf);
        return _bytes;
    }

    public void parseFrom(byte[] _bytes) {
        ByteBuf _buf = Unpooled.wrappedBuffer(_bytes);
        parseFrom(_buf, _buf.readableBytes());
    }

    /**
     * Memoized result of totalSize(), -1 when it needs recomputing
     */
    private int _cachedSize = -1;

    /**
     * The ByteBuf this message was last parsed from
     */
    private ByteBuf _parsedBuffer;
}
