/*
 * Carries one required string, the database name, and encodes it on Netty ByteBufs as protobuf
 * field 1 with the length-delimited wire type. setDatabaseName rejects null and computes the
 * name's UTF-8 byte length in advance into _databaseNameLen, which writeTo and totalSize both
 * reuse instead of encoding the name again. writeTo, totalSize and parseFrom throw
 * IllegalStateException when the name is unset. parseFrom decodes the whole string eagerly, then
 * keeps a reference to the source buffer.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class GetDatabaseInfoRequest implements ApiMessage {

    // required string database_name = 1;
    private String databaseName;
    /**
     * The UTF-8 byte count of databaseName, or -1 while unset. This count, not the char count, is
     * written as the length prefix.
     */
    private int _databaseNameLen = -1;
    private static final int _DATABASE_NAME_FIELD_NUMBER = 1;
    /**
     * Field 1 with wire type 2 (length-delimited): 1 << 3 | 2 = 10.
     */
    private static final int _DATABASE_NAME_TAG = 10;
    private static final int _DATABASE_NAME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_DATABASE_NAME_TAG);
    private static final int _DATABASE_NAME_MASK = 1 << 0;

    public boolean hasDatabaseName() {
        return (_bitField0 & _DATABASE_NAME_MASK) != 0;
    }

    public String getDatabaseName() {
        if (!hasDatabaseName()) {
            throw new IllegalStateException("Field 'database_name' is not set");
        }
        return databaseName;
    }

    public GetDatabaseInfoRequest setDatabaseName(String database_name) {
        // Null is rejected before any state changes, so a failed call leaves the message as it
        // was.
        if (database_name == null) {
            throw new NullPointerException("Field 'database_name' cannot be null");
        }
        this.databaseName = database_name;
        _bitField0 |= _DATABASE_NAME_MASK;
        // Example: "déjà" is 4 chars but 6 UTF-8 bytes, so 6 is stored here.
        _databaseNameLen = ProtoCodecUtils.computeStringUTF8Size(database_name);
        _cachedSize = -1;
        return this;
    }

    public GetDatabaseInfoRequest clearDatabaseName() {
        _bitField0 &= ~_DATABASE_NAME_MASK;
        databaseName = null;
        _databaseNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        checkRequiredFields();
        // Write field: database_name = 1
        _w.writeVarInt(_DATABASE_NAME_TAG);
        _w.writeVarInt(_databaseNameLen);
        _w.writeString(this.databaseName, _databaseNameLen);
    }

    private static final int _REQUIRED_FIELDS_MASK0 = _DATABASE_NAME_MASK;

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        // Example: for "db" the size is 1 tag byte + 1 length byte + 2 name bytes = 4.
        int _size = 0;
        // Compute size of field: database_name
        _size += _DATABASE_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_databaseNameLen);
        _size += _databaseNameLen;
        _cachedSize = _size;
        return _size;
    }

    private int _cachedSize = -1;

    @Override
    public int zeroCopySize() {
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _DATABASE_NAME_TAG: {
                    _bitField0 |= _DATABASE_NAME_MASK;
                    // After the length prefix is read, the string is decoded from the absolute
                    // offset of its first byte. skipBytes then moves the reader index past those
                    // bytes, so the next tag read starts after the string.
                    _databaseNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    final int _absOffset = _buffer.readerIndex();
                    databaseName = ProtoCodecUtils.readString(_buffer, _absOffset, _databaseNameLen);
                    _buffer.skipBytes(_databaseNameLen);
                    break;
                }
                default: {
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        checkRequiredFields();
        _parsedBuffer = _buffer;
    }

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    @Override
    public boolean isLazilyParsed() {
        return false;
    }

    private ByteBuf _parsedBuffer;

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    public GetDatabaseInfoRequest clear() {
        databaseName = null;
        _databaseNameLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public GetDatabaseInfoRequest copyFrom(GetDatabaseInfoRequest _other) {
        // The name is copied only if it is set on _other; otherwise any name already here is kept.
        // The setter recomputes the UTF-8 length.
        _cachedSize = -1;
        if (_other.hasDatabaseName()) {
            setDatabaseName(_other.getDatabaseName());
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // The wrapped buffer's writer index starts at the array's end, so it is reset to 0 for
        // writeTo to fill the array, which totalSize sized exactly.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // The entire array is parsed as one message.
        parseFrom(buf, buf.readableBytes());
    }
}
