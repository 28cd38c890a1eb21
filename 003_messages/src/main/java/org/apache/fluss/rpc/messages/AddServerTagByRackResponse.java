/*
 * Encodes and decodes a message with no fields, so it always serializes to zero bytes and parsing
 * only skips whatever fields the input carries. totalSize caches its zero result in _cachedSize,
 * and parseFrom keeps the last parsed buffer for getParsedByteBuf until clear() drops it.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** Protobuf message AddServerTagByRackResponse. */
public final class AddServerTagByRackResponse implements ApiMessage {
    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        // The byte count comes from the writer-index difference, which is 0 here because nothing
        // is written.
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // nothing to write
    }

    @Override
    public int totalSize() {
        // A value of -1 marks the size as not yet computed; clear() and copyFrom restore it.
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
        // The loop reads only the _size bytes after the current reader index; with _size 0 it
        // never runs.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                default:
                    {
                        // Every tag is unknown here, so each field is skipped by its wire type and
                        // its bytes are dropped.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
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

    public AddServerTagByRackResponse clear() {
        this._parsedBuffer = null;
        _cachedSize = -1;
        return this;
    }

    public AddServerTagByRackResponse copyFrom(AddServerTagByRackResponse _other) {
        _cachedSize = -1;
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // A zero-length array gives a buffer with nothing to write, so writeTo leaves it
        // unchanged.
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
