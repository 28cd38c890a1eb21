/*
 * Holds fourteen repeated protobuf-style fields and converts them to and from the protobuf wire
 * format; each field is kept as a primitive or enum array plus a separate live-element count.
 * Callers fill the lists through the add, set and clear methods, and every one of them resets the
 * shared _cachedSize to -1 so that totalSize recounts. toByteArray sizes its array with totalSize
 * and then fills it through writeTo, so the two must agree byte for byte. writeTo emits each
 * element with its own unpacked tag. parseFrom clears the message first, accepts both unpacked and
 * packed encodings for every field and skips unknown tags.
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
 * Each repeated field forms a group of members: storage array, live count, tag constants and
 * accessors. The serialization methods at the end walk the groups in field-number order, 1 through
 * 14.
 */
public final class Repeated implements ApiMessage {
    /**
     * Each constant carries its wire number explicitly, and getValue is what writeTo and totalSize
     * encode, not ordinal().
     */
    public enum Enum {
        X2_0(0),
        X2_1(1),
        X2_2(2);
        private final int value;
        public static final int X2_0_VALUE = 0;
        public static final int X2_1_VALUE = 1;
        public static final int X2_2_VALUE = 2;

        Enum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Reverse lookup used by parseFrom; it takes an int, so it sits beside the built-in
         * valueOf(String) rather than replacing it. Numbers outside 0..2, e.g. 3 or -1, return
         * null instead of throwing, and parseFrom then drops that element.
         */
        public static Enum valueOf(int value) {
            switch (value) {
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

    /**
     * Backing storage for field 1; it can be longer than the live count, so only the first
     * _xInt32sCount slots hold data. Stays null until the first add or set.
     */
    private int[] xInt32s = null;

    /**
     * Number of live elements in xInt32s; readers and encoders loop up to this value, never to the
     * array length.
     */
    private int _xInt32sCount = 0;

    private static final int _X_INT32_FIELD_NUMBER = 1;

    /**
     * Wire tag of one unpacked element: field number 1 shifted left three bits with wire type 0
     * (varint), 1 << 3 | 0 = 8.
     */
    private static final int _X_INT32_TAG = 8;

    /**
     * Bytes the tag takes as a varint; 8 is below 128, so this is 1. totalSize adds it once per
     * element.
     */
    private static final int _X_INT32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_INT32_TAG);

    /**
     * Tag of the packed form, field 1 with wire type 2 (length-delimited): 1 << 3 | 2 = 10. Only
     * parseFrom recognises it; writeTo never emits packed data.
     */
    private static final int _X_INT32_TAG_PACKED = 10;

    public int getXInt32sCount() {
        return this._xInt32sCount;
    }

    /**
     * Checks against the live count rather than the array length, so a spare slot left by growth
     * (index 5 of an 8-slot array holding 5 values) is rejected.
     */
    public int getXInt32At(int idx) {
        if (idx < 0 || idx >= this._xInt32sCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._xInt32sCount + ") for field 'x_int32'");
        } else {
            return this.xInt32s[idx];
        }
    }

    /**
     * Returns an array of exactly the live length: a fresh empty array when storage is null, the
     * internal array itself when it is exactly full, otherwise a trimmed copy. In the full case
     * the caller and this message share storage, so writes into the returned array show up here.
     */
    public int[] getXInt32s() {
        if (this.xInt32s == null) {
            return new int[0];
        } else {
            if (this._xInt32sCount == this.xInt32s.length) {
                return this.xInt32s;
            } else {
                return Arrays.copyOf(this.xInt32s, this._xInt32sCount);
            }
        }
    }

    /**
     * Appends with amortised growth: storage starts at 4 slots and doubles when full, so a fifth
     * value grows 4 to 8 and a ninth grows 8 to 16.
     */
    public void addXInt32(int xInt32) {
        if (this.xInt32s == null) {
            this.xInt32s = new int[4];
        }

        // Math.max(4, ...) covers an empty array installed through setXInt32s(new int[0]): count 0
        // equals length 0, doubling 0 would give another empty array, so it grows to 4 instead.
        if (this.xInt32s.length == this._xInt32sCount) {
            this.xInt32s = Arrays.copyOf(this.xInt32s, Math.max(4, this._xInt32sCount * 2));
        }

        // Invalidate the cached encoded size before the element is stored, so the next totalSize
        // recounts.
        this._cachedSize = -1;
        this.xInt32s[this._xInt32sCount++] = xInt32;
    }

    /**
     * Adopts the caller's array as storage without copying and treats every slot as live. Because
     * count then equals length, the very next add replaces it with a grown copy, after which the
     * caller's array no longer tracks this message. A null argument fails at .length with
     * NullPointerException.
     */
    public Repeated setXInt32s(int[] xInt32s) {
        this._cachedSize = -1;
        this._xInt32sCount = xInt32s.length;
        this.xInt32s = xInt32s;
        return this;
    }

    /**
     * Drops the storage instead of zeroing it, so getXInt32s then returns a new empty array and
     * the next add allocates 4 fresh slots.
     */
    public Repeated clearXInt32() {
        this._cachedSize = -1;
        this._xInt32sCount = 0;
        this.xInt32s = null;
        return this;
    }

    /**
     * Same layout and growth rules as the xInt32s group, holding 64-bit values that go through the
     * 64-bit varint calls.
     */
    private long[] xInt64s = null;

    private int _xInt64sCount = 0;

    private static final int _X_INT64_FIELD_NUMBER = 2;

    /**
     * Field 2, wire type 0: 2 << 3 = 16; the packed tag below is 2 << 3 | 2 = 18.
     */
    private static final int _X_INT64_TAG = 16;

    private static final int _X_INT64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_INT64_TAG);

    private static final int _X_INT64_TAG_PACKED = 18;

    public int getXInt64sCount() {
        return this._xInt64sCount;
    }

