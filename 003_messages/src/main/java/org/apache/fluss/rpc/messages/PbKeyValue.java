/*
 * Holds a message with two required UTF-8 string fields, key (field 1) and value (field 2), and
 * encodes and decodes it in the protobuf wire format. Each setter records presence in bitField0,
 * precomputes the string's encoded byte length and resets cachedSize to -1, so totalSize and
 * writeTo can emit length prefixes without measuring the string again. Serializing through
 * totalSize, writeTo or toByteArray, and finishing parseFrom, all throw IllegalStateException
 * unless both fields are present.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Maps to Protobuf message: {@code org.apache.fluss.rpc.messages.PbKeyValue}
 */
public final class PbKeyValue implements ApiMessage {
    private String key;
    /**
     * UTF-8 byte count of key, or -1 while unset; writeTo emits it as the length prefix and
     * totalSize adds it.
     */
    private int keyLen = -1;
    private static final int _KEY_FIELD_NUMBER = 1;
    /**
     * Tag 10 is (1 << 3) | 2: field number 1 with the length-delimited wire type.
     */
    private static final int _KEY_TAG = 10;
    private static final int _KEY_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_KEY_TAG);
    private static final int _KEY_MASK = 1 << 0;

    /**
     * Whether the {@code key} field is set.
     *
     * <code>required string key = 1;</code>
     */
    public boolean hasKey() {
        return (bitField0 & _KEY_MASK) != 0;
    }

    /**
     * Gets the {@code key} field value.
     *
     * <code>required string key = 1;</code>
     *
     * @return The key
     */
    public String getKey() {
        if (!hasKey()) {
            throw new IllegalStateException("Field 'key' is not set");
        }
        return key;
    }

    /**
     * Sets the value to be used for the {@code key} field.
     *
     * <code>required string key = 1;</code>
     *
     * @param key The value to set
     * @return this
     */
    public PbKeyValue setKey(String key) {
        if (key == null) {
            throw new NullPointerException("Field 'key' cannot be null");
        }
        this.key = key;
        bitField0 |= _KEY_MASK;
        // The length is in bytes, not chars: "héllo" has 5 chars but records 6, since é takes two
        // bytes in UTF-8.
        keyLen = ProtoCodecUtils.computeStringUTF8Size(key);
        cachedSize = -1;
        return this;
    }

    /**
     * Clears the value of the {@code key} field.
     *
     * <code>required string key = 1;</code>
     *
     * @return this
     */
    public PbKeyValue clearKey() {
        bitField0 &= ~_KEY_MASK;
        key = null;
        // Resetting the length together with key keeps the pair consistent until setKey runs
        // again.
        keyLen = -1;
        cachedSize = -1;
        return this;
    }

    private String value;
    private int valueLen = -1;
    private static final int _VALUE_FIELD_NUMBER = 2;
    /**
     * Tag 18 is (2 << 3) | 2: field number 2, length-delimited.
     */
    private static final int _VALUE_TAG = 18;
    private static final int _VALUE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_VALUE_TAG);
    private static final int _VALUE_MASK = 1 << 1;

    /**
     * Whether the {@code value} field is set.
     *
     * <code>required string value = 2;</code>
     */
    public boolean hasValue() {
        return (bitField0 & _VALUE_MASK) != 0;
    }

    /**
     * Gets the {@code value} field value.
     *
     * <code>required string value = 2;</code>
     *
     * @return The value
     */
    public String getValue() {
        if (!hasValue()) {
            throw new IllegalStateException("Field 'value' is not set");
        }
        return value;
    }

    /**
     * Sets the value to be used for the {@code value} field.
     *
     * <code>required string value = 2;</code>
     *
     * @param value The value to set
     * @return this
     */
    public PbKeyValue setValue(String value) {
        if (value == null) {
            throw new NullPointerException("Field 'value' cannot be null");
        }
        this.value = value;
        bitField0 |= _VALUE_MASK;
        valueLen = ProtoCodecUtils.computeStringUTF8Size(value);
        cachedSize = -1;
        return this;
    }

    /**
     * Clears the value of the {@code value} field.
     *
     * <code>required string value = 2;</code>
     *
     * @return this
     */
    public PbKeyValue clearValue() {
        bitField0 &= ~_VALUE_MASK;
        value = null;
        valueLen = -1;
        cachedSize = -1;
        return this;
    }

    /**
     * Bit 0 marks key and bit 1 marks value; the required mask is 3, so both bits must be set.
     */
    private int bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = _KEY_MASK | _VALUE_MASK;

    @Override
    public int writeTo(ByteBuf buf) {
        // The byte count returned is the writer index after writing minus the index before.
        int writeIdx = buf.writerIndex();
        ByteBufWritableOutput output = new ByteBufWritableOutput(buf);
        writeTo(output);
        return buf.writerIndex() - writeIdx;
    }

    @Override
    public void writeTo(WritableOutput output) {
        // Checking first means an incomplete message throws before any bytes reach the output.
        checkRequiredFields();

        output.writeVarInt(_KEY_TAG);
        output.writeVarInt(keyLen);
        output.writeString(key, keyLen);

        output.writeVarInt(_VALUE_TAG);
        output.writeVarInt(valueLen);
        output.writeString(value, valueLen);
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // The required-field check runs before the cache lookup, so a missing field throws even
        // when a size was cached.
        if (cachedSize > -1) {
            return cachedSize;
        }

        // For key "id" and value "42": 1 tag byte, 1 length byte and 2 data bytes per field, 8
        // bytes in all.
        int size = 0;
        size += _KEY_TAG_SIZE;
        size += ProtoCodecUtils.computeVarIntSize(keyLen);
        size += keyLen;
        size += _VALUE_TAG_SIZE;
        size += ProtoCodecUtils.computeVarIntSize(valueLen);
        size += valueLen;
        cachedSize = size;
        return size;
    }

    @Override
    public int zeroCopySize() {
        // No field is counted as zero-copy, so the result is always 0.
        int size = 0;
        return size;
    }

    @Override
    public void parseFrom(ByteBuf buffer, int size) {
        // Clearing first stops fields from an earlier parse surviving into this one.
        clear();
        // The loop stops at reader index plus size, so a message nested in a larger buffer reads
        // only its own bytes.
        int endIdx = buffer.readerIndex() + size;
        while (buffer.readerIndex() < endIdx) {
            int tag = ProtoCodecUtils.readVarInt(buffer);

            switch (tag) {
                case _KEY_TAG:
                    {
                        bitField0 |= _KEY_MASK;
                        keyLen = ProtoCodecUtils.readBytesLen(buffer);
                        // The string is read from the current reader index, then skipBytes moves
                        // past its keyLen bytes so the next tag starts right after it.
                        int srcIdx = buffer.readerIndex();
                        this.key = ProtoCodecUtils.readString(buffer, srcIdx, keyLen);
                        buffer.skipBytes(keyLen);
                        break;
                    }
                case _VALUE_TAG:
                    {
                        bitField0 |= _VALUE_MASK;
                        valueLen = ProtoCodecUtils.readBytesLen(buffer);
                        int srcIdx = buffer.readerIndex();
                        this.value = ProtoCodecUtils.readString(buffer, srcIdx, valueLen);
                        buffer.skipBytes(valueLen);
                        break;
                    }
                default:
                    {
                        // Unrecognized tags are skipped, so input carrying extra fields still
                        // parses.
                        ProtoCodecUtils.skipUnknownField(tag, buffer);
                    }
            }
        }
        // Input lacking either tag is consumed but then rejected with IllegalStateException.
        checkRequiredFields();
        // The source buffer is kept so getParsedByteBuf can return it.
        parsedBuffer = buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return parsedBuffer;
    }

    private void checkRequiredFields() {
        if ((bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    public PbKeyValue clear() {
        key = null;
        keyLen = -1;
        value = null;
        valueLen = -1;
        parsedBuffer = null;
        cachedSize = -1;
        bitField0 = 0;
        return this;
    }

    public PbKeyValue copyFrom(PbKeyValue other) {
        cachedSize = -1;
        if (other.hasKey()) {
            // Going through the setters recomputes the lengths; a field unset in other leaves this
            // message's current value untouched.
            setKey(other.getKey());
        }

        if (other.hasValue()) {
            setValue(other.getValue());
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // A wrapped array starts with its writer index at the array length, so it is reset to 0
        // for writeTo to fill from the start.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // The entire array is parsed as one message.
        parseFrom(buf, buf.readableBytes());
    }

    private int cachedSize = -1;
    private ByteBuf parsedBuffer;
}
