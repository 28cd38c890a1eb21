/*
 * Holds a required old and new column name as a protobuf-encoded message and converts it to and
 * from bytes. Setters record presence in the shared _bitField0, cache each name's UTF-8 byte
 * length and drop the cached total size. writeTo and totalSize both rely on those cached lengths
 * and on checkRequiredFields passing. parseFrom clears all state, decodes key by key until the
 * given byte count is consumed, then requires both names before remembering the source buffer.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** Proto message: PbRenameColumn. */
public final class PbRenameColumn implements ApiMessage {

    /** Field old_column_name: required. */
    private String oldColumnName;

    /**
     * UTF-8 byte length of oldColumnName, computed once in the setter or read from the length
     * prefix while parsing, and reused as both the written length prefix and the byte count; -1
     * means unset.
     */
    private int _oldColumnNameLen = -1;
    private static final int _OLD_COLUMN_NAME_FIELD_NUMBER = 1;
    /**
     * Protobuf key for field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
     */
    private static final int _OLD_COLUMN_NAME_TAG = 10;
    private static final int _OLD_COLUMN_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_OLD_COLUMN_NAME_TAG);
    /**
     * Presence bit in _bitField0; together with the new-name bit it forms _REQUIRED_FIELDS_MASK0.
     */
    private static final int _OLD_COLUMN_NAME_MASK = 0b1;

    public boolean hasOldColumnName() {
        return (_bitField0 & _OLD_COLUMN_NAME_MASK) != 0;
    }

    public String getOldColumnName() {
        if (!hasOldColumnName()) {
            throw new IllegalStateException("Field 'old_column_name' is not set");
        }
        return oldColumnName;
    }

    /**
     * Rejecting null keeps the cached length tied to a real string, and any change invalidates the
     * cached total size.
     */
    public PbRenameColumn setOldColumnName(String oldColumnName) {
        if (oldColumnName == null) {
            throw new NullPointerException("Field 'old_column_name' cannot be null");
        }
        this.oldColumnName = oldColumnName;
        this._bitField0 |= _OLD_COLUMN_NAME_MASK;
        this._oldColumnNameLen = ProtoCodecUtils.computeStringUTF8Size(oldColumnName);
        this._cachedSize = -1;
        return this;
    }

    /**
     * With the presence bit cleared, the next totalSize, writeTo or toByteArray throws until the
     * field is set again.
     */
    public PbRenameColumn clearOldColumnName() {
        this._bitField0 &= ~_OLD_COLUMN_NAME_MASK;
        this.oldColumnName = null;
        this._oldColumnNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    /** Field new_column_name: required. */
    private String newColumnName;

    private int _newColumnNameLen = -1;
    private static final int _NEW_COLUMN_NAME_FIELD_NUMBER = 2;
    /**
     * Key for field 2, length-delimited: (2 << 3) | 2 = 18.
     */
    private static final int _NEW_COLUMN_NAME_TAG = 18;
    private static final int _NEW_COLUMN_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_NEW_COLUMN_NAME_TAG);
    private static final int _NEW_COLUMN_NAME_MASK = 0b10;

    public boolean hasNewColumnName() {
        return (_bitField0 & _NEW_COLUMN_NAME_MASK) != 0;
    }

    public String getNewColumnName() {
        if (!hasNewColumnName()) {
            throw new IllegalStateException("Field 'new_column_name' is not set");
        }
        return newColumnName;
    }

    public PbRenameColumn setNewColumnName(String newColumnName) {
        if (newColumnName == null) {
            throw new NullPointerException("Field 'new_column_name' cannot be null");
        }
        this.newColumnName = newColumnName;
        this._bitField0 |= _NEW_COLUMN_NAME_MASK;
        this._newColumnNameLen = ProtoCodecUtils.computeStringUTF8Size(newColumnName);
        this._cachedSize = -1;
        return this;
    }

    public PbRenameColumn clearNewColumnName() {
        this._bitField0 &= ~_NEW_COLUMN_NAME_MASK;
        this.newColumnName = null;
        this._newColumnNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;

    /**
     * Both presence bits must be on; with only 0b01 set, checkRequiredFields throws.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0b11;

    /**
     * Serializes this message into the given buffer and returns the number of bytes written. Fails
     * with IllegalStateException if a required field is not set.
     */
    @Override
    public int writeTo(ByteBuf _b) {
        // The result is the writer-index difference, so bytes already in the buffer before this
        // call are not counted.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Checked first so nothing is written for an incomplete message; both fields are then
        // emitted unconditionally as key, length prefix and UTF-8 bytes.
        checkRequiredFields();

        _w.writeVarInt(_OLD_COLUMN_NAME_TAG);
        _w.writeVarInt(_oldColumnNameLen);
        _w.writeString(oldColumnName, _oldColumnNameLen);

        _w.writeVarInt(_NEW_COLUMN_NAME_TAG);
        _w.writeVarInt(_newColumnNameLen);
        _w.writeString(newColumnName, _newColumnNameLen);
    }

    /** Returns the number of bytes that will be output when this message is serialized. */
    @Override
    public int totalSize() {
        checkRequiredFields();

        // The cache stays valid because every setter, clearer, clear and copyFrom reset it to -1.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        // Each field costs key size plus the varint size of its length plus the bytes; for names
        // "id" and "key" that is (1+1+2)+(1+1+3) = 9.
        int _size = 0;
        _size += _OLD_COLUMN_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_oldColumnNameLen);
        _size += _oldColumnNameLen;

        _size += _NEW_COLUMN_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_newColumnNameLen);
        _size += _newColumnNameLen;

        this._cachedSize = _size;

        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        return _size;
    }

    /**
     * Parses a message from input. If a required field is missing, {@link #checkRequiredFields}
     * throws IllegalStateException.
     */
    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Starting from a cleared state means fields absent from the input cannot survive from an
        // earlier parse.
        clear();

        // Parsing is bounded to _size bytes from the current reader index, so bytes after the
        // message are left unread.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _OLD_COLUMN_NAME_TAG:
                    {
                        _bitField0 |= _OLD_COLUMN_NAME_MASK;
                        // The string is read at the current reader index and skipBytes then
                        // advances past it; if the key repeats, the later value replaces the
                        // earlier one.
                        this._oldColumnNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                        this.oldColumnName =
                                ProtoCodecUtils.readString(
                                        _buffer, _buffer.readerIndex(), this._oldColumnNameLen);
                        _buffer.skipBytes(this._oldColumnNameLen);
                        break;
                    }
                case _NEW_COLUMN_NAME_TAG:
                    {
                        _bitField0 |= _NEW_COLUMN_NAME_MASK;
                        this._newColumnNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                        this.newColumnName =
                                ProtoCodecUtils.readString(
                                        _buffer, _buffer.readerIndex(), this._newColumnNameLen);
                        _buffer.skipBytes(this._newColumnNameLen);
                        break;
                    }
                default:
                    {
                        // Unknown keys are skipped so input carrying extra fields still parses.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }
        // Throws if either name was missing; _parsedBuffer then stays null from clear().
        checkRequiredFields();
        this._parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return false;
    }

    /** Returns the buffer this message was last parsed from. */
    @Override
    public ByteBuf getParsedByteBuf() {
        return this._parsedBuffer;
    }

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    public PbRenameColumn clear() {
        oldColumnName = null;
        _oldColumnNameLen = -1;

        newColumnName = null;
        _newColumnNameLen = -1;

        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges rather than replaces: fields unset in _other keep their current values here, and
     * copies go through the setters so lengths and presence bits are recomputed.
     */
    public PbRenameColumn copyFrom(PbRenameColumn _other) {
        _cachedSize = -1;
        if (_other.hasOldColumnName()) {
            setOldColumnName(_other.oldColumnName);
        }

        if (_other.hasNewColumnName()) {
            setNewColumnName(_other.newColumnName);
        }

        return this;
    }

    /**
     * Serializes this message as a byte array. Fails with IllegalStateException if a required
     * field is not set.
     */
    @Override
    public byte[] toByteArray() {
        // The array is sized exactly by totalSize, which also performs the required-field check.
        byte[] bytes = new byte[totalSize()];
        // A wrapped array starts with its writer index at the array's end, so it is reset to 0 to
        // write from the start.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    /**
     * Parses a message from the byte array. If a required field is missing, {@link
     * #checkRequiredFields} throws IllegalStateException.
     */
    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;

    /** Set to the input buffer after parsing. */
    private ByteBuf _parsedBuffer;
}