    public long getXInt64At(int idx) {
        if (idx < 0 || idx >= this._xInt64sCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._xInt64sCount + ") for field 'x_int64'");
        } else {
            return this.xInt64s[idx];
        }
    }

    public long[] getXInt64s() {
        if (this.xInt64s == null) {
            return new long[0];
        } else {
            if (this._xInt64sCount == this.xInt64s.length) {
                return this.xInt64s;
            } else {
                return Arrays.copyOf(this.xInt64s, this._xInt64sCount);
            }
        }
    }

    public void addXInt64(long xInt64) {
        if (this.xInt64s == null) {
            this.xInt64s = new long[4];
        }

        if (this.xInt64s.length == this._xInt64sCount) {
            this.xInt64s = Arrays.copyOf(this.xInt64s, Math.max(4, this._xInt64sCount * 2));
        }

        this._cachedSize = -1;
        this.xInt64s[this._xInt64sCount++] = xInt64;
    }

    public Repeated setXInt64s(long[] xInt64s) {
        this._cachedSize = -1;
        this._xInt64sCount = xInt64s.length;
        this.xInt64s = xInt64s;
        return this;
    }

    public Repeated clearXInt64() {
        this._xInt64sCount = 0;
        this.xInt64s = null;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Unsigned 32-bit values stored in Java's signed int; write, size and parse use the same
     * varint calls as xInt32s, so the bits round-trip unchanged.
     */
    private int[] xUint32s = null;

    private int _xUint32sCount = 0;

    private static final int _X_UINT32_FIELD_NUMBER = 3;

    /**
     * Field 3, varint: 3 << 3 = 24; packed 3 << 3 | 2 = 26.
     */
    private static final int _X_UINT32_TAG = 24;

    private static final int _X_UINT32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_UINT32_TAG);

    private static final int _X_UINT32_TAG_PACKED = 26;

    public int getXUint32sCount() {
        return this._xUint32sCount;
    }

    public int getXUint32At(int idx) {
        if (idx < 0 || idx >= this._xUint32sCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._xUint32sCount + ") for field 'x_uint32'");
        } else {
            return this.xUint32s[idx];
        }
    }

    public int[] getXUint32s() {
        if (this.xUint32s == null) {
            return new int[0];
        } else {
            if (this._xUint32sCount == this.xUint32s.length) {
                return this.xUint32s;
            } else {
                return Arrays.copyOf(this.xUint32s, this._xUint32sCount);
            }
        }
    }

    /**
     * Values at or above 2^31 are held as negative ints here but keep their bit pattern.
     */
    public void addXUint32(int xUint32) {
        if (this.xUint32s == null) {
            this.xUint32s = new int[4];
        }

        if (this.xUint32s.length == this._xUint32sCount) {
            this.xUint32s = Arrays.copyOf(this.xUint32s, Math.max(4, this._xUint32sCount * 2));
        }

        this._cachedSize = -1;
        this.xUint32s[this._xUint32sCount++] = xUint32;
    }

    public Repeated setXUint32s(int[] xUint32s) {
        this._cachedSize = -1;
        this._xUint32sCount = xUint32s.length;
        this.xUint32s = xUint32s;
        return this;
    }

    public Repeated clearXUint32() {
        this._xUint32sCount = 0;
        this.xUint32s = null;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Unsigned 64-bit values kept in signed longs, encoded exactly like xInt64s.
     */
    private long[] xUint64s = null;

    private int _xUint64sCount = 0;

    private static final int _X_UINT64_FIELD_NUMBER = 4;

    /**
     * Field 4, varint: 4 << 3 = 32; packed 34.
     */
    private static final int _X_UINT64_TAG = 32;

    private static final int _X_UINT64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_UINT64_TAG);

    private static final int _X_UINT64_TAG_PACKED = 34;

    public int getXUint64sCount() {
        return this._xUint64sCount;
    }

    public long getXUint64At(int idx) {
        if (idx < 0 || idx >= this._xUint64sCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._xUint64sCount + ") for field 'x_uint64'");
        } else {
            return this.xUint64s[idx];
        }
    }

    public long[] getXUint64s() {
        if (this.xUint64s == null) {
            return new long[0];
        } else {
            if (this._xUint64sCount == this.xUint64s.length) {
                return this.xUint64s;
            } else {
                return Arrays.copyOf(this.xUint64s, this._xUint64sCount);
            }
        }
    }

    public void addXUint64(long xUint64) {
        if (this.xUint64s == null) {
            this.xUint64s = new long[4];
        }

        if (this.xUint64s.length == this._xUint64sCount) {
            this.xUint64s = Arrays.copyOf(this.xUint64s, Math.max(4, this._xUint64sCount * 2));
        }

        this._cachedSize = -1;
        this.xUint64s[this._xUint64sCount++] = xUint64;
    }

    public Repeated setXUint64s(long[] xUint64s) {
        this._cachedSize = -1;
        this._xUint64sCount = xUint64s.length;
        this.xUint64s = xUint64s;
        return this;
    }

    public Repeated clearXUint64() {
        this._xUint64sCount = 0;
        this.xUint64s = null;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Encoded with the signed varint calls of ProtoCodecUtils, not the plain ones; writeTo,
     * totalSize and parseFrom all use the signed variants, and the three must stay paired.
     */
    private int[] xSint32s = null;

    private int _xSint32sCount = 0;

    private static final int _X_SINT32_FIELD_NUMBER = 5;

    /**
     * Field 5, varint: 5 << 3 = 40; packed 42.
     */
    private static final int _X_SINT32_TAG = 40;

    private static final int _X_SINT32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_SINT32_TAG);

    private static final int _X_SINT32_TAG_PACKED = 42;

    public int getXSint32sCount() {
        return this._xSint32sCount;
    }

    public int getXSint32At(int idx) {
        if (idx < 0 || idx >= this._xSint32sCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._xSint32sCount + ") for field 'x_sint32'");
        } else {
            return this.xSint32s[idx];
        }
    }

    public int[] getXSint32s() {
        if (this.xSint32s == null) {
            return new int[0];
        } else {
            if (this._xSint32sCount == this.xSint32s.length) {
                return this.xSint32s;
            } else {
                return Arrays.copyOf(this.xSint32s, this._xSint32sCount);
            }
        }
    }

    public void addXSint32(int xSint32) {
        if (this.xSint32s == null) {
            this.xSint32s = new int[4];
        }

        if (this.xSint32s.length == this._xSint32sCount) {
            this.xSint32s = Arrays.copyOf(this.xSint32s, Math.max(4, this._xSint32sCount * 2));
        }

        this._cachedSize = -1;
        this.xSint32s[this._xSint32sCount++] = xSint32;
    }

    public Repeated setXSint32s(int[] xSint32s) {
        this._cachedSize = -1;
        this._xSint32sCount = xSint32s.length;
        this.xSint32s = xSint32s;
        return this;
    }

    public Repeated clearXSint32() {
        this._xSint32sCount = 0;
        this.xSint32s = null;
        this._cachedSize = -1;
        return this;
    }

    /**
     * 64-bit counterpart of xSint32s, using the signed 64-bit varint calls.
     */
    private long[] xSint64s = null;

    private int _xSint64sCount = 0;

    private static final int _X_SINT64_FIELD_NUMBER = 6;

    /**
     * Field 6, varint: 6 << 3 = 48; packed 50.
     */
    private static final int _X_SINT64_TAG = 48;

    private static final int _X_SINT64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_SINT64_TAG);

    private static final int _X_SINT64_TAG_PACKED = 50;

    public int getXSint64sCount() {
        return this._xSint64sCount;
    }

    public long getXSint64At(int idx) {
        if (idx < 0 || idx >= this._xSint64sCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._xSint64sCount + ") for field 'x_sint64'");
        } else {
            return this.xSint64s[idx];
        }
    }

    public long[] getXSint64s() {
        if (this.xSint64s == null) {
            return new long[0];
        } else {
            if (this._xSint64sCount == this.xSint64s.length) {
                return this.xSint64s;
            } else {
                return Arrays.copyOf(this.xSint64s, this._xSint64sCount);
            }
        }
    }

    public void addXSint64(long xSint64) {
        if (this.xSint64s == null) {
            this.xSint64s = new long[4];
        }

        if (this.xSint64s.length == this._xSint64sCount) {
            this.xSint64s = Arrays.copyOf(this.xSint64s, Math.max(4, this._xSint64sCount * 2));
        }

        this._cachedSize = -1;
        this.xSint64s[this._xSint64sCount++] = xSint64;
    }

    public Repeated setXSint64s(long[] xSint64s) {
        this._cachedSize = -1;
        this._xSint64sCount = xSint64s.length;
        this.xSint64s = xSint64s;
        return this;
    }

    public Repeated clearXSint64() {
        this._xSint64sCount = 0;
        this.xSint64s = null;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Written as fixed four-byte values, so totalSize counts a flat 4 bytes per element, whatever
     * the value.
     */
    private int[] xFixed32s = null;

    private int _xFixed32sCount = 0;

    private static final int _X_FIXED32_FIELD_NUMBER = 7;

    /**
     * Field 7 with wire type 5 (32-bit): 7 << 3 | 5 = 61. Unlike the varint fields, the packed tag
     * is not tag + 2 but 7 << 3 | 2 = 58.
     */
    private static final int _X_FIXED32_TAG = 61;

    private static final int _X_FIXED32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_FIXED32_TAG);

    private static final int _X_FIXED32_TAG_PACKED = 58;

    public int getXFixed32sCount() {
        return this._xFixed32sCount;
    }

    public int getXFixed32At(int idx) {
        if (idx < 0 || idx >= this._xFixed32sCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._xFixed32sCount + ") for field 'x_fixed32'");
        } else {
            return this.xFixed32s[idx];
        }
    }

    public int[] getXFixed32s() {
        if (this.xFixed32s == null) {
            return new int[0];
        } else {
            if (this._xFixed32sCount == this.xFixed32s.length) {
                return this.xFixed32s;
            } else {
                return Arrays.copyOf(this.xFixed32s, this._xFixed32sCount);
            }
        }
    }

    public void addXFixed32(int xFixed32) {
        if (this.xFixed32s == null) {
            this.xFixed32s = new int[4];
        }

        if (this.xFixed32s.length == this._xFixed32sCount) {
            this.xFixed32s = Arrays.copyOf(this.xFixed32s, Math.max(4, this._xFixed32sCount * 2));
        }

        this._cachedSize = -1;
        this.xFixed32s[this._xFixed32sCount++] = xFixed32;
    }

    public Repeated setXFixed32s(int[] xFixed32s) {
        this._cachedSize = -1;
        this._xFixed32sCount = xFixed32s.length;
        this.xFixed32s = xFixed32s;
        return this;
    }

    public Repeated clearXFixed32() {
        this._xFixed32sCount = 0;
        this.xFixed32s = null;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Fixed eight-byte values; totalSize counts 8 bytes per element.
     */
    private long[] xFixed64s = null;

    private int _xFixed64sCount = 0;

    private static final int _X_FIXED64_FIELD_NUMBER = 8;

    /**
     * Field 8 with wire type 1 (64-bit): 8 << 3 | 1 = 65; packed 8 << 3 | 2 = 66.
     */
    private static final int _X_FIXED64_TAG = 65;

    private static final int _X_FIXED64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_FIXED64_TAG);

    private static final int _X_FIXED64_TAG_PACKED = 66;

    public int getXFixed64sCount() {
        return this._xFixed64sCount;
    }

    public long getXFixed64At(int idx) {
        if (idx < 0 || idx >= this._xFixed64sCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._xFixed64sCount + ") for field 'x_fixed64'");
        } else {
            return this.xFixed64s[idx];
        }
    }

    public long[] getXFixed64s() {
        if (this.xFixed64s == null) {
            return new long[0];
        } else {
            if (this._xFixed64sCount == this.xFixed64s.length) {
                return this.xFixed64s;
            } else {
                return Arrays.copyOf(this.xFixed64s, this._xFixed64sCount);
            }
        }
    }

    public void addXFixed64(long xFixed64) {
        if (this.xFixed64s == null) {
            this.xFixed64s = new long[4];
        }

        if (this.xFixed64s.length == this._xFixed64sCount) {
            this.xFixed64s = Arrays.copyOf(this.xFixed64s, Math.max(4, this._xFixed64sCount * 2));
        }

        this._cachedSize = -1;
        this.xFixed64s[this._xFixed64sCount++] = xFixed64;
    }

    public Repeated setXFixed64s(long[] xFixed64s) {
        this._cachedSize = -1;
        this._xFixed64sCount = xFixed64s.length;
        this.xFixed64s = xFixed64s;
        return this;
    }

    public Repeated clearXFixed64() {
        this._xFixed64sCount = 0;
        this.xFixed64s = null;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Signed 32-bit values sharing the fixed four-byte calls with xFixed32s; only the tags differ.
     */
    private int[] xSfixed32s = null;

    private int _xSfixed32sCount = 0;

    private static final int _X_SFIXED32_FIELD_NUMBER = 9;

    /**
     * Field 9, wire type 5: 9 << 3 | 5 = 77; packed 9 << 3 | 2 = 74.
     */
    private static final int _X_SFIXED32_TAG = 77;

    private static final int _X_SFIXED32_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_SFIXED32_TAG);

    private static final int _X_SFIXED32_TAG_PACKED = 74;

    public int getXSfixed32sCount() {
        return this._xSfixed32sCount;
    }

    public int getXSfixed32At(int idx) {
        if (idx < 0 || idx >= this._xSfixed32sCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._xSfixed32sCount + ") for field 'x_sfixed32'");
        } else {
            return this.xSfixed32s[idx];
        }
    }

    public int[] getXSfixed32s() {
        if (this.xSfixed32s == null) {
            return new int[0];
        } else {
            if (this._xSfixed32sCount == this.xSfixed32s.length) {
                return this.xSfixed32s;
            } else {
                return Arrays.copyOf(this.xSfixed32s, this._xSfixed32sCount);
            }
        }
    }

    public void addXSfixed32(int xSfixed32) {
        if (this.xSfixed32s == null) {
            this.xSfixed32s = new int[4];
        }

        if (this.xSfixed32s.length == this._xSfixed32sCount) {
            this.xSfixed32s = Arrays.copyOf(this.xSfixed32s, Math.max(4, this._xSfixed32sCount * 2));
        }

        this._cachedSize = -1;
        this.xSfixed32s[this._xSfixed32sCount++] = xSfixed32;
    }

    public Repeated setXSfixed32s(int[] xSfixed32s) {
        this._cachedSize = -1;
        this._xSfixed32sCount = xSfixed32s.length;
        this.xSfixed32s = xSfixed32s;
        return this;
    }

    public Repeated clearXSfixed32() {
        this._xSfixed32sCount = 0;
        this.xSfixed32s = null;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Signed 64-bit counterpart, using the fixed eight-byte calls.
     */
    private long[] xSfixed64s = null;

    private int _xSfixed64sCount = 0;

    private static final int _X_SFIXED64_FIELD_NUMBER = 10;

    /**
     * Field 10, wire type 1: 10 << 3 | 1 = 81; packed 10 << 3 | 2 = 82.
     */
    private static final int _X_SFIXED64_TAG = 81;

    private static final int _X_SFIXED64_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_SFIXED64_TAG);

    private static final int _X_SFIXED64_TAG_PACKED = 82;

    public int getXSfixed64sCount() {
        return this._xSfixed64sCount;
    }

    public long getXSfixed64At(int idx) {
        if (idx < 0 || idx >= this._xSfixed64sCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._xSfixed64sCount + ") for field 'x_sfixed64'");
        } else {
            return this.xSfixed64s[idx];
        }
    }

    public long[] getXSfixed64s() {
        if (this.xSfixed64s == null) {
            return new long[0];
        } else {
            if (this._xSfixed64sCount == this.xSfixed64s.length) {
                return this.xSfixed64s;
            } else {
                return Arrays.copyOf(this.xSfixed64s, this._xSfixed64sCount);
            }
        }
    }

    public void addXSfixed64(long xSfixed64) {
        if (this.xSfixed64s == null) {
            this.xSfixed64s = new long[4];
        }

        if (this.xSfixed64s.length == this._xSfixed64sCount) {
            this.xSfixed64s = Arrays.copyOf(this.xSfixed64s, Math.max(4, this._xSfixed64sCount * 2));
        }

        this._cachedSize = -1;
        this.xSfixed64s[this._xSfixed64sCount++] = xSfixed64;
    }

    public Repeated setXSfixed64s(long[] xSfixed64s) {
        this._cachedSize = -1;
        this._xSfixed64sCount = xSfixed64s.length;
        this.xSfixed64s = xSfixed64s;
        return this;
    }

    public Repeated clearXSfixed64() {
        this._xSfixed64sCount = 0;
        this.xSfixed64s = null;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Floats travel as four-byte values through writeFloat and readFloat.
     */
    private float[] xFloats = null;

    private int _xFloatsCount = 0;

    private static final int _X_FLOAT_FIELD_NUMBER = 11;

    /**
     * Field 11, wire type 5: 11 << 3 | 5 = 93; packed 11 << 3 | 2 = 90.
     */
    private static final int _X_FLOAT_TAG = 93;

    private static final int _X_FLOAT_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_FLOAT_TAG);

    private static final int _X_FLOAT_TAG_PACKED = 90;

    public int getXFloatsCount() {
        return this._xFloatsCount;
    }

    public float getXFloatAt(int idx) {
        if (idx < 0 || idx >= this._xFloatsCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._xFloatsCount + ") for field 'x_float'");
        } else {
            return this.xFloats[idx];
        }
    }

    public float[] getXFloats() {
        if (this.xFloats == null) {
            return new float[0];
        } else {
            if (this._xFloatsCount == this.xFloats.length) {
                return this.xFloats;
            } else {
                return Arrays.copyOf(this.xFloats, this._xFloatsCount);
            }
        }
    }

    public void addXFloat(float xFloat) {
        if (this.xFloats == null) {
            this.xFloats = new float[4];
        }

        if (this.xFloats.length == this._xFloatsCount) {
            this.xFloats = Arrays.copyOf(this.xFloats, Math.max(4, this._xFloatsCount * 2));
        }

        this._cachedSize = -1;
        this.xFloats[this._xFloatsCount++] = xFloat;
    }

    public Repeated setXFloats(float[] xFloats) {
        this._cachedSize = -1;
        this._xFloatsCount = xFloats.length;
        this.xFloats = xFloats;
        return this;
    }

    public Repeated clearXFloat() {
        this._xFloatsCount = 0;
        this.xFloats = null;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Doubles travel as eight-byte values through writeDouble and readDouble.
     */
    private double[] xDoubles = null;

    private int _xDoublesCount = 0;

    private static final int _X_DOUBLE_FIELD_NUMBER = 12;

    /**
     * Field 12, wire type 1: 12 << 3 | 1 = 97; packed 12 << 3 | 2 = 98.
     */
    private static final int _X_DOUBLE_TAG = 97;

    private static final int _X_DOUBLE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_DOUBLE_TAG);

    private static final int _X_DOUBLE_TAG_PACKED = 98;

    public int getXDoublesCount() {
        return this._xDoublesCount;
    }

    public double getXDoubleAt(int idx) {
        if (idx < 0 || idx >= this._xDoublesCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._xDoublesCount + ") for field 'x_double'");
        } else {
            return this.xDoubles[idx];
        }
    }

    public double[] getXDoubles() {
        if (this.xDoubles == null) {
            return new double[0];
        } else {
            if (this._xDoublesCount == this.xDoubles.length) {
                return this.xDoubles;
            } else {
                return Arrays.copyOf(this.xDoubles, this._xDoublesCount);
            }
        }
    }

    public void addXDouble(double xDouble) {
        if (this.xDoubles == null) {
            this.xDoubles = new double[4];
        }

        if (this.xDoubles.length == this._xDoublesCount) {
            this.xDoubles = Arrays.copyOf(this.xDoubles, Math.max(4, this._xDoublesCount * 2));
        }

        this._cachedSize = -1;
        this.xDoubles[this._xDoublesCount++] = xDouble;
    }

    public Repeated setXDoubles(double[] xDoubles) {
        this._cachedSize = -1;
        this._xDoublesCount = xDoubles.length;
        this.xDoubles = xDoubles;
        return this;
    }

    public Repeated clearXDouble() {
        this._xDoublesCount = 0;
        this.xDoubles = null;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Booleans; totalSize counts exactly one byte per value after the tag.
     */
    private boolean[] xBools = null;

    private int _xBoolsCount = 0;

    private static final int _X_BOOL_FIELD_NUMBER = 13;

    /**
     * Field 13, varint: 13 << 3 = 104; packed 106.
     */
    private static final int _X_BOOL_TAG = 104;

    private static final int _X_BOOL_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_BOOL_TAG);

    private static final int _X_BOOL_TAG_PACKED = 106;

    public int getXBoolsCount() {
        return this._xBoolsCount;
    }

    public boolean getXBoolAt(int idx) {
        if (idx < 0 || idx >= this._xBoolsCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._xBoolsCount + ") for field 'x_bool'");
        } else {
            return this.xBools[idx];
        }
    }

    public boolean[] getXBools() {
        if (this.xBools == null) {
            return new boolean[0];
        } else {
            if (this._xBoolsCount == this.xBools.length) {
                return this.xBools;
            } else {
                return Arrays.copyOf(this.xBools, this._xBoolsCount);
            }
        }
    }

    public void addXBool(boolean xBool) {
        if (this.xBools == null) {
            this.xBools = new boolean[4];
        }

        if (this.xBools.length == this._xBoolsCount) {
            this.xBools = Arrays.copyOf(this.xBools, Math.max(4, this._xBoolsCount * 2));
        }

        this._cachedSize = -1;
        this.xBools[this._xBoolsCount++] = xBool;
    }

    public Repeated setXBools(boolean[] xBools) {
        this._cachedSize = -1;
        this._xBoolsCount = xBools.length;
        this.xBools = xBools;
        return this;
    }

    public Repeated clearXBool() {
        this._xBoolsCount = 0;
        this.xBools = null;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Holds Enum constants rather than raw ints. Parsing only stores values Enum.valueOf
     * recognises, while addEnum1 and setEnum1s store whatever they are given. writeTo and
     * totalSize call getValue on every live element, so each must be non-null.
     */
    private Repeated.Enum[] enum1s = null;

    private int _enum1sCount = 0;

    private static final int _ENUM1_FIELD_NUMBER = 14;

    /**
     * Field 14, varint: 14 << 3 = 112; packed 114. The tag is one byte since 112 < 128.
     */
    private static final int _ENUM1_TAG = 112;

    private static final int _ENUM1_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ENUM1_TAG);

    private static final int _ENUM1_TAG_PACKED = 114;

    public int getEnum1sCount() {
        return this._enum1sCount;
    }

    public Repeated.Enum getEnum1At(int idx) {
        if (idx < 0 || idx >= this._enum1sCount) {
            throw new IndexOutOfBoundsException(
                    "Index " + idx + " is out of the list size (" + this._enum1sCount + ") for field 'enum1'");
        } else {
            return this.enum1s[idx];
        }
    }

    public Repeated.Enum[] getEnum1s() {
        if (this.enum1s == null) {
            return new Repeated.Enum[0];
        } else {
            if (this._enum1sCount == this.enum1s.length) {
                return this.enum1s;
            } else {
                return Arrays.copyOf(this.enum1s, this._enum1sCount);
            }
        }
    }

    public void addEnum1(Repeated.Enum enum1) {
        if (this.enum1s == null) {
            this.enum1s = new Repeated.Enum[4];
        }

        if (this.enum1s.length == this._enum1sCount) {
            this.enum1s = Arrays.copyOf(this.enum1s, Math.max(4, this._enum1sCount * 2));
        }

        this._cachedSize = -1;
        this.enum1s[this._enum1sCount++] = enum1;
    }

    public Repeated setEnum1s(Repeated.Enum[] enum1s) {
        this._cachedSize = -1;
        this._enum1sCount = enum1s.length;
        this.enum1s = enum1s;
        return this;
    }

    public Repeated clearEnum1() {
        this._enum1sCount = 0;
        this.enum1s = null;
        this._cachedSize = -1;
        return this;
    }

    /**
     * Presence bits; clear() resets them to 0.
     */
    private int _bitField0;

    /**
     * A zero mask: no bit of _bitField0 is required.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    /**
     * Adapts a Netty buffer to WritableOutput and reports how many bytes were appended by
     * comparing writerIndex before and after; writerIndex 100 before and 112 after returns 12.
     */
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        this.writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    /**
     * Emits fields in field-number order, and within a field in insertion order, each element
     * preceded by its own tag. Nothing is packed, so the packed tag constants are never written.
     * The literal tags here repeat the _TAG constants and must change together with them.
     */
    public void writeTo(WritableOutput _w) {
        for (int i = 0; i < this._xInt32sCount; ++i) {
            int _item = this.xInt32s[i];
            _w.writeVarInt(8);
            _w.writeVarInt(_item);
        }

        for (int i = 0; i < this._xInt64sCount; ++i) {
            long _item = this.xInt64s[i];
            _w.writeVarInt(16);
            _w.writeVarInt64(_item);
        }

        for (int i = 0; i < this._xUint32sCount; ++i) {
            int _item = this.xUint32s[i];
            _w.writeVarInt(24);
            _w.writeVarInt(_item);
        }

        for (int i = 0; i < this._xUint64sCount; ++i) {
            long _item = this.xUint64s[i];
            _w.writeVarInt(32);
            _w.writeVarInt64(_item);
        }

        for (int i = 0; i < this._xSint32sCount; ++i) {
            int _item = this.xSint32s[i];
            _w.writeVarInt(40);
            // Signed varint, paired with computeSignedVarIntSize in totalSize and readSignedVarInt
            // in parseFrom.
            _w.writeSignedVarInt(_item);
        }

        for (int i = 0; i < this._xSint64sCount; ++i) {
            long _item = this.xSint64s[i];
            _w.writeVarInt(48);
            _w.writeSignedVarInt64(_item);
        }

        for (int i = 0; i < this._xFixed32sCount; ++i) {
            int _item = this.xFixed32s[i];
            // Tag 61 announces a 32-bit value, so exactly four bytes follow.
            _w.writeVarInt(61);
            _w.writeFixedInt32(_item);
        }

        for (int i = 0; i < this._xFixed64sCount; ++i) {
            long _item = this.xFixed64s[i];
            // Tag 65 announces a 64-bit value, so exactly eight bytes follow.
            _w.writeVarInt(65);
            _w.writeFixedInt64(_item);
        }

        for (int i = 0; i < this._xSfixed32sCount; ++i) {
            int _item = this.xSfixed32s[i];
            _w.writeVarInt(77);
            _w.writeFixedInt32(_item);
        }

        for (int i = 0; i < this._xSfixed64sCount; ++i) {
            long _item = this.xSfixed64s[i];
            _w.writeVarInt(81);
            _w.writeFixedInt64(_item);
        }

        for (int i = 0; i < this._xFloatsCount; ++i) {
            float _item = this.xFloats[i];
            _w.writeVarInt(93);
            _w.writeFloat(_item);
        }

        for (int i = 0; i < this._xDoublesCount; ++i) {
            double _item = this.xDoubles[i];
            _w.writeVarInt(97);
            _w.writeDouble(_item);
        }

        for (int i = 0; i < this._xBoolsCount; ++i) {
            boolean _item = this.xBools[i];
            _w.writeVarInt(104);
            // One value after tag 104; totalSize assumes it takes a single byte.
            _w.writeBoolean(_item);
        }

        for (int i = 0; i < this._enum1sCount; ++i) {
            Repeated.Enum _item = this.enum1s[i];
            _w.writeVarInt(112);
            // The enum's assigned number goes on the wire, not its ordinal.
            _w.writeVarInt(_item.getValue());
        }
    }

    /**
     * Sums tag and value bytes for every element exactly as writeTo emits them, then caches the
     * sum until a mutator resets _cachedSize. For example, xInt32s {1, 300} gives (1 + 1) + (1 +
     * 2) = 5 bytes, since 1 fits in one varint byte and 300 needs two.
     */
    public int totalSize() {
        // 0 is a valid cached size for an empty message, so the sentinel test is > -1, not > 0.
        if (this._cachedSize > -1) {
            return this._cachedSize;
        } else {
            int _size = 0;

            // Varint fields cost the one-byte tag plus a value-dependent length from the same
            // ProtoCodecUtils size helper that matches the write call.
            for (int i = 0; i < this._xInt32sCount; ++i) {
                int _item = this.xInt32s[i];
                _size += _X_INT32_TAG_SIZE;
                _size += ProtoCodecUtils.computeVarIntSize(_item);
            }

            for (int i = 0; i < this._xInt64sCount; ++i) {
                long _item = this.xInt64s[i];
                _size += _X_INT64_TAG_SIZE;
                _size += ProtoCodecUtils.computeVarInt64Size(_item);
            }

            for (int i = 0; i < this._xUint32sCount; ++i) {
                int _item = this.xUint32s[i];
                _size += _X_UINT32_TAG_SIZE;
                _size += ProtoCodecUtils.computeVarIntSize(_item);
            }

            for (int i = 0; i < this._xUint64sCount; ++i) {
                long _item = this.xUint64s[i];
                _size += _X_UINT64_TAG_SIZE;
                _size += ProtoCodecUtils.computeVarInt64Size(_item);
            }

            for (int i = 0; i < this._xSint32sCount; ++i) {
                int _item = this.xSint32s[i];
                _size += _X_SINT32_TAG_SIZE;
                // The signed size helper must match writeSignedVarInt, not the plain varint size.
                _size += ProtoCodecUtils.computeSignedVarIntSize(_item);
            }

            for (int i = 0; i < this._xSint64sCount; ++i) {
                long _item = this.xSint64s[i];
                _size += _X_SINT64_TAG_SIZE;
                _size += ProtoCodecUtils.computeSignedVarInt64Size(_item);
            }

            for (int i = 0; i < this._xFixed32sCount; ++i) {
                int _item = this.xFixed32s[i];
                _size += _X_FIXED32_TAG_SIZE;
                // Fixed-width values: the size does not depend on _item.
                _size += 4;
            }

            for (int i = 0; i < this._xFixed64sCount; ++i) {
                long _item = this.xFixed64s[i];
                _size += _X_FIXED64_TAG_SIZE;
                _size += 8;
            }

            for (int i = 0; i < this._xSfixed32sCount; ++i) {
                int _item = this.xSfixed32s[i];
                _size += _X_SFIXED32_TAG_SIZE;
                _size += 4;
            }

            for (int i = 0; i < this._xSfixed64sCount; ++i) {
                long _item = this.xSfixed64s[i];
                _size += _X_SFIXED64_TAG_SIZE;
                _size += 8;
            }

            for (int i = 0; i < this._xFloatsCount; ++i) {
                float _item = this.xFloats[i];
                _size += _X_FLOAT_TAG_SIZE;
                _size += 4;
            }

            for (int i = 0; i < this._xDoublesCount; ++i) {
                double _item = this.xDoubles[i];
                _size += _X_DOUBLE_TAG_SIZE;
                _size += 8;
            }

            for (int i = 0; i < this._xBoolsCount; ++i) {
                boolean _item = this.xBools[i];
                _size += _X_BOOL_TAG_SIZE;
                // A boolean counts as one byte.
                ++_size;
            }

            for (int i = 0; i < this._enum1sCount; ++i) {
                Repeated.Enum _item = this.enum1s[i];
                _size += _ENUM1_TAG_SIZE;
                // Sized from getValue, the same number writeTo writes.
                _size += ProtoCodecUtils.computeVarIntSize(_item.getValue());
            }

            // Cache the result; any add, set or clear sets it back to -1.
            this._cachedSize = _size;
            return _size;
        }
    }

    /**
     * Always 0: no field here counts toward zero-copy output.
     */
    public int zeroCopySize() {
        int _size = 0;
        return _size;
    }

    /**
     * Replaces the message content with the _size bytes that start at the buffer's readerIndex and
     * advances the reader past them. clear() runs first, so nothing from an earlier parse or add
     * survives. Packed tags (wire type 2: 10, 18, ..., 114) read a byte length and then values
     * until that many bytes are used up; the other known tags read one value; any other tag goes
     * to skipUnknownField.
     */
    public void parseFrom(ByteBuf _buffer, int _size) {
        this.clear();
        // Absolute stop index: a reader at 10 with _size 5 stops at 15. The loop only compares
        // positions between fields, so a value that runs past the end is read whole before the
        // loop exits.
        int _endIdx = _buffer.readerIndex() + _size;

        while (_buffer.readerIndex() < _endIdx) {
            // Each field starts with a varint tag; every tag handled here fits in one byte.
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case 8:
                    this.addXInt32(ProtoCodecUtils.readVarInt(_buffer));
                    break;
                // Packed run: a length prefix, then varints until the reader reaches the run's
                // end; a length of 3 holding 1, 2 and 3 adds three elements.
                case 10:
                    int _xInt32Size = ProtoCodecUtils.readVarInt(_buffer);

                    int _xInt32EndIdx;
                    // The for header does the work: its update clause reads and appends one value
                    // per pass, so the body is empty.
                    for (_xInt32EndIdx = _buffer.readerIndex() + _xInt32Size;
                            _buffer.readerIndex() < _xInt32EndIdx;
                            this.addXInt32(ProtoCodecUtils.readVarInt(_buffer))) {}
                    break;
                case 16:
                    this.addXInt64(ProtoCodecUtils.readVarInt64(_buffer));
                    break;
                case 18:
                    int _xInt64Size = ProtoCodecUtils.readVarInt(_buffer);

                    int _xInt64EndIdx;
                    for (_xInt64EndIdx = _buffer.readerIndex() + _xInt64Size;
                            _buffer.readerIndex() < _xInt64EndIdx;
                            this.addXInt64(ProtoCodecUtils.readVarInt64(_buffer))) {}
                    break;
                case 24:
                    this.addXUint32(ProtoCodecUtils.readVarInt(_buffer));
                    break;
                case 26:
                    int _xUint32Size = ProtoCodecUtils.readVarInt(_buffer);

                    int _xUint32EndIdx;
                    for (_xUint32EndIdx = _buffer.readerIndex() + _xUint32Size;
                            _buffer.readerIndex() < _xUint32EndIdx;
                            this.addXUint32(ProtoCodecUtils.readVarInt(_buffer))) {}
                    break;
                case 32:
                    this.addXUint64(ProtoCodecUtils.readVarInt64(_buffer));
                    break;
                case 34:
                    int _xUint64Size = ProtoCodecUtils.readVarInt(_buffer);

                    int _xUint64EndIdx;
                    for (_xUint64EndIdx = _buffer.readerIndex() + _xUint64Size;
                            _buffer.readerIndex() < _xUint64EndIdx;
                            this.addXUint64(ProtoCodecUtils.readVarInt64(_buffer))) {}
                    break;
                case 40:
                    this.addXSint32(ProtoCodecUtils.readSignedVarInt(_buffer));
                    break;
                case 42:
                    int _xSint32Size = ProtoCodecUtils.readVarInt(_buffer);

                    int _xSint32EndIdx;
                    for (_xSint32EndIdx = _buffer.readerIndex() + _xSint32Size;
                            _buffer.readerIndex() < _xSint32EndIdx;
                            this.addXSint32(ProtoCodecUtils.readSignedVarInt(_buffer))) {}
                    break;
                case 48:
                    this.addXSint64(ProtoCodecUtils.readSignedVarInt64(_buffer));
                    break;
                case 50:
                    int _xSint64Size = ProtoCodecUtils.readVarInt(_buffer);

                    int _xSint64EndIdx;
                    for (_xSint64EndIdx = _buffer.readerIndex() + _xSint64Size;
                            _buffer.readerIndex() < _xSint64EndIdx;
                            this.addXSint64(ProtoCodecUtils.readSignedVarInt64(_buffer))) {}
                    break;
                // Packed four-byte values: a length of 8 yields two elements.
                case 58:
                    int _xFixed32Size = ProtoCodecUtils.readVarInt(_buffer);

                    int _xFixed32EndIdx;
                    for (_xFixed32EndIdx = _buffer.readerIndex() + _xFixed32Size;
                            _buffer.readerIndex() < _xFixed32EndIdx;
                            this.addXFixed32(ProtoCodecUtils.readFixedInt32(_buffer))) {}
                    break;
                case 61:
                    this.addXFixed32(ProtoCodecUtils.readFixedInt32(_buffer));
                    break;
                case 65:
                    this.addXFixed64(ProtoCodecUtils.readFixedInt64(_buffer));
                    break;
                // Packed eight-byte values: a length of 16 yields two elements.
                case 66:
                    int _xFixed64Size = ProtoCodecUtils.readVarInt(_buffer);

                    int _xFixed64EndIdx;
                    for (_xFixed64EndIdx = _buffer.readerIndex() + _xFixed64Size;
                            _buffer.readerIndex() < _xFixed64EndIdx;
                            this.addXFixed64(ProtoCodecUtils.readFixedInt64(_buffer))) {}
                    break;
                case 74:
                    int _xSfixed32Size = ProtoCodecUtils.readVarInt(_buffer);

                    int _xSfixed32EndIdx;
                    for (_xSfixed32EndIdx = _buffer.readerIndex() + _xSfixed32Size;
                            _buffer.readerIndex() < _xSfixed32EndIdx;
                            this.addXSfixed32(ProtoCodecUtils.readFixedInt32(_buffer))) {}
                    break;
                case 77:
                    this.addXSfixed32(ProtoCodecUtils.readFixedInt32(_buffer));
                    break;
                case 81:
                    this.addXSfixed64(ProtoCodecUtils.readFixedInt64(_buffer));
                    break;
                case 82:
                    int _xSfixed64Size = ProtoCodecUtils.readVarInt(_buffer);

                    int _xSfixed64EndIdx;
                    for (_xSfixed64EndIdx = _buffer.readerIndex() + _xSfixed64Size;
                            _buffer.readerIndex() < _xSfixed64EndIdx;
                            this.addXSfixed64(ProtoCodecUtils.readFixedInt64(_buffer))) {}
                    break;
                case 90:
                    int _xFloatSize = ProtoCodecUtils.readVarInt(_buffer);

                    int _xFloatEndIdx;
                    for (_xFloatEndIdx = _buffer.readerIndex() + _xFloatSize;
                            _buffer.readerIndex() < _xFloatEndIdx;
                            this.addXFloat(ProtoCodecUtils.readFloat(_buffer))) {}
                    break;
                case 93:
                    this.addXFloat(ProtoCodecUtils.readFloat(_buffer));
                    break;
                case 97:
                    this.addXDouble(ProtoCodecUtils.readDouble(_buffer));
                    break;
                case 98:
                    int _xDoubleSize = ProtoCodecUtils.readVarInt(_buffer);

                    int _xDoubleEndIdx;
                    for (_xDoubleEndIdx = _buffer.readerIndex() + _xDoubleSize;
                            _buffer.readerIndex() < _xDoubleEndIdx;
                            this.addXDouble(ProtoCodecUtils.readDouble(_buffer))) {}
                    break;
                case 104:
                    // Only the varint 1 becomes true; 0, 2 or any other value becomes false.
                    this.addXBool(ProtoCodecUtils.readVarInt(_buffer) == 1);
                    break;
                case 106:
                    int _xBoolSize = ProtoCodecUtils.readVarInt(_buffer);

                    int _xBoolEndIdx;
                    for (_xBoolEndIdx = _buffer.readerIndex() + _xBoolSize;
                            _buffer.readerIndex() < _xBoolEndIdx;
                            this.addXBool(ProtoCodecUtils.readVarInt(_buffer) == 1)) {}
                    break;
                case 112:
                    // Unknown enum numbers map to null and are dropped, so the count can end up
                    // lower than the number of values on the wire.
                    Repeated.Enum _enum1 = Repeated.Enum.valueOf(ProtoCodecUtils.readVarInt(_buffer));
                    if (_enum1 != null) {
                        this.addEnum1(_enum1);
                    }
                    break;
                case 114:
                    // Same dropping of unknown numbers inside a packed run; the reader still
                    // advances past each dropped value.
                    int _enum1Size = ProtoCodecUtils.readVarInt(_buffer);

                    int _enum1EndIdx = _buffer.readerIndex() + _enum1Size;
                    while (_buffer.readerIndex() < _enum1EndIdx) {
                        Repeated.Enum _enum1Packed = Repeated.Enum.valueOf(ProtoCodecUtils.readVarInt(_buffer));
                        if (_enum1Packed != null) {
                            this.addEnum1(_enum1Packed);
                        }
                    }
                    break;
                default:
                    // Tags not listed, including other wire types for these field numbers, are
                    // passed over so the loop can carry on with the next field.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }

        // Records the source buffer for getParsedByteBuf; clear() drops it.
        this._parsedBuffer = _buffer;
    }

    /**
     * Parsing is eager: parseFrom copies every value into the arrays.
     */
    public boolean isLazilyParsed() {
        return false;
    }

    public ByteBuf getParsedByteBuf() {
        return this._parsedBuffer;
    }

    /**
     * Resets each list to null storage with a zero count, forgets the parsed buffer and
     * invalidates the cached size; parseFrom relies on this to start from an empty message.
     */
    public Repeated clear() {
        this._xInt32sCount = 0;
        this.xInt32s = null;
        this._xInt64sCount = 0;
        this.xInt64s = null;
        this._xUint32sCount = 0;
        this.xUint32s = null;
        this._xUint64sCount = 0;
        this.xUint64s = null;
        this._xSint32sCount = 0;
        this.xSint32s = null;
        this._xSint64sCount = 0;
        this.xSint64s = null;
        this._xFixed32sCount = 0;
        this.xFixed32s = null;
        this._xFixed64sCount = 0;
        this.xFixed64s = null;
        this._xSfixed32sCount = 0;
        this.xSfixed32s = null;
        this._xSfixed64sCount = 0;
        this.xSfixed64s = null;
        this._xFloatsCount = 0;
        this.xFloats = null;
        this._xDoublesCount = 0;
        this.xDoubles = null;
        this._xBoolsCount = 0;
        this.xBools = null;
        this._enum1sCount = 0;
        this.enum1s = null;
        this._parsedBuffer = null;
        this._cachedSize = -1;
        this._bitField0 = 0;
        return this;
    }

    /**
     * Appends the other message's elements field by field through the add methods. This message is
     * not cleared first, so its existing elements stay in front. Values are copied one at a time,
     * so the two messages do not share arrays afterwards.
     */
    public Repeated copyFrom(Repeated _other) {
        this._cachedSize = -1;

        // Reads up to _other's live counts through the checked accessors, so spare slots in
        // _other's arrays are not copied.
        for (int i = 0; i < _other.getXInt32sCount(); ++i) {
            this.addXInt32(_other.getXInt32At(i));
        }

        for (int i = 0; i < _other.getXInt64sCount(); ++i) {
            this.addXInt64(_other.getXInt64At(i));
        }

        for (int i = 0; i < _other.getXUint32sCount(); ++i) {
            this.addXUint32(_other.getXUint32At(i));
        }

        for (int i = 0; i < _other.getXUint64sCount(); ++i) {
            this.addXUint64(_other.getXUint64At(i));
        }

        for (int i = 0; i < _other.getXSint32sCount(); ++i) {
            this.addXSint32(_other.getXSint32At(i));
        }

        for (int i = 0; i < _other.getXSint64sCount(); ++i) {
            this.addXSint64(_other.getXSint64At(i));
        }

        for (int i = 0; i < _other.getXFixed32sCount(); ++i) {
            this.addXFixed32(_other.getXFixed32At(i));
        }

        for (int i = 0; i < _other.getXFixed64sCount(); ++i) {
            this.addXFixed64(_other.getXFixed64At(i));
        }

        for (int i = 0; i < _other.getXSfixed32sCount(); ++i) {
            this.addXSfixed32(_other.getXSfixed32At(i));
        }

        for (int i = 0; i < _other.getXSfixed64sCount(); ++i) {
            this.addXSfixed64(_other.getXSfixed64At(i));
        }

        for (int i = 0; i < _other.getXFloatsCount(); ++i) {
            this.addXFloat(_other.getXFloatAt(i));
        }

        for (int i = 0; i < _other.getXDoublesCount(); ++i) {
            this.addXDouble(_other.getXDoubleAt(i));
        }

        for (int i = 0; i < _other.getXBoolsCount(); ++i) {
            this.addXBool(_other.getXBoolAt(i));
        }

        for (int i = 0; i < _other.getEnum1sCount(); ++i) {
            this.addEnum1(_other.getEnum1At(i));
        }

        return this;
    }

    /**
     * Sizes the array with totalSize and wraps it. It resets writerIndex to 0 because
     * wrappedBuffer marks the whole array as already written, and writeTo then fills it from the
     * start. The result is correct only while totalSize matches what writeTo emits.
     */
    public byte[] toByteArray() {
        byte[] bytes = new byte[this.totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        this.writeTo(buf);
        return bytes;
    }

    /**
     * Parses the whole array: the readable bytes of a freshly wrapped buffer equal the array
     * length.
     */
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        this.parseFrom(buf, buf.readableBytes());
    }

    /**
     * -1 means the encoded size is unknown; every mutation sets it back to -1 and totalSize fills
     * it in.
     */
    private int _cachedSize = -1;

    /**
     * Buffer last given to parseFrom(ByteBuf, int), returned by getParsedByteBuf; null after
     * clear().
     */
    private ByteBuf _parsedBuffer;
}
