/*
 * Encodes and decodes a response message in the protobuf wire format, holding a required schema
 * string, a required token byte region, an optional expiration time and a repeated list of nested
 * PbKeyValue entries. Setters record presence in a bit field and reset the cached size, totalSize
 * computes and caches the encoded length, and writeTo emits the fields in field-number order.
 * parseFrom resets the object, reads tagged fields until the given byte count is used up, then
 * enforces the required fields. Instances are reusable: clear keeps the PbKeyValue list so later
 * adds can refill its slots.
 */
package org.apache.fluss.rpc.messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** RPC protocol message: response carrying a file system security token. */
public final class GetFileSystemSecurityTokenResponse implements ApiMessage {
    private String schema;
    /**
     * UTF-8 byte length worked out once in setSchema, so totalSize and writeTo need not re-encode
     * the string; -1 means no value.
     */
    private int _schemaLen = -1;
    private static final int _SCHEMA_FIELD_NUMBER = 1;
    /**
     * Tag 10 is the protobuf key for field 1 with the length-delimited wire type, (1 << 3) | 2,
     * and fits in a single varint byte.
     */
    private static final int _SCHEMA_TAG = 10;
    private static final int _SCHEMA_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(10);
    /**
     * Presence bit for schema inside _bitField0; writeTo and totalSize rely on it through
     * checkRequiredFields.
     */
    private static final int _SCHEMA_MASK = 0x1;

    public boolean hasSchema() {
        return (_bitField0 & _SCHEMA_MASK) != 0;
    }

    /**
     * Throws rather than returning null, so callers must test hasSchema first when the field may
     * be absent.
     */
    public String getSchema() {
        if (!hasSchema()) {
            throw new IllegalStateException("Field 'schema' is not set");
        }
        return this.schema;
    }

    /**
     * The length is computed here, not at write time, so the string must not be null; each setter
     * resets _cachedSize so the next totalSize recomputes.
     */
    public GetFileSystemSecurityTokenResponse setSchema(String schema) {
        if (schema == null) {
            throw new NullPointerException("Field 'schema' cannot be null");
        }
        this.schema = schema;
        _bitField0 |= _SCHEMA_MASK;
        this._schemaLen = ProtoCodecUtils.computeStringUTF8Size(schema);
        _cachedSize = -1;
        return this;
    }

    public GetFileSystemSecurityTokenResponse clearSchema() {
        _bitField0 &= ~_SCHEMA_MASK;
        this.schema = null;
        this._schemaLen = -1;
        _cachedSize = -1;
        return this;
    }

    /**
     * The token is a region of this array described by _tokenOffset and _tokenLen, so setToken can
     * point into a larger buffer without copying it.
     */
    private byte[] token = null;
    private int _tokenOffset = 0;
    private int _tokenLen = -1;
    private static final int _TOKEN_FIELD_NUMBER = 2;
    /**
     * Tag 18 is field 2 with the length-delimited wire type, (2 << 3) | 2.
     */
    private static final int _TOKEN_TAG = 18;
    private static final int _TOKEN_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(18);
    private static final int _TOKEN_MASK = 0x2;

    public boolean hasToken() {
        return (_bitField0 & _TOKEN_MASK) != 0;
    }

    /**
     * Returns the region length without copying the bytes.
     */
    public int getTokenSize() {
        if (!hasToken()) {
            throw new IllegalStateException("Field 'token' is not set");
        }
        return this._tokenLen;
    }

    /**
     * Returns the stored array itself when the region spans the whole array, otherwise a fresh
     * copy of just the region; gives null without throwing when no array is held.
     */
    public byte[] getToken() {
        if (this.token != null && (_tokenOffset != 0 || _tokenLen != this.token.length)) {
            return Arrays.copyOfRange(this.token, _tokenOffset, _tokenOffset + _tokenLen);
        }
        return this.token;
    }

    public GetFileSystemSecurityTokenResponse setToken(byte[] token) {
        return setToken(token, 0, token.length);
    }

    /**
     * Keeps a reference to the caller's array, so changing it later changes the bytes that writeTo
     * emits; offset and length are taken as given.
     */
    public GetFileSystemSecurityTokenResponse setToken(byte[] token, int offset, int length) {
        this.token = token;
        this._tokenOffset = offset;
        _bitField0 |= _TOKEN_MASK;
        this._tokenLen = length;
        _cachedSize = -1;
        return this;
    }

    public GetFileSystemSecurityTokenResponse clearToken() {
        _bitField0 &= ~_TOKEN_MASK;
        this.token = null;
        this._tokenOffset = 0;
        this._tokenLen = -1;
        _cachedSize = -1;
        return this;
    }

