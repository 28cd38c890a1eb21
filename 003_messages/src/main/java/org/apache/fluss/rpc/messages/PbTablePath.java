/*
 * Carries a database name and a table name as strings, each paired with its cached UTF-8 byte
 * length, and converts them to and from protobuf length-delimited fields. The setters measure the
 * string once and store the length. writeTo and totalSize then reuse that length rather than
 * encoding the string again. parseFrom decodes each name from the buffer and records its length
 * the same way. Clearing a field or the whole message resets each cached length to -1.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Wire form of a database/table path. Both names are required. Writing, sizing or finishing a
 * parse without both throws IllegalStateException.
 */
public final class PbTablePath implements ApiMessage {
    /*
     * required string database_name = 1;
     */
    private String databaseName;
    /**
     * The cached UTF-8 length of databaseName, or -1 when unset; the setter, the clear methods and
     * parseFrom keep it in step with the string.
     */
    private int _databaseNameLen = -1;
    private static final int _DATABASE_NAME_FIELD_NUMBER = 1;
    /**
     * 10 = (1 << 3) | 2, a length-delimited field.
     */
    private static final int _DATABASE_NAME_TAG = 10;
    /**
     * Tag 10 fits in seven bits, so this is 1 byte, as is the size for tag 18.
     */
    private static final int _DATABASE_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_DATABASE_NAME_TAG);
    /**
     * Bit 0 of _bitField0; the table name uses bit 1.
     */
    private static final int _DATABASE_NAME_MASK = 1 << 0;

    public boolean hasDatabaseName() {
        return (_bitField0 & _DATABASE_NAME_MASK) != 0;
    }

    /**
     * Throws instead of returning null when the name was never set or has been cleared.
     */
    public String getDatabaseName() {
        if (!hasDatabaseName()) {
            throw new IllegalStateException("Field 'database_name' is not set");
        }
        return databaseName;
    }

    /**
     * Null is rejected with NullPointerException, so a set bit always comes with a non-null string
     * and a measured length.
     */
    public PbTablePath setDatabaseName(String databaseName) {
        if (databaseName == null) {
            throw new NullPointerException("Field 'database_name' cannot be null");
        }
        this.databaseName = databaseName;
        _bitField0 |= _DATABASE_NAME_MASK;
        // The UTF-8 byte length, not the char count: "é" is one char but two bytes.
        _databaseNameLen = ProtoCodecUtils.computeStringUTF8Size(databaseName);
        _cachedSize = -1;
        return this;
    }

    /**
     * Drops the string and its length together; writeTo then throws until a name is set again.
     */
    public PbTablePath clearDatabaseName() {
        _bitField0 &= ~_DATABASE_NAME_MASK;
        databaseName = null;
        _databaseNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    /*
     * required string table_name = 2;
     */
    private String tableName;
    /**
     * The cached UTF-8 length of tableName, or -1 when unset.
     */
    private int _tableNameLen = -1;
    private static final int _TABLE_NAME_FIELD_NUMBER = 2;
    /**
     * 18 = (2 << 3) | 2, a length-delimited field.
     */
    private static final int _TABLE_NAME_TAG = 18;
    private static final int _TABLE_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_TABLE_NAME_TAG);
    private static final int _TABLE_NAME_MASK = 1 << 1;

    public boolean hasTableName() {
        return (_bitField0 & _TABLE_NAME_MASK) != 0;
    }

    public String getTableName() {
        if (!hasTableName()) {
            throw new IllegalStateException("Field 'table_name' is not set");
        }
        return tableName;
    }

    public PbTablePath setTableName(String tableName) {
        if (tableName == null) {
            throw new NullPointerException("Field 'table_name' cannot be null");
        }
        this.tableName = tableName;
        _bitField0 |= _TABLE_NAME_MASK;
        // Measured once here and reused by totalSize and writeTo.
        _tableNameLen = ProtoCodecUtils.computeStringUTF8Size(tableName);
        _cachedSize = -1;
        return this;
    }

    public PbTablePath clearTableName() {
        _bitField0 &= ~_TABLE_NAME_MASK;
        tableName = null;
        _tableNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    /**
     * The presence bits for the two names.
     */
    private int _bitField0;
    /**
     * Bits of the database and table names; both are required.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = (1 << 0) | (1 << 1);

    /**
     * Appends at the buffer's current writer index and returns the number of bytes added.
     */
    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Checked first so that an unset name, whose length is still -1, is never written.
        checkRequiredFields();

        // Each name is written as its tag, then its byte length as a varint, then the UTF-8 bytes,
        // with the database name first and the table name second.
        _w.writeVarInt(_DATABASE_NAME_TAG);
        _w.writeVarInt(_databaseNameLen);
        _w.writeString(databaseName, _databaseNameLen);

        _w.writeVarInt(_TABLE_NAME_TAG);
        _w.writeVarInt(_tableNameLen);
        _w.writeString(tableName, _tableNameLen);
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // The cached size is reused until a setter, a clear method or parseFrom resets it to -1.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        // Example: database "db" and table "t1" give (1 + 1 + 2) + (1 + 1 + 2) = 8 bytes.
        int _size = 0;
        _size += _DATABASE_NAME_TAG_SIZE;
        // The length prefix is itself a varint, so a 128-byte name needs a 2-byte prefix:
        // computeVarIntSize(128) = (38 - 24) / 7 = 2.
        _size += ProtoCodecUtils.computeVarIntSize(_databaseNameLen);
        _size += _databaseNameLen;

        _size += _TABLE_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_tableNameLen);
        _size += _tableNameLen;

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Both names are copied into the output, so no bytes are sent zero-copy.
        int _size = 0;

        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Cleared first so that names from an earlier parse or from setters do not carry over.
        clear();
        // The end is relative to the current reader index, and the loop stops once _size bytes
        // have been consumed.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _DATABASE_NAME_TAG: {
                    // A repeated tag overwrites the earlier value, so the last occurrence wins.
                    _bitField0 |= _DATABASE_NAME_MASK;
                    // readBytesLen rejects a negative length or one longer than the bytes left in
                    // the buffer.
                    _databaseNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _readerIdx = _buffer.readerIndex();
                    databaseName = ProtoCodecUtils.readString(_buffer, _readerIdx, _databaseNameLen);
                    // readString leaves the reader index where it was, so this skip moves it past
                    // the name; without it the loop would read the name's bytes as the next tag.
                    _buffer.skipBytes(_databaseNameLen);
                    break;
                }
                case _TABLE_NAME_TAG: {
                    _bitField0 |= _TABLE_NAME_MASK;
                    _tableNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _readerIdx = _buffer.readerIndex();
                    tableName = ProtoCodecUtils.readString(_buffer, _readerIdx, _tableNameLen);
                    _buffer.skipBytes(_tableNameLen);
                    break;
                }
                default: {
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Throws if the input lacked the database or table name.
        checkRequiredFields();
        // The buffer is kept only for getParsedByteBuf; both names have already been decoded into
        // strings.
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // Both strings are decoded during parseFrom, not on first access.
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    private void checkRequiredFields() {
        // Both bits 0 and 1 must be set.
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Resets the strings and their lengths as well as the bits, so no stale name stays reachable.
     */
    public PbTablePath clear() {
        databaseName = null;
        _databaseNameLen = -1;
        tableName = null;
        _tableNameLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Only fields set on _other are copied. Fields unset there keep their current value here.
     */
    public PbTablePath copyFrom(PbTablePath _other) {
        _cachedSize = -1;
        if (_other.hasDatabaseName()) {
            // The setter measures the UTF-8 length again instead of copying _other's cached
            // length.
            setDatabaseName(_other.getDatabaseName());
        }
        if (_other.hasTableName()) {
            setTableName(_other.getTableName());
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // totalSize runs the required-field check, so a path missing a name throws before the
        // array is allocated.
        byte[] bytes = new byte[totalSize()];
        // A wrapped array starts with its writer index at its end, so it is reset to 0 first.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // The whole array is parsed as one message.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * -1 means no size has been computed since the last change.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
