/*
 * Encodes and decodes an authentication request in protobuf wire format, carrying a protocol
 * string and a token byte array, both required. Setters mark each field present in a bit field,
 * store its encoded length and drop the cached total size; totalSize and writeTo then reuse those
 * lengths, so values must go through the setters before encoding. parseFrom resets the object,
 * fills both fields from a buffer and throws if either is absent. toByteArray and the byte-array
 * parseFrom wrap this for whole arrays.
 */
package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class AuthenticateRequest implements ApiMessage {
    public boolean hasProtocol() {
        return (_bitField0 & _PROTOCOL_MASK) != 0;
    }

    public String getProtocol() {
        if (!hasProtocol()) {
            throw new IllegalStateException("Field 'protocol' is not set");
        }
        return protocol;
    }

    /**
     * The encoded length is computed once here so that totalSize and writeTo reuse it. Null is
     * rejected because presence is tracked only by the bit, and a set bit with a null value could
     * not be encoded.
     */
    public AuthenticateRequest setProtocol(String protocol) {
        if (protocol == null) {
            throw new NullPointerException("Field 'protocol' cannot be null");
        }
        this.protocol = protocol;
        _bitField0 |= _PROTOCOL_MASK;
        this._protocolLen = ProtoCodecUtils.computeStringUTF8Size(protocol);
        _cachedSize = -1;
        return this;
    }

    public AuthenticateRequest clearProtocol() {
        _bitField0 &= ~_PROTOCOL_MASK;
        this.protocol = null;
        _protocolLen = -1;
        _cachedSize = -1;
        return this;
    }

    public boolean hasToken() {
        return (_bitField0 & _TOKEN_MASK) != 0;
    }

    /**
     * Returns the slice length given to setToken or read by parseFrom, which can be smaller than
     * the backing array.
     */
    public int getTokenSize() {
        if (!hasToken()) {
            throw new IllegalStateException("Field 'token' is not set");
        }
        return this._tokenLen;
    }

    /**
     * If the token was set as a slice (nonzero offset, or a length other than the array's), a new
     * array holding just that slice is returned. Otherwise the stored array itself is returned and
     * shared with the caller. Unlike getTokenSize, this does not throw when the token is unset; it
     * returns null.
     */
    public byte[] getToken() {
        if (this.token != null
                && (this._tokenOffset != 0 || this._tokenLen != this.token.length)) {
            return Arrays.copyOfRange(this.token, this._tokenOffset, this._tokenOffset + this._tokenLen);
        }
        return this.token;
    }

    public AuthenticateRequest setToken(byte[] token) {
        return setToken(token, 0, token.length);
    }

    /**
     * The array is kept by reference, not copied, so changing it before encoding changes what
     * writeTo emits. The caller must keep offset plus length within the array.
     */
    public AuthenticateRequest setToken(byte[] token, int offset, int length) {
        this.token = token;
        this._tokenOffset = offset;
        _bitField0 |= _TOKEN_MASK;
        this._tokenLen = length;
        _cachedSize = -1;
        return this;
    }

    public AuthenticateRequest clearToken() {
        _bitField0 &= ~_TOKEN_MASK;
        this.token = null;
        _tokenOffset = 0;
        _tokenLen = -1;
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
        // Both fields are required, so this throws IllegalStateException before any byte is
        // written if either is unset. Each field is then written as tag, varint length and data.
        checkRequiredFields();
        _w.writeVarInt(_PROTOCOL_TAG);
        _w.writeVarInt(_protocolLen);
        _w.writeString(protocol, _protocolLen);
        _w.writeVarInt(_TOKEN_TAG);
        _w.writeVarInt(_tokenLen);
        _w.writeByteArray(token, _tokenOffset, _tokenLen);
    }

    @Override
    public int totalSize() {
        // Checking first means even a cached size is returned only while both fields are set.
        // Example: a 5-byte protocol and a 200-byte token give 1 + 1 + 5 plus 1 + 2 + 200 (200
        // needs two varint bytes), 210 in all.
        checkRequiredFields();
        // Setters and clears store -1, so any cached value of zero or more is current.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _PROTOCOL_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_protocolLen);
        _size += _protocolLen;
        _size += _TOKEN_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_tokenLen) + _tokenLen;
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
        // Reading stops at this index, so bytes after the message in the same buffer stay unread.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {

                case _PROTOCOL_TAG:
                    _bitField0 |= _PROTOCOL_MASK;
                    _protocolLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _fieldIdx = _buffer.readerIndex();
                    // readString reads at an explicit index without moving the reader, hence the
                    // skipBytes after it.
                    this.protocol = ProtoCodecUtils.readString(_buffer, _fieldIdx, _protocolLen);
                    _buffer.skipBytes(_protocolLen);
                    break;

                case _TOKEN_TAG:
                    _bitField0 |= _TOKEN_MASK;
                    _tokenLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // The token gets its own array with offset 0, so getToken afterwards returns
                    // it without another copy.
                    this.token = new byte[_tokenLen];
                    _buffer.readBytes(token);
                    this._tokenOffset = 0;
                    break;
                default:
                    // Unknown tags are skipped, so input carrying extra fields still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
            }
        }
        // Checked only after the loop, so the fields may arrive in any order but both must appear.
        // If one is missing, it throws, and the fields read so far stay set.
        checkRequiredFields();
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

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    public AuthenticateRequest clear() {
        protocol = null;
        _protocolLen = -1;
        token = null;
        _tokenOffset = 0;
        _tokenLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public AuthenticateRequest copyFrom(AuthenticateRequest _other) {
        // No clear happens first, so a field unset in _other keeps this object's current value. An
        // unsliced token array ends up shared between both objects.
        _cachedSize = -1;
        if (_other.hasProtocol()) {
            setProtocol(_other.getProtocol());
        }
        if (_other.hasToken()) {
            setToken(_other.getToken());
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // Netty's wrappedBuffer starts with its writer index at the array's end, so it is reset to
        // 0 and writeTo fills the exactly sized array from the start.
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    // protocol (field index: 1)
    private String protocol;

    private int _protocolLen = -1;
    private static final int _PROTOCOL_FIELD_NUMBER = 1;

    /**
     * Protobuf tag for field 1 with the length-delimited wire type: (1 << 3) | 2 = 10.
     */
    private static final int _PROTOCOL_TAG = 10;

    private static final int _PROTOCOL_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PROTOCOL_TAG);
    private static final int _PROTOCOL_MASK = 1;

    // token (field index: 2)
    private byte[] token =
            null;

    private int _tokenOffset = 0;
    private int _tokenLen = -1;
    private static final int _TOKEN_FIELD_NUMBER = 2;

    /**
     * Field 2, length-delimited: (2 << 3) | 2 = 18.
     */
    private static final int _TOKEN_TAG = 18;

    private static final int _TOKEN_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_TOKEN_TAG);
    private static final int _TOKEN_MASK = 2;

    /**
     * Bit 1 marks protocol as set and bit 2 marks token; checkRequiredFields needs both.
     */
    private int _bitField0;

    private static final int _REQUIRED_FIELDS_MASK0 =
            0 | _PROTOCOL_MASK | _TOKEN_MASK;

    private int _cachedSize = -1;

    private ByteBuf _parsedBuffer;
}