    private long expirationTime;
    private static final int _EXPIRATION_TIME_FIELD_NUMBER = 3;
    /**
     * Tag 24 is field 3 with the varint wire type 0.
     */
    private static final int _EXPIRATION_TIME_TAG = 24;
    private static final int _EXPIRATION_TIME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(24);
    private static final int _EXPIRATION_TIME_MASK = 0x4;

    public boolean hasExpirationTime() {
        return (_bitField0 & _EXPIRATION_TIME_MASK) != 0;
    }

    public long getExpirationTime() {
        if (!hasExpirationTime()) {
            throw new IllegalStateException("Field 'expiration_time' is not set");
        }
        return this.expirationTime;
    }

    public GetFileSystemSecurityTokenResponse setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
        _bitField0 |= _EXPIRATION_TIME_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only the presence bit is cleared; the old long stays in the field but every read path checks
     * hasExpirationTime first.
     */
    public GetFileSystemSecurityTokenResponse clearExpirationTime() {
        _bitField0 &= ~_EXPIRATION_TIME_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * The backing list can be longer than _additionInfosCount; entries past the count are left in
     * place and their slots are refilled by later adds.
     */
    private List<PbKeyValue> additionInfos = null;
    private int _additionInfosCount = 0;
    private static final int _ADDITION_INFO_FIELD_NUMBER = 4;
    /**
     * Tag 34 is field 4 with the length-delimited wire type, (4 << 3) | 2.
     */
    private static final int _ADDITION_INFO_TAG = 34;
    private static final int _ADDITION_INFO_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(34);

    public int getAdditionInfosCount() {
        return _additionInfosCount;
    }

    public PbKeyValue getAdditionInfoAt(int idx) {
        if (idx >= 0 && idx < _additionInfosCount) {
            return this.additionInfos.get(idx);
        }
        throw new IndexOutOfBoundsException(
                "Index "
                        + idx
                        + " is out of the list size ("
                        + _additionInfosCount
                        + ") for field 'addition_info'");
    }

    /**
     * Returns a subList view bounded by the logical count, or an immutable empty list when the
     * count is zero.
     */
    public List<PbKeyValue> getAdditionInfosList() {
        if (this._additionInfosCount == 0) {
            return Collections.emptyList();
        }
        return this.additionInfos.subList(0, _additionInfosCount);
    }

    public PbKeyValue addAdditionInfo() {
        return addAdditionInfo(new PbKeyValue());
    }

    /**
     * Writes into the next slot with set when a slot past the count still exists, else appends;
     * the post-increment on return both hands back the new entry and grows the count.
     */
    private PbKeyValue addAdditionInfo(PbKeyValue additionInfo) {
        if (this.additionInfos == null) {
            this.additionInfos = new ArrayList<>();
        }
        if (this._additionInfosCount < this.additionInfos.size()) {
            this.additionInfos.set(this._additionInfosCount, additionInfo);
        } else {
            this.additionInfos.add(additionInfo);
        }
        _cachedSize = -1;
        return this.additionInfos.get(this._additionInfosCount++);
    }

    /**
     * When no list exists yet and the input is an ArrayList, that list is adopted as the backing
     * store without copying, so this message and the caller then share it.
     */
    public GetFileSystemSecurityTokenResponse addAllAdditionInfos(
            Collection<PbKeyValue> additionInfos) {
        if (this.additionInfos == null) {
            if (additionInfos instanceof ArrayList) {
                this.additionInfos = (ArrayList<PbKeyValue>) additionInfos;
                _additionInfosCount = additionInfos.size();
                _cachedSize = -1;
                return this;
            }
            this.additionInfos = new ArrayList<>(additionInfos.size());
        }
        for (PbKeyValue _o : additionInfos) {
            addAdditionInfo(_o);
        }
        return this;
    }

    /**
     * Empties each active entry in place and resets the count while keeping the list for reuse.
     */
    public GetFileSystemSecurityTokenResponse clearAdditionInfo() {
        for (int i = 0; i < this._additionInfosCount; i++) {
            this.additionInfos.get(i).clear();
        }
        _additionInfosCount = 0;
        _cachedSize = -1;
        return this;
    }

    /**
     * Bit 0x1 marks schema, 0x2 token and 0x4 expiration time; addition infos are tracked by count
     * instead.
     */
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
        _w.writeVarInt(_SCHEMA_TAG);
        _w.writeVarInt(this._schemaLen);
        _w.writeString(this.schema, _schemaLen);

        _w.writeVarInt(_TOKEN_TAG);
        _w.writeVarInt(this._tokenLen);
        _w.writeByteArray(this.token, this._tokenOffset, _tokenLen);

        if (hasExpirationTime()) {
            _w.writeVarInt(_EXPIRATION_TIME_TAG);
            _w.writeVarInt64(this.expirationTime);
        }

        for (int i = 0; i < this._additionInfosCount; i++) {
            PbKeyValue _item = this.additionInfos.get(i);
            _w.writeVarInt(_ADDITION_INFO_TAG);
            // Each nested entry is length-prefixed with its own totalSize before its body is
            // written.
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (this._cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        _size += _SCHEMA_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(this._schemaLen);
        _size += this._schemaLen;

        _size += _TOKEN_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(this._tokenLen) + (this._tokenLen);

        if (hasExpirationTime()) {
            _size += _EXPIRATION_TIME_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(this.expirationTime);
        }

        for (int i = 0; i < this._additionInfosCount; i++) {
            PbKeyValue _item = this.additionInfos.get(i);
            _size += _ADDITION_INFO_TAG_SIZE;
            final int MsgsizeAdditionInfo = _item.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeAdditionInfo) + MsgsizeAdditionInfo;
        }

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        for (int i = 0; i < this._additionInfosCount; i++) {
            PbKeyValue _item = this.additionInfos.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(final ByteBuf _buffer, final int _size) {
        // Resetting first means fields absent from the input end up unset rather than keeping
        // older values.
        clear();
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _SCHEMA_TAG:
                    _bitField0 |= _SCHEMA_MASK;
                    this._schemaLen = ProtoCodecUtils.readBytesLen(_buffer);
                    _buffer.readerIndex();
                    // readString reads at the current index without moving it, so skipBytes
                    // advances past the string afterwards.
                    this.schema =
                            ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(), _schemaLen);
                    _buffer.skipBytes(_schemaLen);
                    continue;
                case _TOKEN_TAG:
                    _bitField0 |= _TOKEN_MASK;
                    this._tokenLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // The token bytes are copied into a new array, so the parsed message does not
                    // depend on the buffer's later contents.
                    this.token = new byte[_tokenLen];
                    _buffer.readBytes(this.token);
                    _tokenOffset = 0;
                    continue;
                case _EXPIRATION_TIME_TAG:
                    _bitField0 |= _EXPIRATION_TIME_MASK;
                    this.expirationTime = ProtoCodecUtils.readVarInt64(_buffer);
                    continue;
                case _ADDITION_INFO_TAG:
                    // Reads the nested message length, then lets the new entry consume exactly
                    // that many bytes.
                    final int _additionInfoSize = ProtoCodecUtils.readVarInt(_buffer);
                    addAdditionInfo().parseFrom(_buffer, _additionInfoSize);
                    continue;
                default:
                    // Unrecognised tags are skipped, so fields added to the schema later do not
                    // break parsing.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    continue;
            }
        }
        // Required fields are checked only after the whole input is read, so field order on the
        // wire does not matter.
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
     * 0x3 combines the schema and token bits, the two required fields.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x3;

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Nested entries are emptied but kept in the list, and the expiration value stays behind the
     * cleared presence bit.
     */
    public GetFileSystemSecurityTokenResponse clear() {
        schema = null;
        _schemaLen = -1;
        token = null;
        _tokenOffset = 0;
        _tokenLen = -1;
        for (int i = 0; i < _additionInfosCount; i++) {
            this.additionInfos.get(i).clear();
        }
        _additionInfosCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Nothing is cleared first, so fields set here and absent in _other remain; addition infos are
     * appended after any existing ones as deep copies.
     */
    public GetFileSystemSecurityTokenResponse copyFrom(
            GetFileSystemSecurityTokenResponse _other) {
        _cachedSize = -1;

        if (_other.hasSchema()) {
            setSchema(_other.getSchema());
        }

        if (_other.hasToken()) {
            // getToken yields a copy only when the source holds a partial region; otherwise both
            // messages share the same array.
            setToken(_other.getToken());
        }

        if (_other.hasExpirationTime()) {
            setExpirationTime(_other.expirationTime);
        }

        for (int i = 0; i < _other.getAdditionInfosCount(); i++) {
            addAdditionInfo().copyFrom(_other.getAdditionInfoAt(i));
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        // Allocates exactly totalSize bytes and sets the writer index to zero so writing starts at
        // the array's first byte.
        final byte[] bytes = new byte[totalSize()];
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // Treats every readable byte of the wrapped array as one message.
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
