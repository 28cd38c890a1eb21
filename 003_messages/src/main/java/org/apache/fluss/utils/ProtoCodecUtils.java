package org.apache.fluss.utils;

import java.nio.charset.StandardCharsets;

import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBufUtil;

/**
 * Reads and sizes of the protobuf wire format used by the generated messages. A tag is
 * (field number << 3) | wire type: 0 varint, 1 fixed 64-bit, 2 length-delimited, 5 fixed 32-bit.
 * Fixed values are little-endian. The writes live in {@code ByteBufWritableOutput}.
 */
public final class ProtoCodecUtils {

    private ProtoCodecUtils() {}

    /** One element of a repeated string field: the string and its UTF-8 byte length. */
    public static final class StringHolder {
        public String s;
        public int len;
    }

    /** One element of a repeated bytes field: a range of an array. */
    public static final class BytesHolder {
        public byte[] b;
        public int offset;
        public int len;
    }

    /** 7 bits per byte; a negative int is sign-extended to 64 bits and so takes 10 bytes. */
    public static int computeVarIntSize(int value) {
        return value < 0 ? 10 : (38 - Integer.numberOfLeadingZeros(value | 1)) / 7;
    }

    public static int computeVarInt64Size(long value) {
        return (70 - Long.numberOfLeadingZeros(value | 1)) / 7;
    }

    public static int computeStringUTF8Size(String s) {
        return ByteBufUtil.utf8Bytes(s);
    }

    /** Keeps the low 32 bits, so the 10-byte form of a negative int reads back as that int. */
    public static int readVarInt(ByteBuf buf) {
        return (int) readVarInt64(buf);
    }

    public static long readVarInt64(ByteBuf buf) {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = buf.readByte();
            result |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return result;
            }
        }
        throw new IllegalArgumentException("Malformed varint: more than 10 bytes");
    }

    public static float readFloat(ByteBuf buf) {
        return Float.intBitsToFloat(buf.readIntLE());
    }

    public static double readDouble(ByteBuf buf) {
        return Double.longBitsToDouble(buf.readLongLE());
    }

    /** Reads the length prefix of a length-delimited field. */
    public static int readBytesLen(ByteBuf buf) {
        int len = readVarInt(buf);
        if (len < 0 || len > buf.readableBytes()) {
            throw new IllegalArgumentException("Invalid length " + len + " of a length-delimited field");
        }
        return len;
    }

    /** Decodes len UTF-8 bytes at index; the reader index does not move. */
    public static String readString(ByteBuf buf, int index, int len) {
        return buf.toString(index, len, StandardCharsets.UTF_8);
    }

    /** Skips the value of a field this message does not know, by the wire type in its tag. */
    public static void skipUnknownField(int tag, ByteBuf buf) {
        switch (tag & 7) {
            case 0:
                readVarInt64(buf);
                break;
            case 1:
                buf.skipBytes(8);
                break;
            case 2:
                buf.skipBytes(readBytesLen(buf));
                break;
            case 5:
                buf.skipBytes(4);
                break;
            default:
                throw new IllegalArgumentException("Invalid unknown tag type: " + (tag & 7));
        }
    }

    /** A zigzag-encoded int (sint32) is written as an unsigned 32-bit varint, at most 5 bytes. */
    public static int computeSignedVarIntSize(int value) {
        return computeVarInt64Size(((value << 1) ^ (value >> 31)) & 0xFFFFFFFFL);
    }

    public static int computeSignedVarInt64Size(long value) {
        return computeVarInt64Size((value << 1) ^ (value >> 63));
    }

    /** Zigzag decoding: 0, 1, 2, 3 read as 0, -1, 1, -2. */
    public static int readSignedVarInt(ByteBuf buf) {
        int n = readVarInt(buf);
        return (n >>> 1) ^ -(n & 1);
    }

    public static long readSignedVarInt64(ByteBuf buf) {
        long n = readVarInt64(buf);
        return (n >>> 1) ^ -(n & 1);
    }

    public static int readFixedInt32(ByteBuf buf) {
        return buf.readIntLE();
    }

    public static long readFixedInt64(ByteBuf buf) {
        return buf.readLongLE();
    }
}
