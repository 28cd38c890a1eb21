package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * API message for GetTableSchemaResponse.
 */
public final class GetTableSchemaResponse implements ApiMessage {
    /**
     * The schema_id field.
     */
    private int schemaId;

    /**
     * Whether the schema_id field is set.
     */
    public boolean hasSchemaId() {
        // Bit 0 marks schema_id and bit 1 marks schema_json; both are required.
        return (_bitField0 & _SCHEMA_ID_MASK) != 0;
    }

    /**
     * Get the schema_id field.
     */
    public int getSchemaId() {
        if (!hasSchemaId()) {
            throw new IllegalStateException("Field 'schema_id' is not set");
        }
        return schemaId;
    }

    /**
     * Set the schema_id field.
     */
    public GetTableSchemaResponse setSchemaId(int schemaId) {
        this.schemaId = schemaId;
        _bitField0 |= _SCHEMA_ID_MASK;
        // Every setter resets the cached size so totalSize recomputes it.
        _cachedSize = -1;
        return this;
    }

    /**
     * Clear the schema_id field.
     */
    public GetTableSchemaResponse clearSchemaId() {
        _bitField0 &= ~_SCHEMA_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * The schema_json field.
     */
    private byte[] schemaJson = null;
    private int _schemaJsonOffset = 0;
    private int _schemaJsonLen = -1;

    /**
     * Whether the schema_json field is set.
     */
    public boolean hasSchemaJson() {
        return (_bitField0 & _SCHEMA_JSON_MASK) != 0;
    }

    /**
     * Get the size of schema_json field.
     */
    public int getSchemaJsonSize() {
        if (!hasSchemaJson()) {
            throw new IllegalStateException("Field 'schema_json' is not set");
        }
        return _schemaJsonLen;
    }

    /**
     * Get the schema_json field.
     */
    public byte[] getSchemaJson() {
        // Returns the held array unchanged when the slice spans all of it, and a copy of the slice
        // otherwise. When the field is unset it returns null.
        return schemaJson != null && (_schemaJsonOffset != 0 || _schemaJsonLen != schemaJson.length) ?
            Arrays.copyOfRange(schemaJson, _schemaJsonOffset, _schemaJsonOffset + _schemaJsonLen) :
            schemaJson;
    }

    /**
     * Set the schema_json field.
     */
    public GetTableSchemaResponse setSchemaJson(byte[] schemaJson) {
        // A null array throws a NullPointerException while reading its length.
        return setSchemaJson(schemaJson, 0, schemaJson.length);
    }

    /**
     * Set the schema_json field.
     */
    public GetTableSchemaResponse setSchemaJson(byte[] schemaJson, int start, int len) {
        // The array is held by reference, so later changes by the caller reach the serialized
        // bytes.
        this.schemaJson = schemaJson;
        this._schemaJsonOffset = start;
        _bitField0 |= _SCHEMA_JSON_MASK;
        this._schemaJsonLen = len;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clear the schema_json field.
     */
    public GetTableSchemaResponse clearSchemaJson() {
        _bitField0 &= ~_SCHEMA_JSON_MASK;
        schemaJson = null;
        _schemaJsonOffset = 0;
        _schemaJsonLen = -1;
        _cachedSize = -1;
        return this;
    }


    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Both fields are written with no presence check, so this check must come first.
        checkRequiredFields();
        // Write field `schema_id`.
        _w.writeVarInt(_SCHEMA_ID_TAG);
        _w.writeVarInt(schemaId);
        // Write field `schema_json`.
        _w.writeVarInt(_SCHEMA_JSON_TAG);
        // Written as a length prefix followed by exactly _schemaJsonLen bytes, starting at the
        // stored offset.
        _w.writeVarInt(_schemaJsonLen);
        _w.writeByteArray(schemaJson, _schemaJsonOffset, _schemaJsonLen);
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // -1 marks a stale size; any value of 0 or more is reused as is.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        // Size of field `schema_id`.
        _size += _SCHEMA_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(schemaId);
        // Size of field `schema_json`.
        _size += _SCHEMA_JSON_TAG_SIZE;
        // Tag, varint length, and then the payload bytes.
        _size += ProtoCodecUtils.computeVarIntSize(_schemaJsonLen) + _schemaJsonLen;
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
        // Clears all earlier state so that nothing carries over between parses.
        clear();

        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _SCHEMA_ID_TAG:
                    // Parse field `schema_id`.
                    _bitField0 |= _SCHEMA_ID_MASK;
                    schemaId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _SCHEMA_JSON_TAG:
                    // Parse field `schema_json`.
                    _bitField0 |= _SCHEMA_JSON_MASK;
                    _schemaJsonLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // Copies the bytes out, so schema_json does not depend on the buffer after
                    // parsing.
                    schemaJson = new byte[_schemaJsonLen];
                    _buffer.readBytes(schemaJson);
                    _schemaJsonOffset = 0;
                    break;
                default:
                    // Unknown field.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    continue;
            }
        }
        // Throws if either field was missing from the input, leaving only the parsed fields set.
        checkRequiredFields();
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() { return false; }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    /**
     * Check whether all required fields are set.
     */
    private void checkRequiredFields() {
        // 0x3 requires both schema_id and schema_json.
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Clear all fields of the message.
     */
    public GetTableSchemaResponse clear() {
        schemaJson = null;
        _schemaJsonOffset = 0;
        _schemaJsonLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Copy all fields from {@code _other}.
     */
    public GetTableSchemaResponse copyFrom(GetTableSchemaResponse _other) {
        // Fields that are unset in _other are left unchanged here, and a full-array schema_json is
        // shared rather than copied.
        _cachedSize = -1;
        if (_other.hasSchemaId()) {
            setSchemaId(_other.schemaId);
        }
        if (_other.hasSchemaJson()) {
            setSchemaJson(_other.getSchemaJson());
        }
        return this;
    }

    /**
     * Serialize the message to a byte array.
     */
    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // The writer index is reset to 0 because a wrapped array starts out fully written.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    /**
     * Parse the message from a byte array.
     */
    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    // Field tags

    /**
     * Field schema_id number.
     */
    private static final int _SCHEMA_ID_FIELD_NUMBER = 1;

    /**
     * Field schema_id tag.
     */
    private static final int _SCHEMA_ID_TAG = (_SCHEMA_ID_FIELD_NUMBER << 3) | 0;

    /**
     * Field schema_id tag size.
     */
    private static final int _SCHEMA_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_SCHEMA_ID_TAG);

    /**
     * Field schema_id bit mask.
     */
    private static final int _SCHEMA_ID_MASK = 1 << 0;

    /**
     * Field schema_json number.
     */
    private static final int _SCHEMA_JSON_FIELD_NUMBER = 2;

    /**
     * Field schema_json tag.
     */
    private static final int _SCHEMA_JSON_TAG = (_SCHEMA_JSON_FIELD_NUMBER << 3) | 2;

    /**
     * Field schema_json tag size.
     */
    private static final int _SCHEMA_JSON_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_SCHEMA_JSON_TAG);

    /**
     * Field schema_json bit mask.
     */
    private static final int _SCHEMA_JSON_MASK = 1 << 1;

    /**
     * Bit field of the message.
     */
    private int _bitField0;

    /**
     * Bit field mask for required fields (0-indexed fields 0-1).
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x3;

    /**
     * Cached size of the message.
     */
    private int _cachedSize = -1;

    /**
     * Parsed buffer of the message.
     */
    private ByteBuf _parsedBuffer;


}
