/*
 * Holds one alter-config entry and converts it to and from the protobuf wire format by hand.
 * Setters record each field's presence in the bit set _bitField0 and, for strings, precompute the
 * UTF-8 byte length, which writeTo and totalSize then reuse. totalSize must agree byte for byte
 * with what writeTo emits, because toByteArray sizes its array from it. parseFrom clears the
 * message and reads tagged fields until the given byte count is consumed. writeTo, totalSize and
 * parseFrom each fail when config_key or op_type is absent.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * One configuration change of an alter table request: the key, the operation applied to it and,
 * unless the operation removes the key, the new value.
 */
public final class PbAlterConfig implements ApiMessage {
    /*
     * required string config_key = 1;
     */
    private String configKey;
    /**
     * UTF-8 byte length of configKey, cached by the setter or taken from the wire when parsing; -1
     * while unset.
     */
    private int _configKeyLen = -1;
    private static final int _CONFIG_KEY_FIELD_NUMBER = 1;
    /**
     * 10 = (1 << 3) | 2, a length-delimited field; 18 likewise for field 2.
     */
    private static final int _CONFIG_KEY_TAG = 10;
    private static final int _CONFIG_KEY_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_CONFIG_KEY_TAG);
    /**
     * Presence bit for config_key in _bitField0; config_value uses 2 and op_type uses 4.
     */
    private static final int _CONFIG_KEY_MASK = 1;

    public boolean hasConfigKey() {
        return (_bitField0 & _CONFIG_KEY_MASK) != 0;
    }

    public String getConfigKey() {
        // An unset field throws instead of returning null, so callers should check hasConfigKey
        // first when the field may be missing.
        if (!hasConfigKey()) {
            throw new IllegalStateException("Field 'config_key' is not set");
        }
        return configKey;
    }

    public PbAlterConfig setConfigKey(String configKey) {
        if (configKey == null) {
            throw new NullPointerException("Field 'config_key' cannot be null");
        }
        this.configKey = configKey;
        _bitField0 |= _CONFIG_KEY_MASK;
        // Computing the byte length here lets writeTo emit the length prefix before the bytes
        // without encoding the string twice.
        _configKeyLen = ProtoCodecUtils.computeStringUTF8Size(configKey);
        // Any change makes the size cached by totalSize stale, so it is reset to -1.
        _cachedSize = -1;
        return this;
    }

    public PbAlterConfig clearConfigKey() {
        _bitField0 &= ~_CONFIG_KEY_MASK;
        configKey = null;
        _configKeyLen = -1;
        _cachedSize = -1;
        return this;
    }

    /*
     * optional string config_value = 2;
     */
    private String configValue;
    private int _configValueLen = -1;
    private static final int _CONFIG_VALUE_FIELD_NUMBER = 2;
    private static final int _CONFIG_VALUE_TAG = 18;
    private static final int _CONFIG_VALUE_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_CONFIG_VALUE_TAG);
    private static final int _CONFIG_VALUE_MASK = 2;

    public boolean hasConfigValue() {
        return (_bitField0 & _CONFIG_VALUE_MASK) != 0;
    }

    public String getConfigValue() {
        if (!hasConfigValue()) {
            throw new IllegalStateException("Field 'config_value' is not set");
        }
        return configValue;
    }

    public PbAlterConfig setConfigValue(String configValue) {
        if (configValue == null) {
            throw new NullPointerException("Field 'config_value' cannot be null");
        }
        this.configValue = configValue;
        _bitField0 |= _CONFIG_VALUE_MASK;
        _configValueLen = ProtoCodecUtils.computeStringUTF8Size(configValue);
        _cachedSize = -1;
        return this;
    }

    /**
     * Once the bit is cleared, writeTo and totalSize leave field 2 out entirely.
     */
    public PbAlterConfig clearConfigValue() {
        _bitField0 &= ~_CONFIG_VALUE_MASK;
        configValue = null;
        _configValueLen = -1;
        _cachedSize = -1;
        return this;
    }

    /*
     * required int32 op_type = 3;
     */
    private int opType;
    private static final int _OP_TYPE_FIELD_NUMBER = 3;
    /**
     * 24 = (3 << 3) | 0, a varint field.
     */
    private static final int _OP_TYPE_TAG = 24;
    private static final int _OP_TYPE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_OP_TYPE_TAG);
    private static final int _OP_TYPE_MASK = 4;

    public boolean hasOpType() {
        return (_bitField0 & _OP_TYPE_MASK) != 0;
    }

    public int getOpType() {
        if (!hasOpType()) {
            throw new IllegalStateException("Field 'op_type' is not set");
        }
        return opType;
    }

    /**
     * Any int is accepted; the meaning of each value is not checked here.
     */
    public PbAlterConfig setOpType(int opType) {
        this.opType = opType;
        _bitField0 |= _OP_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbAlterConfig clearOpType() {
        // Only the presence bit is dropped; the old number stays in opType but getOpType no longer
        // returns it.
        _bitField0 &= ~_OP_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;
    /**
     * 5 = config_key mask 1 | op_type mask 4; config_value (2) is optional.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 5;

    @Override
    public int writeTo(ByteBuf _b) {
        // Returns the number of bytes appended, measured as the change in the buffer's writer
        // index.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Fails before anything is written if a required field is missing, so no partial message
        // reaches the output.
        checkRequiredFields();
        // Fields go out in field-number order; each string is a tag, a length prefix and then its
        // UTF-8 bytes.
        _w.writeVarInt(_CONFIG_KEY_TAG);
        _w.writeVarInt(_configKeyLen);
        _w.writeString(configKey, _configKeyLen);
        if (hasConfigValue()) {
            _w.writeVarInt(_CONFIG_VALUE_TAG);
            _w.writeVarInt(_configValueLen);
            _w.writeString(configValue, _configValueLen);
        }
        _w.writeVarInt(_OP_TYPE_TAG);
        _w.writeVarInt(opType);
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // The required-field check runs before the cache is consulted, so a message missing a
        // required field throws even here.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        // Example with one-byte varints: key "ab" and op type 1, with no value, give 1 tag + 1
        // length + 2 bytes, then 1 tag + 1 value byte, 6 bytes in all.
        int _size = 0;
        _size += _CONFIG_KEY_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_configKeyLen);
        _size += _configKeyLen;
        if (hasConfigValue()) {
            _size += _CONFIG_VALUE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_configValueLen);
            _size += _configValueLen;
        }
        _size += _OP_TYPE_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(opType);
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Strings and numbers are copied into the output, so nothing is sent zero-copy.
        return 0;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        // Reads exactly _size bytes from the current reader index and leaves any later bytes for
        // the caller.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                // A repeated tag overwrites the earlier value, so the last occurrence wins.
                case _CONFIG_KEY_TAG: {
                    _bitField0 |= _CONFIG_KEY_MASK;
                    _configKeyLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _readerIdx = _buffer.readerIndex();
                    // The string is decoded at the reader index without moving it, hence the
                    // explicit skip of the same length afterwards.
                    configKey = ProtoCodecUtils.readString(_buffer, _readerIdx, _configKeyLen);
                    _buffer.skipBytes(_configKeyLen);
                    break;
                }
                case _CONFIG_VALUE_TAG: {
                    _bitField0 |= _CONFIG_VALUE_MASK;
                    _configValueLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _readerIdx = _buffer.readerIndex();
                    configValue = ProtoCodecUtils.readString(_buffer, _readerIdx, _configValueLen);
                    _buffer.skipBytes(_configValueLen);
                    break;
                }
                case _OP_TYPE_TAG:
                    _bitField0 |= _OP_TYPE_MASK;
                    opType = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                default: {
                    // Unknown tags are skipped, so input carrying extra fields still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Missing required fields are reported only after the whole range has been consumed.
        checkRequiredFields();
        // Keeps the source buffer, which getParsedByteBuf returns.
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
        // Example: with only config_key set the bits are 1, and 1 & 5 = 1, which is not 5, so this
        // throws.
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    public PbAlterConfig clear() {
        configKey = null;
        _configKeyLen = -1;
        configValue = null;
        _configValueLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        // opType itself is not reset; zeroing the bits is enough for it to read as unset.
        _bitField0 = 0;
        return this;
    }

    public PbAlterConfig copyFrom(PbAlterConfig _other) {
        // Fields unset on _other keep their current value here; set ones overwrite through the
        // setters, which also recompute the string lengths.
        _cachedSize = -1;
        if (_other.hasConfigKey()) {
            setConfigKey(_other.getConfigKey());
        }
        if (_other.hasConfigValue()) {
            setConfigValue(_other.getConfigValue());
        }
        if (_other.hasOpType()) {
            setOpType(_other.opType);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is exactly totalSize bytes and the wrapped buffer starts at writer index 0, so
        // writeTo fills it from the start.
        byte[] bytes = new byte[totalSize()];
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

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
