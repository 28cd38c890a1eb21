/*
 * Summarizes one database for transport: its name, a 64-bit created time and a table count, all
 * three required and encoded in the protobuf wire format. Setters mark presence bits and reset the
 * cached size. The name's UTF-8 length is cached when it is set or parsed and is shared by
 * totalSize and writeTo. writeTo and totalSize throw unless all three fields are present, and
 * parseFrom throws if any of them was missing from the input.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class PbDatabaseSummary implements ApiMessage {

    // database_name: database name
    private String databaseName;
    /**
     * -1 while the name is unset; otherwise its cached UTF-8 byte length.
     */
    private int _databaseNameLen = -1;
    private static final int _DATABASE_NAME_FIELD_NUMBER = 1;
    /**
     * 10 = 1 << 3 | 2: field 1 with the length-delimited wire type used for strings.
     */
    private static final int _DATABASE_NAME_TAG = 10;
    private static final int _DATABASE_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_DATABASE_NAME_TAG);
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

    /**
     * Rejects null and caches the name's UTF-8 byte count, which exceeds its char count for
     * non-ASCII text.
     */
    public PbDatabaseSummary setDatabaseName(String databaseName) {
        if (databaseName == null) {
            throw new NullPointerException("Field 'database_name' cannot be null");
        }
        this.databaseName = databaseName;
        _bitField0 |= _DATABASE_NAME_MASK;
        this._databaseNameLen = ProtoCodecUtils.computeStringUTF8Size(databaseName);
        _cachedSize = -1;
        return this;
    }

    public PbDatabaseSummary clearDatabaseName() {
        _bitField0 &= ~_DATABASE_NAME_MASK;
        this.databaseName = null;
        this._databaseNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    // created_time: the created time of database
    private long createdTime;
    private static final int _CREATED_TIME_FIELD_NUMBER = 2;
    /**
     * 16 = 2 << 3 | 0: varint wire type. The value itself goes through the 64-bit varint helpers.
     */
    private static final int _CREATED_TIME_TAG = 16;
    private static final int _CREATED_TIME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_CREATED_TIME_TAG);
    private static final int _CREATED_TIME_MASK = 1 << 1;

    public boolean hasCreatedTime() {
        return (_bitField0 & _CREATED_TIME_MASK) != 0;
    }

    public long getCreatedTime() {
        if (!hasCreatedTime()) {
            throw new IllegalStateException("Field 'created_time' is not set");
        }
        return createdTime;
    }

    public PbDatabaseSummary setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
        _bitField0 |= _CREATED_TIME_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only the presence bit is dropped. The old value remains in the field but can't be read
     * through getCreatedTime.
     */
    public PbDatabaseSummary clearCreatedTime() {
        _bitField0 &= ~_CREATED_TIME_MASK;
        _cachedSize = -1;
        return this;
    }

    // table_count: the table count of database
    private int tableCount;
    private static final int _TABLE_COUNT_FIELD_NUMBER = 3;
    /**
     * 24 = 3 << 3 | 0: field 3 with the varint wire type.
     */
    private static final int _TABLE_COUNT_TAG = 24;
    private static final int _TABLE_COUNT_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_TABLE_COUNT_TAG);
    private static final int _TABLE_COUNT_MASK = 1 << 2;

    public boolean hasTableCount() {
        return (_bitField0 & _TABLE_COUNT_MASK) != 0;
    }

    public int getTableCount() {
        if (!hasTableCount()) {
            throw new IllegalStateException("Field 'table_count' is not set");
        }
        return tableCount;
    }

    public PbDatabaseSummary setTableCount(int tableCount) {
        this.tableCount = tableCount;
        _bitField0 |= _TABLE_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbDatabaseSummary clearTableCount() {
        _bitField0 &= ~_TABLE_COUNT_MASK;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;

    /**
     * All three fields are required, so a missing one makes checkRequiredFields throw.
     */
    private static final int _REQUIRED_FIELDS_MASK0 =
            _DATABASE_NAME_MASK | _CREATED_TIME_MASK | _TABLE_COUNT_MASK;

    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Fields are written in field-number order: name, then created time, then table count.
        checkRequiredFields();
        _w.writeVarInt(_DATABASE_NAME_TAG);
        _w.writeVarInt(_databaseNameLen);
        _w.writeString(this.databaseName, _databaseNameLen);
        _w.writeVarInt(_CREATED_TIME_TAG);
        _w.writeVarInt64(this.createdTime);
        _w.writeVarInt(_TABLE_COUNT_TAG);
        _w.writeVarInt(this.tableCount);
    }

    /**
     * Example: name "db", created time 300 and table count 5 give 1 + 1 + 2 for the name, 1 + 2
     * for 300 (which needs 9 bits, so two 7-bit varint groups), and 1 + 1 for 5, for a total of 9.
     */
    @Override
    public int totalSize() {
        checkRequiredFields();
        // The required check runs before the cache, so a cached size is never returned while a
        // field is missing.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _DATABASE_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(this._databaseNameLen);
        _size += this._databaseNameLen;
        _size += _CREATED_TIME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(this.createdTime);
        _size += _TABLE_COUNT_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(this.tableCount);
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
        // Resets everything first, so a reused instance keeps no field from an earlier parse.
        clear();

        // The limit is relative to the current reader index, so parsing stops after _size bytes
        // even if the buffer holds more.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _DATABASE_NAME_TAG:
                    {
                        _bitField0 |= _DATABASE_NAME_MASK;
                        // The length prefix is read first and the string is decoded from the bytes
                        // that follow it. skipBytes then advances past them to the next tag.
                        this._databaseNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                        final int _databaseNameOff = _buffer.readerIndex();
                        this.databaseName =
                                ProtoCodecUtils.readString(
                                        _buffer, _buffer.readerIndex(), _databaseNameLen);
                        _buffer.skipBytes(_databaseNameLen);
                        break;
                    }
                case _CREATED_TIME_TAG:
                    {
                        _bitField0 |= _CREATED_TIME_MASK;
                        // Read as a 64-bit varint to match writeVarInt64 in writeTo.
                        this.createdTime = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                case _TABLE_COUNT_TAG:
                    {
                        _bitField0 |= _TABLE_COUNT_MASK;
                        this.tableCount = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                default:
                    {
                        // Unknown tags are skipped according to their wire type, and parsing
                        // continues.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }

        // Throws if any of the three fields was absent from the input.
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

    /**
     * createdTime and tableCount keep their values, but resetting the bit field makes them count
     * as absent.
     */
    public PbDatabaseSummary clear() {
        this.databaseName = null;
        this._databaseNameLen = -1;

        this._parsedBuffer = null;
        this._cachedSize = -1;
        _bitField0 = 0;

        return this;
    }

    /**
     * Copies only the fields present in the other message. Fields it lacks keep their current
     * values here, because this message is not cleared first.
     */
    public PbDatabaseSummary copyFrom(PbDatabaseSummary _other) {
        _cachedSize = -1;
        if (_other.hasDatabaseName()) {
            this.setDatabaseName(_other.getDatabaseName());
        }

        if (_other.hasCreatedTime()) {
            this.setCreatedTime(_other.createdTime);
        }

        if (_other.hasTableCount()) {
            this.setTableCount(_other.tableCount);
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        // Sized exactly by totalSize, which throws before allocating if any required field is
        // missing.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // Parses the whole array as one message.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
