/*
 * Encodes and decodes a protobuf-style message with an optional UTF-8 string in field 1 and an
 * optional nested CircularRecordsA in field 2. Each field's presence is a bit in _bitField0, and
 * the getters throw when that bit is off. Every setter and clearer resets _cachedSize to -1, so
 * totalSize recomputes the encoded length. writeTo relies on that length to prefix the nested
 * message. parseFrom clears the instance, then reads tag/value groups up to the given byte count,
 * parsing the nested message into the instance that setParent() hands back.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class CircularRecordsB implements ApiMessage {
    private String info;
    /**
     * UTF-8 byte length of info, taken once in setInfo or read from the wire in parseFrom, so
     * totalSize and writeTo never re-measure the string; -1 while unset.
     */
    private int _infoLen = -1;
    private static final int _INFO_FIELD_NUMBER = 1;
    /**
     * Protobuf key for field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
     */
    private static final int _INFO_TAG = 10;
    /**
     * Computed once; 10 is below 128, so the key takes a single varint byte.
     */
    private static final int _INFO_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_INFO_TAG);
    private static final int _INFO_MASK = 1 << 0;

    public boolean hasInfo() {
        return (_bitField0 & _INFO_MASK) != 0;
    }

    public String getInfo() {
        if (!hasInfo()) {
            throw new IllegalStateException("Field 'info' is not set");
        }

        return info;
    }

    public CircularRecordsB setInfo(String info) {
        if (info == null) {
            throw new NullPointerException("Field 'info' cannot be null");
        }

        this.info = info;
        _bitField0 |= _INFO_MASK;
        _infoLen = ProtoCodecUtils.computeStringUTF8Size(info);
        _cachedSize = -1;
        return this;
    }

    public CircularRecordsB clearInfo() {
        _bitField0 &= ~_INFO_MASK;
        info = null;
        _infoLen = -1;
        _cachedSize = -1;
        return this;
    }

    private CircularRecordsA parent;
    private static final int _PARENT_FIELD_NUMBER = 2;
    /**
     * Key for field 2, length-delimited: (2 << 3) | 2 = 18, so a nested message goes out as this
     * key, its byte size, then its own fields.
     */
    private static final int _PARENT_TAG = 18;
    private static final int _PARENT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PARENT_TAG);
    private static final int _PARENT_MASK = 1 << 1;

    public boolean hasParent() {
        return (_bitField0 & _PARENT_MASK) != 0;
    }

    public CircularRecordsA getParent() {
        if (!hasParent()) {
            throw new IllegalStateException("Field 'parent' is not set");
        }

        return parent;
    }

    /**
     * Hands back the nested message for in-place filling and creates it only when none exists yet;
     * an object kept after clearParent or clear is reused.
     */
    public CircularRecordsA setParent() {
        if (parent == null) {
            parent = new CircularRecordsA();
        }
        _bitField0 |= _PARENT_MASK;
        _cachedSize = -1;
        return parent;
    }

    /**
     * Stores the given instance itself, so later changes to that object show up in this message's
     * encoding.
     */
    public CircularRecordsB setParent(CircularRecordsA parent) {
        this.parent = parent;
        _bitField0 |= _PARENT_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Empties the nested message but keeps the object, so a later setParent() can fill it again.
     */
    public CircularRecordsB clearParent() {
        if (hasParent()) {
            parent.clear();
        }
        _bitField0 &= ~_PARENT_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Presence bits: bit 0 for info, bit 1 for parent.
     */
    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    /**
     * Returns the byte count appended, measured as the growth of the buffer's writer index.
     */
    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    /**
     * Fields go out in field-number order. The parent's length prefix comes from
     * parent.totalSize(), which must equal what parent.writeTo then emits, or a reader would
     * misjudge where the field ends.
     */
    @Override
    public void writeTo(WritableOutput _w) {
        if (hasInfo()) {
            _w.writeVarInt(_INFO_TAG);
            _w.writeVarInt(_infoLen);
            _w.writeString(info, _infoLen);
        }
        if (hasParent()) {
            _w.writeVarInt(_PARENT_TAG);
            _w.writeVarInt(parent.totalSize());
            parent.writeTo(_w);
        }
    }

    /**
     * Example: info "abc" gives 1 key byte + 1 length byte + 3 = 5; a 200-byte parent adds 1 + 2
     * (200 needs a two-byte varint) + 200 = 203.
     */
    @Override
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        if (hasInfo()) {
            _size += _INFO_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_infoLen);
            _size += _infoLen;
        }
        if (hasParent()) {
            _size += ProtoCodecUtils.computeVarIntSize(_PARENT_TAG);
            int MsgsizeParent = parent.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeParent);
            _size += MsgsizeParent;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        if (hasParent()) {
            _size += parent.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch(_tag) {
                case _INFO_TAG:
                    _bitField0 |= _INFO_MASK;
                    _infoLen = ProtoCodecUtils.readVarInt(_buffer);
                    int infoOffset = _buffer.readerIndex();
                    this.info = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(),
                            _infoLen);
                    // readString is given the absolute start index; this skip is what moves the
                    // reader past the string bytes.
                    _buffer.skipBytes(_infoLen);
                    break;
                case _PARENT_TAG:
                    _bitField0 |= _PARENT_MASK;
                    int parentSize = ProtoCodecUtils.readVarInt(_buffer);
                    setParent().parseFrom(_buffer, parentSize);
                    break;
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
            }
        }
        // Kept so getParsedByteBuf can return the buffer this message was last parsed from.
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return true;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    /**
     * Resets all presence bits and the size cache; the parent object stays allocated for reuse.
     */
    @Override
    public CircularRecordsB clear() {
        info = null;
        _infoLen = -1;
        if (hasParent()) {
            parent.clear();
        }

        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges rather than replaces: fields that _other lacks keep their current values here, and
     * the nested message is copied field by field into this message's own instance.
     */
    public CircularRecordsB copyFrom(CircularRecordsB _other) {
        _cachedSize = -1;
        if (_other.hasInfo()) {
            setInfo(_other.getInfo());
        }
        if (_other.hasParent()) {
            setParent().copyFrom(_other.parent);
        }
        return this;
    }

    /**
     * wrappedBuffer starts with the whole array readable, so the writer index is set to 0 to fill
     * the array from its start; totalSize gives the exact length needed.
     */
    @Override
    public byte[] toByteArray() {
        final byte[] bytes = new byte[totalSize()];
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
