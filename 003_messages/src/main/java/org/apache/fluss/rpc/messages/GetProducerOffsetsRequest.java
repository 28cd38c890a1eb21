/*
 * Encodes and decodes a request message in the protobuf wire format that carries a single required
 * producer ID string. setProducerId stores the string with its UTF-8 length and resets the cached
 * size, totalSize and writeTo use that stored length, and parseFrom clears the object, reads
 * tagged fields until the given byte count is used, then checks that the ID arrived.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** Protocol buffers message: get the offsets of a producer by its producer ID. */
public final class GetProducerOffsetsRequest implements ApiMessage {
    private String producerId;
    /**
     * UTF-8 byte length worked out by setProducerId and reused by totalSize and writeTo; -1 when
     * unset.
     */
    private int _producerIdLen = -1;
    private static final int _PRODUCER_ID_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1 with the length-delimited wire type, (1 << 3) | 2.
     */
    private static final int _PRODUCER_ID_TAG = 10;
    private static final int _PRODUCER_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(10);
    private static final int _PRODUCER_ID_MASK = 0x1;

    public boolean hasProducerId() {
        return (_bitField0 & _PRODUCER_ID_MASK) != 0;
    }

    public String getProducerId() {
        if (!hasProducerId()) {
            throw new IllegalStateException("Field 'producer_id' is not set");
        }
        return this.producerId;
    }

    /**
     * Null is rejected up front since the encoded length is computed here.
     */
    public GetProducerOffsetsRequest setProducerId(String producerId) {
        if (producerId == null) {
            throw new NullPointerException("Field 'producer_id' cannot be null");
        }
        this.producerId = producerId;
        _bitField0 |= _PRODUCER_ID_MASK;
        this._producerIdLen = ProtoCodecUtils.computeStringUTF8Size(producerId);
        _cachedSize = -1;
        return this;
    }

    public GetProducerOffsetsRequest clearProducerId() {
        _bitField0 &= ~_PRODUCER_ID_MASK;
        this.producerId = null;
        this._producerIdLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;

    @Override
    public int writeTo(final ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(final WritableOutput _w) {
        checkRequiredFields();
        _w.writeVarInt(_PRODUCER_ID_TAG);
        _w.writeVarInt(this._producerIdLen);
        _w.writeString(this.producerId, _producerIdLen);
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (this._cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        _size += _PRODUCER_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(this._producerIdLen);
        _size += this._producerIdLen;

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(final ByteBuf _buffer, final int _size) {
        clear();
        // The loop stops at the reader index plus _size, so any bytes beyond this message in the
        // buffer are left unread.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _PRODUCER_ID_TAG:
                    _bitField0 |= _PRODUCER_ID_MASK;
                    this._producerIdLen = ProtoCodecUtils.readBytesLen(_buffer);
                    _buffer.readerIndex();
                    // readString reads at the given index without moving it, so skipBytes advances
                    // past the string.
                    this.producerId =
                            ProtoCodecUtils.readString(
                                    _buffer, _buffer.readerIndex(), _producerIdLen);
                    _buffer.skipBytes(_producerIdLen);
                    continue;
                default:
                    // Unknown tags are skipped rather than rejected.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    continue;
            }
        }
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

    /**
     * Bit 0x1, the producer ID, is the one required field.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x1;

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Resets the object so it can be refilled by another parseFrom or set call.
     */
    public GetProducerOffsetsRequest clear() {
        producerId = null;
        _producerIdLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Copies the ID only when _other has one; an ID already set here is otherwise kept.
     */
    public GetProducerOffsetsRequest copyFrom(GetProducerOffsetsRequest _other) {
        _cachedSize = -1;
        if (_other.hasProducerId()) {
            setProducerId(_other.getProducerId());
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // Sized exactly by totalSize, which throws if the producer ID is unset.
        final byte[] bytes = new byte[totalSize()];
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
