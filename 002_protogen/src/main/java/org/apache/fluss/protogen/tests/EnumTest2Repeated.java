package org.apache.fluss.protogen.tests;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Same field as EnumTest2Packed, but written unpacked with one tag per element. Parsing still
 * accepts the packed form.
 */
public final class EnumTest2Repeated implements org.apache.fluss.rpc.messages.ApiMessage {
    private E2[] es = null;
    private int _esCount = 0;

    private static final int _E_FIELD_NUMBER = 1;
    /**
     * 1 << 3 | 0 = 8, a single varint element.
     */
    private static final int _E_TAG = 8;
    private static final int _E_TAG_SIZE = org.apache.fluss.utils.ProtoCodecUtils.computeVarIntSize(_E_TAG);
    /**
     * 1 << 3 | 2 = 10, the packed form, which is only ever read here and never written.
     */
    private static final int _E_TAG_PACKED = 10;

    /**
     * Gets the number of elements in the list '{@code e}'.
     *
     * @return the number of elements in the list '{@code e}'
     */
    public int getEsCount() {
        return _esCount;
    }

    /**
     * Gets the element at the given {@code idx} in the list '{@code e}'.
     *
     * @param idx the index of the element to be returned
     * @return The E2 value of the element at the given index in the list '{@code e}'.
     */
    public E2 getEAt(int idx) {
        if (idx < 0 || idx >= _esCount) {
            throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _esCount + ") for field 'e'");
        }
        return es[idx];
    }

    /**
     * Gets the underlying array for the list '{@code e}'.
     *
     * <p>The resulting array will have a length equal to the list size.
     *
     * @return the array for the list '{@code e}'
     */
    public E2[] getEs() {
        if (es == null) {
            return new E2[0];
        }
        // A backing array that is exactly full is returned itself, so writes to it change this
        // message. Otherwise a trimmed copy is returned.
        if (_esCount == es.length) {
            return es;
        }
        return Arrays.copyOf(es, _esCount);
    }

    /**
     * Adds a value to the list '{@code e}'.
     */
    public void addE(E2 e) {
        if (es == null) {
            es = new E2[4];
        }
        if (es.length == _esCount) {
            // Capacity starts at 4 and doubles when full: 4, 8, 16.
            es = Arrays.copyOf(es, Math.max(4, _esCount * 2));
        }
        _cachedSize = -1;
        es[_esCount++] = e;
    }

    /**
     * Sets the underlying array for the list '{@code e}'.
     */
    public EnumTest2Repeated setEs(E2[] es) {
        _cachedSize = -1;
        // The array is kept, not copied, and each slot counts as an element.
        this._esCount = es.length;
        this.es = es;
        return this;
    }

    /**
     * Clears the list '{@code e}'.
     */
    public EnumTest2Repeated clearE() {
        _cachedSize = -1;
        this._esCount = 0;
        this.es = null;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // An empty list writes no bytes at all.
        for (int i = 0; i < _esCount; i++) {
            final E2 _item = es[i];
            _w.writeVarInt(_E_TAG);
            _w.writeVarInt(_item.getValue());
        }
    }

    private int _cachedSize = -1;

    @Override
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        // Each element costs its tag byte plus its varint, so values 1 and 300 give (1 + 1) + (1 +
        // 2) = 5.
        int _size = 0;
        for (int i = 0; i < _esCount; i++) {
            final E2 _item = es[i];
            _size += _E_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_item.getValue());
        }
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
        // Earlier contents are dropped before decoding.
        clear();
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = org.apache.fluss.utils.ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _E_TAG: {
                    // Values for which E2.valueOf returns null are skipped, not stored.
                    final E2 _e = E2.valueOf(org.apache.fluss.utils.ProtoCodecUtils.readVarInt(_buffer));
                    if (_e != null) {
                        addE(_e);
                    }
                    break;
                }
                case _E_TAG_PACKED: {
                    final int _eSize = org.apache.fluss.utils.ProtoCodecUtils.readVarInt(_buffer);
                    // Elements of a packed run are read until its own length prefix is consumed.
                    final int _eEndIdx = _buffer.readerIndex() + _eSize;
                    while (_buffer.readerIndex() < _eEndIdx) {
                        final E2 _ePacked = E2.valueOf(org.apache.fluss.utils.ProtoCodecUtils.readVarInt(_buffer));
                        if (_ePacked != null) {
                            addE(_ePacked);
                        }
                    }
                    break;
                }
                default: {
                    // Unknown fields are skipped, so messages carrying extra fields still parse.
                    org.apache.fluss.utils.ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
                }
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
        return _parsedBuffer;
    }

    private int _bitField0;
    private ByteBuf _parsedBuffer;

    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    public EnumTest2Repeated clear() {
        _esCount = 0;
        es = null;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Copies the content of the given {@code other}.
     */
    public EnumTest2Repeated copyFrom(EnumTest2Repeated _other) {
        _cachedSize = -1;
        // Appends after any elements already present, since nothing is cleared first.
        for (int i = 0; i < _other.getEsCount(); i++) {
            addE(_other.getEAt(i));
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
        // wrappedBuffer leaves the writer index at the array's end, so it is reset to 0 before
        // writing.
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
        parseFrom(buf, buf.readableBytes());
    }
}
