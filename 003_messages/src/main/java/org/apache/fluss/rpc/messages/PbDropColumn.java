/*
 * Holds the name of a single column and encodes it as one length-delimited protobuf field, which
 * parseFrom decodes back. setColumnName stores the UTF-8 byte length alongside the string, and
 * writeTo and totalSize both use that cached length, so the reported size matches the bytes
 * written. writeTo, totalSize and parseFrom each throw IllegalStateException when the name is
 * missing.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * One column to drop in an alter table request. column_name is its only field and is required.
 */
public final class PbDropColumn implements ApiMessage {
    /*
     * required string column_name = 1;
     */
    private String columnName;
    /**
     * UTF-8 byte length of the name, cached at set or parse time; -1 when unset.
     */
    private int _columnNameLen = -1;
    private static final int _COLUMN_NAME_FIELD_NUMBER = 1;
    /**
     * 10 = (1 << 3) | 2, a length-delimited field.
     */
    private static final int _COLUMN_NAME_TAG = 10;
    private static final int _COLUMN_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_COLUMN_NAME_TAG);
    /**
     * Presence bit in _bitField0; the required mask is this same single bit.
     */
    private static final int _COLUMN_NAME_MASK = 1;

    public boolean hasColumnName() {
        return (_bitField0 & _COLUMN_NAME_MASK) != 0;
    }

    public String getColumnName() {
        if (!hasColumnName()) {
            throw new IllegalStateException("Field 'column_name' is not set");
        }
        return columnName;
    }

    public PbDropColumn setColumnName(String columnName) {
        // Rejecting null keeps the presence bit from ever marking a null name.
        if (columnName == null) {
            throw new NullPointerException("Field 'column_name' cannot be null");
        }
        this.columnName = columnName;
        _bitField0 |= _COLUMN_NAME_MASK;
        _columnNameLen = ProtoCodecUtils.computeStringUTF8Size(columnName);
        // Any change makes the size cached by totalSize stale.
        _cachedSize = -1;
        return this;
    }

    public PbDropColumn clearColumnName() {
        _bitField0 &= ~_COLUMN_NAME_MASK;
        columnName = null;
        _columnNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = 1;

    @Override
    public int writeTo(ByteBuf _b) {
        // Returns the number of bytes appended, taken from the writer index before and after.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        checkRequiredFields();
        // The layout is tag 10, the byte length, then the UTF-8 bytes; for example, the name "id"
        // gives 10, 2 and then its two bytes.
        _w.writeVarInt(_COLUMN_NAME_TAG);
        _w.writeVarInt(_columnNameLen);
        _w.writeString(columnName, _columnNameLen);
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // The cache is used only after the required field has been checked.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        // Example: "id" gives 1 + 1 + 2 = 4 bytes; a name of 128 or more UTF-8 bytes needs a
        // two-byte length prefix.
        _size += _COLUMN_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_columnNameLen);
        _size += _columnNameLen;
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // The name is always copied into the output, so nothing is sent zero-copy.
        return 0;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        // Only the _size bytes after the current reader index are read.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                // A later column_name tag replaces an earlier one.
                case _COLUMN_NAME_TAG: {
                    _bitField0 |= _COLUMN_NAME_MASK;
                    _columnNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _readerIdx = _buffer.readerIndex();
                    // The name is decoded without advancing the reader, hence the skip that
                    // follows.
                    columnName = ProtoCodecUtils.readString(_buffer, _readerIdx, _columnNameLen);
                    _buffer.skipBytes(_columnNameLen);
                    break;
                }
                default: {
                    // Unknown tags are skipped, so input carrying extra fields still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // A message with no column_name fails only after its bytes have been consumed.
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

    public PbDropColumn clear() {
        columnName = null;
        _columnNameLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbDropColumn copyFrom(PbDropColumn _other) {
        // An unset name on _other leaves this message's name untouched.
        _cachedSize = -1;
        if (_other.hasColumnName()) {
            setColumnName(_other.getColumnName());
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is sized from totalSize and filled from index 0 by writeTo.
        byte[] bytes = new byte[totalSize()];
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
