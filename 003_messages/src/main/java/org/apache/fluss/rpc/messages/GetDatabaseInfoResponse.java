/*
 * Encodes a database description on Netty ByteBufs as a required byte array plus two required
 * int64 times, protobuf fields 3, 4 and 5. The byte array is held by reference together with an
 * offset and a length, so a caller can pass a slice of a larger array without copying it. writeTo
 * emits only that slice, and getDatabaseJson copies the slice out only when it is not the whole
 * array. Setters raise presence bits and drop the cached size, while writeTo, totalSize and
 * parseFrom throw IllegalStateException unless all three fields are set. parseFrom copies the
 * bytes into a fresh array, so databaseJson shares no memory with the buffer.
 */
package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class GetDatabaseInfoResponse implements ApiMessage {

    // bytes database_json = 3;
    private byte[] databaseJson = null;
    private int _databaseJsonOffset = 0;
    private int _databaseJsonLen = -1;
    private static final int _DATABASE_JSON_FIELD_NUMBER = 3;
    /**
     * Field 3 with the length-delimited wire type: 3 << 3 | 2 = 26.
     */
    private static final int _DATABASE_JSON_TAG = 26;
    private static final int _DATABASE_JSON_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_DATABASE_JSON_TAG);
    private static final int _DATABASE_JSON_MASK = 1 << 0;

    public boolean hasDatabaseJson() {
        return (_bitField0 & _DATABASE_JSON_MASK) != 0;
    }

    /**
     * Returns the slice length, not databaseJson.length, which is larger when an offset or a
     * shorter length was given.
     */
    public int getDatabaseJsonSize() {
        if (!hasDatabaseJson()) {
            throw new IllegalStateException("Field 'database_json' is not set");
        }
        return _databaseJsonLen;
    }

    public byte[] getDatabaseJson() {
        // Example: a 10-byte array set with offset 2 and length 5 yields a new 5-byte array
        // holding indices 2 to 6. A slice that covers the whole array returns the stored array
        // itself, still shared with the caller. When the field is unset this returns null without
        // throwing.
        if (databaseJson != null && (_databaseJsonOffset != 0 || _databaseJsonLen != databaseJson.length)) {
            return Arrays.copyOfRange(databaseJson, _databaseJsonOffset, _databaseJsonOffset + _databaseJsonLen);
        }
        return databaseJson;
    }

    public GetDatabaseInfoResponse setDatabaseJson(byte[] database_json) {
        // The slice covers the whole array; a null array fails when its length is read.
        return setDatabaseJson(database_json, 0, database_json.length);
    }

    public GetDatabaseInfoResponse setDatabaseJson(byte[] database_json, int offset, int length) {
        // The caller must keep offset + length within the array, because writeTo reads exactly
        // that range.
        this.databaseJson = database_json;
        _databaseJsonOffset = offset;
        _bitField0 |= _DATABASE_JSON_MASK;
        _databaseJsonLen = length;
        _cachedSize = -1;
        return this;
    }

    public GetDatabaseInfoResponse clearDatabaseJson() {
        _bitField0 &= ~_DATABASE_JSON_MASK;
        databaseJson = null;
        _databaseJsonOffset = 0;
        _databaseJsonLen = -1;
        _cachedSize = -1;
        return this;
    }

    // int64 created_time = 4;
    private long createdTime;
    private static final int _CREATED_TIME_FIELD_NUMBER = 4;
    /**
     * Field 4 with the varint wire type: 4 << 3 | 0 = 32; modified_time gives 40 the same way.
     * Both are written with the 64-bit varint calls.
     */
    private static final int _CREATED_TIME_TAG = 32;
    private static final int _CREATED_TIME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_CREATED_TIME_TAG);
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

    public GetDatabaseInfoResponse setCreatedTime(long created_time) {
        this.createdTime = created_time;
        _bitField0 |= _CREATED_TIME_MASK;
        _cachedSize = -1;
        return this;
    }

    public GetDatabaseInfoResponse clearCreatedTime() {
        _bitField0 &= ~_CREATED_TIME_MASK;
        _cachedSize = -1;
        return this;
    }

    // int64 modified_time = 5;
    private long modifiedTime;
    private static final int _MODIFIED_TIME_FIELD_NUMBER = 5;
    private static final int _MODIFIED_TIME_TAG = 40;
    private static final int _MODIFIED_TIME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_MODIFIED_TIME_TAG);
    private static final int _MODIFIED_TIME_MASK = 1 << 2;

    public boolean hasModifiedTime() {
        return (_bitField0 & _MODIFIED_TIME_MASK) != 0;
    }

    public long getModifiedTime() {
        if (!hasModifiedTime()) {
            throw new IllegalStateException("Field 'modified_time' is not set");
        }
        return modifiedTime;
    }

    public GetDatabaseInfoResponse setModifiedTime(long modified_time) {
        this.modifiedTime = modified_time;
        _bitField0 |= _MODIFIED_TIME_MASK;
        _cachedSize = -1;
        return this;
    }

    public GetDatabaseInfoResponse clearModifiedTime() {
        _bitField0 &= ~_MODIFIED_TIME_MASK;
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
        // All three fields are required, so each one is written in field order without a presence
        // test.
        checkRequiredFields();

        // Write field: database_json = 3
        _w.writeVarInt(_DATABASE_JSON_TAG);
        _w.writeVarInt(_databaseJsonLen);
        // Only the slice is written, right after its own length as the prefix, so the prefix and
        // the bytes always match.
        _w.writeByteArray(databaseJson, _databaseJsonOffset, _databaseJsonLen);

        // Write field: created_time = 4
        _w.writeVarInt(_CREATED_TIME_TAG);
        _w.writeVarInt64(createdTime);

        // Write field: modified_time = 5
        _w.writeVarInt(_MODIFIED_TIME_TAG);
        _w.writeVarInt64(modifiedTime);
    }

    private static final int _REQUIRED_FIELDS_MASK0 = _DATABASE_JSON_MASK | _CREATED_TIME_MASK | _MODIFIED_TIME_MASK;

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        // Example: a 100-byte JSON slice costs 1 tag byte + 1 length byte + 100 bytes = 102. Each
        // time field adds one tag byte plus its varint64 size, so a time of 300 adds 1 + 2 = 3.
        int _size = 0;

        // Compute size of field: database_json
        _size += _DATABASE_JSON_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_databaseJsonLen) + _databaseJsonLen;

        // Compute size of field: created_time
        _size += _CREATED_TIME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(createdTime);

        // Compute size of field: modified_time
        _size += _MODIFIED_TIME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(modifiedTime);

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
        // Clearing first drops the old presence bits and the old array reference, so nothing from
        // an earlier parse or setter survives.
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _DATABASE_JSON_TAG: {
                    _bitField0 |= _DATABASE_JSON_MASK;
                    _databaseJsonLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // A fresh array of exactly the prefixed length is filled, and readBytes
                    // advances the reader index past it. An offset of 0 makes the whole new array
                    // the slice.
                    databaseJson = new byte[_databaseJsonLen];
                    _buffer.readBytes(databaseJson);
                    _databaseJsonOffset = 0;
                    break;
                }

                case _CREATED_TIME_TAG: {
                    _bitField0 |= _CREATED_TIME_MASK;
                    // A repeated tag overwrites the earlier value, so the last occurrence wins.
                    createdTime = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                }
                case _MODIFIED_TIME_TAG: {
                    _bitField0 |= _MODIFIED_TIME_MASK;
                    modifiedTime = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                }
                default: {
                    // Unknown tags are skipped, so input with extra fields still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        checkRequiredFields();
        // Kept only for getParsedByteBuf. Every field is already decoded, as isLazilyParsed
        // reports.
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

    public GetDatabaseInfoResponse clear() {
        // Resets the slice to offset 0 and length -1 together with the bits, the same state
        // clearDatabaseJson leaves.
        databaseJson = null;
        _databaseJsonOffset = 0;
        _databaseJsonLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public GetDatabaseInfoResponse copyFrom(GetDatabaseInfoResponse _other) {
        _cachedSize = -1;
        if (_other.hasDatabaseJson()) {
            // When the slice is the whole array, getDatabaseJson returns that same array, so both
            // messages then share it; a partial slice is copied instead. Fields absent from _other
            // are left untouched here.
            setDatabaseJson(_other.getDatabaseJson());
        }
        if (_other.hasCreatedTime()) {
            setCreatedTime(_other.createdTime);
        }
        if (_other.hasModifiedTime()) {
            setModifiedTime(_other.modifiedTime);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // The wrapped buffer starts with its writer index at the end, so resetting it to 0 lets
        // writeTo fill the array, which totalSize sized exactly.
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
}
