/*
 * Holds a list of enum values and writes it unpacked: each value goes out as its own tag 8
 * followed by a varint. es holds the items with _esCount counting the used slots; addE grows the
 * array and every mutator resets _cachedSize so totalSize recomputes. parseFrom clears the list
 * and then appends from both single tag-8 entries and packed tag-10 runs, so input in either form
 * decodes into the same list.
 */
package org.apache.fluss.protogen.tests;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class EnumTest1Repeated implements ApiMessage {

    // es
    private E1[] es = null;
    private int _esCount = 0;
    private static final int _E_FIELD_NUMBER = 1;
    private static final int _E_TAG = 8;
    private static final int _E_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(8);
    private static final int _E_TAG_PACKED = 10;
    private int _bitField0;
    /**
     * No field is required, so an empty list is valid and encodes to zero bytes.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    public int getEsCount() {
        return _esCount;
    }

    public E1 getEAt(int idx) {
        if (idx < 0 || idx >= _esCount) {
            throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _esCount + ") for field 'e'");
        }
        // Bounds are checked against _esCount, not the array length, so spare slots past the count
        // are never returned.
        return es[idx];
    }

    public E1[] getEs() {
        if (this.es == null) {
            return new E1[0];
        }
        if (_esCount == es.length) {
            return es;
        }
        return Arrays.copyOf(es, _esCount);
    }

    public void addE(E1 e) {
        if (this.es == null) {
            // Allocated on first add with room for 4; clearE and clear drop the array back to
            // null.
            this.es = new E1[4];
        }
        if (this.es.length == _esCount) {
            // Doubling keeps appends amortized constant; the fifth add turns an array of 4 into
            // one of 8.
            es = Arrays.copyOf(es, Math.max(4, _esCount * 2));
        }
        _cachedSize = -1;
        es[_esCount++] = e;
    }

    public EnumTest1Repeated setEs(E1[] es) {
        _cachedSize = -1;
        _esCount = es.length;
        this.es = es;
        return this;
    }

    public EnumTest1Repeated clearE() {
        _esCount = 0;
        this.es = null;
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
        // Unpacked output has no length prefix, so the values are written in one pass.
        E1 _item;
        for (int _i = 0; _i < _esCount; _i++) {
            _item = es[_i];
            _w.writeVarInt(8);
            _w.writeVarInt(_item.getValue());
        }
    }

    @Override
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;

        E1 _item;
        for (int _i = 0; _i < _esCount; _i++) {
            _item = es[_i];
            // Each item pays for its own tag. Example: three values below 128 cost 3 × (1 + 1) = 6
            // bytes.
            _size += _E_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_item.getValue());
        }

        _cachedSize = _size;
        return _size;
    }

    /**
     * Returns the estimated size of fields tagged with {@code zero_copy}. */
    public int zeroCopySize() {
        int _size = 0;

        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        for (;;) {
            if (_buffer.readerIndex() >= _endIdx) {
                break;
            }

            // Tag 8 is field 1 as a single varint; tag 10 is the same field as a length-delimited
            // packed run.
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case 8:
                {
                    E1 _e = E1.valueOf(ProtoCodecUtils.readVarInt(_buffer));
                    if (_e != null) {
                        addE(_e);
                    }
                    break;
                }

                case 10:
                {
                    {
                        int _eSize = ProtoCodecUtils.readVarInt(_buffer);
                        // The run's end is an absolute reader index computed from its length
                        // prefix.
                        int _eEndIdx = _buffer.readerIndex() + _eSize;
                        E1 _ePacked;
                        for (;;) {
                            if (_buffer.readerIndex() >= _eEndIdx) {
                                break;
                            }

                            _ePacked = E1.valueOf(ProtoCodecUtils.readVarInt(_buffer));
                            if (_ePacked != null) {
                                addE(_ePacked);
                            }
                        }
                    }
                    break;
                }

                default: {
                    // Skipping by wire type lets input that carries other fields still decode.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
                }
            }
        }
        // Holds the same buffer object passed in, for getParsedByteBuf.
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

    public EnumTest1Repeated clear() {
        _esCount = 0;
        this.es = null;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public EnumTest1Repeated copyFrom(EnumTest1Repeated _other) {
        _cachedSize = -1;
        // Appends after the existing items instead of replacing them.
        for (int _i = 0; _i < _other.getEsCount(); _i++) {
            addE(_other.getEAt(_i));
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // writerIndex(0) makes writeTo fill the array from its start, since wrappedBuffer sets the
        // writer index to the array end.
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
