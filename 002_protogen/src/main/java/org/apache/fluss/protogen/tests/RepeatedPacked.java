/*
 * Holds fourteen repeated numeric, boolean and enum fields and converts them to and from protobuf
 * wire bytes, always writing each field in packed form. Each field keeps a growable array and a
 * live count. The add, set and clear methods change these and reset a cached size to -1, which
 * totalSize fills again on its next call. writeTo walks the fields in field-number order; for each
 * it sums the payload length in one pass and writes the values in a second, because the length
 * prefix must come before the values. parseFrom clears the message first and then accepts either
 * the packed form or one value per tag for every field, skipping unknown tags. toByteArray and the
 * byte-array parseFrom do the same work through an unpooled Netty buffer.
 */
package org.apache.fluss.protogen.tests;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Instances are mutable and can be reused through clear and parseFrom. Every array field starts
 * null and is only allocated by the first add or by a set call.
 */
public final class RepeatedPacked implements ApiMessage
{
    /**
     * Each constant carries its wire number in value. The *_VALUE constants hold the same numbers
     * as compile-time ints.
     */
    public static enum Enum {
        X2_0(0),
        X2_1(1),
        X2_2(2)
        ;

        private final int value;
        public static final int X2_0_VALUE = 0;
        public static final int X2_1_VALUE = 1;
        public static final int X2_2_VALUE = 2;


        Enum(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return this.value;
        }

        /**
         * Maps a wire number back to a constant, and any number other than 0, 1 or 2 yields null,
         * which parseFrom treats as a value to drop. This overload takes an int, so it sits beside
         * the enum's built-in valueOf(String) rather than replacing it.
         */
        public static Enum valueOf(int value)
        {
            switch (value)
            {
                case 0:
                    return X2_0;
                case 1:
                    return X2_1;
                case 2:
                    return X2_2;
                default:
                    return null;
            }
        }
    }

    // Repeated fields.

