/*
 * Message with an optional string name and an optional nested CircularB, encoded in the protobuf
 * wire format. Whether each field is present is tracked by a bit in _bitField0 rather than by null
 * checks, and the getters throw when that bit is clear. Setters reset _cachedSize so that
 * totalSize recomputes. writeTo depends on that size for the nested length prefix, and toByteArray
 * sizes its array from it. parseFrom clears the message and then reads tag-prefixed fields,
 * handing field 2 to a CircularB, which may in turn hold another CircularA.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class CircularA implements ApiMessage {
    private String name;

    /**
     * Encoded UTF-8 byte length of name, computed once in setName or read in parseFrom, and -1
     * while unset. totalSize and writeTo both reuse it, so the string is not measured again.
     */
    private int _nameLen = -1;
    private static final int _NAME_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field number 1 shifted left three bits, ORed with wire type 2 (length-delimited),
     * so (1 << 3) | 2. Being below 128, it fits in one varint byte.
     */
    private static final int _NAME_TAG = 10;
    private static final int _NAME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(
        10);
    /**
     * Bit 0x1 of _bitField0 marks name as present, and bit 0x2 marks bRef.
     */
    private static final int _NAME_MASK = 0x1;

    public boolean hasName() {
        return (_bitField0 & _NAME_MASK) != 0;
    }

    public String getName() {
        if (!hasName()) {
            throw new IllegalStateException("Field 'name' is not set");
        }
        return name;
    }

    public CircularA setName(String name) {
        if (name == null) {
            throw new NullPointerException("Field 'name' cannot be null");
        }
        this.name = name;
        _bitField0 |= _NAME_MASK;
        _nameLen = ProtoCodecUtils.computeStringUTF8Size(name);
        _cachedSize = -1;
        return this;
    }

    public CircularA clearName() {
        _bitField0 &= ~_NAME_MASK;
        this.name = null;
        _nameLen = -1;
        _cachedSize = -1;
        return this;
    }

    /**
     * Stays null until a bRef setter supplies it, so constructing a CircularA does not build the
     * mutually recursive CircularB chain.
     */
    private CircularB bRef;

    private static final int _B_REF_FIELD_NUMBER = 2;
    /**
     * Field 2 with wire type 2 gives (2 << 3) | 2 = 18.
     */
    private static final int _B_REF_TAG = 18;
    private static final int _B_REF_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(
        18);
    private static final int _B_REF_MASK = 0x2;

    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = 0x0;

    public boolean hasBRef() {
        return (_bitField0 & _B_REF_MASK) != 0;
    }

    public CircularB getBRef() {
        if (!hasBRef()) {
            throw new IllegalStateException("Field 'b_ref' is not set");
        }
        return bRef;
    }

    /**
     * Returns the nested message for in-place filling. It reuses any existing instance, including
     * one kept after clearBRef or clear.
     */
    public CircularB setBRef() {
        if (bRef == null) {
            bRef = new CircularB();
        }
        _bitField0 |= _B_REF_MASK;
        _cachedSize = -1;
        return bRef;
    }

    /**
     * Stores the given reference without copying it, so later changes to that object show through
     * this message.
     */
    public CircularA setBRef(CircularB bRef) {
        this.bRef = bRef;
        _bitField0 |= _B_REF_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Empties the nested message but keeps the instance, so a later setBRef() reuses it.
     */
    public CircularA clearBRef() {
        if (hasBRef()) {
            bRef.clear();
        }
        _bitField0 &= ~_B_REF_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Returns the number of bytes appended, measured as the change in the buffer's writer index.
     */
    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        if (hasName()) {
            _w.writeVarInt(_NAME_TAG);
            _w.writeVarInt(_nameLen);
            _w.writeString(name, _nameLen);
        }
        if (hasBRef()) {
            _w.writeVarInt(_B_REF_TAG);
            // The length prefix comes from bRef.totalSize. It has to equal what bRef.writeTo
            // emits, or a reader would lose its place in the stream.
            _w.writeVarInt(bRef.totalSize());
            bRef.writeTo(_w);
        }
    }

    private int _cachedSize = -1;

    /**
     * Sums the tag, length prefix and payload of each present field, and caches the result until a
     * setter resets it. For example, name "abc" costs 1 + 1 + 3 = 5 bytes. A bRef holding only id
     * 5 is 2 bytes and adds 1 + 1 + 2 = 4, for 9 in total.
     */
    @Override
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        if (hasName()) {
            _size += _NAME_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_nameLen);
            _size += _nameLen;
        }
        if (hasBRef()) {
            _size += ProtoCodecUtils.computeVarIntSize(_B_REF_TAG);
            int MsgsizeBRef = bRef.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeBRef) + MsgsizeBRef;
        }
        _cachedSize = _size;
        return _size;
    }

    /**
     * This message holds no zero-copy data of its own, so only the nested message's zero-copy
     * length counts.
     */
    @Override
    public int zeroCopySize() {
        int _size = 0;
        if (hasBRef()) {
            _size += bRef.zeroCopySize();
        }
        return _size;
    }

    /**
     * Reads fields until the reader index reaches the start plus _size. A nested message consumes
     * exactly its length prefix from the same buffer before this loop resumes. Unknown tags are
     * skipped.
     */
    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _B_REF_TAG: {
                    _bitField0 |= _B_REF_MASK;
                    int bRefSize = ProtoCodecUtils.readVarInt(_buffer);
                    setBRef().parseFrom(_buffer, bRefSize);
                    break;
                }
                case _NAME_TAG: {
                    _bitField0 |= _NAME_MASK;
                    _nameLen = ProtoCodecUtils.readVarInt(_buffer);
                    int nameIdx = _buffer.readerIndex();
                    name = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(),
                        _nameLen);
                    // Moves past the string bytes so that the next tag is read after them.
                    _buffer.skipBytes(_nameLen);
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
     * Resets every field, the presence bits and the cache. A nested bRef is cleared but kept for
     * reuse.
     */
    public CircularA clear() {
        name = null;
        _nameLen = -1;
        if (hasBRef()) {
            bRef.clear();
        }
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Copies the present fields of _other without clearing this message first. Fields absent in
     * _other therefore keep their current values here.
     */
    public CircularA copyFrom(CircularA _other) {
        _cachedSize = -1;
        if (_other.hasName()) {
            setName(_other.getName());
        }
        if (_other.hasBRef()) {
            setBRef().copyFrom(_other.bRef);
        }
        return this;
    }

    public byte[] toByteArray() {
        // Wrapping the array gives a buffer whose writer index starts at the end. Resetting it to
        // 0 makes writeTo fill the array from the start, and totalSize sizes the array exactly.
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
