/*
 * Holds fifteen optional numeric, boolean and enum fields and converts them to and from the
 * protobuf wire format, either through a Netty ByteBuf or through a byte array. The int _bitField0
 * records which fields are present, and every setter, clearer, clear and parse consults or updates
 * it. _cachedSize is shared between the mutators, which reset it to -1, and totalSize, which fills
 * it. toByteArray depends on totalSize matching exactly what writeTo emits. parseFrom always calls
 * clear first, then sets a field's bit only when its tag is read, and finally keeps a reference to
 * the buffer it read.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Message whose fields each consist of a value slot plus a presence bit. A field counts as present
 * only through its bit, never through its value, so a stored 0 or false is still written when its
 * bit is set.
 */
public final class Numbers implements ApiMessage {

    private int xInt32;
    /**
     * Each field carries four constants: its field number, its wire tag (the field number shifted
     * left by three and ORed with the wire type), the tag's encoded length, and its presence bit.
     * For x_int32, 1 << 3 | 0 gives tag 8, where wire type 0 means varint.
     */
    private static final int _X_INT32_FIELD_NUMBER = 1;
    private static final int _X_INT32_TAG = 8;
    /**
     * Every tag in this class is below 128, so each tag size computed here at class initialisation
     * comes to one varint byte.
     */
    private static final int _X_INT32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_INT32_TAG);
    /**
     * The masks run from 0x1 to 0x4000, one distinct bit per field, so all fifteen fields share
     * the single int _bitField0.
     */
    private static final int _X_INT32_MASK = 0x1;

    private long xInt64;
    private static final int _X_INT64_FIELD_NUMBER = 2;
    private static final int _X_INT64_TAG = 16;
    private static final int _X_INT64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_INT64_TAG);
    private static final int _X_INT64_MASK = 0x2;

    private int xUint32;
    private static final int _X_UINT32_FIELD_NUMBER = 3;
    private static final int _X_UINT32_TAG = 24;
    private static final int _X_UINT32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_UINT32_TAG);
    private static final int _X_UINT32_MASK = 0x4;

    private long xUint64;
    private static final int _X_UINT64_FIELD_NUMBER = 4;
    private static final int _X_UINT64_TAG = 32;
    private static final int _X_UINT64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_UINT64_TAG);
    private static final int _X_UINT64_MASK = 0x8;

    private int xSint32;
    private static final int _X_SINT32_FIELD_NUMBER = 5;
    private static final int _X_SINT32_TAG = 40;
    private static final int _X_SINT32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_SINT32_TAG);
    private static final int _X_SINT32_MASK = 0x10;

    private long xSint64;
    private static final int _X_SINT64_FIELD_NUMBER = 6;
    private static final int _X_SINT64_TAG = 48;
    private static final int _X_SINT64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_SINT64_TAG);
    private static final int _X_SINT64_MASK = 0x20;

    private int xFixed32;
    private static final int _X_FIXED32_FIELD_NUMBER = 7;
    /**
     * Tag 61 is 7 << 3 | 5, and wire type 5 means a fixed 32-bit value; the sfixed32 tag (77) and
     * the float tag (93) use the same wire type.
     */
    private static final int _X_FIXED32_TAG = 61;
    private static final int _X_FIXED32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_FIXED32_TAG);
    private static final int _X_FIXED32_MASK = 0x40;

    private long xFixed64;
    private static final int _X_FIXED64_FIELD_NUMBER = 8;
    /**
     * Tag 65 is 8 << 3 | 1, and wire type 1 means a fixed 64-bit value; the sfixed64 tag (81) and
     * the double tag (97) use the same wire type.
     */
    private static final int _X_FIXED64_TAG = 65;
    private static final int _X_FIXED64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_FIXED64_TAG);
    private static final int _X_FIXED64_MASK = 0x80;

    private int xSfixed32;
    private static final int _X_SFIXED32_FIELD_NUMBER = 9;
    private static final int _X_SFIXED32_TAG = 77;
    private static final int _X_SFIXED32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_SFIXED32_TAG);
    private static final int _X_SFIXED32_MASK = 0x100;

    private long xSfixed64;
    private static final int _X_SFIXED64_FIELD_NUMBER = 10;
    private static final int _X_SFIXED64_TAG = 81;
    private static final int _X_SFIXED64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_SFIXED64_TAG);
    private static final int _X_SFIXED64_MASK = 0x200;

    private float xFloat;
    private static final int _X_FLOAT_FIELD_NUMBER = 11;
    private static final int _X_FLOAT_TAG = 93;
    private static final int _X_FLOAT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_FLOAT_TAG);
    private static final int _X_FLOAT_MASK = 0x400;

    private double xDouble;
    private static final int _X_DOUBLE_FIELD_NUMBER = 12;
    private static final int _X_DOUBLE_TAG = 97;
    private static final int _X_DOUBLE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_DOUBLE_TAG);
    private static final int _X_DOUBLE_MASK = 0x800;

    private boolean xBool;
    private static final int _X_BOOL_FIELD_NUMBER = 13;
    /**
     * Tag 104 is 13 << 3 | 0, so the boolean travels as a varint even though writeTo emits it as a
     * single byte.
     */
    private static final int _X_BOOL_TAG = 104;
    private static final int _X_BOOL_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_BOOL_TAG);
    private static final int _X_BOOL_MASK = 0x1000;

    private Enum1 enum1;
    private static final int _ENUM1_FIELD_NUMBER = 14;
    private static final int _ENUM1_TAG = 112;
    private static final int _ENUM1_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ENUM1_TAG);
    private static final int _ENUM1_MASK = 0x2000;

    private Enum2 enum2;
    private static final int _ENUM2_FIELD_NUMBER = 15;
    private static final int _ENUM2_TAG = 120;
    private static final int _ENUM2_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ENUM2_TAG);
    private static final int _ENUM2_MASK = 0x4000;

    // One bit per field, set when the field has a value.
    private int _bitField0;

    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    public Numbers() {}

    /**
     * Tests only the presence bit, so this returns true after setXInt32(0) and false after
     * clearXInt32 or clear, whatever value the field still holds.
     */
    public boolean hasXInt32() {
        return (_bitField0 & _X_INT32_MASK) != 0;
    }

    /**
     * Throws instead of returning a default, so callers must check hasXInt32 first when the field
     * may be absent.
     */
    public int getXInt32() {
        if (!hasXInt32()) {
            throw new IllegalStateException("Field 'x_int32' is not set");
        }
        return this.xInt32;
    }

    /**
     * Stores the value, sets its presence bit and resets the cached size so the next totalSize
     * recomputes it; returns this so setters can be chained.
     */
    public Numbers setXInt32(int value) {
        this.xInt32 = value;
        _bitField0 |= _X_INT32_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only the presence bit and the cached size are dropped. The old value stays in the field, but
     * the getter throws until the field is set again.
     */
    public Numbers clearXInt32() {
        _bitField0 &= ~_X_INT32_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasXInt64() {
        return (_bitField0 & _X_INT64_MASK) != 0;
    }

    public long getXInt64() {
        if (!hasXInt64()) {
            throw new IllegalStateException("Field 'x_int64' is not set");
        }
        return this.xInt64;
    }

    public Numbers setXInt64(long value) {
        this.xInt64 = value;
        _bitField0 |= _X_INT64_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearXInt64() {
        _bitField0 &= ~_X_INT64_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasXUint32() {
        return (_bitField0 & _X_UINT32_MASK) != 0;
    }

    /**
     * Kept in a signed int. writeTo encodes it with the same writeVarInt call that x_int32 uses,
     * so its encoding and size are identical to x_int32's for the same bits.
     */
    public int getXUint32() {
        if (!hasXUint32()) {
            throw new IllegalStateException("Field 'x_uint32' is not set");
        }
        return this.xUint32;
    }

    public Numbers setXUint32(int value) {
        this.xUint32 = value;
        _bitField0 |= _X_UINT32_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearXUint32() {
        _bitField0 &= ~_X_UINT32_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasXUint64() {
        return (_bitField0 & _X_UINT64_MASK) != 0;
    }

    public long getXUint64() {
        if (!hasXUint64()) {
            throw new IllegalStateException("Field 'x_uint64' is not set");
        }
        return this.xUint64;
    }

    public Numbers setXUint64(long value) {
        this.xUint64 = value;
        _bitField0 |= _X_UINT64_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearXUint64() {
        _bitField0 &= ~_X_UINT64_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasXSint32() {
        return (_bitField0 & _X_SINT32_MASK) != 0;
    }

    public int getXSint32() {
        if (!hasXSint32()) {
            throw new IllegalStateException("Field 'x_sint32' is not set");
        }
        return this.xSint32;
    }

    /**
     * Unlike x_int32, this field goes through writeSignedVarInt in writeTo,
     * computeSignedVarIntSize in totalSize and readSignedVarInt in parseFrom; all three must stay
     * paired.
     */
    public Numbers setXSint32(int value) {
        this.xSint32 = value;
        _bitField0 |= _X_SINT32_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearXSint32() {
        _bitField0 &= ~_X_SINT32_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasXSint64() {
        return (_bitField0 & _X_SINT64_MASK) != 0;
    }

    public long getXSint64() {
        if (!hasXSint64()) {
            throw new IllegalStateException("Field 'x_sint64' is not set");
        }
        return this.xSint64;
    }

    public Numbers setXSint64(long value) {
        this.xSint64 = value;
        _bitField0 |= _X_SINT64_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearXSint64() {
        _bitField0 &= ~_X_SINT64_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasXFixed32() {
        return (_bitField0 & _X_FIXED32_MASK) != 0;
    }

    public int getXFixed32() {
        if (!hasXFixed32()) {
            throw new IllegalStateException("Field 'x_fixed32' is not set");
        }
        return this.xFixed32;
    }

    /**
     * The fixed encodings for this field and x_sfixed32 always take four bytes, whatever the
     * value, so totalSize adds a constant 4 for each.
     */
    public Numbers setXFixed32(int value) {
        this.xFixed32 = value;
        _bitField0 |= _X_FIXED32_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearXFixed32() {
        _bitField0 &= ~_X_FIXED32_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasXFixed64() {
        return (_bitField0 & _X_FIXED64_MASK) != 0;
    }

    public long getXFixed64() {
        if (!hasXFixed64()) {
            throw new IllegalStateException("Field 'x_fixed64' is not set");
        }
        return this.xFixed64;
    }

    public Numbers setXFixed64(long value) {
        this.xFixed64 = value;
        _bitField0 |= _X_FIXED64_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearXFixed64() {
        _bitField0 &= ~_X_FIXED64_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasXSfixed32() {
        return (_bitField0 & _X_SFIXED32_MASK) != 0;
    }

    public int getXSfixed32() {
        if (!hasXSfixed32()) {
            throw new IllegalStateException("Field 'x_sfixed32' is not set");
        }
        return this.xSfixed32;
    }

    public Numbers setXSfixed32(int value) {
        this.xSfixed32 = value;
        _bitField0 |= _X_SFIXED32_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearXSfixed32() {
        _bitField0 &= ~_X_SFIXED32_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasXSfixed64() {
        return (_bitField0 & _X_SFIXED64_MASK) != 0;
    }

    public long getXSfixed64() {
        if (!hasXSfixed64()) {
            throw new IllegalStateException("Field 'x_sfixed64' is not set");
        }
        return this.xSfixed64;
    }

    public Numbers setXSfixed64(long value) {
        this.xSfixed64 = value;
        _bitField0 |= _X_SFIXED64_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearXSfixed64() {
        _bitField0 &= ~_X_SFIXED64_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasXFloat() {
        return (_bitField0 & _X_FLOAT_MASK) != 0;
    }

    public float getXFloat() {
        if (!hasXFloat()) {
            throw new IllegalStateException("Field 'x_float' is not set");
        }
        return this.xFloat;
    }

    public Numbers setXFloat(float value) {
        this.xFloat = value;
        _bitField0 |= _X_FLOAT_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearXFloat() {
        _bitField0 &= ~_X_FLOAT_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasXDouble() {
        return (_bitField0 & _X_DOUBLE_MASK) != 0;
    }

    public double getXDouble() {
        if (!hasXDouble()) {
            throw new IllegalStateException("Field 'x_double' is not set");
        }
        return this.xDouble;
    }

    public Numbers setXDouble(double value) {
        this.xDouble = value;
        _bitField0 |= _X_DOUBLE_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearXDouble() {
        _bitField0 &= ~_X_DOUBLE_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasXBool() {
        return (_bitField0 & _X_BOOL_MASK) != 0;
    }

    /**
     * Named isXBool instead of getXBool, but it follows the same rule: it throws while the
     * presence bit is clear.
     */
    public boolean isXBool() {
        if (!hasXBool()) {
            throw new IllegalStateException("Field 'x_bool' is not set");
        }
        return this.xBool;
    }

    public Numbers setXBool(boolean value) {
        this.xBool = value;
        _bitField0 |= _X_BOOL_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearXBool() {
        _bitField0 &= ~_X_BOOL_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasEnum1() {
        return (_bitField0 & _ENUM1_MASK) != 0;
    }

    public Enum1 getEnum1() {
        if (!hasEnum1()) {
            throw new IllegalStateException("Field 'enum1' is not set");
        }
        return this.enum1;
    }

    /**
     * Marks enum1 present. writeTo later calls getValue on the stored constant to get the number
     * it puts on the wire.
     */
    public Numbers setEnum1(Enum1 value) {
        this.enum1 = value;
        _bitField0 |= _ENUM1_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearEnum1() {
        _bitField0 &= ~_ENUM1_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasEnum2() {
        return (_bitField0 & _ENUM2_MASK) != 0;
    }

    public Enum2 getEnum2() {
        if (!hasEnum2()) {
            throw new IllegalStateException("Field 'enum2' is not set");
        }
        return this.enum2;
    }

    public Numbers setEnum2(Enum2 value) {
        this.enum2 = value;
        _bitField0 |= _ENUM2_MASK;
        _cachedSize = -1;
        return this;
    }

    public Numbers clearEnum2() {
        _bitField0 &= ~_ENUM2_MASK;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        // The writer index is read before writing so the return value can be the number of bytes
        // this call appended.
        final int _writeIdx = _b.writerIndex();
        // Wraps the buffer so the WritableOutput overload below does all the encoding.
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Fields are emitted in field-number order, each as its tag varint followed by the value,
        // and only when its presence bit is set; with no bits set nothing is written.
        if (hasXInt32()) {
            _w.writeVarInt(_X_INT32_TAG);
            _w.writeVarInt(xInt32);
        }
        if (hasXInt64()) {
            _w.writeVarInt(_X_INT64_TAG);
            _w.writeVarInt64(xInt64);
        }
        if (hasXUint32()) {
            _w.writeVarInt(_X_UINT32_TAG);
            _w.writeVarInt(xUint32);
        }
        if (hasXUint64()) {
            _w.writeVarInt(_X_UINT64_TAG);
            _w.writeVarInt64(xUint64);
        }
        if (hasXSint32()) {
            _w.writeVarInt(_X_SINT32_TAG);
            // Signed variant, matching the signed size and read calls used for x_sint32 elsewhere
            // in this class.
            _w.writeSignedVarInt(xSint32);
        }
        if (hasXSint64()) {
            _w.writeVarInt(_X_SINT64_TAG);
            _w.writeSignedVarInt64(xSint64);
        }
        if (hasXFixed32()) {
            _w.writeVarInt(_X_FIXED32_TAG);
            // The fixed 32-bit write here is what makes the constant 4 in totalSize correct.
            _w.writeFixedInt32(xFixed32);
        }
        if (hasXFixed64()) {
            _w.writeVarInt(_X_FIXED64_TAG);
            _w.writeFixedInt64(xFixed64);
        }
        if (hasXSfixed32()) {
            _w.writeVarInt(_X_SFIXED32_TAG);
            _w.writeFixedInt32(xSfixed32);
        }
        if (hasXSfixed64()) {
            _w.writeVarInt(_X_SFIXED64_TAG);
            _w.writeFixedInt64(xSfixed64);
        }
        if (hasXFloat()) {
            _w.writeVarInt(_X_FLOAT_TAG);
            _w.writeFloat(xFloat);
        }
        if (hasXDouble()) {
            _w.writeVarInt(_X_DOUBLE_TAG);
            _w.writeDouble(xDouble);
        }
        if (hasXBool()) {
            _w.writeVarInt(_X_BOOL_TAG);
            // One byte is written, matching the constant 1 that totalSize adds for this field.
            _w.writeBoolean(xBool);
        }
        if (hasEnum1()) {
            _w.writeVarInt(_ENUM1_TAG);
            // Enums are written by their numeric value, not their ordinal, so the wire form does
            // not depend on the order of the constants.
            _w.writeVarInt(enum1.getValue());
        }
        if (hasEnum2()) {
            _w.writeVarInt(_ENUM2_TAG);
            _w.writeVarInt(enum2.getValue());
        }
    }

    @Override
    public int totalSize() {
        // A non-negative cache, including 0 for an empty message, is returned as is; -1 means a
        // setter, clearer, clear or copyFrom has run since the last computation.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        // Sums tag size plus value size for each present field. For example, with only x_int32 =
        // 300 set: 1 tag byte plus 2 varint bytes for 300 (nine significant bits at seven per
        // byte) gives 3.
        int _size = 0;
        if (hasXInt32()) {
            _size += _X_INT32_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(xInt32);
        }
        if (hasXInt64()) {
            _size += _X_INT64_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(xInt64);
        }
        if (hasXUint32()) {
            _size += _X_UINT32_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(xUint32);
        }
        if (hasXUint64()) {
            _size += _X_UINT64_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(xUint64);
        }
        if (hasXSint32()) {
            _size += _X_SINT32_TAG_SIZE;
            _size += ProtoCodecUtils.computeSignedVarIntSize(xSint32);
        }
        if (hasXSint64()) {
            _size += _X_SINT64_TAG_SIZE;
            _size += ProtoCodecUtils.computeSignedVarInt64Size(xSint64);
        }
        if (hasXFixed32()) {
            _size += _X_FIXED32_TAG_SIZE;
            // Fixed-width kinds add constants: 4 for fixed32, sfixed32 and float, and 8 for
            // fixed64, sfixed64 and double.
            _size += 4;
        }
        if (hasXFixed64()) {
            _size += _X_FIXED64_TAG_SIZE;
            _size += 8;
        }
        if (hasXSfixed32()) {
            _size += _X_SFIXED32_TAG_SIZE;
            _size += 4;
        }
        if (hasXSfixed64()) {
            _size += _X_SFIXED64_TAG_SIZE;
            _size += 8;
        }
        if (hasXFloat()) {
            _size += _X_FLOAT_TAG_SIZE;
            _size += 4;
        }
        if (hasXDouble()) {
            _size += _X_DOUBLE_TAG_SIZE;
            _size += 8;
        }
        if (hasXBool()) {
            _size += _X_BOOL_TAG_SIZE;
            _size += 1;
        }
        if (hasEnum1()) {
            _size += _ENUM1_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(enum1.getValue());
        }
        if (hasEnum2()) {
            _size += _ENUM2_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(enum2.getValue());
        }
        // Stored so repeated calls, such as toByteArray's sizing before writing, do not walk the
        // fields again.
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Always 0 here: every field is a scalar or an enum that totalSize already counts in full.
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Resets presence bits, cache and parsed buffer first, so fields that do not appear in
        // this input read as unset rather than keeping earlier values.
        clear();
        // Only _size bytes from the current reader index are consumed; anything past _endIdx is
        // left for the caller.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            // The tag includes the wire type, so a known field number arriving with a different
            // wire type matches no case and goes to the default branch.
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _X_INT32_TAG:
                    {
                        // When the same tag appears twice, the later value overwrites the earlier
                        // one; the bit is already set, so setting it again is harmless.
                        _bitField0 |= _X_INT32_MASK;
                        xInt32 = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }

                case _X_INT64_TAG:
                    {
                        _bitField0 |= _X_INT64_MASK;
                        xInt64 = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }

                case _X_UINT32_TAG:
                    {
                        _bitField0 |= _X_UINT32_MASK;
                        xUint32 = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }

                case _X_UINT64_TAG:
                    {
                        _bitField0 |= _X_UINT64_MASK;
                        xUint64 = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }

                case _X_SINT32_TAG:
                    {
                        _bitField0 |= _X_SINT32_MASK;
                        xSint32 = ProtoCodecUtils.readSignedVarInt(_buffer);
                        break;
                    }

                case _X_SINT64_TAG:
                    {
                        _bitField0 |= _X_SINT64_MASK;
                        xSint64 = ProtoCodecUtils.readSignedVarInt64(_buffer);
                        break;
                    }

                case _X_FIXED32_TAG:
                    {
                        _bitField0 |= _X_FIXED32_MASK;
                        xFixed32 = ProtoCodecUtils.readFixedInt32(_buffer);
                        break;
                    }

                case _X_FIXED64_TAG:
                    {
                        _bitField0 |= _X_FIXED64_MASK;
                        xFixed64 = ProtoCodecUtils.readFixedInt64(_buffer);
                        break;
                    }

                case _X_SFIXED32_TAG:
                    {
                        _bitField0 |= _X_SFIXED32_MASK;
                        xSfixed32 = ProtoCodecUtils.readFixedInt32(_buffer);
                        break;
                    }

                case _X_SFIXED64_TAG:
                    {
                        _bitField0 |= _X_SFIXED64_MASK;
                        xSfixed64 = ProtoCodecUtils.readFixedInt64(_buffer);
                        break;
                    }

                case _X_FLOAT_TAG:
                    {
                        _bitField0 |= _X_FLOAT_MASK;
                        xFloat = ProtoCodecUtils.readFloat(_buffer);
                        break;
                    }

                case _X_DOUBLE_TAG:
                    {
                        _bitField0 |= _X_DOUBLE_MASK;
                        xDouble = ProtoCodecUtils.readDouble(_buffer);
                        break;
                    }

                case _X_BOOL_TAG:
                    {
                        _bitField0 |= _X_BOOL_MASK;
                        // Only a decoded 1 yields true; 0, 2 or any other number yields false
                        // while still marking the field present.
                        xBool = ProtoCodecUtils.readVarInt(_buffer) == 1;
                        break;
                    }

                case _ENUM1_TAG:
                    {
                        // Unknown enum values leave the field unset.
                        Enum1 _v = Enum1.valueOf(ProtoCodecUtils.readVarInt(_buffer));
                        if (_v != null) {
                            _bitField0 |= _ENUM1_MASK;
                            enum1 = _v;
                        }

                        break;
                    }

                case _ENUM2_TAG:
                    {
                        // Same rule as enum1: a number Enum2.valueOf does not recognise returns
                        // null, so the value is consumed but enum2 stays unset.
                        Enum2 _v = Enum2.valueOf(ProtoCodecUtils.readVarInt(_buffer));
                        if (_v != null) {
                            _bitField0 |= _ENUM2_MASK;
                            enum2 = _v;
                        }

                        break;
                    }

                default:
                    {
                        // Fields with unrecognised tags are stepped over by skipUnknownField using
                        // the wire type in the tag, so inputs carrying extra fields still parse.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }

        // Keeps a reference to the buffer just read; clear sets it back to null.
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // false because parseFrom decodes every field immediately instead of deferring work to the
        // getters.
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        // Returns the buffer passed to the last parseFrom, or null if clear ran afterwards or
        // nothing has been parsed.
        return _parsedBuffer;
    }

    /**
     * Only the bits are zeroed; stored values remain in the fields but every getter throws until
     * the field is set or parsed again.
     */
    public Numbers clear() {
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges rather than replaces: fields present in _other overwrite this object's values, while
     * fields absent in _other keep whatever value and presence this object already had.
     */
    public Numbers copyFrom(Numbers _other) {
        // Reset up front so the cache is dropped even when _other has no fields set and no setter
        // runs.
        _cachedSize = -1;
        if (_other.hasXInt32()) {
            // Reads _other's private field directly, since its presence has just been checked, and
            // goes through the setter so this object's bit and cache are updated.
            setXInt32(_other.xInt32);
        }
        if (_other.hasXInt64()) {
            setXInt64(_other.xInt64);
        }
        if (_other.hasXUint32()) {
            setXUint32(_other.xUint32);
        }
        if (_other.hasXUint64()) {
            setXUint64(_other.xUint64);
        }
        if (_other.hasXSint32()) {
            setXSint32(_other.xSint32);
        }
        if (_other.hasXSint64()) {
            setXSint64(_other.xSint64);
        }
        if (_other.hasXFixed32()) {
            setXFixed32(_other.xFixed32);
        }
        if (_other.hasXFixed64()) {
            setXFixed64(_other.xFixed64);
        }
        if (_other.hasXSfixed32()) {
            setXSfixed32(_other.xSfixed32);
        }
        if (_other.hasXSfixed64()) {
            setXSfixed64(_other.xSfixed64);
        }
        if (_other.hasXFloat()) {
            setXFloat(_other.xFloat);
        }
        if (_other.hasXDouble()) {
            setXDouble(_other.xDouble);
        }
        if (_other.hasXBool()) {
            setXBool(_other.xBool);
        }
        if (_other.hasEnum1()) {
            setEnum1(_other.enum1);
        }
        if (_other.hasEnum2()) {
            setEnum2(_other.enum2);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is sized from totalSize, so it comes out exactly as long as writeTo's output
        // only if the two agree field by field.
        byte[] bytes = new byte[totalSize()];
        // A wrapped array starts with its writer index at the array's end, so it is moved back to
        // 0 to let writeTo fill the array from the start.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // The whole array is parsed, and the wrapped buffer becomes what getParsedByteBuf returns
        // afterwards.
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * Enum whose constants carry explicit wire numbers 0, 1 and 2; getValue supplies the number
     * for writing, and valueOf maps a number back to a constant when parsing.
     */
    public enum Enum2 {
        X2_0(0),
        X2_1(1),
        X2_2(2),
        ;
        private final int value;

        Enum2(int value) {
            this.value = value;
        }

        /**
         * Compile-time constants, so valueOf can use them as switch case labels.
         */
        public static final int X2_0_VALUE = 0;
        public static final int X2_1_VALUE = 1;
        public static final int X2_2_VALUE = 2;

        public int getValue() {
            return value;
        }

        /**
         * Returns null for any number other than 0, 1 or 2; parseFrom relies on that null to leave
         * enum2 unset.
         */
        public static Enum2 valueOf(int value) {
            switch (value) {
                case X2_0_VALUE:
                    return X2_0;
                case X2_1_VALUE:
                    return X2_1;
                case X2_2_VALUE:
                    return X2_2;
                default:
                    return null;
            }
        }
    }

    /**
     * -1 marks the size as unknown; totalSize stores its result here, and each mutator resets it
     * to -1.
     */
    private int _cachedSize = -1;
    /**
     * Set only at the end of parseFrom and cleared by clear; getParsedByteBuf hands it out.
     */
    private ByteBuf _parsedBuffer;
}
