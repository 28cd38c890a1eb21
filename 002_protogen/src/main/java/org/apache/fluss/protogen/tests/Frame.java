/*
 * Encodes and decodes a message with two required fields: a UTF-8 string name, sent under tag 10,
 * and a nested Point message, sent under tag 18. Both are protobuf length-delimited fields, with
 * tag = field number << 3 | 2. Each setter or clear updates a presence bit in _bitField0 and
 * resets _cachedSize to -1, so the next totalSize call recomputes. Before totalSize, writeTo and
 * the end of parseFrom finish, checkRequiredFields confirms both bits are set. A frame must
 * therefore have both fields before it is sized or written.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class Frame implements org.apache.fluss.rpc.messages.ApiMessage {
    private String name;
    /**
     * UTF-8 byte length of name, computed once in setName or read from the wire, and -1 while
     * unset. totalSize and writeTo use it rather than re-encoding the string.
     */
    private int _nameLen = -1;

    private static final int _NAME_FIELD_NUMBER = 1;
    private static final int _NAME_TAG = 10;
    private static final int _NAME_TAG_SIZE = org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_NAME_TAG);
    private static final int _NAME_MASK = 1;

    /**
     * Whether the field '{@code name}' is set.
     */
    public boolean hasName() {
        return (_bitField0 & _NAME_MASK) != 0;
    }

    /**
     * Gets the field '{@code name}'
     *
     * @return The field '{@code name}'.
     */
    public String getName() {
        if (!hasName()) {
            throw new IllegalStateException("Field 'name' is not set");
        }
        return name;
    }

    /**
     * Sets the field '{@code name}'
     *
     * @param name The field '{@code name}'.
     */
    public Frame setName(String name) {
        if (name == null) {
            throw new NullPointerException("Field 'name' cannot be null");
        }
        this.name = name;
        _bitField0 |= _NAME_MASK;
        _nameLen = org.apache.fluss.utils.ProtoCodecUtils.computeStringUTF8Size(name);
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the field '{@code name}'
     */
    public Frame clearName() {
        _bitField0 &= ~_NAME_MASK;
        this.name = null;
        _nameLen = -1;
        _cachedSize = -1;
        return this;
    }

    private static final int _POINT_FIELD_NUMBER = 2;
    private static final int _POINT_TAG = 18;
    private static final int _POINT_TAG_SIZE = org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_POINT_TAG);
    private static final int _POINT_MASK = 2;
    private Point point;

    private int _bitField0;
    /**
     * Equals 3, so checkRequiredFields passes only when both the name bit (1) and the point bit
     * (2) are set.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = _NAME_MASK | _POINT_MASK;

    /**
     * Whether the field '{@code point}' is set.
     */
    public boolean hasPoint() {
        return (_bitField0 & _POINT_MASK) != 0;
    }

    /**
     * Gets the field '{@code point}'
     *
     * @return The field '{@code point}'.
     */
    public Point getPoint() {
        if (!hasPoint()) {
            throw new IllegalStateException("Field 'point' is not set");
        }
        return point;
    }

    /**
     * Gets the field '{@code point}' or creates a new instance.
     *
     * @return The field '{@code point}'.
     */
    public Point setPoint() {
        // Reuses an existing Point, including one emptied by clearPoint or clear, so repeated
        // parsing does not allocate a new nested message each time.
        if (this.point == null) {
            this.point = new Point();
        }
        _bitField0 |= _POINT_MASK;
        _cachedSize = -1;
        return this.point;
    }

    /**
     * Sets the field '{@code point}'
     *
     * @param point The field '{@code point}'.
     */
    public Frame setPoint(Point point) {
        // Stores the caller's instance by reference, so later changes to that Point are seen by
        // this frame.
        this.point = point;
        _bitField0 |= _POINT_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the field '{@code point}'
     */
    public Frame clearPoint() {
        if (hasPoint()) {
            point.clear();
        }
        _bitField0 &= ~_POINT_MASK;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        // Returns the bytes written, taken as the growth of the buffer's writer index.
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        checkRequiredFields();
        // The name and the point are each written as a tag, a varint length and then the payload,
        // in the same order totalSize counts them.
        _w.writeVarInt(_NAME_TAG);
        _w.writeVarInt(_nameLen);
        _w.writeString(name, _nameLen);
        _w.writeVarInt(_POINT_TAG);
        _w.writeVarInt(point.totalSize());
        point.writeTo(_w);
    }

    private int _cachedSize = -1;

    @Override
    public int totalSize() {
        checkRequiredFields();
        // The required-field check runs before the cache lookup, so a cached size is never
        // returned for a frame whose fields were cleared since.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_nameLen);
        // Example: name "ab" gives 1 tag byte + 1 length byte + 2 bytes = 4, and a Point of 5
        // bytes adds 1 + 1 + 5 = 7, for a total of 11.
        _size += _nameLen;
        _size += ProtoCodecUtils.computeVarIntSize(_POINT_TAG);
        final int pointSize = point.totalSize();
        _size += ProtoCodecUtils.computeVarIntSize(pointSize);
        _size += pointSize;
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        if (hasPoint()) {
            _size += point.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        // Fields are read until _size bytes past the starting reader index are consumed, so a
        // frame can be decoded from the middle of a larger buffer.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = org.apache.fluss.utils.ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _NAME_TAG: {
                    _bitField0 |= _NAME_MASK;
                    _nameLen = org.apache.fluss.utils.ProtoCodecUtils.readVarInt(_buffer);
                    final int _nameReaderIdx = _buffer.readerIndex();
                    name = org.apache.fluss.utils.ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(), _nameLen);
                    // The string is decoded at an explicit index, and skipBytes then moves the
                    // reader past its _nameLen bytes.
                    _buffer.skipBytes(_nameLen);
                    break;
                }
                case _POINT_TAG: {
                    _bitField0 |= _POINT_MASK;
                    final int pointSize = org.apache.fluss.utils.ProtoCodecUtils.readVarInt(_buffer);
                    // The nested parse is bounded by the point's length prefix, so it stops at the
                    // end of the point and does not read into the frame's later fields.
                    setPoint().parseFrom(_buffer, pointSize);
                    break;
                }
                default: {
                    org.apache.fluss.utils.ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
                }
            }
        }
        // Input missing either field causes an IllegalStateException after the whole range has
        // been consumed.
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

    private ByteBuf _parsedBuffer;

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    public Frame clear() {
        this.name = null;
        _nameLen = -1;
        if (hasPoint()) {
            // The Point instance is emptied but kept, for reuse by setPoint().
            point.clear();
        }
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Copies the content of the given {@code other}.
     */
    public Frame copyFrom(Frame _other) {
        // Merges rather than replaces: a field absent in _other keeps this frame's current value.
        _cachedSize = -1;
        if (_other.hasName()) {
            setName(_other.getName());
        }
        if (_other.hasPoint()) {
            setPoint().copyFrom(_other.point);
        }
        return this;
    }

    /**
     * Serializes the message to a {@code byte} array.
     *
     * <p>This API is intended for creating lightweight RPC Messages.
     *
     * @return the serialized object
     */
    public byte[] toByteArray() {
        final byte[] bytes = new byte[totalSize()];
        // A wrapped array starts with its writer index at the array's end, so it is reset to 0 and
        // writeTo fills the array from the start; the array is sized exactly by totalSize.
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    /**
     * Parses a message of this type from the input {@code byte}.
     *
     * <p>This API is intended for creating lightweight RPC Messages.
     */
    public void parseFrom(byte[] bytes) {
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // The entire array is treated as one encoded frame.
        parseFrom(buf, buf.readableBytes());
    }
}
