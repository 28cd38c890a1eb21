/*
 * Holds one bucket's prefix lookup response and converts it to and from protobuf wire format. The
 * response has an optional partition id, a required bucket id, an optional error code and message,
 * and a repeated list of nested PbValueList messages. Setters mark presence bits and invalidate
 * the cached size. totalSize and writeTo walk the fields in the same order; each nested value list
 * is measured through its own totalSize and written behind its length. parseFrom clears the
 * instance, reads tags until the given byte count is used up, builds nested lists through
 * addValueList, and rejects input lacking the bucket id.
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

public final class PbPrefixLookupRespForBucket implements ApiMessage, ErrorMessage {

    private long partitionId;

    public boolean hasPartitionId() {
        return (_bitField0 & _PARTITION_ID_MASK) != 0;
    }

    public long getPartitionId() {
        if (!hasPartitionId()) {
            throw new IllegalStateException("Field 'partition_id' is not set");
        }
        return partitionId;
    }

    public PbPrefixLookupRespForBucket setPartitionId(long partitionId) {
        this.partitionId = partitionId;
        _bitField0 |= _PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPrefixLookupRespForBucket clearPartitionId() {
        _bitField0 &= ~_PARTITION_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    private int bucketId;

    public boolean hasBucketId() {
        return (_bitField0 & _BUCKET_ID_MASK) != 0;
    }

    public int getBucketId() {
        if (!hasBucketId()) {
            throw new IllegalStateException("Field 'bucket_id' is not set");
        }
        return bucketId;
    }

    public PbPrefixLookupRespForBucket setBucketId(int bucketId) {
        this.bucketId = bucketId;
        _bitField0 |= _BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbPrefixLookupRespForBucket clearBucketId() {
        _bitField0 &= ~_BUCKET_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    private int errorCode;

    @Override
    public boolean hasErrorCode() {
        return (_bitField0 & _ERROR_CODE_MASK) != 0;
    }

    @Override
    public int getErrorCode() {
        if (!hasErrorCode()) {
            throw new IllegalStateException("Field 'error_code' is not set");
        }
        return errorCode;
    }

    @Override
    public PbPrefixLookupRespForBucket setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        _bitField0 |= _ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbPrefixLookupRespForBucket clearErrorCode() {
        _bitField0 &= ~_ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

    private String errorMessage;
    /**
     * Cached UTF-8 byte length of errorMessage, or -1 while unset, so sizing and writing do not
     * re-encode the string.
     */
    private int _errorMessageLen = -1;

    @Override
    public boolean hasErrorMessage() {
        return (_bitField0 & _ERROR_MESSAGE_MASK) != 0;
    }

    @Override
    public String getErrorMessage() {
        if (!hasErrorMessage()) {
            throw new IllegalStateException("Field 'error_message' is not set");
        }
        return errorMessage;
    }

    @Override
    public PbPrefixLookupRespForBucket setErrorMessage(String errorMessage) {
        // Null is refused with NullPointerException; clearErrorMessage is the way to unset the
        // field.
        if (errorMessage == null) {
            throw new NullPointerException("Field 'error_message' cannot be null");
        }
        this.errorMessage = errorMessage;
        _bitField0 |= _ERROR_MESSAGE_MASK;
        // Computing the UTF-8 length here lets totalSize and writeTo reuse it; for example "bad"
        // takes 3 bytes, written as a 1-byte length followed by the 3 data bytes.
        _errorMessageLen = ProtoCodecUtils.computeStringUTF8Size(errorMessage);
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbPrefixLookupRespForBucket clearErrorMessage() {
        _bitField0 &= ~_ERROR_MESSAGE_MASK;
        errorMessage = null;
        _errorMessageLen = -1;
        _cachedSize = -1;
        return this;
    }

    /**
     * Entries past _valueListsCount stay in the list after a clear rather than being removed; only
     * the first _valueListsCount entries count as live.
     */
    private List<PbValueList> valueLists = null;
    private int _valueListsCount = 0;

    public int getValueListsCount() {
        return _valueListsCount;
    }

    public PbValueList getValueListAt(int idx) {
        if (idx < 0 || idx >= _valueListsCount) {
            throw new IndexOutOfBoundsException(
                    "Index "
                            + idx
                            + " is out of the list size ("
                            + _valueListsCount
                            + ") for field 'value_lists'");
        }
        return valueLists.get(idx);
    }

    /**
     * Returns a view over the live prefix of the backing list, not a copy, so it reflects later
     * changes; with no entries it returns an immutable empty list.
     */
    public List<PbValueList> getValueListsList() {
        if (_valueListsCount == 0) {
            return Collections.emptyList();
        }
        return valueLists.subList(0, _valueListsCount);
    }

    public PbValueList addValueList() {
        return addValueList(new PbValueList());
    }

    /**
     * When a slot beyond the live count is left from an earlier clear, it is overwritten with the
     * new object instead of the list growing. In either case the count then advances and the
     * stored item is returned.
     */
    private PbValueList addValueList(PbValueList valueList) {
        if (valueLists == null) {
            valueLists = new ArrayList<>();
        }
        if (_valueListsCount < valueLists.size()) {
            valueLists.set(_valueListsCount, valueList);
        } else {
            valueLists.add(valueList);
        }
        _cachedSize = -1;
        return valueLists.get(_valueListsCount++);
    }

    /**
     * If no list exists yet and the argument is an ArrayList, that very list is adopted as the
     * backing store without copying, so later adds or clears here change the caller's list too.
     * Otherwise the list is presized and each element is added one at a time.
     */
    public PbPrefixLookupRespForBucket addAllValueLists(Collection<PbValueList> valueLists) {
        if (this.valueLists == null) {
            if (valueLists instanceof ArrayList) {
                this.valueLists = (ArrayList<PbValueList>) valueLists;
                _valueListsCount = valueLists.size();
                _cachedSize = -1;
                return this;
            }
            this.valueLists = new ArrayList<>(valueLists.size());
        }
        for (PbValueList _o : valueLists) {
            addValueList(_o);
        }
        return this;
    }

    public PbPrefixLookupRespForBucket clearValueLists() {
        // Each live entry is cleared in place and kept in the list; only the count is reset.
        for (int i = 0; i < _valueListsCount; i++) {
            valueLists.get(i).clear();
        }
        _valueListsCount = 0;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws before anything is written if the bucket id is missing.
        checkRequiredFields();
        if (hasPartitionId()) {
            _w.writeVarInt(_PARTITION_ID_TAG); // Tag
            _w.writeVarInt64(partitionId);
        }
        _w.writeVarInt(_BUCKET_ID_TAG); // Tag
        _w.writeVarInt(bucketId);
        if (hasErrorCode()) {
            _w.writeVarInt(_ERROR_CODE_TAG); // Tag
            _w.writeVarInt(errorCode);
        }
        if (hasErrorMessage()) {
            _w.writeVarInt(_ERROR_MESSAGE_TAG); // Tag
            // The string is written as its cached UTF-8 length followed by the encoded bytes.
            _w.writeVarInt(_errorMessageLen);
            _w.writeString(errorMessage, _errorMessageLen);
        }
        for (int i = 0; i < _valueListsCount; i++) {
            PbValueList _item = valueLists.get(i);
            // Each nested list is written as its tag, its own encoded length, then its fields, so
            // a reader knows where it ends.
            _w.writeVarInt(_VALUE_LISTS_TAG); // Tag
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // Nested value lists should be complete before the first call, because editing one
        // obtained from addValueList or getValueListAt afterwards does not reset this cache.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        if (hasPartitionId()) {
            _size += _PARTITION_ID_TAG_SIZE; // Tag
            _size += ProtoCodecUtils.computeVarInt64Size(partitionId);
        }
        _size += _BUCKET_ID_TAG_SIZE; // Tag
        _size += ProtoCodecUtils.computeVarIntSize(bucketId);
        if (hasErrorCode()) {
            _size += _ERROR_CODE_TAG_SIZE; // Tag
            _size += ProtoCodecUtils.computeVarIntSize(errorCode);
        }
        if (hasErrorMessage()) {
            _size += _ERROR_MESSAGE_TAG_SIZE; // Tag
            _size += ProtoCodecUtils.computeVarIntSize(_errorMessageLen);
            _size += _errorMessageLen;
        }
        for (int i = 0; i < _valueListsCount; i++) {
            PbValueList _item = valueLists.get(i);
            _size += _VALUE_LISTS_TAG_SIZE; // Tag
            int MsgsizeValueLists = _item.totalSize();
            // A 200-byte nested list adds 1 tag byte, 2 bytes for the varint 200 and the 200 bytes
            // themselves, 203 in total.
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeValueLists) + MsgsizeValueLists;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        for (int i = 0; i < _valueListsCount; i++) {
            PbValueList _item = valueLists.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clears first, so no earlier field or presence bit survives into the parsed result.
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _PARTITION_ID_TAG:
                    _bitField0 |= _PARTITION_ID_MASK;
                    partitionId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                case _BUCKET_ID_TAG:
                    _bitField0 |= _BUCKET_ID_MASK;
                    bucketId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _ERROR_CODE_TAG:
                    _bitField0 |= _ERROR_CODE_MASK;
                    errorCode = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _ERROR_MESSAGE_TAG:
                    {
                        _bitField0 |= _ERROR_MESSAGE_MASK;
                        _errorMessageLen = ProtoCodecUtils.readBytesLen(_buffer);
                        _buffer.readerIndex();
                        // The string is decoded from the bytes at the current reader index without
                        // moving it, so the index is advanced by the same length right after.
                        errorMessage =
                                ProtoCodecUtils.readString(
                                        _buffer, _buffer.readerIndex(), _errorMessageLen);
                        _buffer.skipBytes(_errorMessageLen);
                        break;
                    }
                case _VALUE_LISTS_TAG:
                    // The varint length bounds how many bytes the new nested list parses from the
                    // shared buffer.
                    int _valueListsSize = ProtoCodecUtils.readVarInt(_buffer);
                    addValueList().parseFrom(_buffer, _valueListsSize);
                    break;
                default:
                    // Unknown tags are skipped rather than rejected.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
            }
        }
        // A response without the bucket id fails here with IllegalStateException.
        checkRequiredFields();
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

    /**
     * Nested lists are cleared in place and left in the backing list; numeric fields keep their
     * old values but read as unset once the bit field is zeroed.
     */
    public PbPrefixLookupRespForBucket clear() {
        errorMessage = null;
        _errorMessageLen = -1;
        for (int i = 0; i < _valueListsCount; i++) {
            valueLists.get(i).clear();
        }
        _valueListsCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges without clearing: fields set in the other response overwrite these, and each of its
     * value lists is deep-copied into a newly added entry after any existing ones.
     */
    public PbPrefixLookupRespForBucket copyFrom(PbPrefixLookupRespForBucket _other) {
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
            setErrorMessage(_other.getErrorMessage());
        }
        for (int i = 0; i < _other.getValueListsCount(); i++) {
            addValueList().copyFrom(_other.getValueListAt(i));
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // The writer index is reset to 0 because wrappedBuffer starts it at the array's end;
        // totalSize sizes the array exactly.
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

    private int _bitField0;
    /**
     * Tags combine the field number and wire type as in protobuf: 8, 16 and 24 are varint fields 1
     * to 3, while 34 and 42 are length-delimited fields 4 and 5.
     */
    private static final int _PARTITION_ID_FIELD_NUMBER = 1;
    private static final int _PARTITION_ID_TAG = 8;

    private static final int _PARTITION_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PARTITION_ID_TAG);
    private static final int _BUCKET_ID_FIELD_NUMBER = 2;
    private static final int _BUCKET_ID_TAG = 16;

    private static final int _BUCKET_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKET_ID_TAG);
    private static final int _ERROR_CODE_FIELD_NUMBER = 3;
    private static final int _ERROR_CODE_TAG = 24;

    private static final int _ERROR_CODE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ERROR_CODE_TAG);
    private static final int _ERROR_MESSAGE_FIELD_NUMBER = 4;
    private static final int _ERROR_MESSAGE_TAG = 34;

    private static final int _ERROR_MESSAGE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ERROR_MESSAGE_TAG);
    private static final int _VALUE_LISTS_FIELD_NUMBER = 5;
    private static final int _VALUE_LISTS_TAG = 42;

    private static final int _VALUE_LISTS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_VALUE_LISTS_TAG);

    private static final int _PARTITION_ID_MASK = 0x1;
    private static final int _BUCKET_ID_MASK = 0x2;
    private static final int _ERROR_CODE_MASK = 0x4;
    private static final int _ERROR_MESSAGE_MASK = 0x8;

    /**
     * Only the bucket id is required; the value lists need no presence bit, since their count is
     * tracked separately.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x2;

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
