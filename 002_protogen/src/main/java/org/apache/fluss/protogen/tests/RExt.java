/*
 * Holds a protobuf-style message with one required varint field a, optional varint fields b, c and
 * ext_d, a fixed32 ext_e, a fixed64 ext_f and a UTF-8 string ext_g, and encodes it to and from
 * Netty ByteBufs. Each setter stores the value, sets that field's bit in _bitField0 and resets
 * _cachedSize to -1, so totalSize recomputes after any change. writeTo and totalSize walk the same
 * fields in field-number order and must agree, because toByteArray sizes its array with totalSize
 * before writing. parseFrom clears the message, reads tag/value pairs until the given length is
 * consumed, and then rejects input that lacks field a.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class RExt implements ApiMessage {
    //Required integer a;
    private int a;
    private static final int _A_FIELD_NUMBER = 1;
    /**
     * The tag packs field number and wire type as (number << 3) | type, so 1 << 3 | 0 gives 8, a
     * varint field; every tag in this class is below 128, so each tag size is one byte.
     */
    private static final int _A_TAG = 8;
    private static final int _A_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_A_TAG);
    /**
     * Marks a as present in _bitField0; the masks run 1, 2, 4 up to 64 for the seven fields, so
     * one int holds them all.
     */
    private static final int _A_MASK = 1;

    public boolean hasA() {
        return (_bitField0 & _A_MASK) != 0;
    }

    public int getA() {
        // Reading an unset field throws instead of returning whatever value a still holds, which
        // clear and clearA leave in place.
        if (!hasA()) {
            throw new IllegalStateException("Field 'a' is not set");
        }
        return a;
    }

    public RExt setA(int a) {
        this.a = a;
        _bitField0 |= _A_MASK;
        _cachedSize = -1;
        return this;
    }

    public RExt clearA() {
        // Only the presence bit is dropped; since a is required, writeTo and totalSize throw until
        // a is set again.
        _bitField0 = _bitField0 & ~_A_MASK;
        _cachedSize = -1;
        return this;
    }

    //Optional integer b;
    private int b;
    private static final int _B_FIELD_NUMBER = 2;
    private static final int _B_TAG = 16;
    private static final int _B_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_B_TAG);
    private static final int _B_MASK = 2;

    public boolean hasB() {
        return (_bitField0 & _B_MASK) != 0;
    }

    public int getB() {
        if (!hasB()) {
            throw new IllegalStateException("Field 'b' is not set");
        }
        return b;
    }

    public RExt setB(int b) {
        this.b = b;
        _bitField0 |= _B_MASK;
        _cachedSize = -1;
        return this;
    }

    public RExt clearB() {
        _bitField0 = _bitField0 & ~_B_MASK;
        _cachedSize = -1;
        return this;
    }

    //Optional integer c;
    private int c = 5;
    private static final int _C_FIELD_NUMBER = 3;
    private static final int _C_TAG = 24;
    private static final int _C_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_C_TAG);
    private static final int _C_MASK = 4;

    public boolean hasC() {
        return (_bitField0 & _C_MASK) != 0;
    }

    /**
     * Unlike the other getters this one never throws: when c is unset it returns the default 5,
     * which the field initializer, clearC and clear all restore.
     */
    public int getC() {
        return c;
    }

    public RExt setC(int c) {
        this.c = c;
        _bitField0 |= _C_MASK;
        _cachedSize = -1;
        return this;
    }

    public RExt clearC() {
        _bitField0 = _bitField0 & ~_C_MASK;
        // Restoring 5 keeps getC returning the default once the field is cleared.
        this.c = 5;
        _cachedSize = -1;
        return this;
    }

    //Optional integer ext_d;
    private int extD;
    private static final int _EXT_D_FIELD_NUMBER = 4;
    private static final int _EXT_D_TAG = 32;
    private static final int _EXT_D_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_EXT_D_TAG);
    private static final int _EXT_D_MASK = 8;

    public boolean hasExtD() {
        return (_bitField0 & _EXT_D_MASK) != 0;
    }

    public int getExtD() {
        if (!hasExtD()) {
            throw new IllegalStateException("Field 'ext_d' is not set");
        }
        return extD;
    }

    public RExt setExtD(int extD) {
        this.extD = extD;
        _bitField0 |= _EXT_D_MASK;
        _cachedSize = -1;
        return this;
    }

    public RExt clearExtD() {
        _bitField0 = _bitField0 & ~_EXT_D_MASK;
        _cachedSize = -1;
        return this;
    }

    //Optional fixed32 ext_e;
    private int extE;
    private static final int _EXT_E_FIELD_NUMBER = 5;
    /**
     * 45 is 5 << 3 | 5, the fixed32 wire type, so the value is written as four raw bytes rather
     * than as a varint.
     */
    private static final int _EXT_E_TAG = 45;
    private static final int _EXT_E_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_EXT_E_TAG);
    private static final int _EXT_E_MASK = 16;

    public boolean hasExtE() {
        return (_bitField0 & _EXT_E_MASK) != 0;
    }

    public int getExtE() {
        if (!hasExtE()) {
            throw new IllegalStateException("Field 'ext_e' is not set");
        }
        return extE;
    }

    public RExt setExtE(int extE) {
        this.extE = extE;
        _bitField0 |= _EXT_E_MASK;
        _cachedSize = -1;
        return this;
    }

    public RExt clearExtE() {
        _bitField0 = _bitField0 & ~_EXT_E_MASK;
        _cachedSize = -1;
        return this;
    }

    //Optional fixed64 ext_f;
    private long extF;
    private static final int _EXT_F_FIELD_NUMBER = 6;
    /**
     * 49 is 6 << 3 | 1, the fixed64 wire type, so the value takes eight raw bytes.
     */
    private static final int _EXT_F_TAG = 49;
    private static final int _EXT_F_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_EXT_F_TAG);
    private static final int _EXT_F_MASK = 32;

    public boolean hasExtF() {
        return (_bitField0 & _EXT_F_MASK) != 0;
    }

    public long getExtF() {
        if (!hasExtF()) {
            throw new IllegalStateException("Field 'ext_f' is not set");
        }
        return extF;
    }

    public RExt setExtF(long extF) {
        this.extF = extF;
        _bitField0 |= _EXT_F_MASK;
        _cachedSize = -1;
        return this;
    }

    public RExt clearExtF() {
        _bitField0 = _bitField0 & ~_EXT_F_MASK;
        _cachedSize = -1;
        return this;
    }

    //Optional string ext_g;
    private String extG;
    /**
     * The UTF-8 byte length of extG is computed once in setExtG or read in parseFrom, then reused
     * by totalSize and writeTo; it is -1 while the field is unset.
     */
    private int _extGLen = -1;
    private static final int _EXT_G_FIELD_NUMBER = 7;
    /**
     * 58 is 7 << 3 | 2, the length-delimited wire type: a varint byte length followed by that many
     * bytes.
     */
    private static final int _EXT_G_TAG = 58;
    private static final int _EXT_G_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_EXT_G_TAG);
    private static final int _EXT_G_MASK = 64;

    public boolean hasExtG() {
        return (_bitField0 & _EXT_G_MASK) != 0;
    }

    public String getExtG() {
        if (!hasExtG()) {
            throw new IllegalStateException("Field 'ext_g' is not set");
        }
        return extG;
    }

    public RExt setExtG(String extG) {
        // Rejecting null means hasExtG never holds without a string, so the length computed below
        // is always defined.
        if (extG == null) {
            throw new NullPointerException("Field 'ext_g' cannot be null");
        }
        this.extG = extG;
        _bitField0 |= _EXT_G_MASK;
        _extGLen = ProtoCodecUtils.computeStringUTF8Size(extG);
        _cachedSize = -1;
        return this;
    }

    public RExt clearExtG() {
        _bitField0 = _bitField0 & ~_EXT_G_MASK;
        this.extG = null;
        this._extGLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;
    /**
     * Only bit 0, field a, is required; checkRequiredFields compares the presence bits against
     * this mask.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0b1;

    /**
     * Serializes all set fields into the passed ByteBuf at its current writerIndex,
     * advancing the writerIndex accordingly
     *
     * @param _b the ByteBuf to serialize data into
     * @return the actual serialized data size in bytes
     */
    public int writeTo(ByteBuf _b) {
        // Saving the start index lets the return value be the exact byte count appended, even when
        // the buffer already held data.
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
        //check required fields
        checkRequiredFields();

        //write required int field:a
        _w.writeVarInt(_A_TAG);
        // a is written without a presence test because checkRequiredFields above has already
        // thrown if it were missing.
        _w.writeVarInt(a);

        //write Optional int field:b
        if (hasB()) {
            _w.writeVarInt(_B_TAG);
            _w.writeVarInt(b);
        }

        //write Optional int field:c
        if (hasC()) {
            _w.writeVarInt(_C_TAG);
            _w.writeVarInt(c);
        }

        //write Optional int field:ext_d
        if (hasExtD()) {
            _w.writeVarInt(_EXT_D_TAG);
            _w.writeVarInt(extD);
        }

        //write Optional fixed32 field:ext_e
        if (hasExtE()) {
            _w.writeVarInt(_EXT_E_TAG);
            _w.writeFixedInt32(extE);
        }

        //write Optional fixed64 field:ext_f
        if (hasExtF()) {
            _w.writeVarInt(_EXT_F_TAG);
            _w.writeFixedInt64(extF);
        }

        //write Optional string field:ext_g
        if (hasExtG()) {
            _w.writeVarInt(_EXT_G_TAG);
            // The byte length goes before the string bytes, the same order in which parseFrom
            // reads them back.
            _w.writeVarInt(_extGLen);
            _w.writeString(extG, _extGLen);
        }
    }

    /**
     * Get the total size in bytes of the object when serialized
     *
     * @return the size of the object

     */
    public int totalSize() {
        //check required fields
        checkRequiredFields();
        // A non-negative cached value is reused; every setter, clearer and clear resets it to -1,
        // so it never outlives a change.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        //REQUIRED
        _size += _A_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(a);
        //OPTIONAL
        if (hasB()) {
            _size += _B_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(b);

        }
        //OPTIONAL
        if (hasC()) {
            _size += _C_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(c);

        }
        //OPTIONAL
        if (hasExtD()) {
            _size += _EXT_D_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(extD);

        }
        //OPTIONAL
        if (hasExtE()) {
            _size += _EXT_E_TAG_SIZE;
            // fixed32 always takes 4 bytes whatever the value; for example, a=1 plus ext_e gives
            // 1+1+1+4 = 7 bytes.
            _size += 4;

        }
        //OPTIONAL
        if (hasExtF()) {
            _size += _EXT_F_TAG_SIZE;
            _size += 8;

        }
        //OPTIONAL
        if (hasExtG()) {
            _size += _EXT_G_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_extGLen);

            // For example, ext_g set to "ab" adds 1 tag byte + 1 length byte + 2 data bytes = 4.
            _size += _extGLen;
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
        return _size;
    }

    /**
     * Parses the data from a given ByteBuf of the specified length, the ByteBuf readerIndex will be changed accordingly
     *
     * @param _buffer ByteBuf will be parsed
     * @param _size   the length of bytes to parse
     */
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing first means fields absent from the input end up unset instead of keeping
        // earlier values, and c returns to 5.
        clear();
        // The end index is absolute, so parsing can start mid-buffer and stops once _size bytes
        // are consumed; a tag that appears twice overwrites the earlier value.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _A_TAG:
                    _bitField0 = _bitField0 | _A_MASK;
                    a = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _B_TAG:
                    _bitField0 = _bitField0 | _B_MASK;
                    b = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _C_TAG:
                    _bitField0 = _bitField0 | _C_MASK;
                    c = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _EXT_D_TAG:
                    _bitField0 = _bitField0 | _EXT_D_MASK;
                    extD = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _EXT_E_TAG:
                    _bitField0 = _bitField0 | _EXT_E_MASK;
                    extE = ProtoCodecUtils.readFixedInt32(_buffer);
                    break;
                case _EXT_F_TAG:
                    _bitField0 = _bitField0 | _EXT_F_MASK;
                    extF = ProtoCodecUtils.readFixedInt64(_buffer);
                    break;
                case _EXT_G_TAG:
                    _bitField0 = _bitField0 | _EXT_G_MASK;
                    _extGLen = ProtoCodecUtils.readVarInt(_buffer);
                    // readString receives the start index and length, and skipBytes then moves the
                    // reader past the string so the loop resumes at the next tag.
                    int _extGReaderIdx = _buffer.readerIndex();
                    extG = ProtoCodecUtils.readString(_buffer, _extGReaderIdx, _extGLen);
                    _buffer.skipBytes(_extGLen);
                    break;
                default:
                    // Any other tag goes to ProtoCodecUtils.skipUnknownField instead of ending the
                    // parse.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // The check runs after the loop, so input without field a throws IllegalStateException
        // with the fields read so far left set.
        checkRequiredFields();
        // The source buffer is kept so that getParsedByteBuf can return it.
        this._parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return this._parsedBuffer;
    }

    /**
     * Throws if any required field is not set
     */
    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Resets all fields of the message to their defaults
     *
     * @return the message
     */
    public RExt clear() {
        // Only c and the ext_g state get new values; the other numeric fields keep their old
        // contents, hidden because every presence bit drops to 0.
        this.c = 5;
        this.extG = null;
        this._extGLen = -1;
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
    public RExt copyFrom(RExt _other) { //deep copy
        // Fields unset in _other are left as they are here, so copying into a non-empty message
        // merges rather than replaces; each setter call also resets the cache.
        _cachedSize = -1;
        if (_other.hasA()) {
            this.setA(_other.a);
        }
        if (_other.hasB()) {
            this.setB(_other.b);
        }
        if (_other.hasC()) {
            this.setC(_other.c);
        }
        if (_other.hasExtD()) {
            this.setExtD(_other.extD);
        }
        if (_other.hasExtE()) {
            this.setExtE(_other.extE);
        }
        if (_other.hasExtF()) {
            this.setExtF(_other.extF);
        }
        if (_other.hasExtG()) {
            this.setExtG(_other.extG);
        }
        return this;
    }

    public byte[] toByteArray() {
        byte[] _bytes = new byte[totalSize()];
        // wrappedBuffer puts the writer index at the end of the array, so it is moved back to 0
        // for writeTo to fill the array from the start; since writeTo writes exactly totalSize
        // bytes, the array ends up full.
        ByteBuf _buf = Unpooled.wrappedBuffer(_bytes).writerIndex(0);
        writeTo(_buf);
        return _bytes;
    }

    public void parseFrom(byte[] _bytes) {
        ByteBuf _buf = Unpooled.wrappedBuffer(_bytes);
        // The whole array is parsed as one message.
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
