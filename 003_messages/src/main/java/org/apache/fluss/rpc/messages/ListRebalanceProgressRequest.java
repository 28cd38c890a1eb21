/*
 * Holds a list-rebalance-progress request with one optional string field, the rebalance id
 * (protobuf field 1), encoded as a length-prefixed UTF-8 string. setRebalanceId computes the UTF-8
 * byte length once and stores it in _rebalanceIdLen, and totalSize and writeTo reuse it. parseFrom
 * fills both the string and its length from the buffer. With no id set, the message sizes to 0 and
 * writes nothing.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class ListRebalanceProgressRequest implements ApiMessage {
    private String rebalanceId;
    /**
     * UTF-8 byte length of rebalanceId, or -1 when unset. For non-ASCII text it can be larger than
     * String.length().
     */
    private int _rebalanceIdLen = -1;
    private int _bitField0;

    private static final int _REBALANCE_ID_FIELD_NUMBER = 1;
    /**
     * 1<<3|2 = 10 makes field 1 length-delimited, so a byte length follows the tag.
     */
    private static final int _REBALANCE_ID_TAG = 10;
    private static final int _REBALANCE_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(10);
    private static final int _REBALANCE_ID_MASK = 1;
    public boolean hasRebalanceId() {
        return (_bitField0 & _REBALANCE_ID_MASK) != 0;
    }

    public String getRebalanceId() {
        if (!hasRebalanceId()) {
            throw new IllegalStateException(
                "Field 'rebalance_id' is not set");
        }
        return rebalanceId;
    }

    /**
     * Null is rejected with NullPointerException. The byte length is computed here so later sizing
     * and writing need not re-encode the string.
     */
    public ListRebalanceProgressRequest setRebalanceId( String rebalanceId) {
        if (rebalanceId == null) {
            throw new NullPointerException("Field 'rebalance_id' cannot be " +
                "null");
        }
        this.rebalanceId = rebalanceId;
        _bitField0 |= _REBALANCE_ID_MASK;
        _rebalanceIdLen = ProtoCodecUtils.computeStringUTF8Size(rebalanceId);
        _cachedSize = -1;
        return this;
    }

    /**
     * Resets the value and the cached length along with the bit, so no stale length survives.
     */
    public ListRebalanceProgressRequest clearRebalanceId() {
        _bitField0 &= ~_REBALANCE_ID_MASK;
        rebalanceId = null;
        _rebalanceIdLen = -1;
        _cachedSize = -1;
        return this;
    }

    private static final int _REQUIRED_FIELDS_MASK0 = 0
            | 0 | 0;

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        if (hasRebalanceId()) {
            _w.writeVarInt(_REBALANCE_ID_TAG);
            // Writes the byte length before the string bytes, passing the precomputed length to
            // writeString.
            _w.writeVarInt(_rebalanceIdLen);
            _w.writeString(rebalanceId, _rebalanceIdLen);
        }
    }

    @Override
    public int totalSize() {
        // For example, an id of "r1" is 2 UTF-8 bytes, so the size is 1 tag + 1 length + 2 = 4.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        if (hasRebalanceId()) {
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
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch(_tag) {
                case _REBALANCE_ID_TAG: {
                    _bitField0 |= _REBALANCE_ID_MASK;
                    // readBytesLen reads the length prefix. readString is given the start index
                    // explicitly, and skipBytes then moves the reader past the string bytes.
                    _rebalanceIdLen = ProtoCodecUtils.readBytesLen(_buffer);
                    _buffer.readerIndex();
                    rebalanceId = ProtoCodecUtils.readString(
                        _buffer,
                        _buffer.readerIndex(),
                        _rebalanceIdLen);
                    _buffer.skipBytes(_rebalanceIdLen);
                    break;
                }
                default: {
                    // Unknown tags are skipped, so input with extra fields still parses.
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

    public ListRebalanceProgressRequest clear() {
        rebalanceId = null;
        _rebalanceIdLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Copies through the setter so the UTF-8 length is recomputed. Nothing is cleared first, so an
     * id already here stays if _other has none.
     */
    public ListRebalanceProgressRequest copyFrom( ListRebalanceProgressRequest _other) {
        _cachedSize = -1;
        if (_other.hasRebalanceId()) {
            setRebalanceId(_other.getRebalanceId());
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is exactly totalSize() bytes, and the writer index is reset to 0 so writing
        // starts at the front.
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
