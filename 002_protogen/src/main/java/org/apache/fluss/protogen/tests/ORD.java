/*
 * Holds one optional nested RD message and encodes or decodes it in protobuf wire format as
 * length-delimited field 1. Presence is tracked by a bit in _bitField0, not by a null check. Every
 * mutator resets _cachedSize to -1 so that totalSize recomputes. writeTo and totalSize must agree
 * byte for byte, because toByteArray sizes its array from totalSize and writeTo writes the nested
 * length prefix from rd.totalSize(). parseFrom clears first, then reads tags until the given size
 * is consumed.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class ORD implements ApiMessage {
    private RD rd;

    /**
     * Presence comes from the mask bit alone: after clearRd the rd object is still held but
     * reports unset.
     */
    public boolean hasRd() {
        return (_bitField0 & _RD_MASK) != 0;
    }

    public RD getRd() {
        if (!hasRd()) {
            throw new IllegalStateException("Field 'rd' is not set");
        }
        return rd;
    }

    /**
     * Reuses the existing RD instance if there is one, so repeated set, clear and parse cycles
     * fill the same object in place; the caller fills the returned message.
     */
    public RD setRd() {
        if (rd == null) {
            rd = new RD();
        }
        _bitField0 |= _RD_MASK;
        _cachedSize = -1;
        return rd;
    }

    public ORD setRd(RD rd) {
        this.rd = rd;
        _bitField0 |= _RD_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Empties the nested message but keeps the instance, so a later setRd() hands back the same,
     * now blank, object.
     */
    public ORD clearRd() {
        if (hasRd()) {
            this.rd.clear();
        }
        _bitField0 &= ~_RD_MASK;
        _cachedSize = -1;
        return this;
    }

    private static final int _RD_FIELD_NUMBER = 1;
    /**
     * 10 is field number 1 shifted left three bits, ORed with wire type 2 (length-delimited); it
     * fits one varint byte, so _RD_TAG_SIZE is 1.
     */
    private static final int _RD_TAG = 10;
    private static final int _RD_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_RD_TAG);
    private static final int _RD_MASK = 0x1;

    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        // The return value is the number of bytes appended, measured as the change in writer
        // index.
        return (_b.writerIndex() - _writeIdx);
    }

    @Override
    public void writeTo(WritableOutput _w) {

        if (hasRd()) {
            _w.writeVarInt(_RD_TAG);
            // The length prefix must come before the nested bytes, so the nested size is computed
            // here; it is cached inside rd for the following writeTo.
            _w.writeVarInt(rd.totalSize());
            rd.writeTo(_w);
        }
    }

    @Override
    public int totalSize() {
        // Edits made through the reference returned by setRd() after this size is cached do not
        // reset it here, so finish filling rd before sizing.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;

        if (hasRd()) {
            _size += _RD_TAG_SIZE;
            final int MsgsizeRd = rd.totalSize();
            // For example, a 5-byte rd gives 1 tag byte + 1 length byte + 5 = 7.
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeRd) + MsgsizeRd;
        }

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;

        if (hasRd()) {
            _size += rd.zeroCopySize();
        }

        return _size;
    }

    @Override
    public void parseFrom(final ByteBuf _buffer, int _size) {
        // Clearing first drops fields left over from an earlier parse or set.
        clear();
        // Reading stops at this bound, so a nested parse stops at its own length prefix rather
        // than at the end of the shared buffer.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _RD_TAG:
                {
                    _bitField0 |= _RD_MASK;
                    int rdSize = ProtoCodecUtils.readVarInt(_buffer);
                    // Parses the nested message in place from the same buffer, which advances the
                    // reader index by rdSize.
                    setRd().parseFrom(_buffer, rdSize);
                    break;
                }

                default:
                {
                    // Tags that this message does not know are skipped according to their wire
                    // type, so extra fields do not stop the parse.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }

        // Keeps a reference to the source buffer for getParsedByteBuf; clear sets it back to null.
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // Returns true for this type, whereas Person and PhoneNumber return false.
        return true;
    }

    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    public ORD clear() {
        if (hasRd()) {
            rd.clear();
        }

        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Only fields set in _other are copied; a field set here but unset in _other keeps its current
     * value.
     */
    public ORD copyFrom(ORD _other) {
        _cachedSize = -1;
        if (_other.hasRd()) {
            setRd().copyFrom(_other.rd);
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        final byte[] a = new byte[totalSize()];
        // wrappedBuffer starts with its writer index at the end of the array, so it is reset to 0
        // for writeTo to fill the array from the start.
        final ByteBuf b = Unpooled.wrappedBuffer(a).writerIndex(0);
        writeTo(b);
        return a;
    }

    @Override
    public void parseFrom(byte[] a) {
        final ByteBuf b = Unpooled.wrappedBuffer(a);
        parseFrom(b, b.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
