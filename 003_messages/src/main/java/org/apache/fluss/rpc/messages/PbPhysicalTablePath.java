/*
 * Holds a physical table path as two required strings and one optional string, and encodes and
 * decodes it as protobuf-style length-delimited fields 1 to 3. Each setter stores the value, sets
 * its bit in _bitField0, caches its UTF-8 byte length and drops the cached total size, so
 * totalSize and writeTo reuse those lengths instead of recomputing them. parseFrom resets
 * everything, then fills the same fields, lengths and bits from a buffer. Encoding and decoding
 * both check that the database and table bits are set, and throw IllegalStateException otherwise.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class PbPhysicalTablePath implements ApiMessage {
    private String databaseName;
    /**
     * Byte length of databaseName as passed to writeString, or -1 while unset; the setter,
     * clearDatabaseName, clear and parseFrom keep it in step with the string.
     */
    private int _databaseNameLen = -1;
    private static final int _DATABASE_NAME_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field number 1 shifted left by three plus wire type 2 (length-delimited), 1*8+2 =
     * 10; the table and partition tags follow the same rule, giving 18 and 26.
     */
    private static final int _DATABASE_NAME_TAG = 10;
    private static final int _DATABASE_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_DATABASE_NAME_TAG);
    /**
     * Bit 0 of _bitField0; the table and partition names use bits 1 and 2.
     */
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
    public PbPhysicalTablePath setDatabaseName(String databaseName) {
        if (databaseName == null) {
            throw new NullPointerException("Field 'database_name' cannot be null");
        }

        this.databaseName = databaseName;
        _bitField0 |= _DATABASE_NAME_MASK;
        // The length is computed once here, so totalSize and writeTo do not re-encode the string
        // on every call.
        _databaseNameLen = ProtoCodecUtils.computeStringUTF8Size(databaseName);
        // Any change invalidates the cached total, which totalSize then recomputes on its next
        // call.
        _cachedSize = -1;
        return this;
    }
    public PbPhysicalTablePath clearDatabaseName() {
        // Because database_name is required, clearing its bit makes writeTo, totalSize and
        // toByteArray throw until it is set again.
        _bitField0 &= ~_DATABASE_NAME_MASK;
        databaseName = null;
        _databaseNameLen = -1;
        _cachedSize = -1;
        return this;
    }
    private String tableName;
    private int _tableNameLen = -1;
    private static final int _TABLE_NAME_FIELD_NUMBER = 2;
    private static final int _TABLE_NAME_TAG = 18;
    private static final int _TABLE_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_TABLE_NAME_TAG);
    private static final int _TABLE_NAME_MASK = 1 << 1;
    public boolean hasTableName() {return (_bitField0 & _TABLE_NAME_MASK) != 0; }
    public String getTableName() {
        if (!hasTableName()) {
            throw new IllegalStateException("Field 'table_name' is not set");
        }
        return tableName;
    }
    public PbPhysicalTablePath setTableName(String tableName) {
        if (tableName == null) {
            throw new NullPointerException("Field 'table_name' cannot be null");
        }

        this.tableName = tableName;
        _bitField0 |= _TABLE_NAME_MASK;
        _tableNameLen = ProtoCodecUtils.computeStringUTF8Size(tableName);
        _cachedSize = -1;
        return this;
    }
    public PbPhysicalTablePath clearTableName() {
        _bitField0 &= ~_TABLE_NAME_MASK;
        tableName = null;
        _tableNameLen = -1;
        _cachedSize = -1;
        return this;
    }
    private String partitionName;
    private int _partitionNameLen = -1;
    private static final int _PARTITION_NAME_FIELD_NUMBER = 3;
    private static final int _PARTITION_NAME_TAG = 26;
    private static final int _PARTITION_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_PARTITION_NAME_TAG);
    private static final int _PARTITION_NAME_MASK = 1 << 2;

    public boolean hasPartitionName() {return (_bitField0 & _PARTITION_NAME_MASK) != 0;}
    public String getPartitionName() {
        if (!hasPartitionName()) {
            throw new IllegalStateException("Field 'partition_name' is not set");
        }
        return partitionName;
    }
    /**
     * The partition name is the only optional field; writeTo and totalSize leave it out whenever
     * its bit is unset.
     */
    public PbPhysicalTablePath setPartitionName(String partitionName) {
        if (partitionName == null) {
            throw new NullPointerException("Field 'partition_name' cannot be null");
        }

        this.partitionName = partitionName;
        _bitField0 |= _PARTITION_NAME_MASK;
        _partitionNameLen = ProtoCodecUtils.computeStringUTF8Size(partitionName);
        _cachedSize = -1;
        return this;
    }
    public PbPhysicalTablePath clearPartitionName() {
        _bitField0 &= ~_PARTITION_NAME_MASK;
        partitionName = null;
        _partitionNameLen = -1;
        _cachedSize = -1;
        return this;
    }
    private int _bitField0;
    /**
     * Bits 0 and 1 together, value 3: the database and table names are required. With only the
     * database name set, _bitField0 is 1, and 1 & 3 != 3, so the check throws.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = (1 << 0) | (1 << 1);

    public PbPhysicalTablePath() {}

    @Override
    public int writeTo(ByteBuf _b) {
        // Returns the number of bytes appended, measured by how far the writer index moved; for
        // example, 100 to 108 gives 8.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws before anything is written if a required name is missing, so no partial message
        // reaches the output.
        checkRequiredFields();

        // Each field goes out as tag, byte length, then the string bytes, in field-number order.
        _w.writeVarInt(_DATABASE_NAME_TAG);
        _w.writeVarInt(_databaseNameLen);
        _w.writeString(databaseName, _databaseNameLen);

        _w.writeVarInt(_TABLE_NAME_TAG);
        _w.writeVarInt(_tableNameLen);
        _w.writeString(tableName, _tableNameLen);

        if (hasPartitionName()) {
            _w.writeVarInt(_PARTITION_NAME_TAG);
            _w.writeVarInt(_partitionNameLen);
            _w.writeString(partitionName, _partitionNameLen);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // The cached size stays valid until a setter or a clear resets it to -1.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        // For database "db" and table "t1" with no partition, each field costs 1 tag byte + 1
        // length byte + 2 string bytes, so the size is 8.
        int _size = 0;

        // field databaseName
        _size += _DATABASE_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_databaseNameLen);
        _size += _databaseNameLen;

        // field tableName
        _size += _TABLE_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_tableNameLen);
        _size += _tableNameLen;

        // field partitionName
        if (hasPartitionName()) {
            _size += _PARTITION_NAME_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_partitionNameLen);
            _size += _partitionNameLen;
        }

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // No field of this message is sent as zero-copy data, so this is always 0.
        int _size = 0;

        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer,int _size) {
        // Resets every field, length and bit first, so values from an earlier parse or setter do
        // not survive into this one.
        clear();
        // Reading stops at the reader index plus _size, which leaves any bytes after this message
        // in the buffer for the caller.
        int _endIdx = _buffer.readerIndex() + _size;

        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _DATABASE_NAME_TAG: {
                    _bitField0 |= _DATABASE_NAME_MASK;
                    _databaseNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // The string is read at the current reader index without moving it, so
                    // skipBytes then advances past exactly that length; a repeated field
                    // overwrites the earlier value.
                    int _writeIdx = _buffer.readerIndex();
                    databaseName = ProtoCodecUtils.readString(_buffer,_writeIdx,_databaseNameLen);
                    _buffer.skipBytes(_databaseNameLen);
                    break;
                }
                case _TABLE_NAME_TAG: {
                    _bitField0 |= _TABLE_NAME_MASK;
                    _tableNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _writeIdx = _buffer.readerIndex();
                    tableName = ProtoCodecUtils.readString(_buffer,_writeIdx,_tableNameLen);
                    _buffer.skipBytes(_tableNameLen);
                    break;
                }
                case _PARTITION_NAME_TAG: {
                    _bitField0 |= _PARTITION_NAME_MASK;
                    _partitionNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _writeIdx = _buffer.readerIndex();
                    partitionName = ProtoCodecUtils.readString(_buffer,_writeIdx,_partitionNameLen);
                    _buffer.skipBytes(_partitionNameLen);
                    break;
                }

                default: {
                    // Unknown tags are skipped, so input carrying extra fields still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Throws IllegalStateException if the input lacked the database or table name; by this
        // point the bytes have already been consumed.
        checkRequiredFields();
        // Kept so that getParsedByteBuf can return the source buffer.
        this._parsedBuffer = _buffer;
    }
    @Override
    public boolean isLazilyParsed() {
        // Every field is decoded eagerly in parseFrom.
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

    public PbPhysicalTablePath clear() {
        databaseName = null;
        _databaseNameLen = -1;
        tableName = null;
        _tableNameLen = -1;
        partitionName = null;
        _partitionNameLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbPhysicalTablePath copyFrom(PbPhysicalTablePath _other) {
        // Copies only the fields set in _other, and fields set here but absent there keep their
        // values; going through the setters recomputes the lengths and bits.
        _cachedSize = -1;
        if (_other.hasDatabaseName()) {
            setDatabaseName(_other.getDatabaseName());
        }
        if (_other.hasTableName()) {
            setTableName(_other.getTableName());
        }
        if (_other.hasPartitionName()) {
            setPartitionName(_other.getPartitionName());
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is sized by totalSize, which also runs the required-field check.
        byte[] bytes = new byte[totalSize()];
        // Netty's wrappedBuffer marks the whole array as already written, so the writer index is
        // reset to 0 to write from the start.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // The whole array is parsed as a single message.
        parseFrom(buf, buf.readableBytes());
    }
    /**
     * -1 means not yet computed; setters, clears and copyFrom reset it to -1.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
