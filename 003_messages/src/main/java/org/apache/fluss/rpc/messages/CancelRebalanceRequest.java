/*
 * Encodes and decodes, in protobuf wire format, a request to cancel a rebalance, named by an
 * optional rebalance_id string. setRebalanceId marks presence in a bit field, stores the string's
 * encoded length and drops the cached total size. writeTo and totalSize reuse that length and emit
 * the field only when it is set. parseFrom clears the object and reads tags until the given size
 * is consumed, skipping unknown ones. Since nothing is required, an empty message parses to one
 * with no id.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class CancelRebalanceRequest implements ApiMessage {
    public boolean hasRebalanceId() {
        return (_bitField0 & _REBALANCE_ID_MASK) != 0;
    }

    public String getRebalanceId() {
        if (!hasRebalanceId()) {
            throw new IllegalStateException("Field 'rebalance_id' is not set");
        }
        return rebalanceId;
    }

    /**
     * Null is rejected because presence lives only in the bit. The encoded length is computed once
     * here for later encoding.
     */
    public CancelRebalanceRequest setRebalanceId(String rebalanceId) {
        if (rebalanceId == null) {
            throw new NullPointerException("Field 'rebalance_id' cannot be null");
        }
        this.rebalanceId = rebalanceId;
        _bitField0 |= _REBALANCE_ID_MASK;
        this._rebalanceIdLen = ProtoCodecUtils.computeStringUTF8Size(rebalanceId);
        _cachedSize = -1;
        return this;
    }

    public CancelRebalanceRequest clearRebalanceId() {
        _bitField0 &= ~_REBALANCE_ID_MASK;
        this.rebalanceId = null;
        _rebalanceIdLen = -1;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final WritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        if (hasRebalanceId()) {
            _w.writeVarInt(_REBALANCE_ID_TAG);
            _w.writeVarInt(_rebalanceIdLen);
            // The stored length is passed in so that exactly the bytes counted by totalSize are
            // written.
            _w.writeString(rebalanceId, _rebalanceIdLen);
        }
    }

    @Override
    public int totalSize() {
        // Setters and clear store -1, so any value of zero or more, including an empty message's
        // 0, is current.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        if (hasRebalanceId()) {
            // Example: an id whose encoded length is 36 bytes takes 1 tag byte, 1 length byte and
            // 36 data bytes, 38 in all. A missing id gives 0.
            _size += _REBALANCE_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_rebalanceIdLen);
            _size += _rebalanceIdLen;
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
        clear();
        // Reading stops at this index, leaving later bytes in the buffer untouched.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {

                case _REBALANCE_ID_TAG:
                    _bitField0 |= _REBALANCE_ID_MASK;
                    _rebalanceIdLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _fieldIdx = _buffer.readerIndex();
                    // readString reads at an explicit index without moving the reader, so
                    // skipBytes follows to advance past the string.
                    this.rebalanceId = ProtoCodecUtils.readString(_buffer, _fieldIdx, _rebalanceIdLen);
                    _buffer.skipBytes(_rebalanceIdLen);
                    break;
                default:
                    // Other tags are skipped, so messages with extra fields still parse.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
            }
        }
        // Only kept for getParsedByteBuf, because parsing is eager and the id is already stored.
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

    public CancelRebalanceRequest clear() {
        rebalanceId = null;
        _rebalanceIdLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public CancelRebalanceRequest copyFrom(CancelRebalanceRequest _other) {
        // There is no clear first, so when _other has no id, this object's current id is kept.
        _cachedSize = -1;
        if (_other.hasRebalanceId()) {
            setRebalanceId(_other.getRebalanceId());
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // wrappedBuffer's writer index starts at the array's end, so it is reset to 0 before
        // writeTo fills the array sized by totalSize.
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    // rebalance_id (field index: 1)
    private String rebalanceId;

    private int _rebalanceIdLen = -1;
    private static final int _REBALANCE_ID_FIELD_NUMBER = 1;

    /**
     * Protobuf tag for field 1 with the length-delimited wire type: (1 << 3) | 2 = 10.
     */
    private static final int _REBALANCE_ID_TAG = 10;

    private static final int _REBALANCE_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_REBALANCE_ID_TAG);
    private static final int _REBALANCE_ID_MASK = 1;

    private int _bitField0;

    /**
     * Zero: rebalance_id is optional, so nothing is checked before encoding or after parsing.
     */
    private static final int _REQUIRED_FIELDS_MASK0 =
            0 | 0;

    private int _cachedSize = -1;

    private ByteBuf _parsedBuffer;
}
