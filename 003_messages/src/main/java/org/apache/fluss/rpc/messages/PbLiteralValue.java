/*
 * Encodes and decodes one literal value in the protocol buffer wire format. Each literal has two
 * required fields, a type code and a null flag, plus up to eleven optional typed value fields.
 * Each field has a presence bit in _bitField0: setters store the value, raise the bit and mark the
 * cached size stale, while clearers drop the bit. totalSize computes the encoded length and caches
 * it until the next change, writeTo emits the set fields in field-number order, and parseFrom
 * resets the object and reads tag/value pairs back, skipping tags it does not know. Serializing,
 * sizing and parsing all throw IllegalStateException unless both required fields are set.
 */
package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Protocol buffer for PbLiteralValue
 */
public final class PbLiteralValue implements ApiMessage {
    /**
     * <code>required int32 literal_type = 1;</code>
     */
    private  int literalType;
    private static final int _LITERAL_TYPE_FIELD_NUMBER = 1;
    /**
     * Tag 8 is (1 << 3) | 0, meaning field number 1 with wire type 0 (varint). parseFrom matches
     * on this whole value, not on the field number alone.
     */
    private static final int _LITERAL_TYPE_TAG = 8;
    /**
     * Computed once so totalSize does not re-measure the tag on each call. A varint below 128 fits
     * in one byte, so every tag in this class adds 1 byte.
     */
    private static final int _LITERAL_TYPE_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_LITERAL_TYPE_TAG);
    /**
     * Bit 0 of _bitField0. Together with bit 1 for is_null it makes up _REQUIRED_FIELDS_MASK0 (1 |
     * 2 = 3).
     */
    private static final int _LITERAL_TYPE_MASK = 1 << 0;

    public boolean hasLiteralType() {
        return (_bitField0 & _LITERAL_TYPE_MASK) != 0;
    }

    /**
     * Throws when the bit is clear, so a returned 0 always means 0 was set or parsed, not that the
     * field is missing.
     */
    public int getLiteralType() {
        if(!hasLiteralType()) {
            throw new IllegalStateException("Field 'literal_type' is not set");
        }
        return literalType;
    }

    /**
     * Every setter follows this order: store the value, raise the presence bit, and set
     * _cachedSize to -1 so the next totalSize call recomputes instead of returning a stale length.
     */
    public PbLiteralValue setLiteralType( int literalType) {
        this.literalType = literalType;
        _bitField0 |= _LITERAL_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only the presence bit is dropped. The old int stays in the field, but the getter, writeTo
     * and totalSize all ignore it. With this required field cleared, writeTo and totalSize throw
     * until it is set again.
     */
    public PbLiteralValue clearLiteralType() {
        _bitField0 &= ~_LITERAL_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }/**
     * <code>required bool is_null = 2;</code>
     */
    private static final int _IS_NULL_FIELD_NUMBER = 2;
    /**
     * Tag 16 is (2 << 3) | 0: field 2, varint wire type. The boolean travels as a single varint
     * byte.
     */
    private static final int _IS_NULL_TAG = 16;
    private static final int _IS_NULL_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_IS_NULL_TAG);
    /**
     * Bit 1, the second required bit checked by checkRequiredFields.
     */
    private static final int _IS_NULL_MASK = 1 << 1;
 private boolean isNull;

    public boolean hasIsNull() {
        return (_bitField0 & _IS_NULL_MASK) != 0;
    }

    public boolean isIsNull() {
        if(!hasIsNull()) {
            throw new IllegalStateException("Field 'is_null' is not set");
        }
        return isNull;
    }

    public PbLiteralValue setIsNull( boolean isNull) {
        this.isNull = isNull;
        _bitField0 |= _IS_NULL_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbLiteralValue clearIsNull() {
        _bitField0 &= ~_IS_NULL_MASK;
        _cachedSize = -1;
        return this;
    }/**
     * <code>optional bool boolean_value = 3;</code>
     */
    private static final int _BOOLEAN_VALUE_FIELD_NUMBER = 3;
    /**
     * Tag 24 is (3 << 3) | 0. Like is_null, this optional boolean costs one tag byte plus one
     * value byte.
     */
    private static final int _BOOLEAN_VALUE_TAG = 24;
    private static final int _BOOLEAN_VALUE_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_BOOLEAN_VALUE_TAG);
    private static final int _BOOLEAN_VALUE_MASK = 1 << 2;
 private boolean booleanValue;

    public boolean hasBooleanValue() {
        return (_bitField0 & _BOOLEAN_VALUE_MASK) != 0;
    }

    public boolean isBooleanValue() {
        if(!hasBooleanValue()) {
            throw new IllegalStateException("Field 'boolean_value' is not set");
        }
        return booleanValue;
    }

    public PbLiteralValue setBooleanValue( boolean booleanValue) {
        this.booleanValue = booleanValue;
        _bitField0 |= _BOOLEAN_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbLiteralValue clearBooleanValue() {
        _bitField0 &= ~_BOOLEAN_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }/**
     * <code>optional int32 int_value = 4;</code>
     */
    private static final int _INT_VALUE_FIELD_NUMBER = 4;
    /**
     * Tag 32 is (4 << 3) | 0, so the int is written as a varint whose length depends on its value.
     */
    private static final int _INT_VALUE_TAG = 32;
    private static final int _INT_VALUE_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_INT_VALUE_TAG);
    private static final int _INT_VALUE_MASK = 1 << 3;
 private int intValue;

    public boolean hasIntValue() {
        return (_bitField0 & _INT_VALUE_MASK) != 0;
    }

    public int getIntValue() {
        if(!hasIntValue()) {
            throw new IllegalStateException("Field 'int_value' is not set");
        }
        return intValue;
    }

    public PbLiteralValue setIntValue( int intValue) {
        this.intValue = intValue;
        _bitField0 |= _INT_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbLiteralValue clearIntValue() {
        _bitField0 &= ~_INT_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }/**
     * <code>optional int64 bigint_value = 5;</code>
     */
    private static final int _BIGINT_VALUE_FIELD_NUMBER = 5;
    /**
     * Tag 40 is (5 << 3) | 0. The value goes through the 64-bit varint writer and reader so the
     * full long range survives.
     */
    private static final int _BIGINT_VALUE_TAG = 40;
    private static final int _BIGINT_VALUE_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_BIGINT_VALUE_TAG);
    private static final int _BIGINT_VALUE_MASK = 1 << 4;
 private long bigintValue;

    public boolean hasBigintValue() {
        return (_bitField0 & _BIGINT_VALUE_MASK) != 0;
    }

    public long getBigintValue() {
        if(!hasBigintValue()) {
            throw new IllegalStateException("Field 'bigint_value' is not set");
        }
        return bigintValue;
    }

    public PbLiteralValue setBigintValue( long bigintValue) {
        this.bigintValue = bigintValue;
        _bitField0 |= _BIGINT_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbLiteralValue clearBigintValue() {
        _bitField0 &= ~_BIGINT_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }/**
     * <code>optional float float_value = 6;</code>
     */
    private static final int _FLOAT_VALUE_FIELD_NUMBER = 6;
    /**
     * Tag 53 is (6 << 3) | 5. Wire type 5 is the fixed 32-bit form, which is why totalSize adds
     * exactly 4 bytes for this value whatever it holds.
     */
    private static final int _FLOAT_VALUE_TAG = 53;
    private static final int _FLOAT_VALUE_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_FLOAT_VALUE_TAG);
    private static final int _FLOAT_VALUE_MASK = 1 << 5;
 private float floatValue;

    public boolean hasFloatValue() {
        return (_bitField0 & _FLOAT_VALUE_MASK) != 0;
    }

    public float getFloatValue() {
        if(!hasFloatValue()) {
            throw new IllegalStateException("Field 'float_value' is not set");
        }
        return floatValue;
    }

    public PbLiteralValue setFloatValue( float floatValue) {
        this.floatValue = floatValue;
        _bitField0 |= _FLOAT_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbLiteralValue clearFloatValue() {
        _bitField0 &= ~_FLOAT_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }/**
     * <code>optional double double_value = 7;</code>
     */
    private static final int _DOUBLE_VALUE_FIELD_NUMBER = 7;
    /**
     * Tag 57 is (7 << 3) | 1. Wire type 1 is the fixed 64-bit form, so the value always takes 8
     * bytes.
     */
    private static final int _DOUBLE_VALUE_TAG = 57;
    private static final int _DOUBLE_VALUE_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_DOUBLE_VALUE_TAG);
    private static final int _DOUBLE_VALUE_MASK = 1 << 6;
 private double doubleValue;

    public boolean hasDoubleValue() {
        return (_bitField0 & _DOUBLE_VALUE_MASK) != 0;
    }

    public double getDoubleValue() {
        if(!hasDoubleValue()) {
            throw new IllegalStateException("Field 'double_value' is not set");
        }
        return doubleValue;
    }

    public PbLiteralValue setDoubleValue( double doubleValue) {
        this.doubleValue = doubleValue;
        _bitField0 |= _DOUBLE_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbLiteralValue clearDoubleValue() {
        _bitField0 &= ~_DOUBLE_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }/**
     * <code>optional string string_value = 8;</code>
     */
    private static final int _STRING_VALUE_FIELD_NUMBER = 8;
    /**
     * Tag 66 is (8 << 3) | 2. Wire type 2 is length-delimited: a varint byte count comes first,
     * then the UTF-8 bytes.
     */
    private static final int _STRING_VALUE_TAG = 66;
    private static final int _STRING_VALUE_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_STRING_VALUE_TAG);
    private static final int _STRING_VALUE_MASK = 1 << 7;
 /**
  * Holds the UTF-8 byte length, not the char count, and is -1 while unset. For example, "é" is one
  * char but 2 bytes, so it stores 2.
  */
 private int _stringValueLen = -1;
 private String stringValue;

    public boolean hasStringValue() {
        return (_bitField0 & _STRING_VALUE_MASK) != 0;
    }

    public String getStringValue() {
        if(!hasStringValue()) {
            throw new IllegalStateException("Field 'string_value' is not set");
        }
        return stringValue;
    }

    /**
     * The null check comes first, so a set string_value is never null. The UTF-8 length is
     * measured here once and reused by totalSize and writeTo.
     */
    public PbLiteralValue setStringValue( String stringValue) {
        if(stringValue == null) {
            throw new NullPointerException("Field 'string_value' cannot be null");
        }
        this.stringValue = stringValue;
        _bitField0 |= _STRING_VALUE_MASK;
        _stringValueLen = ProtoCodecUtils.computeStringUTF8Size(stringValue);
        _cachedSize = -1;
        return this;
    }

    /**
     * Unlike the primitive clearers, this also drops the String reference and resets the cached
     * length to -1.
     */
    public PbLiteralValue clearStringValue() {
        _bitField0 &= ~_STRING_VALUE_MASK;
        this.stringValue = null;
        _stringValueLen = -1;
        _cachedSize = -1;
        return this;
    }/**
     * <code>optional bytes binary_value = 9;</code>
     */
    private static final int _BINARY_VALUE_FIELD_NUMBER = 9;
    /**
     * Tag 74 is (9 << 3) | 2, length-delimited like string_value.
     */
    private static final int _BINARY_VALUE_TAG = 74;
    private static final int _BINARY_VALUE_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_BINARY_VALUE_TAG);
    private static final int _BINARY_VALUE_MASK = 1 << 8;
 /**
  * The logical value is the slice binaryValue[_binaryValueOffset, _binaryValueOffset +
  * _binaryValueLen). The array itself may be larger than the slice.
  */
 private byte[] binaryValue = null;
 private int _binaryValueOffset = 0;
 private int _binaryValueLen = -1;

    public boolean hasBinaryValue() {
        return (_bitField0 & _BINARY_VALUE_MASK) != 0;
    }

    /**
     * Returns the slice length, which can be smaller than the backing array's length.
     */
    public int getBinaryValueSize() {
        if(!hasBinaryValue()) {
            throw new IllegalStateException("Field 'binary_value' is not set");
        }
        return _binaryValueLen;
    }

    /**
     * Returns the held array itself only when the slice spans the whole of it. Otherwise it
     * returns a new array with just the slice: a 10-byte array with offset 2 and length 5 yields a
     * copy of bytes 2 to 6. There is no presence check here; after a clear it returns null.
     */
    public byte[] getBinaryValue() {
        if(binaryValue != null && (_binaryValueOffset != 0 || _binaryValueLen != binaryValue.length)) {
            return Arrays.copyOfRange(binaryValue, _binaryValueOffset, _binaryValueOffset + _binaryValueLen);
        }
        return binaryValue;
    }

    /**
     * Uses the whole array as the slice. A null argument throws NullPointerException at .length
     * before anything is stored.
     */
    public PbLiteralValue setBinaryValue( byte[] binaryValue) {
        return setBinaryValue(binaryValue, 0, binaryValue.length);
    }

    /**
     * Keeps the caller's array by reference, without copying or checking bounds. Later changes to
     * those bytes show up in what writeTo emits.
     */
    public PbLiteralValue setBinaryValue( byte[] binaryValue, int offset, int length) {
        this.binaryValue = binaryValue;
        this._binaryValueOffset = offset;
        _bitField0 |= _BINARY_VALUE_MASK;
        this._binaryValueLen = length;
        _cachedSize = -1;
        return this;
    }

    public PbLiteralValue clearBinaryValue() {
        _bitField0 &= ~_BINARY_VALUE_MASK;
        this.binaryValue = null;
        _binaryValueOffset = 0;
        _binaryValueLen = -1;
        _cachedSize = -1;
        return this;
    }/**
     * <code>optional int64 decimal_value = 10;</code>
     */
    private static final int _DECIMAL_VALUE_FIELD_NUMBER = 10;
    /**
     * Tag 80 is (10 << 3) | 0, written and read as a 64-bit varint.
     */
    private static final int _DECIMAL_VALUE_TAG = 80;
    private static final int _DECIMAL_VALUE_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_DECIMAL_VALUE_TAG);
    private static final int _DECIMAL_VALUE_MASK = 1 << 9;
 private long decimalValue;

    public boolean hasDecimalValue() {
        return (_bitField0 & _DECIMAL_VALUE_MASK) != 0;
    }

    public long getDecimalValue() {
        if(!hasDecimalValue()) {
            throw new IllegalStateException("Field 'decimal_value' is not set");
        }
        return decimalValue;
    }

    public PbLiteralValue setDecimalValue( long decimalValue) {
        this.decimalValue = decimalValue;
        _bitField0 |= _DECIMAL_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbLiteralValue clearDecimalValue() {
        _bitField0 &= ~_DECIMAL_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }/**
     * <code>optional int64 timestamp_millis_value = 11;</code>
     */
    private static final int _TIMESTAMP_MILLIS_VALUE_FIELD_NUMBER = 11;
    /**
     * Tag 88 is (11 << 3) | 0, a 64-bit varint.
     */
    private static final int _TIMESTAMP_MILLIS_VALUE_TAG = 88;
    private static final int _TIMESTAMP_MILLIS_VALUE_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_TIMESTAMP_MILLIS_VALUE_TAG);
    private static final int _TIMESTAMP_MILLIS_VALUE_MASK = 1 << 10;
 private long timestampMillisValue;

    public boolean hasTimestampMillisValue() {
        return (_bitField0 & _TIMESTAMP_MILLIS_VALUE_MASK) != 0;
    }

    public long getTimestampMillisValue() {
        if(!hasTimestampMillisValue()) {
            throw new IllegalStateException("Field 'timestamp_millis_value' is not set");
        }
        return timestampMillisValue;
    }

    public PbLiteralValue setTimestampMillisValue( long timestampMillisValue) {
        this.timestampMillisValue = timestampMillisValue;
        _bitField0 |= _TIMESTAMP_MILLIS_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbLiteralValue clearTimestampMillisValue() {
        _bitField0 &= ~_TIMESTAMP_MILLIS_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }/**
     * <code>optional int32 timestamp_nano_of_millis_value = 12;</code>
     */
    private static final int _TIMESTAMP_NANO_OF_MILLIS_VALUE_FIELD_NUMBER = 12;
    /**
     * Tag 96 is (12 << 3) | 0, a 32-bit varint.
     */
    private static final int _TIMESTAMP_NANO_OF_MILLIS_VALUE_TAG = 96;
    private static final int _TIMESTAMP_NANO_OF_MILLIS_VALUE_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_TIMESTAMP_NANO_OF_MILLIS_VALUE_TAG);
    private static final int _TIMESTAMP_NANO_OF_MILLIS_VALUE_MASK = 1 << 11;
 private int timestampNanoOfMillisValue;

    public boolean hasTimestampNanoOfMillisValue() {
        return (_bitField0 & _TIMESTAMP_NANO_OF_MILLIS_VALUE_MASK) != 0;
    }

    public int getTimestampNanoOfMillisValue() {
        if(!hasTimestampNanoOfMillisValue()) {
            throw new IllegalStateException("Field 'timestamp_nano_of_millis_value' is not set");
        }
        return timestampNanoOfMillisValue;
    }

    public PbLiteralValue setTimestampNanoOfMillisValue( int timestampNanoOfMillisValue) {
        this.timestampNanoOfMillisValue = timestampNanoOfMillisValue;
        _bitField0 |= _TIMESTAMP_NANO_OF_MILLIS_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbLiteralValue clearTimestampNanoOfMillisValue() {
        _bitField0 &= ~_TIMESTAMP_NANO_OF_MILLIS_VALUE_MASK;
        _cachedSize = -1;
        return this;
    }/**
     * <code>optional bytes decimal_bytes = 13;</code>
     */
    private static final int _DECIMAL_BYTES_FIELD_NUMBER = 13;
    /**
     * Tag 106 is (13 << 3) | 2, length-delimited. It is stored with the same offset/length slice
     * scheme as binary_value.
     */
    private static final int _DECIMAL_BYTES_TAG = 106;
    private static final int _DECIMAL_BYTES_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_DECIMAL_BYTES_TAG);
    private static final int _DECIMAL_BYTES_MASK = 1 << 12;
 private byte[] decimalBytes = null;
 private int _decimalBytesOffset = 0;
 private int _decimalBytesLen = -1;

    public boolean hasDecimalBytes() {
        return (_bitField0 & _DECIMAL_BYTES_MASK) != 0;
    }

    public int getDecimalBytesSize() {
        if(!hasDecimalBytes()) {
            throw new IllegalStateException("Field 'decimal_bytes' is not set");
        }
        return _decimalBytesLen;
    }

    /**
     * Follows the same rule as getBinaryValue: the shared array when the slice covers all of it, a
     * trimmed copy otherwise, and null when cleared.
     */
    public byte[] getDecimalBytes() {
        if(decimalBytes != null && (_decimalBytesOffset != 0 || _decimalBytesLen != decimalBytes.length)) {
            return Arrays.copyOfRange(decimalBytes, _decimalBytesOffset, _decimalBytesOffset + _decimalBytesLen);
        }
        return decimalBytes;
    }

    public PbLiteralValue setDecimalBytes( byte[] decimalBytes) {
        return setDecimalBytes(decimalBytes, 0, decimalBytes.length);
    }

    /**
     * Stores a reference, not a copy, so the caller must leave these bytes unchanged until the
     * message has been written.
     */
    public PbLiteralValue setDecimalBytes( byte[] decimalBytes, int offset, int length) {
        this.decimalBytes = decimalBytes;
        this._decimalBytesOffset = offset;
        _bitField0 |= _DECIMAL_BYTES_MASK;
        this._decimalBytesLen = length;
        _cachedSize = -1;
        return this;
    }

    public PbLiteralValue clearDecimalBytes() {
        _bitField0 &= ~_DECIMAL_BYTES_MASK;
        this.decimalBytes = null;
        _decimalBytesOffset = 0;
        _decimalBytesLen = -1;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        // Remembers the writer index so the return value is the number of bytes this call
        // appended, whatever the buffer held before.
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Checked before any byte is written, so a message missing a required field leaves the
        // output untouched.
        checkRequiredFields();
        // The required fields are written without looking at their bits, since checkRequiredFields
        // has already proved both are set. The optional fields follow only when their bit is set.
        _w.writeVarInt(_LITERAL_TYPE_TAG);
        _w.writeVarInt(literalType);
        _w.writeVarInt(_IS_NULL_TAG);
        _w.writeBoolean(isNull);
        if((_bitField0 & _BOOLEAN_VALUE_MASK) != 0) {
            _w.writeVarInt(_BOOLEAN_VALUE_TAG);
            _w.writeBoolean(booleanValue);
        }
        if((_bitField0 & _INT_VALUE_MASK) != 0) {
            _w.writeVarInt(_INT_VALUE_TAG);
            _w.writeVarInt(intValue);
        }
        if((_bitField0 & _BIGINT_VALUE_MASK) != 0) {
            _w.writeVarInt(_BIGINT_VALUE_TAG);
            _w.writeVarInt64(bigintValue);
        }
        if((_bitField0 & _FLOAT_VALUE_MASK) != 0) {
            _w.writeVarInt(_FLOAT_VALUE_TAG);
            _w.writeFloat(floatValue);
        }
        if((_bitField0 & _DOUBLE_VALUE_MASK) != 0) {
            _w.writeVarInt(_DOUBLE_VALUE_TAG);
            _w.writeDouble(doubleValue);
        }
        if((_bitField0 & _STRING_VALUE_MASK) != 0) {
            _w.writeVarInt(_STRING_VALUE_TAG);
            // The length prefix is the stored UTF-8 byte count, which matches what totalSize
            // counted.
            _w.writeVarInt(_stringValueLen);
            _w.writeString(stringValue, _stringValueLen);
        }
        if((_bitField0 & _BINARY_VALUE_MASK) != 0) {
            _w.writeVarInt(_BINARY_VALUE_TAG);
            _w.writeVarInt(_binaryValueLen);
            // Only the slice is written, never the rest of the backing array.
            _w.writeByteArray(binaryValue, _binaryValueOffset, _binaryValueLen);
        }
        if((_bitField0 & _DECIMAL_VALUE_MASK) != 0) {
            _w.writeVarInt(_DECIMAL_VALUE_TAG);
            _w.writeVarInt64(decimalValue);
        }
        if((_bitField0 & _TIMESTAMP_MILLIS_VALUE_MASK) != 0) {
            _w.writeVarInt(_TIMESTAMP_MILLIS_VALUE_TAG);
            _w.writeVarInt64(timestampMillisValue);
        }
        if((_bitField0 & _TIMESTAMP_NANO_OF_MILLIS_VALUE_MASK) != 0) {
            _w.writeVarInt(_TIMESTAMP_NANO_OF_MILLIS_VALUE_TAG);
            _w.writeVarInt(timestampNanoOfMillisValue);
        }
        if((_bitField0 & _DECIMAL_BYTES_MASK) != 0) {
            _w.writeVarInt(_DECIMAL_BYTES_TAG);
            _w.writeVarInt(_decimalBytesLen);
            _w.writeByteArray(decimalBytes, _decimalBytesOffset, _decimalBytesLen);
        }
    }

    @Override
    public int totalSize() {
        // Runs before the cache lookup, so a message missing a required field throws even when a
        // size was cached earlier.
        checkRequiredFields();
        // Any setter, clearer or clear resets _cachedSize to -1, so a non-negative value here is
        // always current.
        if(_cachedSize > -1) {
            return _cachedSize;
        }
        // Example: literal_type 3, is_null false and int_value 300 give 1+1 (type) + 1+1 (null
        // flag) + 1+2 (300 needs two varint bytes) = 7 bytes.
        int _size = 0;
        _size += _LITERAL_TYPE_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(literalType);
        _size += _IS_NULL_TAG_SIZE;
        // The boolean takes one byte, matching the single writeBoolean in writeTo.
        _size += 1;
        if((_bitField0 & _BOOLEAN_VALUE_MASK) != 0) {
            _size += _BOOLEAN_VALUE_TAG_SIZE;
            _size += 1;
        }
        if((_bitField0 & _INT_VALUE_MASK) != 0) {
            _size += _INT_VALUE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(intValue);
        }
        if((_bitField0 & _BIGINT_VALUE_MASK) != 0) {
            _size += _BIGINT_VALUE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(bigintValue);
        }
        if((_bitField0 & _FLOAT_VALUE_MASK) != 0) {
            _size += _FLOAT_VALUE_TAG_SIZE;
            // Fixed 32-bit value, so the size is 4 bytes regardless of the float.
            _size += 4;
        }
        if((_bitField0 & _DOUBLE_VALUE_MASK) != 0) {
            _size += _DOUBLE_VALUE_TAG_SIZE;
            _size += 8;
        }
        if((_bitField0 & _STRING_VALUE_MASK) != 0) {
            _size += _STRING_VALUE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_stringValueLen);
            _size += _stringValueLen;
        }
        if((_bitField0 & _BINARY_VALUE_MASK) != 0) {
            _size += _BINARY_VALUE_TAG_SIZE;
            // The prefix plus the body. For example, a 200-byte slice needs a 2-byte varint
            // prefix, for 1 + 2 + 200 = 203 bytes including the tag.
            _size += ProtoCodecUtils.computeVarIntSize(_binaryValueLen) + _binaryValueLen;
        }
        if((_bitField0 & _DECIMAL_VALUE_MASK) != 0) {
            _size += _DECIMAL_VALUE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(decimalValue);
        }
        if((_bitField0 & _TIMESTAMP_MILLIS_VALUE_MASK) != 0) {
            _size += _TIMESTAMP_MILLIS_VALUE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(timestampMillisValue);
        }
        if((_bitField0 & _TIMESTAMP_NANO_OF_MILLIS_VALUE_MASK) != 0) {
            _size += _TIMESTAMP_NANO_OF_MILLIS_VALUE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(timestampNanoOfMillisValue);
        }
        if((_bitField0 & _DECIMAL_BYTES_MASK) != 0) {
            _size += _DECIMAL_BYTES_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_decimalBytesLen) + _decimalBytesLen;
        }
        // Cached so that repeated calls, such as the one in toByteArray, skip the walk over every
        // field until the next change.
        this._cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // No part of this message is counted as zero-copy; the result is 0 whatever the fields
        // hold.
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Resets every field first, so nothing from an earlier message survives. A field absent
        // from the input stays unset afterwards.
        clear();
        // Reading stops at readerIndex + _size, so bytes after this message in the buffer are left
        // for the caller.
        int _endIdx = _buffer.readerIndex() + _size;
        while(_buffer.readerIndex() < _endIdx) {
            // One tag is read per pass. A repeated tag overwrites the earlier value, so the last
            // occurrence wins.
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch(_tag) {
                case _LITERAL_TYPE_TAG:
                {
                    _bitField0 |= _LITERAL_TYPE_MASK;
                    this.literalType = ProtoCodecUtils.readVarInt(_buffer);
                    continue;
                }
                case _IS_NULL_TAG:
                {
                    _bitField0 |= _IS_NULL_MASK;
                    // Only varint 1 becomes true; 0, 2 or any other value reads as false.
                    this.isNull = ProtoCodecUtils.readVarInt(_buffer) == 1;
                    continue;
                }
                case _BOOLEAN_VALUE_TAG:
                {
                    _bitField0 |= _BOOLEAN_VALUE_MASK;
                    this.booleanValue = ProtoCodecUtils.readVarInt(_buffer) == 1;
                    continue;
                }
                case _INT_VALUE_TAG:
                {
                    _bitField0 |= _INT_VALUE_MASK;
                    this.intValue = ProtoCodecUtils.readVarInt(_buffer);
                    continue;
                }
                case _BIGINT_VALUE_TAG:
                {
                    _bitField0 |= _BIGINT_VALUE_MASK;
                    this.bigintValue = ProtoCodecUtils.readVarInt64(_buffer);
                    continue;
                }
                case _FLOAT_VALUE_TAG:
                {
                    _bitField0 |= _FLOAT_VALUE_MASK;
                    this.floatValue = ProtoCodecUtils.readFloat(_buffer);
                    continue;
                }
                case _DOUBLE_VALUE_TAG:
                {
                    _bitField0 |= _DOUBLE_VALUE_MASK;
                    this.doubleValue = ProtoCodecUtils.readDouble(_buffer);
                    continue;
                }
                case _STRING_VALUE_TAG:
                {
                    _bitField0 |= _STRING_VALUE_MASK;
                    // The string is decoded at the current reader index, then skipBytes moves the
                    // index past its bytes so the next tag is read from the right place.
                    this._stringValueLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _readStringCurrentIndex = _buffer.readerIndex();
                    this.stringValue = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(), _stringValueLen);
                    _buffer.skipBytes(_stringValueLen);
                    continue;
                }
                case _BINARY_VALUE_TAG:
                {
                    _bitField0 |= _BINARY_VALUE_MASK;
                    this._binaryValueLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // Copied into a fresh array of exactly the field's length with offset 0, so
                    // this field holds no reference into _buffer after parsing.
                    this.binaryValue = new byte[_binaryValueLen];
                    _buffer.readBytes(binaryValue);
                    this._binaryValueOffset = 0;
                    continue;
                }
                case _DECIMAL_VALUE_TAG:
                {
                    _bitField0 |= _DECIMAL_VALUE_MASK;
                    this.decimalValue = ProtoCodecUtils.readVarInt64(_buffer);
                    continue;
                }
                case _TIMESTAMP_MILLIS_VALUE_TAG:
                {
                    _bitField0 |= _TIMESTAMP_MILLIS_VALUE_MASK;
                    this.timestampMillisValue = ProtoCodecUtils.readVarInt64(_buffer);
                    continue;
                }
                case _TIMESTAMP_NANO_OF_MILLIS_VALUE_TAG:
                {
                    _bitField0 |= _TIMESTAMP_NANO_OF_MILLIS_VALUE_MASK;
                    this.timestampNanoOfMillisValue = ProtoCodecUtils.readVarInt(_buffer);
                    continue;
                }
                case _DECIMAL_BYTES_TAG:
                {
                    _bitField0 |= _DECIMAL_BYTES_MASK;
                    this._decimalBytesLen = ProtoCodecUtils.readBytesLen(_buffer);
                    this.decimalBytes = new byte[_decimalBytesLen];
                    _buffer.readBytes(decimalBytes);
                    this._decimalBytesOffset = 0;
                    continue;
                }
                default: {
                    // Tags not matched above, including a known field number with a different wire
                    // type, are passed to skipUnknownField so the loop can continue.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Checked after the loop, so the required fields may arrive in any order. If one is
        // missing, this throws after the other fields have already been filled in.
        checkRequiredFields();
        // The buffer reference is kept and returned by getParsedByteBuf.
        this._parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // Every field is decoded eagerly in parseFrom, so nothing is read from the buffer later.
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        // Null until parseFrom has run, and again after clear.
        return _parsedBuffer;
    }

    private void checkRequiredFields() {
        // Mask 3 covers bits 0 and 1, so both literal_type and is_null must be present.
        if((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Primitive values are not zeroed, because with every bit at 0 they can no longer be read.
     * Reference fields are nulled so the message lets go of the arrays, the string and the parsed
     * buffer.
     */
    public PbLiteralValue clear() {
        this.stringValue = null;
        this._stringValueLen = -1;
        this.binaryValue = null;
        this._binaryValueOffset = 0;
        this._binaryValueLen = -1;
        this.decimalBytes = null;
        this._decimalBytesOffset = 0;
        this._decimalBytesLen = -1;
        this._parsedBuffer = null;
        this._cachedSize = -1;
        this._bitField0 = 0;
        return this;
    }

    /**
     * Merges rather than replaces: only fields present in _other are set here. Fields set on this
     * message but absent in _other keep their values.
     */
    public PbLiteralValue copyFrom(PbLiteralValue _other) {
        _cachedSize = -1;
        if(_other.hasLiteralType()) {
            setLiteralType(_other.literalType);
        }
        if(_other.hasIsNull()) {
            setIsNull(_other.isNull);
        }
        if(_other.hasBooleanValue()) {
            setBooleanValue(_other.booleanValue);
        }
        if(_other.hasIntValue()) {
            setIntValue(_other.intValue);
        }
        if(_other.hasBigintValue()) {
            setBigintValue(_other.bigintValue);
        }
        if(_other.hasFloatValue()) {
            setFloatValue(_other.floatValue);
        }
        if(_other.hasDoubleValue()) {
            setDoubleValue(_other.doubleValue);
        }
        if(_other.hasStringValue()) {
            // Strings are immutable, so sharing the same String instance with _other is harmless.
            setStringValue(_other.getStringValue());
        }
        if(_other.hasBinaryValue()) {
            // If _other holds a whole array, both messages now share that same array. If it holds
            // a slice, this message gets a compact copy with offset 0.
            setBinaryValue(_other.getBinaryValue());
        }
        if(_other.hasDecimalValue()) {
            setDecimalValue(_other.decimalValue);
        }
        if(_other.hasTimestampMillisValue()) {
            setTimestampMillisValue(_other.timestampMillisValue);
        }
        if(_other.hasTimestampNanoOfMillisValue()) {
            setTimestampNanoOfMillisValue(_other.timestampNanoOfMillisValue);
        }
        if(_other.hasDecimalBytes()) {
            setDecimalBytes(_other.getDecimalBytes());
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // totalSize gives the exact encoded length, so the array is filled with no spare bytes.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes)
            .writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // The whole array is parsed as one message, since wrappedBuffer exposes all of its bytes
        // as readable.
        parseFrom(buf, buf.readableBytes());
    }
 /**
  * -1 means stale. Any change sets it to -1, and only totalSize stores a real length here.
  */
 private int _cachedSize = -1;
 /**
  * One presence bit per field, bits 0 to 12, in field-number order.
  */
 private int _bitField0;
 /**
  * 3 is the union of _LITERAL_TYPE_MASK (1) and _IS_NULL_MASK (2).
  */
 private static final int _REQUIRED_FIELDS_MASK0 = 3;
    private ByteBuf _parsedBuffer;
}
