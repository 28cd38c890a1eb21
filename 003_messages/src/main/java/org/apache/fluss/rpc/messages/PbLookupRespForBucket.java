/*
 * Holds one bucket's lookup response in protobuf wire format: an optional partition id, a required
 * bucket id, an optional error code and message, a repeated list of PbValue entries and an
 * optional original partition name. Each non-repeated field's presence is a bit in _bitField0, and
 * every setter, adder and clear resets _cachedSize so totalSize recomputes. writeTo emits the
 * fields in field-number order as a varint tag and then the payload, using UTF-8 lengths computed
 * by the setters. parseFrom clears the message, then reads tags until the given byte count is
 * consumed. Writing, sizing and parsing all throw if bucket id is missing.
 */
package org.apache.fluss.rpc.messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class PbLookupRespForBucket implements ApiMessage, ErrorMessage {

    private long partitionId;
    private static final int _PARTITION_ID_FIELD_NUMBER = 1;
    /**
     * The tag is the field number shifted left by 3 with wire type 0 (varint): 1<<3|0 = 8, which
     * fits in one byte.
     */
    private static final int _PARTITION_ID_TAG = 8;
    private static final int _PARTITION_ID_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);
    /**
     * Equals the bit 0 that hasPartitionId tests in _bitField0.
     */
    private static final int _PARTITION_ID_MASK = 1;

    public boolean hasPartitionId() {
        // Presence comes only from the bit, so an explicitly set value of 0 still counts as
        // present and is written.
        return (_bitField0 & (1 << 0)) != 0;
    }

    public long getPartitionId() {
        // An unset field throws instead of returning the default 0, so callers must check
        // hasPartitionId first.
        if (!hasPartitionId()) {
            throw new IllegalStateException("Field 'partition_id' is not set");
        }
        return partitionId;
    }

    public PbLookupRespForBucket setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        _bitField0 |= (1 << 0);
        // Every mutation sets _cachedSize to -1 so the next totalSize recomputes instead of
        // returning a stale length.
        _cachedSize = -1;
        return this;
    }

    public PbLookupRespForBucket clearPartitionId() {
        // Only the presence bit is dropped; the old value stays in the field but is neither
        // written nor counted.
        _bitField0 &= ~(1 << 0);
        _cachedSize = -1;
        return this;
    }

    private int bucketId;
    private static final int _BUCKET_ID_FIELD_NUMBER = 2;
    /**
     * Field 2 with varint wire type: 2<<3|0 = 16.
     */
    private static final int _BUCKET_ID_TAG = 16;
    private static final int _BUCKET_ID_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_BUCKET_ID_TAG);
    private static final int _BUCKET_ID_MASK = 2;

    public boolean hasBucketId() {
        return (_bitField0 & (1 << 1)) != 0;
    }

    public int getBucketId() {
        if (!hasBucketId()) {
            throw new IllegalStateException("Field 'bucket_id' is not set");
        }
        return bucketId;
    }

    public PbLookupRespForBucket setBucketId(int bucketId) {
        this.bucketId = bucketId;
        _bitField0 |= (1 << 1);
        _cachedSize = -1;
        return this;
    }

    public PbLookupRespForBucket clearBucketId() {
        _bitField0 &= ~(1 << 1);
        _cachedSize = -1;
        return this;
    }

    private int errorCode;
    private static final int _ERROR_CODE_FIELD_NUMBER = 3;
    /**
     * Field 3 with varint wire type: 3<<3|0 = 24.
     */
    private static final int _ERROR_CODE_TAG = 24;
    private static final int _ERROR_CODE_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_ERROR_CODE_TAG);
    private static final int _ERROR_CODE_MASK = 4;

    @Override
    public boolean hasErrorCode() {
        return (_bitField0 & (1 << 2)) != 0;
    }

    @Override
    public int getErrorCode() {
        if (!hasErrorCode()) {
            throw new IllegalStateException("Field 'error_code' is not set");
        }
        return errorCode;
    }

    @Override
    public PbLookupRespForBucket setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        _bitField0 |= (1 << 2);
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbLookupRespForBucket clearErrorCode() {
        _bitField0 &= ~(1 << 2);
        _cachedSize = -1;
        return this;
    }

    private String errorMessage;
    /**
     * UTF-8 byte length of errorMessage, or -1 when absent. It is set by the setter or read from
     * the wire, so writeTo and totalSize never re-encode the string.
     */
    private int _errorMessageLen = -1;
    private static final int _ERROR_MESSAGE_FIELD_NUMBER = 4;
    /**
     * Field 4 with length-delimited wire type 2: 4<<3|2 = 34.
     */
    private static final int _ERROR_MESSAGE_TAG = 34;
    private static final int _ERROR_MESSAGE_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_ERROR_MESSAGE_TAG);
    private static final int _ERROR_MESSAGE_MASK = 8;

    @Override
    public boolean hasErrorMessage() {
        return (_bitField0 & (1 << 3)) != 0;
    }

    @Override
    public String getErrorMessage() {
        if (!hasErrorMessage()) {
            throw new IllegalStateException("Field 'error_message' is not set");
        }
        return errorMessage;
    }

    @Override
    public PbLookupRespForBucket setErrorMessage(String errorMessage) {
        // Rejecting null ensures the presence bit is never set while the string is null.
        if (errorMessage == null) {
            throw new NullPointerException("Field 'error_message' cannot be null");
        }

        this.errorMessage = errorMessage;
        _bitField0 |= (1 << 3);
        // The length counts bytes, not chars: "é" is one char but two UTF-8 bytes, so the prefix
        // written is 2.
        _errorMessageLen = ProtoCodecUtils.computeStringUTF8Size(errorMessage);
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbLookupRespForBucket clearErrorMessage() {
        _bitField0 &= ~(1 << 3);
        errorMessage = null;
        _errorMessageLen = -1;
        _cachedSize = -1;
        return this;
    }

    /**
     * The list is created lazily. _valuesCount is the logical size, and the list may hold more
     * slots left over after clearValues or clear.
     */
    private List<PbValue> values = null;
    private int _valuesCount = 0;
    private static final int _VALUES_FIELD_NUMBER = 5;
    /**
     * Field 5 with length-delimited wire type: 5<<3|2 = 42.
     */
    private static final int _VALUES_TAG = 42;
    private static final int _VALUES_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_VALUES_TAG);

    public int getValuesCount() {
        return _valuesCount;
    }

    public PbValue getValueAt(int idx) {
        if (idx < 0 || idx >= _valuesCount) {
            throw new IndexOutOfBoundsException("Index " + idx
                + " is out of the list size (" + _valuesCount + ") for field 'values'");
        }
        return values.get(idx);
    }

    /**
     * Returns a view of only the first _valuesCount entries, backed by the internal list, so
     * leftover slots past the count stay hidden.
     */
    public List<PbValue> getValuesList() {
        if (_valuesCount == 0) {
            return Collections.emptyList();
        }
        return values.subList(0, _valuesCount);
    }

    public PbValue addValue() {
        return addValue(new PbValue());
    }

    private PbValue addValue(PbValue value) {
        if (values == null) {
            values = new ArrayList<>();
        }
        // If a leftover slot exists at the current count, it is overwritten instead of the list
        // growing, so a cleared message refills its old capacity.
        if (_valuesCount < values.size()) {
            values.set(_valuesCount, value);
        } else {
            values.add(value);
        }
        _cachedSize = -1;
        // Returns the slot at the current count, then increments it. With a count of 0, slot 0 is
        // returned and the count becomes 1.
        return values.get(_valuesCount++);
    }

    public PbLookupRespForBucket addAllValues(Collection<PbValue> values) {
        if (this.values == null) {
            // When no list exists yet and the argument is an ArrayList, that list itself becomes
            // the backing store without copying, so later changes through either reference affect
            // this message.
            if (values instanceof ArrayList) {
                this.values = (ArrayList<PbValue>) values;
                _valuesCount = values.size();
                _cachedSize = -1;
                return this;
            }
            // Any other collection gets a fresh list sized to it, and each element is appended
            // through addValue.
            this.values = new ArrayList<>(values.size());
        }
        for (PbValue _o : values) {
            addValue(_o);
        }
        return this;
    }

    public PbLookupRespForBucket clearValues() {
        // Each PbValue is cleared in place and kept in the list, so later addValue calls replace
        // these slots.
        for (int i = 0; i < _valuesCount; i++) {
            values.get(i).clear();
        }
        _valuesCount = 0;
        _cachedSize = -1;
        return this;
    }

    private String originalPartitionName;
    private int _originalPartitionNameLen = -1;
    private static final int _ORIGINAL_PARTITION_NAME_FIELD_NUMBER = 6;
    /**
     * Field 6 with length-delimited wire type: 6<<3|2 = 50.
     */
    private static final int _ORIGINAL_PARTITION_NAME_TAG = 50;
    private static final int _ORIGINAL_PARTITION_NAME_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_ORIGINAL_PARTITION_NAME_TAG);
    /**
     * Bit 5 matches field number 6. Bit 4 is never set because the repeated values field tracks
     * its size through _valuesCount.
     */
    private static final int _ORIGINAL_PARTITION_NAME_MASK = 32;

    /**
     * Holds presence bits 0 to 3 and bit 5. checkRequiredFields compares it against
     * _REQUIRED_FIELDS_MASK0.
     */
    private int _bitField0;

    public boolean hasOriginalPartitionName() {
        return (_bitField0 & (1 << 5)) != 0;
    }

    public String getOriginalPartitionName() {
        if (!hasOriginalPartitionName()) {
            throw new IllegalStateException("Field 'original_partition_name' is not set");
        }
        return originalPartitionName;
    }

    public PbLookupRespForBucket setOriginalPartitionName(String originalPartitionName) {
        if (originalPartitionName == null) {
            throw new NullPointerException("Field 'original_partition_name' cannot be null");
        }

        this.originalPartitionName = originalPartitionName;
        _bitField0 |= (1 << 5);
        _originalPartitionNameLen = ProtoCodecUtils.computeStringUTF8Size(originalPartitionName);
        _cachedSize = -1;
        return this;
    }

    public PbLookupRespForBucket clearOriginalPartitionName() {
        _bitField0 &= ~(1 << 5);
        originalPartitionName = null;
        _originalPartitionNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        // The writer index is recorded first, so the return value is exactly the number of bytes
        // this message appended.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    /**
     * Mask 2 is bit 1, so bucket id is the only required field.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 2;

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws before anything is written, so a message without bucket id leaves the output
        // untouched.
        checkRequiredFields();

        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG);
            _w.writeVarInt64(partitionId);
        }

        // Bucket id is written with no presence check because checkRequiredFields has already
        // guaranteed it.
        _w.writeVarInt(_BUCKET_ID_TAG);
        _w.writeVarInt(bucketId);

        if (hasErrorCode()) {
            _w.writeVarInt(_ERROR_CODE_TAG);
            _w.writeVarInt(errorCode);
        }

        if (hasErrorMessage()) {
            _w.writeVarInt(_ERROR_MESSAGE_TAG);
            // The length prefix comes from _errorMessageLen and is followed by exactly that many
            // UTF-8 bytes.
            _w.writeVarInt(_errorMessageLen);
            _w.writeString(errorMessage, _errorMessageLen);
        }

        for (int i = 0; i < _valuesCount; i++) {
            PbValue _item = values.get(i);
            // Each value is written as tag 42, then its totalSize as a varint, then its own bytes.
            // The prefix must equal what _item.writeTo actually emits.
            _w.writeVarInt(_VALUES_TAG);
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }

        if (hasOriginalPartitionName()) {
            _w.writeVarInt(_ORIGINAL_PARTITION_NAME_TAG);
            _w.writeVarInt(_originalPartitionNameLen);
            _w.writeString(originalPartitionName, _originalPartitionNameLen);
        }
    }

    /**
     * -1 means not computed. Every mutator here resets it, and totalSize fills it.
     */
    private int _cachedSize = -1;

    @Override
    public int totalSize() {
        checkRequiredFields();

        // A cached value is returned only after the required-field check, so sizing a message
        // without bucket id still throws.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        if (hasPartitionId()) {
            _size += _PARTITION_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        }
        _size += _BUCKET_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);
        if (hasErrorCode()) {
            _size += _ERROR_CODE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(errorCode);
        }
        if (hasErrorMessage()) {
            _size += _ERROR_MESSAGE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_errorMessageLen);
            _size += _errorMessageLen;
        }
        for (int i = 0; i < _valuesCount; i++) {
            PbValue _item = values.get(i);
            _size += _VALUES_TAG_SIZE;
            int MsgsizeValues = _item.totalSize();
            // Each item adds tag, length prefix and body. For a 300-byte item: 1 + 2 (300 needs
            // two 7-bit groups) + 300 = 303.
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeValues) + MsgsizeValues;
        }
        if (hasOriginalPartitionName()) {
            _size += _ORIGINAL_PARTITION_NAME_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_originalPartitionNameLen);
            _size += _originalPartitionNameLen;
        }

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Only nested values contribute here; the scalar and string fields add nothing.
        int _size = 0;
        for (int i = 0; i < _valuesCount; i++) {
            PbValue _item = values.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing first makes sure fields absent from this input do not keep values from an
        // earlier parse.
        clear();

        // _size bounds the loop, so bytes beyond readerIndex + _size are left for the caller.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _PARTITION_ID_TAG:
                    _bitField0 |= (1 << 0);
                    partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                case _BUCKET_ID_TAG:
                    _bitField0 |= (1 << 1);
                    bucketId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _ERROR_CODE_TAG:
                    _bitField0 |= (1 << 2);
                    errorCode = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _ERROR_MESSAGE_TAG:
                    _bitField0 |= (1 << 3);
                    _errorMessageLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _idx = _buffer.readerIndex();
                    errorMessage = ProtoCodecUtils.readString(_buffer, _idx, _errorMessageLen);
                    // readString is given an explicit start index, and skipBytes then moves the
                    // reader past the string's bytes before the next tag is read.
                    _buffer.skipBytes(_errorMessageLen);
                    break;
                case _VALUES_TAG:
                    int _valuesSize = ProtoCodecUtils.readVarInt(_buffer);
                    // addValue reuses a leftover slot if one exists, and the nested message parses
                    // exactly _valuesSize bytes.
                    addValue().parseFrom(_buffer, _valuesSize);
                    break;
                case _ORIGINAL_PARTITION_NAME_TAG:
                    _bitField0 |= (1 << 5);
                    _originalPartitionNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    _idx = _buffer.readerIndex();
                    originalPartitionName = ProtoCodecUtils.readString(_buffer, _idx, _originalPartitionNameLen);
                    _buffer.skipBytes(_originalPartitionNameLen);
                    break;
                default:
                    // Tags with other field numbers are skipped according to their wire type, so
                    // input carrying extra fields still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }

        // Throws after reading if tag 16 never appeared, even though the other fields have already
        // been filled.
        checkRequiredFields();

        // Keeps the buffer that was parsed so getParsedByteBuf can return it. clear resets it to
        // null.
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
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    private ByteBuf _parsedBuffer;

    public PbLookupRespForBucket clear() {
        // Strings and lengths are reset and presence bits zeroed. Scalar fields keep their old
        // values behind cleared bits, and the values list keeps its PbValue objects for reuse.
        errorMessage = null;
        _errorMessageLen = -1;
        for (int i = 0; i < _valuesCount; i++) {
            values.get(i).clear();
        }
        _valuesCount = 0;
        originalPartitionName = null;
        _originalPartitionNameLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbLookupRespForBucket copyFrom(PbLookupRespForBucket _other) {
        // Merges rather than replaces: fields set in _other overwrite, its values are appended
        // after any already present, and fields unset in _other are left as they are.
        _cachedSize = -1;
        if (_other.hasPartitionId()) {
            setPartitionId(_other.partitionId);
        }
        if (_other.hasBucketId()) {
            setBucketId(_other.bucketId);
        }
        if (_other.hasErrorCode()) {
            setErrorCode(_other.errorCode);
        }
        if (_other.hasErrorMessage()) {
            // Going through the setter recomputes the UTF-8 length for this instance.
            setErrorMessage(_other.getErrorMessage());
        }
        for (int i = 0; i < _other.getValuesCount(); i++) {
            addValue().copyFrom(_other.getValueAt(i));
        }
        if (_other.hasOriginalPartitionName()) {
            setOriginalPartitionName(_other.getOriginalPartitionName());
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // wrappedBuffer starts with the writer index at the array's end, so it is reset to 0 for
        // writeTo to fill the array from the start.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // The whole array is parsed as a single message.
        parseFrom(buf, buf.readableBytes());
    }
}
