/*
 * Represents an empty reply message. It carries no fields, so writing emits no bytes and its size
 * is always zero. Parsing reads and discards every field it finds until the given length is
 * consumed. The cached size and the retained parsed buffer follow the same pattern as the request
 * messages, and clear resets both.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class RemoveServerTagByRackResponse implements ApiMessage {

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
    }

    @Override
    public int totalSize() {
        // The first call computes zero and caches it; later calls return the cached zero.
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

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        // Every tag found here is unknown and is skipped together with its value, so a reply
        // carrying extra fields still parses.
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // The buffer is kept so that getParsedByteBuf can hand it back after parsing.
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

    public  RemoveServerTagByRackResponse clear() {
        _parsedBuffer = null;
        _cachedSize = -1;
        return this;
    }

    public  RemoveServerTagByRackResponse copyFrom(RemoveServerTagByRackResponse _other) {
        _cachedSize = -1;
        return this;
    }


    @Override
    public byte[] toByteArray() {
        // Because totalSize is zero, this yields an empty array.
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
