/*
 * Holds a request carrying one required database name and encodes and decodes it in protobuf wire
 * format by hand. setDatabaseName() stores the name, caches its UTF-8 length, sets bit 0 in
 * _bitField0 and resets _cachedSize. writeTo() and totalSize() both check that bit before writing
 * or counting the tag, length and bytes. parseFrom() clears the object, reads tags until the given
 * byte count is consumed, skips unknown ones, and fails if no name was found.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** generate low level code for message to speedup the serialization/deserialization. */
public final class DatabaseExistsRequest implements ApiMessage {

    private String databaseName;
    private int _databaseNameLen = -1;
    private static final int _DATABASE_NAME_FIELD_NUMBER = 1;
    /**
     * Field 1, length-delimited: (1 << 3) | 2 = 10, one varint byte.
     */
    private static final int _DATABASE_NAME_TAG = 10;
    private static final int _DATABASE_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_DATABASE_NAME_TAG);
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

    public DatabaseExistsRequest setDatabaseName(String databaseName) {
        // Rejecting null keeps the set bit always paired with a non-null name.
        if (databaseName == null) {
            throw new NullPointerException("Field 'database_name' cannot be null");
        }

        this.databaseName = databaseName;
        _bitField0 |= _DATABASE_NAME_MASK;
        // The length is in UTF-8 bytes and is reused by both totalSize and writeTo so they agree;
        // a two-byte character counts 2.
        _databaseNameLen = ProtoCodecUtils.computeStringUTF8Size(databaseName);
        _cachedSize = -1;

        return this;
    }

    public DatabaseExistsRequest clearDatabaseName() {
        _bitField0 &= ~_DATABASE_NAME_MASK;
        this.databaseName = null;
        _databaseNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;
    /**
     * The only field is required, so the mask is bit 0 alone.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = _DATABASE_NAME_MASK;

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws before writing, so a missing name leaves no partial output.
        checkRequiredFields();

        _w.writeVarInt(_DATABASE_NAME_TAG);
        _w.writeVarInt(_databaseNameLen);
        _w.writeString(databaseName, _databaseNameLen);
    }

    @Override
    public int totalSize() {
        checkRequiredFields();

        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        // Example: name "db1" gives 1 tag byte + 1 length byte + 3 name bytes = 5.
        _size += _DATABASE_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_databaseNameLen);
        _size += _databaseNameLen;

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
        // Clearing first keeps a name from an earlier parse from surviving when the new input has
        // none.
        clear();

        // Reading is bounded by _size, so any bytes after this message are left unread.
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
                default:
                    {
                        // Unknown fields are skipped, so input with extra fields still parses.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }

        // Throws IllegalStateException if the input had no name tag.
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

    public DatabaseExistsRequest clear() {
        this.databaseName = null;
        _databaseNameLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public DatabaseExistsRequest copyFrom(DatabaseExistsRequest _other) {
        // Copies the name only if it is set on _other; otherwise this object's name is left as it
        // is.
        _cachedSize = -1;
        if (_other.hasDatabaseName()) {
            setDatabaseName(_other.getDatabaseName());
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // The writer index is reset to 0 because a wrapped array starts out fully written.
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
