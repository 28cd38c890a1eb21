/*
 * Message with an optional int id and an optional nested CircularA, forming the other half of the
 * CircularA/CircularB cycle, encoded in the protobuf wire format. The presence bits in _bitField0
 * decide what the getters return, what writeTo emits and what totalSize counts. Setters reset the
 * cached size. parseFrom clears the message, then reads tagged fields and passes the
 * length-delimited field 2 to a CircularA created on demand.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class CircularB implements ApiMessage {
    private int id;

    private static final int _ID_FIELD_NUMBER = 1;
    /**
     * Tag 8 is field 1 with wire type 0 (varint), so (1 << 3) | 0.
     */
    private static final int _ID_TAG = 8;
    private static final int _ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(8);
    private static final int _ID_MASK = 0x1;

    public boolean hasId() {
        return (_bitField0 & _ID_MASK) != 0;
    }

    public int getId() {
        if (!hasId()) {
            throw new IllegalStateException("Field 'id' is not set");
        }
        return id;
    }

    public CircularB setId(int id) {
        this.id = id;
        _bitField0 |= _ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only the presence bit is dropped. The old id value stays in the field, but getId throws and
     * writeTo skips it.
     */
    public CircularB clearId() {
        _bitField0 &= ~_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Stays null until a setARef overload supplies it, which keeps construction from recursing
     * around the cycle.
     */
    private CircularA aRef;

    private static final int _A_REF_FIELD_NUMBER = 2;
    /**
     * Uses the same tag value as CircularA's bRef field (field 2, length-delimited), because tags
     * are scoped to each message.
     */
    private static final int _A_REF_TAG = 18;
    private static final int _A_REF_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(
        18);
    private static final int _A_REF_MASK = 0x2;

    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = 0x0;

    public boolean hasARef() {
        return (_bitField0 & _A_REF_MASK) != 0;
    }

    public CircularA getARef() {
        if (!hasARef()) {
            throw new IllegalStateException("Field 'a_ref' is not set");
        }
        return aRef;
    }

    /**
     * Returns the existing nested instance when there is one, so a cleared aRef is refilled rather
     * than reallocated.
     */
    public CircularA setARef() {
        if (aRef == null) {
            aRef = new CircularA();
        }
        _bitField0 |= _A_REF_MASK;
        _cachedSize = -1;
        return aRef;
    }

    public CircularB setARef(CircularA aRef) {
        this.aRef = aRef;
        _bitField0 |= _A_REF_MASK;
        _cachedSize = -1;
        return this;
    }

    public CircularB clearARef() {
        if (hasARef()) {
            aRef.clear();
        }
        _bitField0 &= ~_A_REF_MASK;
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
        if (hasId()) {
            _w.writeVarInt(_ID_TAG);
            // id is written directly as a varint, with no length prefix.
            _w.writeVarInt(id);
        }
        if (hasARef()) {
            _w.writeVarInt(_A_REF_TAG);
            _w.writeVarInt(aRef.totalSize());
            aRef.writeTo(_w);
        }
    }

    private int _cachedSize = -1;

    /**
     * Caches the summed size, with -1 marking it stale. For example, id 300 needs a 2-byte varint,
     * so the id field costs 1 + 2 = 3 bytes. An aRef whose name is "x" is 3 bytes and adds 1 + 1 +
     * 3 = 5, for 8 in total.
     */
    @Override
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        if (hasId()) {
            _size += _ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(id);
        }
        if (hasARef()) {
            _size += ProtoCodecUtils.computeVarIntSize(_A_REF_TAG);
            int MsgsizeARef = aRef.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeARef) + MsgsizeARef;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        if (hasARef()) {
            _size += aRef.zeroCopySize();
        }
        return _size;
    }

    /**
     * Parsing the nested CircularA consumes exactly aRefSize bytes from the shared buffer. That
     * leaves the reader index at the next tag of this message.
     */
    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _A_REF_TAG: {
                    _bitField0 |= _A_REF_MASK;
                    int aRefSize = ProtoCodecUtils.readVarInt(_buffer);
                    setARef().parseFrom(_buffer, aRefSize);
                    break;
                }
                case _ID_TAG: {
                    _bitField0 |= _ID_MASK;
                    id = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }
                default: {
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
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

    private ByteBuf _parsedBuffer;

    /**
     * Drops all presence bits and the cache. id keeps its old value but cannot be read until it is
     * set again, and aRef is cleared in place.
     */
    public CircularB clear() {
        if (hasARef()) {
            aRef.clear();
        }
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges the present fields of _other without clearing this message. The nested aRef is copied
     * field by field into this message's own instance.
     */
    public CircularB copyFrom(CircularB _other) {
        _cachedSize = -1;
        if (_other.hasId()) {
            setId(_other.id);
        }
        if (_other.hasARef()) {
            setARef().copyFrom(_other.aRef);
        }
        return this;
    }

    public byte[] toByteArray() {
        // The array is allocated at exactly totalSize bytes, so writeTo must emit that many bytes.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

}
