/*
 * Holds a create-database request (a required name, a required ignore-if-exists flag and optional
 * JSON bytes) and converts it to and from protobuf wire format by hand. Setters store a value, set
 * its bit in _bitField0 and reset _cachedSize. totalSize() computes and caches the encoded length,
 * and writeTo() emits the fields in field-number order; both first call checkRequiredFields() to
 * confirm the two required bits. parseFrom() clears the object, then reads tag after tag until the
 * given byte count is consumed, filling fields and bits, and checks the required bits again at the
 * end.
 */
package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** generate low level code for message to speedup the serialization/deserialization. */
public final class CreateDatabaseRequest implements ApiMessage {

    private String databaseName;
    /**
     * UTF-8 byte length of databaseName, computed once in the setter and reused by totalSize and
     * writeTo so the two agree; -1 while unset.
     */
    private int _databaseNameLen = -1;
    private static final int _DATABASE_NAME_FIELD_NUMBER = 1;
    /**
     * A protobuf tag is (field number << 3) | wire type, so field 1 with the length-delimited type
     * 2 gives 10, which fits in one varint byte.
     */
    private static final int _DATABASE_NAME_TAG = 10;
    private static final int _DATABASE_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_DATABASE_NAME_TAG);
    /**
     * Bit 0 of _bitField0 records that databaseName is set; the has, get and required checks all
     * test this bit, not the field value.
     */
    private static final int _DATABASE_NAME_MASK = 0x1 << 0;

    public boolean hasDatabaseName() {
        return (_bitField0 & _DATABASE_NAME_MASK) != 0;
    }

    public String getDatabaseName() {
        if (!hasDatabaseName()) {
            throw new IllegalStateException("Field 'database_name' is not set");
        }

        return databaseName;
    }

    public CreateDatabaseRequest setDatabaseName(String databaseName) {
        if (databaseName == null) {
            throw new NullPointerException("Field 'database_name' cannot be null");
        }

        this.databaseName = databaseName;
        _bitField0 |= _DATABASE_NAME_MASK;
        // The length is counted in encoded bytes, not chars: "db1" records 3, and a name with a
        // non-ASCII letter counts that letter's multi-byte form.
        _databaseNameLen = ProtoCodecUtils.computeStringUTF8Size(databaseName);
        // Any change invalidates the cached encoded size so the next totalSize() recomputes it.
        _cachedSize = -1;

        return this;
    }

    public CreateDatabaseRequest clearDatabaseName() {
        _bitField0 &= ~_DATABASE_NAME_MASK;
        this.databaseName = null;
        _databaseNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    private boolean ignoreIfExists;
    private static final int _IGNORE_IF_EXISTS_FIELD_NUMBER = 2;
    /**
     * Field 2 with the varint wire type 0 gives (2 << 3) | 0 = 16.
     */
    private static final int _IGNORE_IF_EXISTS_TAG = 16;
    private static final int _IGNORE_IF_EXISTS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_IGNORE_IF_EXISTS_TAG);
    private static final int _IGNORE_IF_EXISTS_MASK = 0x1 << 1;

    public boolean hasIgnoreIfExists() {
        return (_bitField0 & _IGNORE_IF_EXISTS_MASK) != 0;
    }

    public boolean isIgnoreIfExists() {
        if (!hasIgnoreIfExists()) {
            throw new IllegalStateException("Field 'ignore_if_exists' is not set");
        }

        return ignoreIfExists;
    }

    public CreateDatabaseRequest setIgnoreIfExists(boolean ignoreIfExists) {
        this.ignoreIfExists = ignoreIfExists;
        _bitField0 |= _IGNORE_IF_EXISTS_MASK;
        _cachedSize = -1;

        return this;
    }

    public CreateDatabaseRequest clearIgnoreIfExists() {
        // Only the bit is cleared; the old boolean stays in the field but is not read, because the
        // getter and writeTo both require the bit.
        _bitField0 &= ~_IGNORE_IF_EXISTS_MASK;

        _cachedSize = -1;
        return this;
    }

    private byte[] databaseJson = null;

    /**
     * databaseJson may be a slice of a larger caller array: bytes [offset, offset + len) form the
     * field value.
     */
    private int _databaseJsonOffset = 0;
    private int _databaseJsonLen = -1;
    private static final int _DATABASE_JSON_FIELD_NUMBER = 3;
    /**
     * Field 3, length-delimited: (3 << 3) | 2 = 26.
     */
    private static final int _DATABASE_JSON_TAG = 26;
    private static final int _DATABASE_JSON_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_DATABASE_JSON_TAG);
    private static final int _DATABASE_JSON_MASK = 0x1 << 2;

    public boolean hasDatabaseJson() {
        return (_bitField0 & _DATABASE_JSON_MASK) != 0;
    }

    public int getDatabaseJsonSize() {
        if (!hasDatabaseJson()) {
            throw new IllegalStateException("Field 'database_json' is not set");
        }

        return _databaseJsonLen;
    }

    public byte[] getDatabaseJson() {
        // Returns a trimmed copy only when the stored array is a slice. When the slice spans the
        // whole array, as after parseFrom, it returns the stored array itself, and it returns null
        // when unset.
        if (databaseJson != null
                && (_databaseJsonOffset != 0 || _databaseJsonLen != databaseJson.length)) {
            return Arrays.copyOfRange(
                    databaseJson, _databaseJsonOffset, _databaseJsonOffset + _databaseJsonLen);
        }
        return databaseJson;
    }

    public CreateDatabaseRequest setDatabaseJson(byte[] databaseJson) {
        // A null array throws NullPointerException at databaseJson.length before any state
        // changes.
        return setDatabaseJson(databaseJson, 0, databaseJson.length);
    }

    public CreateDatabaseRequest setDatabaseJson(byte[] databaseJson, int offset, int length) {
        // The array is kept by reference, not copied, so changes made to it before writeTo show up
        // in the encoded bytes.
        this.databaseJson = databaseJson;
        this._databaseJsonOffset = offset;
        _bitField0 |= _DATABASE_JSON_MASK;
        this._databaseJsonLen = length;
        _cachedSize = -1;

        return this;
    }

    public CreateDatabaseRequest clearDatabaseJson() {
        _bitField0 &= ~_DATABASE_JSON_MASK;
        this.databaseJson = null;
        _databaseJsonOffset = 0;
        _databaseJsonLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;
    /**
     * Bits 0 and 1, value 3; the optional JSON field is left out.
     */
    private static final int _REQUIRED_FIELDS_MASK0 =
            _DATABASE_NAME_MASK | _IGNORE_IF_EXISTS_MASK;

    @Override
    public int writeTo(ByteBuf _b) {
        // Returns the number of bytes written, as the difference between the writer index before
        // and after.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws before anything is written, so a missing required field leaves no partial output.
        checkRequiredFields();

        _w.writeVarInt(_DATABASE_NAME_TAG);
        _w.writeVarInt(_databaseNameLen);
        _w.writeString(databaseName, _databaseNameLen);

        _w.writeVarInt(_IGNORE_IF_EXISTS_TAG);
        // The boolean takes a single varint byte, matching the 1 counted in totalSize().
        _w.writeBoolean(ignoreIfExists);

        // The optional field is emitted only when its bit is set; the two required fields are
        // written unconditionally.
        if (hasDatabaseJson()) {
            _w.writeVarInt(_DATABASE_JSON_TAG);
            _w.writeVarInt(_databaseJsonLen);
            _w.writeByteArray(databaseJson, _databaseJsonOffset, _databaseJsonLen);
        }
    }

    @Override
    public int totalSize() {
        // Must count exactly what writeTo emits, since toByteArray sizes its array from this.
        // Example: name "db1" and no JSON gives 1 tag + 1 length + 3 bytes + 1 tag + 1 value = 7.
        checkRequiredFields();

        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        _size += _DATABASE_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_databaseNameLen);
        _size += _databaseNameLen;
        _size += _IGNORE_IF_EXISTS_TAG_SIZE;
        _size += 1;

        if (hasDatabaseJson()) {
            _size += _DATABASE_JSON_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_databaseJsonLen) + _databaseJsonLen;
        }

        _cachedSize = _size;

        return _size;
    }

    @Override
    public int zeroCopySize() {
        // No field of this message contributes, so the result is always 0.
        int _size = 0;

        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing first stops values from an earlier parse from surviving when the new bytes omit
        // a field.
        clear();

        // Reading is bounded by _size, not by the buffer's end, so any bytes after this message
        // are left unread.
        int _endIdx = _buffer.readerIndex() + _size;

        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);

            switch (_tag) {
                case _DATABASE_NAME_TAG:
                    {
                        _bitField0 |= _DATABASE_NAME_MASK;
                        _databaseNameLen = ProtoCodecUtils.readBytesLen(_buffer);

                        // readString is given the start index explicitly; skipBytes below then
                        // moves the reader past the string.
                        int _strIdx = _buffer.readerIndex();
                        databaseName =
                                ProtoCodecUtils.readString(_buffer, _strIdx, _databaseNameLen);

                        _buffer.skipBytes(_databaseNameLen);
                        break;
                    }
                case _IGNORE_IF_EXISTS_TAG:
                    {
                        _bitField0 |= _IGNORE_IF_EXISTS_MASK;
                        // Any varint value other than 1 reads as false.
                        ignoreIfExists = ProtoCodecUtils.readVarInt(_buffer) == 1;
                        break;
                    }
                case _DATABASE_JSON_TAG:
                    {
                        _bitField0 |= _DATABASE_JSON_MASK;
                        _databaseJsonLen = ProtoCodecUtils.readBytesLen(_buffer);
                        // The bytes are copied into a fresh array with offset 0, so
                        // getDatabaseJson returns it without another copy.
                        databaseJson = new byte[_databaseJsonLen];
                        _buffer.readBytes(databaseJson);
                        _databaseJsonOffset = 0;
                        break;
                    }
                default:
                    {
                        // Unknown tags are skipped rather than rejected, so input with extra
                        // fields still parses.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }

        // Throws IllegalStateException if the input lacked the name or the flag; fields that were
        // present have already been stored.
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

    public CreateDatabaseRequest clear() {
        this.databaseName = null;
        _databaseNameLen = -1;
        this.databaseJson = null;
        _databaseJsonOffset = 0;
        _databaseJsonLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Copies only the fields set on _other; a field set here but unset there keeps its current
     * value. The JSON array may end up shared with _other when it spans its whole array.
     */
    public CreateDatabaseRequest copyFrom(CreateDatabaseRequest _other) {
        _cachedSize = -1;
        if (_other.hasDatabaseName()) {
            setDatabaseName(_other.getDatabaseName());
        }

        if (_other.hasIgnoreIfExists()) {
            setIgnoreIfExists(_other.ignoreIfExists);
        }

        if (_other.hasDatabaseJson()) {
            setDatabaseJson(_other.getDatabaseJson());
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // A wrapped buffer starts with its writer index at the array's end, so the index is reset
        // to 0 for writeTo to fill from the start.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * -1 means not yet computed; every setter, clear and copyFrom resets it.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
