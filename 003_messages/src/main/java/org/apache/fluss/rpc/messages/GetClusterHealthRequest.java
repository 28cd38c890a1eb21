/*
 * Carries a request with no fields. It encodes to zero bytes, and parsing only consumes the given
 * range by passing every tag to skipUnknownField. totalSize caches 0, toByteArray returns an empty
 * array, and copyFrom has nothing to copy.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** Request to get the health of the cluster. The payload is empty. */
public final class GetClusterHealthRequest implements ApiMessage {
    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // No fields to write
    }

    /**
     * The cached value is always 0 once computed, because there are no fields to size.
     */
    @Override
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        return _size;
    }

    /**
     * Parse the message from given {@link ByteBuf}. The caller should be responsible for releasing
     * buf if necessary.
     */
    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Resets only the cached size and the kept buffer, since there is no field state.
        clear();
        // The end is relative to the current reader index, so parsing stops after _size bytes even
        // if the buffer holds more.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            // Every tag is unknown to this message, so all input bytes are handed to
            // skipUnknownField.
            switch (_tag) {
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // Keeps a reference to the buffer for getParsedByteBuf; releasing it stays the caller's
        // job.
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

    public GetClusterHealthRequest clear() {
        _parsedBuffer = null;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only invalidates the cache; the other message holds no field values.
     */
    public GetClusterHealthRequest copyFrom(GetClusterHealthRequest _other) {
        this._cachedSize = -1;
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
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
