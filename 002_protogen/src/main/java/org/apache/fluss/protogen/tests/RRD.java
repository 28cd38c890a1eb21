package org.apache.fluss.protogen.tests;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Holds the repeated nested field rd. There are no required fields, so _bitField0 stays 0 and no
 * presence check runs.
 */
public final class RRD implements ApiMessage {
    //RepeatedMessage rd;
    private List<RD> rds = null;
    /**
     * Logical size of rd. clear() and clearRd() drop it to 0 but keep the list, so rds can hold
     * more entries than are part of the message.
     */
    private int _rdsCount = 0;
    private static final int _RD_FIELD_NUMBER = 1;
    /**
     * Length-delimited: 1 << 3 | 2 = 10.
     */
    private static final int _RD_TAG = 10;
    private static final int _RD_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_RD_TAG);

    public int getRdsCount() {
        return _rdsCount;
    }

    public RD getRdAt(int idx) {
        if (idx < 0 || idx >= _rdsCount) {
            throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _rdsCount +
                    ") for field 'rd'");
        }
        return rds.get(idx);
    }

    public List<RD> getRdsList() {
        if (_rdsCount == 0) {
            return Collections.emptyList();
        }
        // This is a view backed by rds, not a copy. Structural changes to rds afterwards make the
        // view unusable.
        return rds.subList(0, _rdsCount);
    }

    public RD addRd() {
        return addRd(new RD());
    }

    private RD addRd(RD rd) {
        if (this.rds == null) {
            this.rds = new ArrayList<>();
        }
        if (_rdsCount < this.rds.size()) {
            this.rds.set(_rdsCount, rd);
        } else {
            this.rds.add(rd);
        }
        _cachedSize = -1;
        // Returns the entry at position _rdsCount, then advances the count.
        return this.rds.get(_rdsCount++);
    }

    public RRD addAllRds(Collection<RD> rds) {
        if (this.rds == null) {
            // With no list yet, a caller's ArrayList is adopted as is, without copying, so later
            // changes through either side are shared.
            if (rds instanceof ArrayList) {
                this.rds = (ArrayList<RD>) rds;
                _rdsCount = rds.size();
                _cachedSize = -1;
                return this;
            }
            this.rds = new ArrayList<>(rds.size());
        }
        for (RD _o : rds) {
            addRd(_o);
        }
        return this;
    }


    public RRD clearRd() {
        // Calls clear() on each entry but leaves the entries in rds.
        for (int i = 0; i < _rdsCount; i++) {
            rds.get(i).clear();
        }
        _rdsCount = 0;
        _cachedSize = -1;
        return this;
    }


    /**
     * Serializes all set fields into the passed ByteBuf at its current writerIndex,
     * advancing the writerIndex accordingly
     *
     * @param _b the ByteBuf to serialize data into
     * @return the actual serialized data size in bytes
     */
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    /**
     * Serializes all set fields into the given output
     *
     * @param _w the output to write to
     */
    public void writeTo(WritableOutput _w) {
        //write repeated message rd
        for (int i = 0; i < _rdsCount; i++) {
            RD _item = rds.get(i);
            _w.writeVarInt(_RD_TAG);
            // The length prefix must equal what _item.writeTo emits, since the reader relies on it
            // to find where the nested message ends.
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }

    /**
     * Get the total size in bytes of the object when serialized
     *
     * @return the size of the object

     */
    public int totalSize() {

        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        for (int i = 0; i < _rdsCount; i++) {
            RD _item = rds.get(i);
            _size += _RD_TAG_SIZE;
            int msgSizeRd = _item.totalSize();
            int _sizeSizeRd = ProtoCodecUtils.computeVarIntSize(msgSizeRd);
            // Tag, then length prefix, then nested bytes. One item of size 3 adds 1 + 1 + 3 = 5,
            // and a size of 128 or more needs a 2-byte prefix.
            _size += _sizeSizeRd + msgSizeRd;
        }
        _cachedSize = _size;
        return _size;
    }

    /**
     * Get the total size of zero-copy component of the fields when serialized
     *
     * @return the size of the zero-copy component of the fields
     */
    public int zeroCopySize() {
        int _size = 0;
        for (int i = 0; i < _rdsCount; i++) {
            RD _item = rds.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    /**
     * Parses the data from a given ByteBuf of the specified length, the ByteBuf readerIndex will be changed accordingly
     *
     * @param _buffer ByteBuf will be parsed
     * @param _size   the length of bytes to parse
     */
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _RD_TAG:
                    // Length prefix of the nested message. Passing it to parseFrom bounds how far
                    // the nested parse reads.
                    int _rdSize = ProtoCodecUtils.readVarInt(_buffer);
                    RD _rd = addRd();
                    _rd.parseFrom(_buffer, _rdSize);
                    break;
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        this._parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return true;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return this._parsedBuffer;
    }


    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = 0b0;

    /**
     * Resets the message, clearing the nested messages it holds
     *
     * @return the message
     */
    public RRD clear() {
        for (int i = 0; i < _rdsCount; i++) {
            rds.get(i).clear();
        }
        this._rdsCount = 0;
        this._parsedBuffer = null;
        this._cachedSize = -1;
        this._bitField0 = 0;
        return this;
    }

    /**
     * Copies all set fields of the given message into this message
     *
     * @param _other the message to be copied from
     *
     * @return the message
     */
    public RRD copyFrom(RRD _other) { //deep copy
        // Appends _other's entries after any already present and does not clear first.
        this._cachedSize = -1;
        for (int i = 0; i < _other.getRdsCount(); i++) {
            addRd().copyFrom(_other.getRdAt(i));
        }
        return this;
    }

    public byte[] toByteArray() {
        byte[] _bytes = new byte[totalSize()];
        ByteBuf _buf = Unpooled.wrappedBuffer(_bytes).writerIndex(0);
        writeTo(_buf);
        return _bytes;
    }

    public void parseFrom(byte[] _bytes) {
        ByteBuf _buf = Unpooled.wrappedBuffer(_bytes);
        parseFrom(_buf, _buf.readableBytes());
    }

    /**
     * Memoized result of totalSize(), -1 when it needs recomputing
     */
    private int _cachedSize = -1;

    /**
     * The ByteBuf this message was last parsed from
     */
    private ByteBuf _parsedBuffer;
}