    // repeated enum1
    private Enum[] enum1s = null;
    /**
     * Number of live entries in enum1s. Slots from this index up to the array length are spare
     * capacity left by growth, and the getters never expose them.
     */
    private int _enum1sCount = 0;
    /**
     * Field number the two tags below are built from: a tag is the field number shifted left by
     * three, ORed with the wire type.
     */
    private static final int _ENUM1_FIELD_NUMBER = 1;
    /**
     * Tag for one unpacked value: field 1 with wire type 0 (varint) gives 1 << 3 | 0 = 8.
     */
    private static final int _ENUM1_TAG = 8;
    /**
     * Byte length of the plain tag as a varint; 8 is below 128, so this is 1.
     */
    private static final int _ENUM1_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ENUM1_TAG);
    /**
     * Tag for the packed form: the same field number with wire type 2 (length-delimited), giving 1
     * << 3 | 2 = 10. writeTo always uses this one.
     */
    private static final int _ENUM1_TAG_PACKED = 10;

    /**
     * Returns the number of 'enum1' fields.
     */
    public int getEnum1sCount()
    {
        return _enum1sCount;
    }

    /**
     * Returns the value of 'enum1' at {@code idx}.
     */
    public Enum getEnum1At(int idx)
    {
        // Bounds are checked against the count, not the array length. So with count 2 and capacity
        // 4, index 2 throws instead of returning the null in a spare slot.
        if (idx >= 0 && idx < _enum1sCount)
        {
            return enum1s[idx];
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _enum1sCount + ") for field 'enum1'");
    }

    /**
     * Returns an array of 'enum1'.
     */
    public Enum[] getEnum1s()
    {
        // Returns an empty array rather than null when nothing was ever added, or after a clear.
        if (enum1s == null)
        {
            return new Enum[0];
        }
        // When the array is exactly full, the backing array itself is returned, so writes into the
        // result change this message. Otherwise a copy trimmed to the count is returned.
        if (_enum1sCount == enum1s.length)
        {
            return enum1s;

        }
        return Arrays.copyOf(enum1s, _enum1sCount);
    }

    /**
     * Appends a new 'enum1' to this message.
     */
    public void addEnum1(Enum enum1)
    {
        // Lazy allocation: the first add on an empty field creates room for four entries.
        if (enum1s == null)
        {
            enum1s = new Enum[4];
        }
        // Capacity doubles when full, from 4 to 8 to 16. Math.max covers a zero-length array
        // stored by setEnum1s, where 0 * 2 would leave no room; such an array grows to 4 instead.
        if (enum1s.length == _enum1sCount)
        {
            enum1s = Arrays.copyOf(enum1s, Math.max(4, _enum1sCount * 2));
        }
        // Any change makes the size cached by totalSize stale.
        _cachedSize = -1;
        enum1s[_enum1sCount++] = enum1;
    }

    /**
     * Assigns a repeated value of 'enum1' on this message.
     */
    public RepeatedPacked setEnum1s(Enum[] enum1s)
    {
        _cachedSize = -1;
        // The caller's array is kept by reference and not copied, and its full length becomes the
        // count. A null argument throws NullPointerException here when its length is read.
        this._enum1sCount = enum1s.length;
        this.enum1s = enum1s;
        return this;
    }

    /**
     * Clears the 'enum1' field.
     */
    public RepeatedPacked clearEnum1()
    {
        // Drops the array entirely, so the next add allocates a fresh four-slot one.
        _cachedSize = -1;
        _enum1sCount = 0;
        enum1s = null;
        return this;
    }

    // repeated x_int64
    private long[] xInt64s = null;
    /**
     * Live-entry count for xInt64s; the same count-and-capacity scheme as enum1s.
     */
    private int _xInt64sCount = 0;
    private static final int _X_INT64_FIELD_NUMBER = 2;
    /**
     * Field 2 with wire type 0: 2 << 3 = 16. The packed tag below adds wire type 2 to make 18.
     */
    private static final int _X_INT64_TAG = 16;
    private static final int _X_INT64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_INT64_TAG);
    private static final int _X_INT64_TAG_PACKED = 18;

    /**
     * Returns the number of 'x_int64' fields.
     */
    public int getXInt64sCount()
    {
        return _xInt64sCount;
    }

    /**
     * Returns the value of 'x_int64' at {@code idx}.
     */
    public long getXInt64At(int idx)
    {
        // Checked against the count, so values past it in the grown array stay hidden.
        if (idx >= 0 && idx < _xInt64sCount)
        {
            return xInt64s[idx];
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _xInt64sCount + ") for field 'x_int64'");
    }

    /**
     * Returns an array of 'x_int64'.
     */
    public long[] getXInt64s()
    {
        if (xInt64s == null)
        {
            return new long[0];
        }
        // A full array is shared with the caller. A partial one is trimmed into a new array of
        // exactly count longs.
        if (_xInt64sCount == xInt64s.length)
        {
            return xInt64s;

        }
        return Arrays.copyOf(xInt64s, _xInt64sCount);
    }

    /**
     * Appends a new 'x_int64' to this message.
     */
    public void addXInt64(long xInt64)
    {
        if (xInt64s == null)
        {
            xInt64s = new long[4];
        }
        if (xInt64s.length == _xInt64sCount)
        {
            // Each reallocation copies every current value into the larger array.
            xInt64s = Arrays.copyOf(xInt64s, Math.max(4, _xInt64sCount * 2));
        }
        _cachedSize = -1;
        xInt64s[_xInt64sCount++] = xInt64;
    }

    /**
     * Assigns a repeated value of 'x_int64' on this message.
     */
    public RepeatedPacked setXInt64s(long[] xInt64s)
    {
        _cachedSize = -1;
        // Kept by reference: later writes by the caller into this array show up in the message and
        // in what writeTo emits.
        this._xInt64sCount = xInt64s.length;
        this.xInt64s = xInt64s;
        return this;
    }

    /**
     * Clears the 'x_int64' field.
     */
    public RepeatedPacked clearXInt64()
    {
        _cachedSize = -1;
        // Count and array are reset together, so the getters see an empty field and getXInt64s
        // returns a new empty array.
        _xInt64sCount = 0;
        xInt64s = null;
        return this;
    }

    // repeated x_uint32
    private int[] xUint32s = null;
    private int _xUint32sCount = 0;
    private static final int _X_UINT32_FIELD_NUMBER = 3;
    /**
     * Field 3 with wire type 0: 24 plain and 26 packed.
     */
    private static final int _X_UINT32_TAG = 24;
    private static final int _X_UINT32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_UINT32_TAG);
    private static final int _X_UINT32_TAG_PACKED = 26;

    /**
     * Returns the number of 'x_uint32' fields.
     */
    public int getXUint32sCount()
    {
        return _xUint32sCount;
    }

    /**
     * Returns the value of 'x_uint32' at {@code idx}.
     */
    public int getXUint32At(int idx)
    {
        // Same count-bounded lookup as the other indexed getters.
        if (idx >= 0 && idx < _xUint32sCount)
        {
            return xUint32s[idx];
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _xUint32sCount + ") for field 'x_uint32'");
    }

    /**
     * Returns an array of 'x_uint32'.
     */
    public int[] getXUint32s()
    {
        if (xUint32s == null)
        {
            return new int[0];
        }
        // Shares the backing array when full, and copies it otherwise.
        if (_xUint32sCount == xUint32s.length)
        {
            return xUint32s;

        }
        return Arrays.copyOf(xUint32s, _xUint32sCount);
    }

    /**
     * Appends a new 'x_uint32' to this message.
     */
    public void addXUint32(int xUint32)
    {
        if (xUint32s == null)
        {
            xUint32s = new int[4];
        }
        if (xUint32s.length == _xUint32sCount)
        {
            xUint32s = Arrays.copyOf(xUint32s, Math.max(4, _xUint32sCount * 2));
        }
        _cachedSize = -1;
        // Values are Java ints, so uint32 content above 2^31 - 1 is held as a negative int with
        // the same 32 bits.
        xUint32s[_xUint32sCount++] = xUint32;
    }

    /**
     * Assigns a repeated value of 'x_uint32' on this message.
     */
    public RepeatedPacked setXUint32s(int[] xUint32s)
    {
        _cachedSize = -1;
        // The new array's length fully replaces the old count, and earlier entries are gone.
        this._xUint32sCount = xUint32s.length;
        this.xUint32s = xUint32s;
        return this;
    }

    /**
     * Clears the 'x_uint32' field.
     */
    public RepeatedPacked clearXUint32()
    {
        _cachedSize = -1;
        _xUint32sCount = 0;
        xUint32s = null;
        return this;
    }

    // repeated x_uint64
    private long[] xUint64s = null;
    private int _xUint64sCount = 0;
    private static final int _X_UINT64_FIELD_NUMBER = 4;
    /**
     * Field 4 with wire type 0: 32 plain and 34 packed.
     */
    private static final int _X_UINT64_TAG = 32;
    private static final int _X_UINT64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_UINT64_TAG);
    private static final int _X_UINT64_TAG_PACKED = 34;

    /**
     * Returns the number of 'x_uint64' fields.
     */
    public int getXUint64sCount()
    {
        return _xUint64sCount;
    }

    /**
     * Returns the value of 'x_uint64' at {@code idx}.
     */
    public long getXUint64At(int idx)
    {
        // Throws for any index outside zero to count minus one, including negatives.
        if (idx >= 0 && idx < _xUint64sCount)
        {
            return xUint64s[idx];
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _xUint64sCount + ") for field 'x_uint64'");
    }

    /**
     * Returns an array of 'x_uint64'.
     */
    public long[] getXUint64s()
    {
        if (xUint64s == null)
        {
            return new long[0];
        }
        if (_xUint64sCount == xUint64s.length)
        {
            return xUint64s;

        }
        return Arrays.copyOf(xUint64s, _xUint64sCount);
    }

    /**
     * Appends a new 'x_uint64' to this message.
     */
    public void addXUint64(long xUint64)
    {
        if (xUint64s == null)
        {
            xUint64s = new long[4];
        }
        if (xUint64s.length == _xUint64sCount)
        {
            xUint64s = Arrays.copyOf(xUint64s, Math.max(4, _xUint64sCount * 2));
        }
        _cachedSize = -1;
        // uint64 content above Long.MAX_VALUE is held as a negative long with the same 64 bits.
        xUint64s[_xUint64sCount++] = xUint64;
    }

    /**
     * Assigns a repeated value of 'x_uint64' on this message.
     */
    public RepeatedPacked setXUint64s(long[] xUint64s)
    {
        _cachedSize = -1;
        this._xUint64sCount = xUint64s.length;
        this.xUint64s = xUint64s;
        return this;
    }

    /**
     * Clears the 'x_uint64' field.
     */
    public RepeatedPacked clearXUint64()
    {
        _cachedSize = -1;
        _xUint64sCount = 0;
        xUint64s = null;
        return this;
    }

    // repeated x_sint32
    private int[] xSint32s = null;
    private int _xSint32sCount = 0;
    private static final int _X_SINT32_FIELD_NUMBER = 5;
    /**
     * Field 5 with wire type 0: 40 plain and 42 packed. Unlike x_int32, values go through the
     * signed varint routines in writeTo and parseFrom.
     */
    private static final int _X_SINT32_TAG = 40;
    private static final int _X_SINT32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_SINT32_TAG);
    private static final int _X_SINT32_TAG_PACKED = 42;

    /**
     * Returns the number of 'x_sint32' fields.
     */
    public int getXSint32sCount()
    {
        return _xSint32sCount;
    }

    /**
     * Returns the value of 'x_sint32' at {@code idx}.
     */
    public int getXSint32At(int idx)
    {
        // Range check uses the live count, not capacity.
        if (idx >= 0 && idx < _xSint32sCount)
        {
            return xSint32s[idx];
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _xSint32sCount + ") for field 'x_sint32'");
    }

    /**
     * Returns an array of 'x_sint32'.
     */
    public int[] getXSint32s()
    {
        if (xSint32s == null)
        {
            return new int[0];
        }
        if (_xSint32sCount == xSint32s.length)
        {
            return xSint32s;

        }
        return Arrays.copyOf(xSint32s, _xSint32sCount);
    }

    /**
     * Appends a new 'x_sint32' to this message.
     */
    public void addXSint32(int xSint32)
    {
        if (xSint32s == null)
        {
            xSint32s = new int[4];
        }
        if (xSint32s.length == _xSint32sCount)
        {
            xSint32s = Arrays.copyOf(xSint32s, Math.max(4, _xSint32sCount * 2));
        }
        _cachedSize = -1;
        // Stored as the plain int. The signed encoding is applied only when writing and reading
        // bytes.
        xSint32s[_xSint32sCount++] = xSint32;
    }

    /**
     * Assigns a repeated value of 'x_sint32' on this message.
     */
    public RepeatedPacked setXSint32s(int[] xSint32s)
    {
        _cachedSize = -1;
        this._xSint32sCount = xSint32s.length;
        this.xSint32s = xSint32s;
        return this;
    }

    /**
     * Clears the 'x_sint32' field.
     */
    public RepeatedPacked clearXSint32()
    {
        _cachedSize = -1;
        _xSint32sCount = 0;
        xSint32s = null;
        return this;
    }

    // repeated x_sint64
    private long[] xSint64s = null;
    private int _xSint64sCount = 0;
    private static final int _X_SINT64_FIELD_NUMBER = 6;
    /**
     * Field 6 with wire type 0: 48 plain and 50 packed.
     */
    private static final int _X_SINT64_TAG = 48;
    private static final int _X_SINT64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_SINT64_TAG);
    private static final int _X_SINT64_TAG_PACKED = 50;

    /**
     * Returns the number of 'x_sint64' fields.
     */
    public int getXSint64sCount()
    {
        return _xSint64sCount;
    }

    /**
     * Returns the value of 'x_sint64' at {@code idx}.
     */
    public long getXSint64At(int idx)
    {
        if (idx >= 0 && idx < _xSint64sCount)
        {
            return xSint64s[idx];
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _xSint64sCount + ") for field 'x_sint64'");
    }

    /**
     * Returns an array of 'x_sint64'.
     */
    public long[] getXSint64s()
    {
        if (xSint64s == null)
        {
            return new long[0];
        }
        if (_xSint64sCount == xSint64s.length)
        {
            return xSint64s;

        }
        return Arrays.copyOf(xSint64s, _xSint64sCount);
    }

    /**
     * Appends a new 'x_sint64' to this message.
     */
    public void addXSint64(long xSint64)
    {
        if (xSint64s == null)
        {
            xSint64s = new long[4];
        }
        if (xSint64s.length == _xSint64sCount)
        {
            xSint64s = Arrays.copyOf(xSint64s, Math.max(4, _xSint64sCount * 2));
        }
        _cachedSize = -1;
        // Appends after growth, if needed; duplicates are kept in order.
        xSint64s[_xSint64sCount++] = xSint64;
    }

    /**
     * Assigns a repeated value of 'x_sint64' on this message.
     */
    public RepeatedPacked setXSint64s(long[] xSint64s)
    {
        _cachedSize = -1;
        this._xSint64sCount = xSint64s.length;
        this.xSint64s = xSint64s;
        return this;
    }

    /**
     * Clears the 'x_sint64' field.
     */
    public RepeatedPacked clearXSint64()
    {
        _cachedSize = -1;
        _xSint64sCount = 0;
        xSint64s = null;
        return this;
    }

    // repeated x_fixed32
    private int[] xFixed32s = null;
    private int _xFixed32sCount = 0;
    private static final int _X_FIXED32_FIELD_NUMBER = 7;
    /**
     * Field 7 with wire type 5 (32-bit): 56 | 5 = 61. The packed tag is 56 | 2 = 58, so here the
     * packed tag is the smaller number.
     */
    private static final int _X_FIXED32_TAG = 61;
    private static final int _X_FIXED32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_FIXED32_TAG);
    private static final int _X_FIXED32_TAG_PACKED = 58;

    /**
     * Returns the number of 'x_fixed32' fields.
     */
    public int getXFixed32sCount()
    {
        return _xFixed32sCount;
    }

    /**
     * Returns the value of 'x_fixed32' at {@code idx}.
     */
    public int getXFixed32At(int idx)
    {
        // Count-bounded lookup; capacity slots beyond the count are never returned.
        if (idx >= 0 && idx < _xFixed32sCount)
        {
            return xFixed32s[idx];
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _xFixed32sCount + ") for field 'x_fixed32'");
    }

    /**
     * Returns an array of 'x_fixed32'.
     */
    public int[] getXFixed32s()
    {
        if (xFixed32s == null)
        {
            return new int[0];
        }
        if (_xFixed32sCount == xFixed32s.length)
        {
            return xFixed32s;

        }
        return Arrays.copyOf(xFixed32s, _xFixed32sCount);
    }

    /**
     * Appends a new 'x_fixed32' to this message.
     */
    public void addXFixed32(int xFixed32)
    {
        if (xFixed32s == null)
        {
            xFixed32s = new int[4];
        }
        if (xFixed32s.length == _xFixed32sCount)
        {
            xFixed32s = Arrays.copyOf(xFixed32s, Math.max(4, _xFixed32sCount * 2));
        }
        _cachedSize = -1;
        xFixed32s[_xFixed32sCount++] = xFixed32;
    }

    /**
     * Assigns a repeated value of 'x_fixed32' on this message.
     */
    public RepeatedPacked setXFixed32s(int[] xFixed32s)
    {
        _cachedSize = -1;
        this._xFixed32sCount = xFixed32s.length;
        this.xFixed32s = xFixed32s;
        return this;
    }

    /**
     * Clears the 'x_fixed32' field.
     */
    public RepeatedPacked clearXFixed32()
    {
        _cachedSize = -1;
        _xFixed32sCount = 0;
        xFixed32s = null;
        return this;
    }

    // repeated x_fixed64
    private long[] xFixed64s = null;
    private int _xFixed64sCount = 0;
    private static final int _X_FIXED64_FIELD_NUMBER = 8;
    /**
     * Field 8 with wire type 1 (64-bit): 64 | 1 = 65, and packed 64 | 2 = 66.
     */
    private static final int _X_FIXED64_TAG = 65;
    private static final int _X_FIXED64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_FIXED64_TAG);
    private static final int _X_FIXED64_TAG_PACKED = 66;

    /**
     * Returns the number of 'x_fixed64' fields.
     */
    public int getXFixed64sCount()
    {
        return _xFixed64sCount;
    }

    /**
     * Returns the value of 'x_fixed64' at {@code idx}.
     */
    public long getXFixed64At(int idx)
    {
        if (idx >= 0 && idx < _xFixed64sCount)
        {
            return xFixed64s[idx];
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _xFixed64sCount + ") for field 'x_fixed64'");
    }

    /**
     * Returns an array of 'x_fixed64'.
     */
    public long[] getXFixed64s()
    {
        if (xFixed64s == null)
        {
            return new long[0];
        }
        if (_xFixed64sCount == xFixed64s.length)
        {
            return xFixed64s;

        }
        return Arrays.copyOf(xFixed64s, _xFixed64sCount);
    }

    /**
     * Appends a new 'x_fixed64' to this message.
     */
    public void addXFixed64(long xFixed64)
    {
        if (xFixed64s == null)
        {
            xFixed64s = new long[4];
        }
        if (xFixed64s.length == _xFixed64sCount)
        {
            xFixed64s = Arrays.copyOf(xFixed64s, Math.max(4, _xFixed64sCount * 2));
        }
        _cachedSize = -1;
        xFixed64s[_xFixed64sCount++] = xFixed64;
    }

    /**
     * Assigns a repeated value of 'x_fixed64' on this message.
     */
    public RepeatedPacked setXFixed64s(long[] xFixed64s)
    {
        _cachedSize = -1;
        this._xFixed64sCount = xFixed64s.length;
        this.xFixed64s = xFixed64s;
        return this;
    }

    /**
     * Clears the 'x_fixed64' field.
     */
    public RepeatedPacked clearXFixed64()
    {
        _cachedSize = -1;
        _xFixed64sCount = 0;
        xFixed64s = null;
        return this;
    }

    // repeated x_sfixed32
    private int[] xSfixed32s = null;
    private int _xSfixed32sCount = 0;
    private static final int _X_SFIXED32_FIELD_NUMBER = 9;
    /**
     * Field 9 with wire type 5: 72 | 5 = 77, and packed 72 | 2 = 74.
     */
    private static final int _X_SFIXED32_TAG = 77;
    private static final int _X_SFIXED32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_SFIXED32_TAG);
    private static final int _X_SFIXED32_TAG_PACKED = 74;

    /**
     * Returns the number of 'x_sfixed32' fields.
     */
    public int getXSfixed32sCount()
    {
        return _xSfixed32sCount;
    }

    /**
     * Returns the value of 'x_sfixed32' at {@code idx}.
     */
    public int getXSfixed32At(int idx)
    {
        if (idx >= 0 && idx < _xSfixed32sCount)
        {
            return xSfixed32s[idx];
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _xSfixed32sCount + ") for field 'x_sfixed32'");
    }

    /**
     * Returns an array of 'x_sfixed32'.
     */
    public int[] getXSfixed32s()
    {
        if (xSfixed32s == null)
        {
            return new int[0];
        }
        if (_xSfixed32sCount == xSfixed32s.length)
        {
            return xSfixed32s;

        }
        return Arrays.copyOf(xSfixed32s, _xSfixed32sCount);
    }

    /**
     * Appends a new 'x_sfixed32' to this message.
     */
    public void addXSfixed32(int xSfixed32)
    {
        if (xSfixed32s == null)
        {
            xSfixed32s = new int[4];
        }
        if (xSfixed32s.length == _xSfixed32sCount)
        {
            xSfixed32s = Arrays.copyOf(xSfixed32s, Math.max(4, _xSfixed32sCount * 2));
        }
        _cachedSize = -1;
        xSfixed32s[_xSfixed32sCount++] = xSfixed32;
    }

    /**
     * Assigns a repeated value of 'x_sfixed32' on this message.
     */
    public RepeatedPacked setXSfixed32s(int[] xSfixed32s)
    {
        _cachedSize = -1;
        this._xSfixed32sCount = xSfixed32s.length;
        this.xSfixed32s = xSfixed32s;
        return this;
    }

    /**
     * Clears the 'x_sfixed32' field.
     */
    public RepeatedPacked clearXSfixed32()
    {
        _cachedSize = -1;
        _xSfixed32sCount = 0;
        xSfixed32s = null;
        return this;
    }

    // repeated x_sfixed64
    private long[] xSfixed64s = null;
    private int _xSfixed64sCount = 0;
    private static final int _X_SFIXED64_FIELD_NUMBER = 10;
    /**
     * Field 10 with wire type 1: 80 | 1 = 81, and packed 80 | 2 = 82.
     */
    private static final int _X_SFIXED64_TAG = 81;
    private static final int _X_SFIXED64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_SFIXED64_TAG);
    private static final int _X_SFIXED64_TAG_PACKED = 82;

    /**
     * Returns the number of 'x_sfixed64' fields.
     */
    public int getXSfixed64sCount()
    {
        return _xSfixed64sCount;
    }

    /**
     * Returns the value of 'x_sfixed64' at {@code idx}.
     */
    public long getXSfixed64At(int idx)
    {
        if (idx >= 0 && idx < _xSfixed64sCount)
        {
            return xSfixed64s[idx];
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _xSfixed64sCount + ") for field 'x_sfixed64'");
    }

    /**
     * Returns an array of 'x_sfixed64'.
     */
    public long[] getXSfixed64s()
    {
        if (xSfixed64s == null)
        {
            return new long[0];
        }
        if (_xSfixed64sCount == xSfixed64s.length)
        {
            return xSfixed64s;

        }
        return Arrays.copyOf(xSfixed64s, _xSfixed64sCount);
    }

    /**
     * Appends a new 'x_sfixed64' to this message.
     */
    public void addXSfixed64(long xSfixed64)
    {
        if (xSfixed64s == null)
        {
            xSfixed64s = new long[4];
        }
        if (xSfixed64s.length == _xSfixed64sCount)
        {
            xSfixed64s = Arrays.copyOf(xSfixed64s, Math.max(4, _xSfixed64sCount * 2));
        }
        _cachedSize = -1;
        xSfixed64s[_xSfixed64sCount++] = xSfixed64;
    }

    /**
     * Assigns a repeated value of 'x_sfixed64' on this message.
     */
    public RepeatedPacked setXSfixed64s(long[] xSfixed64s)
    {
        _cachedSize = -1;
        this._xSfixed64sCount = xSfixed64s.length;
        this.xSfixed64s = xSfixed64s;
        return this;
    }

    /**
     * Clears the 'x_sfixed64' field.
     */
    public RepeatedPacked clearXSfixed64()
    {
        _cachedSize = -1;
        _xSfixed64sCount = 0;
        xSfixed64s = null;
        return this;
    }

    // repeated x_float
    private float[] xFloats = null;
    private int _xFloatsCount = 0;
    private static final int _X_FLOAT_FIELD_NUMBER = 11;
    /**
     * Field 11 with wire type 5: 88 | 5 = 93, and packed 88 | 2 = 90.
     */
    private static final int _X_FLOAT_TAG = 93;
    private static final int _X_FLOAT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_FLOAT_TAG);
    private static final int _X_FLOAT_TAG_PACKED = 90;

    /**
     * Returns the number of 'x_float' fields.
     */
    public int getXFloatsCount()
    {
        return _xFloatsCount;
    }

    /**
     * Returns the value of 'x_float' at {@code idx}.
     */
    public float getXFloatAt(int idx)
    {
        if (idx >= 0 && idx < _xFloatsCount)
        {
            return xFloats[idx];
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _xFloatsCount + ") for field 'x_float'");
    }

    /**
     * Returns an array of 'x_float'.
     */
    public float[] getXFloats()
    {
        if (xFloats == null)
        {
            return new float[0];
        }
        // When full the array is returned as is; otherwise the floats are copied up to the count.
        if (_xFloatsCount == xFloats.length)
        {
            return xFloats;

        }
        return Arrays.copyOf(xFloats, _xFloatsCount);
    }

    /**
     * Appends a new 'x_float' to this message.
     */
    public void addXFloat(float xFloat)
    {
        if (xFloats == null)
        {
            xFloats = new float[4];
        }
        if (xFloats.length == _xFloatsCount)
        {
            xFloats = Arrays.copyOf(xFloats, Math.max(4, _xFloatsCount * 2));
        }
        _cachedSize = -1;
        xFloats[_xFloatsCount++] = xFloat;
    }

    /**
     * Assigns a repeated value of 'x_float' on this message.
     */
    public RepeatedPacked setXFloats(float[] xFloats)
    {
        _cachedSize = -1;
        this._xFloatsCount = xFloats.length;
        this.xFloats = xFloats;
        return this;
    }

    /**
     * Clears the 'x_float' field.
     */
    public RepeatedPacked clearXFloat()
    {
        _cachedSize = -1;
        _xFloatsCount = 0;
        xFloats = null;
        return this;
    }

    // repeated x_double
    private double[] xDoubles = null;
    private int _xDoublesCount = 0;
    private static final int _X_DOUBLE_FIELD_NUMBER = 12;
    /**
     * Field 12 with wire type 1: 96 | 1 = 97, and packed 96 | 2 = 98.
     */
    private static final int _X_DOUBLE_TAG = 97;
    private static final int _X_DOUBLE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_DOUBLE_TAG);
    private static final int _X_DOUBLE_TAG_PACKED = 98;

    /**
     * Returns the number of 'x_double' fields.
     */
    public int getXDoublesCount()
    {
        return _xDoublesCount;
    }

    /**
     * Returns the value of 'x_double' at {@code idx}.
     */
    public double getXDoubleAt(int idx)
    {
        if (idx >= 0 && idx < _xDoublesCount)
        {
            return xDoubles[idx];
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _xDoublesCount + ") for field 'x_double'");
    }

    /**
     * Returns an array of 'x_double'.
     */
    public double[] getXDoubles()
    {
        if (xDoubles == null)
        {
            return new double[0];
        }
        if (_xDoublesCount == xDoubles.length)
        {
            return xDoubles;

        }
        return Arrays.copyOf(xDoubles, _xDoublesCount);
    }

    /**
     * Appends a new 'x_double' to this message.
     */
    public void addXDouble(double xDouble)
    {
        if (xDoubles == null)
        {
            xDoubles = new double[4];
        }
        if (xDoubles.length == _xDoublesCount)
        {
            xDoubles = Arrays.copyOf(xDoubles, Math.max(4, _xDoublesCount * 2));
        }
        _cachedSize = -1;
        xDoubles[_xDoublesCount++] = xDouble;
    }

    /**
     * Assigns a repeated value of 'x_double' on this message.
     */
    public RepeatedPacked setXDoubles(double[] xDoubles)
    {
        _cachedSize = -1;
        this._xDoublesCount = xDoubles.length;
        this.xDoubles = xDoubles;
        return this;
    }

    /**
     * Clears the 'x_double' field.
     */
    public RepeatedPacked clearXDouble()
    {
        _cachedSize = -1;
        _xDoublesCount = 0;
        xDoubles = null;
        return this;
    }

    // repeated x_bool
    private boolean[] xBools = null;
    private int _xBoolsCount = 0;
    private static final int _X_BOOL_FIELD_NUMBER = 13;
    /**
     * Field 13 with wire type 0: 104 plain and 106 packed.
     */
    private static final int _X_BOOL_TAG = 104;
    private static final int _X_BOOL_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_BOOL_TAG);
    private static final int _X_BOOL_TAG_PACKED = 106;

    /**
     * Returns the number of 'x_bool' fields.
     */
    public int getXBoolsCount()
    {
        return _xBoolsCount;
    }

    /**
     * Returns the value of 'x_bool' at {@code idx}.
     */
    public boolean getXBoolAt(int idx)
    {
        if (idx >= 0 && idx < _xBoolsCount)
        {
            return xBools[idx];
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _xBoolsCount + ") for field 'x_bool'");
    }

    /**
     * Returns an array of 'x_bool'.
     */
    public boolean[] getXBools()
    {
        if (xBools == null)
        {
            return new boolean[0];
        }
        if (_xBoolsCount == xBools.length)
        {
            return xBools;

        }
        return Arrays.copyOf(xBools, _xBoolsCount);
    }

    /**
     * Appends a new 'x_bool' to this message.
     */
    public void addXBool(boolean xBool)
    {
        if (xBools == null)
        {
            xBools = new boolean[4];
        }
        if (xBools.length == _xBoolsCount)
        {
            xBools = Arrays.copyOf(xBools, Math.max(4, _xBoolsCount * 2));
        }
        _cachedSize = -1;
        // Stored as a Java boolean. Its byte form is produced only in writeTo.
        xBools[_xBoolsCount++] = xBool;
    }

    /**
     * Assigns a repeated value of 'x_bool' on this message.
     */
    public RepeatedPacked setXBools(boolean[] xBools)
    {
        _cachedSize = -1;
        this._xBoolsCount = xBools.length;
        this.xBools = xBools;
        return this;
    }

    /**
     * Clears the 'x_bool' field.
     */
    public RepeatedPacked clearXBool()
    {
        _cachedSize = -1;
        _xBoolsCount = 0;
        xBools = null;
        return this;
    }

    // repeated x_int32
    private int[] xInt32s = null;
    private int _xInt32sCount = 0;
    private static final int _X_INT32_FIELD_NUMBER = 14;
    /**
     * Field 14 with wire type 0: 112 plain and 114 packed. Every tag in this message is below 128,
     * so each tag size constant is one byte.
     */
    private static final int _X_INT32_TAG = 112;
    private static final int _X_INT32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_INT32_TAG);
    private static final int _X_INT32_TAG_PACKED = 114;

    /**
     * Returns the number of 'x_int32' fields.
     */
    public int getXInt32sCount()
    {
        return _xInt32sCount;
    }

    /**
     * Returns the value of 'x_int32' at {@code idx}.
     */
    public int getXInt32At(int idx)
    {
        if (idx >= 0 && idx < _xInt32sCount)
        {
            return xInt32s[idx];
        }
        // Same bounds rule as every other indexed getter here: the index must be below the live
        // count.
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _xInt32sCount + ") for field 'x_int32'");
    }

    /**
     * Returns an array of 'x_int32'.
     */
    public int[] getXInt32s()
    {
        if (xInt32s == null)
        {
            return new int[0];
        }
        if (_xInt32sCount == xInt32s.length)
        {
            return xInt32s;

        }
        return Arrays.copyOf(xInt32s, _xInt32sCount);
    }

    /**
     * Appends a new 'x_int32' to this message.
     */
    public void addXInt32(int xInt32)
    {
        if (xInt32s == null)
        {
            xInt32s = new int[4];
        }
        if (xInt32s.length == _xInt32sCount)
        {
            xInt32s = Arrays.copyOf(xInt32s, Math.max(4, _xInt32sCount * 2));
        }
        _cachedSize = -1;
        xInt32s[_xInt32sCount++] = xInt32;
    }

    /**
     * Assigns a repeated value of 'x_int32' on this message.
     */
    public RepeatedPacked setXInt32s(int[] xInt32s)
    {
        _cachedSize = -1;
        this._xInt32sCount = xInt32s.length;
        this.xInt32s = xInt32s;
        return this;
    }

    /**
     * Clears the 'x_int32' field.
     */
    public RepeatedPacked clearXInt32()
    {
        _cachedSize = -1;
        _xInt32sCount = 0;
        xInt32s = null;
        return this;
    }



    /**
     * Returns how many bytes this call appended to the buffer. The buffer's existing content and
     * writer position are left as the starting point.
     */
    @Override
    public int writeTo(ByteBuf _b)
    {
        // The writer index taken before writing makes the return value exactly the bytes appended.
        // An empty message gives 28, which is two bytes (tag and a zero length) for each of the
        // fourteen fields.
        int _writeIdx = _b.writerIndex();
        // Wraps the buffer so that all encoding goes through the WritableOutput overload.
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;

    }

    /**
     * Bit set reset to 0 by clear. The repeated fields here track presence through their counts
     * instead.
     */
    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    /**
     * Writes fields in field-number order, each always in packed form even when empty, so an empty
     * field still costs its tag plus a zero length byte. totalSize must follow the same order and
     * sizing, since toByteArray allocates by it.
     */
    @Override
    public void writeTo(WritableOutput _w)
    {
        // Explicit packed.
        _w.writeVarInt(_ENUM1_TAG_PACKED);
        // First pass sums the varint length of each enum's wire number so the length prefix can go
        // before the values. For example, X2_1 and X2_2 give 1 + 1 = 2 payload bytes.
        int _enum1sSize = 0;
        for (int i = 0; i < _enum1sCount; i++)
        {
            Enum _item = enum1s[i];
            _enum1sSize += ProtoCodecUtils.computeVarIntSize(_item.getValue());
        }
        // This length must equal the bytes the next loop writes, or a reader would treat value
        // bytes as the next tag, or the reverse.
        _w.writeVarInt(_enum1sSize);
        for (int i = 0; i < _enum1sCount; i++)
        {
            Enum _item = enum1s[i];
            _w.writeVarInt(_item.getValue());
        }

        // Explicit packed.
        _w.writeVarInt(_X_INT64_TAG_PACKED);
        // int64 values use the 64-bit varint size: a small positive value such as 5 takes 1 byte,
        // and 300 takes 2.
        int _xInt64sSize = 0;
        for (int i = 0; i < _xInt64sCount; i++)
        {
            long _item = xInt64s[i];
            _xInt64sSize += ProtoCodecUtils.computeVarInt64Size(_item);
        }
        _w.writeVarInt(_xInt64sSize);
        for (int i = 0; i < _xInt64sCount; i++)
        {
            long _item = xInt64s[i];
            _w.writeVarInt64(_item);
        }

        // Explicit packed.
        _w.writeVarInt(_X_UINT32_TAG_PACKED);
        // uint32 uses the same int varint sizing and writing as int32 and the enum numbers.
        int _xUint32sSize = 0;
        for (int i = 0; i < _xUint32sCount; i++)
        {
            int _item = xUint32s[i];
            _xUint32sSize += ProtoCodecUtils.computeVarIntSize(_item);
        }
        _w.writeVarInt(_xUint32sSize);
        for (int i = 0; i < _xUint32sCount; i++)
        {
            int _item = xUint32s[i];
            _w.writeVarInt(_item);
        }

        // Explicit packed.
        _w.writeVarInt(_X_UINT64_TAG_PACKED);
        // uint64 sizing and writing both use the 64-bit varint routines, so the prefix matches the
        // payload.
        int _xUint64sSize = 0;
        for (int i = 0; i < _xUint64sCount; i++)
        {
            long _item = xUint64s[i];
            _xUint64sSize += ProtoCodecUtils.computeVarInt64Size(_item);
        }
        _w.writeVarInt(_xUint64sSize);
        for (int i = 0; i < _xUint64sCount; i++)
        {
            long _item = xUint64s[i];
            _w.writeVarInt64(_item);
        }

        // Explicit packed.
        _w.writeVarInt(_X_SINT32_TAG_PACKED);
        // sint32 is sized with the signed varint routine and written with writeSignedVarInt. The
        // two must use the same encoding for the prefix to match.
        int _xSint32sSize = 0;
        for (int i = 0; i < _xSint32sCount; i++)
        {
            int _item = xSint32s[i];
            _xSint32sSize += ProtoCodecUtils.computeSignedVarIntSize(_item);
        }
        _w.writeVarInt(_xSint32sSize);
        for (int i = 0; i < _xSint32sCount; i++)
        {
            int _item = xSint32s[i];
            _w.writeSignedVarInt(_item);
        }

        // Explicit packed.
        _w.writeVarInt(_X_SINT64_TAG_PACKED);
        // sint64 pairs the signed 64-bit size routine with writeSignedVarInt64.
        int _xSint64sSize = 0;
        for (int i = 0; i < _xSint64sCount; i++)
        {
            long _item = xSint64s[i];
            _xSint64sSize += ProtoCodecUtils.computeSignedVarInt64Size(_item);
        }
        _w.writeVarInt(_xSint64sSize);
        for (int i = 0; i < _xSint64sCount; i++)
        {
            long _item = xSint64s[i];
            _w.writeSignedVarInt64(_item);
        }

        // Explicit packed.
        _w.writeVarInt(_X_FIXED32_TAG_PACKED);
        // Fixed width: 4 bytes per value regardless of content, so three values give a payload of
        // 12. The loop only counts entries.
        int _xFixed32sSize = 0;
        for (int i = 0; i < _xFixed32sCount; i++)
        {
            int _item = xFixed32s[i];
            _xFixed32sSize += 4;
        }
        _w.writeVarInt(_xFixed32sSize);
        for (int i = 0; i < _xFixed32sCount; i++)
        {
            int _item = xFixed32s[i];
            _w.writeFixedInt32(_item);
        }

        // Explicit packed.
        _w.writeVarInt(_X_FIXED64_TAG_PACKED);
        // 8 bytes per fixed64 value, so two values give 16.
        int _xFixed64sSize = 0;
        for (int i = 0; i < _xFixed64sCount; i++)
        {
            long _item = xFixed64s[i];
            _xFixed64sSize += 8;
        }
        _w.writeVarInt(_xFixed64sSize);
        for (int i = 0; i < _xFixed64sCount; i++)
        {
            long _item = xFixed64s[i];
            _w.writeFixedInt64(_item);
        }

        // Explicit packed.
        _w.writeVarInt(_X_SFIXED32_TAG_PACKED);
        // sfixed32 uses the same writeFixedInt32 as fixed32, since signedness does not change the
        // four stored bytes.
        int _xSfixed32sSize = 0;
        for (int i = 0; i < _xSfixed32sCount; i++)
        {
            int _item = xSfixed32s[i];
            _xSfixed32sSize += 4;
        }
        _w.writeVarInt(_xSfixed32sSize);
        for (int i = 0; i < _xSfixed32sCount; i++)
        {
            int _item = xSfixed32s[i];
            _w.writeFixedInt32(_item);
        }

        // Explicit packed.
        _w.writeVarInt(_X_SFIXED64_TAG_PACKED);
        // sfixed64 shares writeFixedInt64 with fixed64: 8 bytes per value.
        int _xSfixed64sSize = 0;
        for (int i = 0; i < _xSfixed64sCount; i++)
        {
            long _item = xSfixed64s[i];
            _xSfixed64sSize += 8;
        }
        _w.writeVarInt(_xSfixed64sSize);
        for (int i = 0; i < _xSfixed64sCount; i++)
        {
            long _item = xSfixed64s[i];
            _w.writeFixedInt64(_item);
        }

        // Explicit packed.
        _w.writeVarInt(_X_FLOAT_TAG_PACKED);
        // Floats are sized at 4 bytes each and written with writeFloat.
        int _xFloatsSize = 0;
        for (int i = 0; i < _xFloatsCount; i++)
        {
            float _item = xFloats[i];
            _xFloatsSize += 4;
        }
        _w.writeVarInt(_xFloatsSize);
        for (int i = 0; i < _xFloatsCount; i++)
        {
            float _item = xFloats[i];
            _w.writeFloat(_item);
        }

        // Explicit packed.
        _w.writeVarInt(_X_DOUBLE_TAG_PACKED);
        // Doubles are sized at 8 bytes each and written with writeDouble.
        int _xDoublesSize = 0;
        for (int i = 0; i < _xDoublesCount; i++)
        {
            double _item = xDoubles[i];
            _xDoublesSize += 8;
        }
        _w.writeVarInt(_xDoublesSize);
        for (int i = 0; i < _xDoublesCount; i++)
        {
            double _item = xDoubles[i];
            _w.writeDouble(_item);
        }

        // Explicit packed.
        _w.writeVarInt(_X_BOOL_TAG_PACKED);
        // Bools are sized at one byte per value, so five bools give a 5-byte payload.
        int _xBoolsSize = 0;
        for (int i = 0; i < _xBoolsCount; i++)
        {
            boolean _item = xBools[i];
            _xBoolsSize++;
        }
        _w.writeVarInt(_xBoolsSize);
        for (int i = 0; i < _xBoolsCount; i++)
        {
            boolean _item = xBools[i];
            _w.writeBoolean(_item);
        }

        // Explicit packed.
        _w.writeVarInt(_X_INT32_TAG_PACKED);
        // int32 values are sized with the same varint routine as uint32. For example, {1, 300}
        // sums to 1 + 2 = 3, so the field is tag 114, length 3, then the three value bytes: 5
        // bytes in all.
        int _xInt32sSize = 0;
        for (int i = 0; i < _xInt32sCount; i++)
        {
            int _item = xInt32s[i];
            _xInt32sSize += ProtoCodecUtils.computeVarIntSize(_item);
        }
        _w.writeVarInt(_xInt32sSize);
        for (int i = 0; i < _xInt32sCount; i++)
        {
            int _item = xInt32s[i];
            _w.writeVarInt(_item);
        }

    }

    public int totalSize()
    {
        // Returns the cached value while it is valid. Every add, set, clear and parse sets it back
        // to -1, which forces the loops below to run again.
        if (_cachedSize > -1)
        {
            return _cachedSize;
        }

        // Mirrors writeTo field by field: tag bytes, then the varint size of the payload length,
        // then the payload itself.
        int _size = 0;
        // Explicit packed.
        _size += _ENUM1_TAG_SIZE;
        int _enum1sSize = 0;
        for (int i = 0; i < _enum1sCount; i++)
        {
            Enum _item = enum1s[i];
            _enum1sSize += ProtoCodecUtils.computeVarIntSize(_item.getValue());
        }
        // The length prefix is itself a varint: a payload under 128 bytes adds 1 byte, and one of
        // 128 to 16383 bytes adds 2.
        _size += ProtoCodecUtils.computeVarIntSize(_enum1sSize);
        _size += _enum1sSize;

        // Explicit packed.
        _size += _X_INT64_TAG_SIZE;
        int _xInt64sSize = 0;
        for (int i = 0; i < _xInt64sCount; i++)
        {
            long _item = xInt64s[i];
            _xInt64sSize += ProtoCodecUtils.computeVarInt64Size(_item);
        }
        // For example, 200 one-byte int64 values make a 200-byte payload whose prefix takes 2
        // bytes, so the field totals 1 + 2 + 200 = 203.
        _size += ProtoCodecUtils.computeVarIntSize(_xInt64sSize);
        _size += _xInt64sSize;

        // Explicit packed.
        _size += _X_UINT32_TAG_SIZE;
        // Same varint sizing as writeTo uses for uint32, so the two agree byte for byte.
        int _xUint32sSize = 0;
        for (int i = 0; i < _xUint32sCount; i++)
        {
            int _item = xUint32s[i];
            _xUint32sSize += ProtoCodecUtils.computeVarIntSize(_item);
        }
        _size += ProtoCodecUtils.computeVarIntSize(_xUint32sSize);
        _size += _xUint32sSize;

        // Explicit packed.
        _size += _X_UINT64_TAG_SIZE;
        int _xUint64sSize = 0;
        for (int i = 0; i < _xUint64sCount; i++)
        {
            long _item = xUint64s[i];
            _xUint64sSize += ProtoCodecUtils.computeVarInt64Size(_item);
        }
        _size += ProtoCodecUtils.computeVarIntSize(_xUint64sSize);
        _size += _xUint64sSize;

        // Explicit packed.
        _size += _X_SINT32_TAG_SIZE;
        // Signed sizing here must match the signed sizing in writeTo, or toByteArray's array would
        // be the wrong length.
        int _xSint32sSize = 0;
        for (int i = 0; i < _xSint32sCount; i++)
        {
            int _item = xSint32s[i];
            _xSint32sSize += ProtoCodecUtils.computeSignedVarIntSize(_item);
        }
        _size += ProtoCodecUtils.computeVarIntSize(_xSint32sSize);
        _size += _xSint32sSize;

        // Explicit packed.
        _size += _X_SINT64_TAG_SIZE;
        int _xSint64sSize = 0;
        for (int i = 0; i < _xSint64sCount; i++)
        {
            long _item = xSint64s[i];
            _xSint64sSize += ProtoCodecUtils.computeSignedVarInt64Size(_item);
        }
        _size += ProtoCodecUtils.computeVarIntSize(_xSint64sSize);
        _size += _xSint64sSize;

        // Explicit packed.
        _size += _X_FIXED32_TAG_SIZE;
        // Fixed-width fields add 4 per entry, giving 4 × count.
        int _xFixed32sSize = 0;
        for (int i = 0; i < _xFixed32sCount; i++)
        {
            int _item = xFixed32s[i];
            _xFixed32sSize += 4;
        }
        _size += ProtoCodecUtils.computeVarIntSize(_xFixed32sSize);
        _size += _xFixed32sSize;

        // Explicit packed.
        _size += _X_FIXED64_TAG_SIZE;
        // 8 per fixed64 entry, so three entries give a 24-byte payload with a one-byte prefix.
        int _xFixed64sSize = 0;
        for (int i = 0; i < _xFixed64sCount; i++)
        {
            long _item = xFixed64s[i];
            _xFixed64sSize += 8;
        }
        _size += ProtoCodecUtils.computeVarIntSize(_xFixed64sSize);
        _size += _xFixed64sSize;

        // Explicit packed.
        _size += _X_SFIXED32_TAG_SIZE;
        int _xSfixed32sSize = 0;
        for (int i = 0; i < _xSfixed32sCount; i++)
        {
            int _item = xSfixed32s[i];
            _xSfixed32sSize += 4;
        }
        _size += ProtoCodecUtils.computeVarIntSize(_xSfixed32sSize);
        _size += _xSfixed32sSize;

        // Explicit packed.
        _size += _X_SFIXED64_TAG_SIZE;
        int _xSfixed64sSize = 0;
        for (int i = 0; i < _xSfixed64sCount; i++)
        {
            long _item = xSfixed64s[i];
            _xSfixed64sSize += 8;
        }
        _size += ProtoCodecUtils.computeVarIntSize(_xSfixed64sSize);
        _size += _xSfixed64sSize;

        // Explicit packed.
        _size += _X_FLOAT_TAG_SIZE;
        int _xFloatsSize = 0;
        for (int i = 0; i < _xFloatsCount; i++)
        {
            float _item = xFloats[i];
            _xFloatsSize += 4;
        }
        _size += ProtoCodecUtils.computeVarIntSize(_xFloatsSize);
        _size += _xFloatsSize;

        // Explicit packed.
        _size += _X_DOUBLE_TAG_SIZE;
        // Doubles add 8 per entry, the same as the fixed64 fields.
        int _xDoublesSize = 0;
        for (int i = 0; i < _xDoublesCount; i++)
        {
            double _item = xDoubles[i];
            _xDoublesSize += 8;
        }
        _size += ProtoCodecUtils.computeVarIntSize(_xDoublesSize);
        _size += _xDoublesSize;

        // Explicit packed.
        _size += _X_BOOL_TAG_SIZE;
        // One byte per bool, matching the count writeTo prefixes.
        int _xBoolsSize = 0;
        for (int i = 0; i < _xBoolsCount; i++)
        {
            boolean _item = xBools[i];
            _xBoolsSize++;
        }
        _size += ProtoCodecUtils.computeVarIntSize(_xBoolsSize);
        _size += _xBoolsSize;

        // Explicit packed.
        _size += _X_INT32_TAG_SIZE;
        // Last field in order, matching the end of writeTo.
        int _xInt32sSize = 0;
        for (int i = 0; i < _xInt32sCount; i++)
        {
            int _item = xInt32s[i];
            _xInt32sSize += ProtoCodecUtils.computeVarIntSize(_item);
        }
        _size += ProtoCodecUtils.computeVarIntSize(_xInt32sSize);
        _size += _xInt32sSize;

        // Stores the result so repeated calls, such as the one in toByteArray, skip the loops
        // until the next change.
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize()
    {
        // Always 0 here: the body adds nothing to this size before returning it.
        int _size = 0;

        return _size;
    }

    public void parseFrom(ByteBuf _buffer, int _size)
    {
        // Clears first, so parsed values replace the current content instead of adding to it. This
        // also resets the cached size and the parsed buffer.
        clear();
        // The end index is absolute: reading starts at the current reader index and consumes
        // exactly _size bytes, leaving any later bytes for the caller.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx)
        {
            // Each turn reads one tag and dispatches on its full value, so field number and wire
            // type are matched together.
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag)
            {

                // Unpacked value of type enum.
                case _ENUM1_TAG:
                {
                    // Unpacked enum: one value per tag. Numbers unknown to valueOf are read and
                    // dropped, so a 7 advances the buffer but adds nothing.
                    Enum _enum1 = Enum.valueOf(ProtoCodecUtils.readVarInt(_buffer));
                    if (_enum1 != null)
                    {
                        addEnum1(_enum1);
                    }
                    break;
                }

                case _ENUM1_TAG_PACKED:
                {
                    // Packed form: a varint byte length, then values until the reader index
                    // reaches that end. For example, length 2 followed by bytes 01 and 02 yields
                    // X2_1 and X2_2.
                    int _enum1Size = ProtoCodecUtils.readVarInt(_buffer);
                    int _enum1EndIdx = _buffer.readerIndex() + _enum1Size;
                    while (_buffer.readerIndex() < _enum1EndIdx)
                    {
                        Enum _enum1Packed = Enum.valueOf(ProtoCodecUtils.readVarInt(_buffer));
                        if (_enum1Packed != null)
                        {
                            addEnum1(_enum1Packed);
                        }
                    }
                    break;
                }

                // Unpacked value of type long.
                case _X_INT64_TAG:
                {
                    // Unpacked int64: one 64-bit varint per tag. Repeated tags append in the order
                    // they are met.
                    long _xInt64 = ProtoCodecUtils.readVarInt64(_buffer);
                    addXInt64(_xInt64);
                    break;
                }

                case _X_INT64_TAG_PACKED:
                {
                    // The loop stops by byte position, not by count, because varint values have
                    // varying widths.
                    int _xInt64Size = ProtoCodecUtils.readVarInt(_buffer);
                    int _xInt64EndIdx = _buffer.readerIndex() + _xInt64Size;
                    while (_buffer.readerIndex() < _xInt64EndIdx)
                    {
                        long _xInt64Packed = ProtoCodecUtils.readVarInt64(_buffer);
                        addXInt64(_xInt64Packed);
                    }
                    break;
                }

                // Unpacked value of type int.
                case _X_UINT32_TAG:
                {
                    // Read as an int varint; a uint32 keeps its 32 bits in the Java int.
                    int _xUint32 = ProtoCodecUtils.readVarInt(_buffer);
                    addXUint32(_xUint32);
                    break;
                }

                case _X_UINT32_TAG_PACKED:
                {
                    int _xUint32Size = ProtoCodecUtils.readVarInt(_buffer);
                    int _xUint32EndIdx = _buffer.readerIndex() + _xUint32Size;
                    while (_buffer.readerIndex() < _xUint32EndIdx)
                    {
                        int _xUint32Packed = ProtoCodecUtils.readVarInt(_buffer);
                        addXUint32(_xUint32Packed);
                    }
                    break;
                }

                // Unpacked value of type long.
                case _X_UINT64_TAG:
                {
                    // One uint64 varint per plain tag, appended through addXUint64.
                    long _xUint64 = ProtoCodecUtils.readVarInt64(_buffer);
                    addXUint64(_xUint64);
                    break;
                }

                case _X_UINT64_TAG_PACKED:
                {
                    int _xUint64Size = ProtoCodecUtils.readVarInt(_buffer);
                    int _xUint64EndIdx = _buffer.readerIndex() + _xUint64Size;
                    while (_buffer.readerIndex() < _xUint64EndIdx)
                    {
                        long _xUint64Packed = ProtoCodecUtils.readVarInt64(_buffer);
                        addXUint64(_xUint64Packed);
                    }
                    break;
                }

                // Unpacked value of type int.
                case _X_SINT32_TAG:
                {
                    // sint fields decode with the signed varint reader, matching writeSignedVarInt
                    // in writeTo.
                    int _xSint32 = ProtoCodecUtils.readSignedVarInt(_buffer);
                    addXSint32(_xSint32);
                    break;
                }

                case _X_SINT32_TAG_PACKED:
                {
                    int _xSint32Size = ProtoCodecUtils.readVarInt(_buffer);
                    int _xSint32EndIdx = _buffer.readerIndex() + _xSint32Size;
                    while (_buffer.readerIndex() < _xSint32EndIdx)
                    {
                        int _xSint32Packed = ProtoCodecUtils.readSignedVarInt(_buffer);
                        addXSint32(_xSint32Packed);
                    }
                    break;
                }

                // Unpacked value of type long.
                case _X_SINT64_TAG:
                {
                    // Signed 64-bit varint reader, the counterpart of writeSignedVarInt64.
                    long _xSint64 = ProtoCodecUtils.readSignedVarInt64(_buffer);
                    addXSint64(_xSint64);
                    break;
                }

                case _X_SINT64_TAG_PACKED:
                {
                    int _xSint64Size = ProtoCodecUtils.readVarInt(_buffer);
                    int _xSint64EndIdx = _buffer.readerIndex() + _xSint64Size;
                    while (_buffer.readerIndex() < _xSint64EndIdx)
                    {
                        long _xSint64Packed = ProtoCodecUtils.readSignedVarInt64(_buffer);
                        addXSint64(_xSint64Packed);
                    }
                    break;
                }

                // Unpacked value of type int.
                case _X_FIXED32_TAG:
                {
                    // Fixed fields read 4 raw bytes per value, with no varint.
                    int _xFixed32 = ProtoCodecUtils.readFixedInt32(_buffer);
                    addXFixed32(_xFixed32);
                    break;
                }

                case _X_FIXED32_TAG_PACKED:
                {
                    int _xFixed32Size = ProtoCodecUtils.readVarInt(_buffer);
                    int _xFixed32EndIdx = _buffer.readerIndex() + _xFixed32Size;
                    // With a fixed width, a packed length of 12 yields exactly three values.
                    while (_buffer.readerIndex() < _xFixed32EndIdx)
                    {
                        int _xFixed32Packed = ProtoCodecUtils.readFixedInt32(_buffer);
                        addXFixed32(_xFixed32Packed);
                    }
                    break;
                }

                // Unpacked value of type long.
                case _X_FIXED64_TAG:
                {
                    // 8 raw bytes per fixed64 value.
                    long _xFixed64 = ProtoCodecUtils.readFixedInt64(_buffer);
                    addXFixed64(_xFixed64);
                    break;
                }

                case _X_FIXED64_TAG_PACKED:
                {
                    int _xFixed64Size = ProtoCodecUtils.readVarInt(_buffer);
                    int _xFixed64EndIdx = _buffer.readerIndex() + _xFixed64Size;
                    while (_buffer.readerIndex() < _xFixed64EndIdx)
                    {
                        long _xFixed64Packed = ProtoCodecUtils.readFixedInt64(_buffer);
                        addXFixed64(_xFixed64Packed);
                    }
                    break;
                }

                // Unpacked value of type int.
                case _X_SFIXED32_TAG:
                {
                    // sfixed32 shares the fixed32 reader, since both are four stored bytes.
                    int _xSfixed32 = ProtoCodecUtils.readFixedInt32(_buffer);
                    addXSfixed32(_xSfixed32);
                    break;
                }

                case _X_SFIXED32_TAG_PACKED:
                {
                    int _xSfixed32Size = ProtoCodecUtils.readVarInt(_buffer);
                    int _xSfixed32EndIdx = _buffer.readerIndex() + _xSfixed32Size;
                    while (_buffer.readerIndex() < _xSfixed32EndIdx)
                    {
                        int _xSfixed32Packed = ProtoCodecUtils.readFixedInt32(_buffer);
                        addXSfixed32(_xSfixed32Packed);
                    }
                    break;
                }

                // Unpacked value of type long.
                case _X_SFIXED64_TAG:
                {
                    // sfixed64 shares the fixed64 reader: 8 bytes per value.
                    long _xSfixed64 = ProtoCodecUtils.readFixedInt64(_buffer);
                    addXSfixed64(_xSfixed64);
                    break;
                }

                case _X_SFIXED64_TAG_PACKED:
                {
                    int _xSfixed64Size = ProtoCodecUtils.readVarInt(_buffer);
                    int _xSfixed64EndIdx = _buffer.readerIndex() + _xSfixed64Size;
                    while (_buffer.readerIndex() < _xSfixed64EndIdx)
                    {
                        long _xSfixed64Packed = ProtoCodecUtils.readFixedInt64(_buffer);
                        addXSfixed64(_xSfixed64Packed);
                    }
                    break;
                }

                // Unpacked value of type float.
                case _X_FLOAT_TAG:
                {
                    // A float is read from 4 bytes, the counterpart of writeFloat.
                    float _xFloat = ProtoCodecUtils.readFloat(_buffer);
                    addXFloat(_xFloat);
                    break;
                }

                case _X_FLOAT_TAG_PACKED:
                {
                    int _xFloatSize = ProtoCodecUtils.readVarInt(_buffer);
                    int _xFloatEndIdx = _buffer.readerIndex() + _xFloatSize;
                    while (_buffer.readerIndex() < _xFloatEndIdx)
                    {
                        float _xFloatPacked = ProtoCodecUtils.readFloat(_buffer);
                        addXFloat(_xFloatPacked);
                    }
                    break;
                }

                // Unpacked value of type double.
                case _X_DOUBLE_TAG:
                {
                    // A double is read from 8 bytes, the counterpart of writeDouble.
                    double _xDouble = ProtoCodecUtils.readDouble(_buffer);
                    addXDouble(_xDouble);
                    break;
                }

                case _X_DOUBLE_TAG_PACKED:
                {
                    int _xDoubleSize = ProtoCodecUtils.readVarInt(_buffer);
                    int _xDoubleEndIdx = _buffer.readerIndex() + _xDoubleSize;
                    while (_buffer.readerIndex() < _xDoubleEndIdx)
                    {
                        double _xDoublePacked = ProtoCodecUtils.readDouble(_buffer);
                        addXDouble(_xDoublePacked);
                    }
                    break;
                }

                // Unpacked value of type boolean.
                case _X_BOOL_TAG:
                {
                    // Only a varint of exactly 1 reads as true; 0 and any other number give false.
                    boolean _xBool = ProtoCodecUtils.readVarInt(_buffer) == 1;
                    addXBool(_xBool);
                    break;
                }

                case _X_BOOL_TAG_PACKED:
                {
                    int _xBoolSize = ProtoCodecUtils.readVarInt(_buffer);
                    int _xBoolEndIdx = _buffer.readerIndex() + _xBoolSize;
                    while (_buffer.readerIndex() < _xBoolEndIdx)
                    {
                        // Each packed bool is still read as a varint and then compared with 1.
                        boolean _xBoolPacked = ProtoCodecUtils.readVarInt(_buffer) == 1;
                        addXBool(_xBoolPacked);
                    }
                    break;
                }

                // Unpacked value of type int.
                case _X_INT32_TAG:
                {
                    // int32 is read with the same varint reader as uint32 and the enum.
                    int _xInt32 = ProtoCodecUtils.readVarInt(_buffer);
                    addXInt32(_xInt32);
                    break;
                }

                case _X_INT32_TAG_PACKED:
                {
                    int _xInt32Size = ProtoCodecUtils.readVarInt(_buffer);
                    int _xInt32EndIdx = _buffer.readerIndex() + _xInt32Size;
                    while (_buffer.readerIndex() < _xInt32EndIdx)
                    {
                        int _xInt32Packed = ProtoCodecUtils.readVarInt(_buffer);
                        addXInt32(_xInt32Packed);
                    }
                    break;
                }

                // Unknown field.
                default:
                {
                    // Tags not listed, including a known field number with a different wire type,
                    // are passed with the buffer to ProtoCodecUtils, so the fields after them
                    // still parse.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Keeps a reference to the source buffer for getParsedByteBuf. The values were already
        // read into the arrays by this point.
        _parsedBuffer = _buffer;
    }

    public boolean isLazilyParsed()
    {
        // Parsing is eager: parseFrom decodes every value into the arrays before it returns.
        return false;
    }

    /**
     * Null until a parse completes, and null again after clear.
     */
    private ByteBuf _parsedBuffer;

    public ByteBuf getParsedByteBuf()
    {
        return _parsedBuffer;
    }


    public RepeatedPacked clear()
    {
        // Repeated fields.
        _enum1sCount = 0;
        // Each array is dropped along with its count, so a later add starts again from a four-slot
        // allocation.
        enum1s = null;
        _xInt64sCount = 0;
        xInt64s = null;
        _xUint32sCount = 0;
        xUint32s = null;
        _xUint64sCount = 0;
        xUint64s = null;
        _xSint32sCount = 0;
        xSint32s = null;
        _xSint64sCount = 0;
        xSint64s = null;
        _xFixed32sCount = 0;
        xFixed32s = null;
        _xFixed64sCount = 0;
        xFixed64s = null;
        _xSfixed32sCount = 0;
        xSfixed32s = null;
        _xSfixed64sCount = 0;
        xSfixed64s = null;
        _xFloatsCount = 0;
        xFloats = null;
        _xDoublesCount = 0;
        xDoubles = null;
        _xBoolsCount = 0;
        xBools = null;
        _xInt32sCount = 0;
        xInt32s = null;

        // Also forgets the parsed buffer and invalidates the size cache so that totalSize
        // recomputes.
        _parsedBuffer = null;
        _cachedSize = -1;
        // Zeroes the presence bits together with the fields.
        _bitField0 = 0;
        return this;
    }

    public RepeatedPacked copyFrom(RepeatedPacked _other)
    {
        // Appends _other's values after any this message already has, field by field in
        // field-number order. Nothing is cleared first, so on a non-empty message each list ends
        // up as the two lists joined.
        _cachedSize = -1;
        // repeated enum1
        for (int i = 0; i < _other.getEnum1sCount(); i++)
        {
            // Reads through the bounds-checked indexed getters, so only _other's live entries are
            // copied, not its spare capacity. Each add also resets the cache again.
            addEnum1(_other.getEnum1At(i));
        }
        // repeated x_int64
        for (int i = 0; i < _other.getXInt64sCount(); i++)
        {
            // Values are copied one at a time, so this message never shares an array with _other.
            addXInt64(_other.getXInt64At(i));
        }
        // repeated x_uint32
        for (int i = 0; i < _other.getXUint32sCount(); i++)
        {
            addXUint32(_other.getXUint32At(i));
        }
        // repeated x_uint64
        for (int i = 0; i < _other.getXUint64sCount(); i++)
        {
            addXUint64(_other.getXUint64At(i));
        }
        // repeated x_sint32
        for (int i = 0; i < _other.getXSint32sCount(); i++)
        {
            addXSint32(_other.getXSint32At(i));
        }
        // repeated x_sint64
        for (int i = 0; i < _other.getXSint64sCount(); i++)
        {
            addXSint64(_other.getXSint64At(i));
        }
        // repeated x_fixed32
        for (int i = 0; i < _other.getXFixed32sCount(); i++)
        {
            addXFixed32(_other.getXFixed32At(i));
        }
        // repeated x_fixed64
        for (int i = 0; i < _other.getXFixed64sCount(); i++)
        {
            addXFixed64(_other.getXFixed64At(i));
        }
        // repeated x_sfixed32
        for (int i = 0; i < _other.getXSfixed32sCount(); i++)
        {
            addXSfixed32(_other.getXSfixed32At(i));
        }
        // repeated x_sfixed64
        for (int i = 0; i < _other.getXSfixed64sCount(); i++)
        {
            addXSfixed64(_other.getXSfixed64At(i));
        }
        // repeated x_float
        for (int i = 0; i < _other.getXFloatsCount(); i++)
        {
            addXFloat(_other.getXFloatAt(i));
        }
        // repeated x_double
        for (int i = 0; i < _other.getXDoublesCount(); i++)
        {
            addXDouble(_other.getXDoubleAt(i));
        }
        // repeated x_bool
        for (int i = 0; i < _other.getXBoolsCount(); i++)
        {
            addXBool(_other.getXBoolAt(i));
        }
        // repeated x_int32
        for (int i = 0; i < _other.getXInt32sCount(); i++)
        {
            addXInt32(_other.getXInt32At(i));
        }
        return this;
    }

    public byte[] toByteArray()
    {
        // The array is sized by totalSize, so writeTo has to fill it exactly.
        byte[] bytes = new byte[totalSize()];
        // wrappedBuffer starts with its writer index at the array's end, so the index is set to 0
        // to write from the front into the same array.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        // The bytes are written straight into the wrapped array, so it is returned without a
        // further copy.
        return bytes;
    }

    public void parseFrom(byte[] bytes)
    {
        // The wrapped buffer's readable bytes are the whole array, so the message is parsed from
        // all of it.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * -1 marks the size as unknown; totalSize fills it and every change resets it.
     */
    private int _cachedSize = -1;
}
