/*
 * Holds the reply to a key-value scan as a protobuf message with six optional fields: error code,
 * error message, scanner id, has-more flag, records and log offset. Each setter marks its field
 * present in the bit field _bitField0 and drops the cached size. totalSize sums and caches the
 * wire length. writeTo emits the present fields in field-number order. parseFrom decodes tags from
 * a ByteBuf and copies every field except records, for which it keeps only an offset and length
 * into the parsed buffer. That buffer must therefore stay readable for as long as records is read
 * or re-serialized.
 */
package org.apache.fluss.rpc.messages;

import java.nio.channels.FileChannel;
import java.util.Arrays;

import org.apache.fluss.memory.MemorySegment;
import org.apache.fluss.record.bytesview.ByteBufBytesView;
import org.apache.fluss.record.bytesview.BytesView;
import org.apache.fluss.record.bytesview.FileRegionBytesView;
import org.apache.fluss.record.bytesview.MemorySegmentBytesView;
import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Response of a KV scan, encoded in protobuf wire format. The records field is parsed lazily and
 * stays backed by the parsed buffer.
 */
public final class ScanKvResponse implements ApiMessage, ErrorMessage {

    private int errorCode;
    private static final int _ERROR_CODE_FIELD_NUMBER = 1;
    /**
     * Protobuf tag is the field number shifted left three bits, ORed with the wire type: 1 << 3 |
     * 0 (varint) = 8.
     */
    private static final int _ERROR_CODE_TAG = 8;
    private static final int _ERROR_CODE_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_ERROR_CODE_TAG);
    /**
     * Each field owns one bit of _bitField0, and presence is decided only by that bit, so clearing
     * a scalar field leaves its old value in place but hidden.
     */
    private static final int _ERROR_CODE_MASK = 0x1;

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
    public ScanKvResponse setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        _bitField0 |= _ERROR_CODE_MASK;
        // Setting -1 invalidates the cached size so the next totalSize call recomputes it.
        _cachedSize = -1;
        return this;
    }

    @Override
    public ScanKvResponse clearErrorCode() {
        _bitField0 &= ~_ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

    private String errorMessage;
    /**
     * Holds the UTF-8 byte length, computed once at set or parse time, so totalSize and writeTo
     * never re-encode the string; -1 means unset.
     */
    private int _errorMessageLen = -1;
    private static final int _ERROR_MESSAGE_FIELD_NUMBER = 2;
    /**
     * 2 << 3 | 2 (length-delimited) = 18.
     */
    private static final int _ERROR_MESSAGE_TAG = 18;
    private static final int _ERROR_MESSAGE_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_ERROR_MESSAGE_TAG);
    private static final int _ERROR_MESSAGE_MASK = 0x2;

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
    public ScanKvResponse setErrorMessage(String errorMessage) {
        if (errorMessage == null) {
            throw new NullPointerException("Field 'error_message' cannot be null");
        }

        this.errorMessage = errorMessage;
        _bitField0 |= _ERROR_MESSAGE_MASK;
        // This is a byte count, not a char count: a one-character string "é" needs 2 bytes.
        _errorMessageLen = ProtoCodecUtils.computeStringUTF8Size(errorMessage);
        _cachedSize = -1;
        return this;
    }

    @Override
    public ScanKvResponse clearErrorMessage() {
        _bitField0 &= ~_ERROR_MESSAGE_MASK;
        errorMessage = null;
        _errorMessageLen = -1;
        _cachedSize = -1;
        return this;
    }

    /**
     * The scanner id may be a window of a larger caller array, described by offset and length,
     * rather than a whole array.
     */
    private byte[] scannerId = null;
    private int _scannerIdOffset = 0;
    private int _scannerIdLen = -1;
    private static final int _SCANNER_ID_FIELD_NUMBER = 3;
    /**
     * 3 << 3 | 2 = 26.
     */
    private static final int _SCANNER_ID_TAG = 26;
    private static final int _SCANNER_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_SCANNER_ID_TAG);
    private static final int _SCANNER_ID_MASK = 0x4;

    public boolean hasScannerId() {
        return (_bitField0 & _SCANNER_ID_MASK) != 0;
    }

    public int getScannerIdSize() {
        if (!hasScannerId()) {
            throw new IllegalStateException("Field 'scanner_id' is not set");
        }
        return _scannerIdLen;
    }

    public byte[] getScannerId() {
        // A copy is made only when the window is not the whole array; for example, offset 2 and
        // length 4 in a 10-byte array returns bytes 2..5. Otherwise the stored array itself is
        // returned, and caller changes to it are visible here.
        if (scannerId != null && (_scannerIdOffset != 0 || _scannerIdLen != scannerId.length)) {
            return Arrays.copyOfRange(scannerId, _scannerIdOffset, _scannerIdOffset + _scannerIdLen);
        }
        return scannerId;
    }

    public ScanKvResponse setScannerId(byte[] scannerId) {
        // A null argument fails here with a NullPointerException from reading its length.
        return setScannerId(scannerId, 0, scannerId.length);
    }

    public ScanKvResponse setScannerId(byte[] scannerId, int offset, int length) {
        // The array is stored by reference, so changing it before writeTo changes the bytes sent.
        this.scannerId = scannerId;
        _scannerIdOffset = offset;
        _bitField0 |= _SCANNER_ID_MASK;
        _scannerIdLen = length;
        _cachedSize = -1;
        return this;
    }

    public ScanKvResponse clearScannerId() {
        _bitField0 &= ~_SCANNER_ID_MASK;
        scannerId = null;
        _scannerIdOffset = 0;
        _scannerIdLen = -1;
        _cachedSize = -1;
        return this;
    }

    private boolean hasMoreResults;
    private static final int _HAS_MORE_RESULTS_FIELD_NUMBER = 4;
    /**
     * 4 << 3 | 0 = 32.
     */
    private static final int _HAS_MORE_RESULTS_TAG = 32;
    private static final int _HAS_MORE_RESULTS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_HAS_MORE_RESULTS_TAG);
    private static final int _HAS_MORE_RESULTS_MASK = 0x8;

    public boolean hasHasMoreResults() {
        return (_bitField0 & _HAS_MORE_RESULTS_MASK) != 0;
    }

    public boolean isHasMoreResults() {
        if (!hasHasMoreResults()) {
            throw new IllegalStateException("Field 'has_more_results' is not set");
        }
        return hasMoreResults;
    }

    public ScanKvResponse setHasMoreResults(boolean hasMoreResults) {
        this.hasMoreResults = hasMoreResults;
        _bitField0 |= _HAS_MORE_RESULTS_MASK;
        _cachedSize = -1;
        return this;
    }

    public ScanKvResponse clearHasMoreResults() {
        _bitField0 &= ~_HAS_MORE_RESULTS_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Records come from one of two sources. A caller-supplied BytesView has _recordsIdx = -1.
     * After parseFrom, records is null and _recordsIdx/_recordsLen locate the bytes inside
     * _parsedBuffer.
     */
    private BytesView records = null;
    private int _recordsIdx = -1;
    private int _recordsLen = -1;
    private static final int _RECORDS_FIELD_NUMBER = 5;
    /**
     * 5 << 3 | 2 = 42.
     */
    private static final int _RECORDS_TAG = 42;
    private static final int _RECORDS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_RECORDS_TAG);
    private static final int _RECORDS_MASK = 0x10;

    public boolean hasRecords() {
        return (_bitField0 & _RECORDS_MASK) != 0;
    }

    public int getRecordsSize() {
        if (!hasRecords()) {
            throw new IllegalStateException("Field 'records' is not set");
        }
        return _recordsLen;
    }

    public byte[] getRecords() {
        ByteBuf _b = getRecordsSlice();
        // The slice's readable bytes equal _recordsLen, so this returns an independent copy of
        // exactly the records.
        byte[] res = new byte[_b.readableBytes()];
        _b.getBytes(0, res);
        return res;
    }

    public ByteBuf getRecordsSlice() {
        if (!hasRecords()) {
            throw new IllegalStateException("Field 'records' is not set");
        }

        // After parsing, the slice shares memory with the parsed buffer and is valid only while
        // that buffer is.
        if (records == null) {
            return _parsedBuffer.slice(_recordsIdx, _recordsLen);
        }
        ByteBuf _b = records.getByteBuf();
        // The view's buffer is limited to its first _recordsLen bytes.
        return _b.slice(0, _recordsLen);
    }

    public ScanKvResponse setRecords(byte[] records) {
        setRecordsBytesView(new ByteBufBytesView(records));
        return this;
    }

    public ScanKvResponse setRecords(ByteBuf records) {
        setRecordsBytesView(new ByteBufBytesView(records));
        return this;
    }

    public ScanKvResponse setRecords(MemorySegment records, int position, int size) {
        setRecordsBytesView(new MemorySegmentBytesView(records, position, size));
        return this;
    }

    public ScanKvResponse setRecords(FileChannel records, long position, int size) {
        setRecordsBytesView(new FileRegionBytesView(records, position, size));
        return this;
    }

    public ScanKvResponse setRecordsBytesView(BytesView records) {
        this.records = records;
        _bitField0 |= _RECORDS_MASK;
        // Resetting the index makes writeTo and zeroCopySize use the BytesView rather than stale
        // parsed-buffer coordinates.
        _recordsIdx = -1;
        _recordsLen = records.getBytesLength();

        _cachedSize = -1;
        return this;
    }

    public ScanKvResponse clearRecords() {
        _bitField0 &= ~_RECORDS_MASK;
        records = null;
        _recordsIdx = -1;
        _recordsLen = -1;
        _cachedSize = -1;
        return this;
    }

    private long logOffset;
    private static final int _LOG_OFFSET_FIELD_NUMBER = 6;
    /**
     * 6 << 3 | 0 = 48.
     */
    private static final int _LOG_OFFSET_TAG = 48;
    private static final int _LOG_OFFSET_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_LOG_OFFSET_TAG);
    private static final int _LOG_OFFSET_MASK = 0x20;
    /**
     * No field is required, so the required mask is zero.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0;
    private int _bitField0;

    public boolean hasLogOffset() {
        return (_bitField0 & _LOG_OFFSET_MASK) != 0;
    }

    public long getLogOffset() {
        if (!hasLogOffset()) {
            throw new IllegalStateException("Field 'log_offset' is not set");
        }
        return logOffset;
    }

    public ScanKvResponse setLogOffset(long logOffset) {
        this.logOffset = logOffset;
        _bitField0 |= _LOG_OFFSET_MASK;
        _cachedSize = -1;
        return this;
    }

    public ScanKvResponse clearLogOffset() {
        _bitField0 &= ~_LOG_OFFSET_MASK;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        // Returns the byte count written, measured as the writer-index difference before and
        // after.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Fields are written in ascending field-number order, each only when its presence bit is
        // set.
        if ((_bitField0 & _ERROR_CODE_MASK) != 0) {
            _w.writeVarInt(_ERROR_CODE_TAG);
            _w.writeVarInt(errorCode);
        }

        if ((_bitField0 & _ERROR_MESSAGE_MASK) != 0) {
            _w.writeVarInt(_ERROR_MESSAGE_TAG);
            // The length prefix is the cached UTF-8 byte length, so it matches the bytes
            // writeString emits.
            _w.writeVarInt(_errorMessageLen);
            _w.writeString(errorMessage, _errorMessageLen);
        }

        if ((_bitField0 & _SCANNER_ID_MASK) != 0) {
            _w.writeVarInt(_SCANNER_ID_TAG);
            _w.writeVarInt(_scannerIdLen);
            _w.writeByteArray(scannerId, _scannerIdOffset, _scannerIdLen);
        }

        if ((_bitField0 & _HAS_MORE_RESULTS_MASK) != 0) {
            _w.writeVarInt(_HAS_MORE_RESULTS_TAG);
            // A boolean occupies one byte, matching the 1 added for it in totalSize.
            _w.writeBoolean(hasMoreResults);
        }

        if ((_bitField0 & _RECORDS_MASK) != 0) {
            _w.writeVarInt(_RECORDS_TAG);
            _w.writeVarInt(_recordsLen);
            // An index of -1 means caller-supplied records, written from the BytesView. Otherwise
            // the bytes are taken from the retained parsed buffer.
            if (_recordsIdx == -1) {
                _w.writeBytes(records);
            } else {
                _w.writeByteBuf(_parsedBuffer, _recordsIdx, _recordsLen);
            }
        }

        if ((_bitField0 & _LOG_OFFSET_MASK) != 0) {
            _w.writeVarInt(_LOG_OFFSET_TAG);
            _w.writeVarInt64(logOffset);
        }
    }

    @Override
    public int totalSize() {
        // A non-negative cached value is reused; every setter and clear resets it to -1.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        if ((_bitField0 & _ERROR_CODE_MASK) != 0) {
            _size += _ERROR_CODE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(errorCode);
        }
        if ((_bitField0 & _ERROR_MESSAGE_MASK) != 0) {
            _size += _ERROR_MESSAGE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_errorMessageLen);
            _size += _errorMessageLen;
        }
        if ((_bitField0 & _SCANNER_ID_MASK) != 0) {
            _size += _SCANNER_ID_TAG_SIZE;
            // Example: a 16-byte scanner id costs 1 tag byte, 1 length byte and 16 data bytes, so
            // 18 in total.
            _size += ProtoCodecUtils.computeVarIntSize(_scannerIdLen) + _scannerIdLen;
        }
        if ((_bitField0 & _HAS_MORE_RESULTS_MASK) != 0) {
            _size += _HAS_MORE_RESULTS_TAG_SIZE;
            _size += 1;
        }
        if ((_bitField0 & _RECORDS_MASK) != 0) {
            _size += _RECORDS_TAG_SIZE;
            // Example: 300 bytes of records cost 1 tag byte, 2 length bytes (300 needs two varint
            // bytes) and 300 data bytes, so 303 in total.
            _size += ProtoCodecUtils.computeVarIntSize(_recordsLen) + _recordsLen;
        }
        if ((_bitField0 & _LOG_OFFSET_MASK) != 0) {
            _size += _LOG_OFFSET_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(logOffset);
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        // Only caller-supplied records add a zero-copy length; parsed records and every other
        // field count zero.
        _size += (_bitField0 & _RECORDS_MASK) != 0 && _recordsIdx == -1 ? records.getZeroCopyLength() : 0;

        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing first stops fields from an earlier parse or set from leaking into this result,
        // and drops any previous parsed buffer.
        clear();
        // The end index is relative to the current reader index, so only _size bytes from here are
        // consumed.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _ERROR_CODE_TAG: {
                    _bitField0 |= _ERROR_CODE_MASK;
                    errorCode = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }

                case _ERROR_MESSAGE_TAG: {
                    _bitField0 |= _ERROR_MESSAGE_MASK;
                    _errorMessageLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _messageIdx = _buffer.readerIndex();
                    // readString is given an explicit index, and the reader is then moved past the
                    // string with skipBytes.
                    errorMessage = ProtoCodecUtils.readString(_buffer, _messageIdx, _errorMessageLen);
                    _buffer.skipBytes(_errorMessageLen);
                    break;
                }

                case _SCANNER_ID_TAG: {
                    _bitField0 |= _SCANNER_ID_MASK;
                    _scannerIdLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // The scanner id is copied into a new array, so unlike records it does not
                    // depend on the buffer afterwards.
                    scannerId = new byte[_scannerIdLen];
                    _buffer.readBytes(scannerId);
                    _scannerIdOffset = 0;
                    break;
                }

                case _HAS_MORE_RESULTS_TAG: {
                    _bitField0 |= _HAS_MORE_RESULTS_MASK;
                    // Any varint other than 1, including 2, decodes as false.
                    hasMoreResults = ProtoCodecUtils.readVarInt(_buffer) == 1;
                    break;
                }

                case _RECORDS_TAG: {
                    _bitField0 |= _RECORDS_MASK;
                    // Only the position and length are recorded and the bytes are skipped; records
                    // stays null, so reads slice the buffer lazily.
                    _recordsLen = ProtoCodecUtils.readVarInt(_buffer);
                    _recordsIdx = _buffer.readerIndex();
                    _buffer.skipBytes(_recordsLen);
                    break;
                }

                case _LOG_OFFSET_TAG: {
                    _bitField0 |= _LOG_OFFSET_MASK;
                    logOffset = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                }

                default: {
                    // Tags not listed here are skipped, so messages carrying extra fields still
                    // parse.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // The buffer is kept so that getRecordsSlice, getRecords and writeTo can reach the records
        // bytes later.
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // Always true: records stay backed by the parsed buffer instead of being copied.
        return true;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    /**
     * Scalar values are not zeroed, but resetting _bitField0 hides them.
     */
    public ScanKvResponse clear() {
        errorMessage = null;
        _errorMessageLen = -1;

        scannerId = null;
        _scannerIdOffset = 0;
        _scannerIdLen = -1;

        records = null;
        _recordsIdx = -1;
        _recordsLen = -1;

        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;

        return this;
    }

    public ScanKvResponse copyFrom(ScanKvResponse _other) {
        // Fields absent in _other are left unchanged here, since nothing is cleared first.
        _cachedSize = -1;
        if (_other.hasErrorCode()) {
            setErrorCode(_other.errorCode);
        }
        if (_other.hasErrorMessage()) {
            setErrorMessage(_other.getErrorMessage());
        }
        if (_other.hasScannerId()) {
            setScannerId(_other.getScannerId());
        }
        if (_other.hasHasMoreResults()) {
            setHasMoreResults(_other.hasMoreResults);
        }
        if (_other.hasRecords()) {
            // getRecords copies the bytes, so the copy does not depend on the other message's
            // parsed buffer.
            setRecords(_other.getRecords());
        }
        if (_other.hasLogOffset()) {
            setLogOffset(_other.logOffset);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // Sizing comes from totalSize. wrappedBuffer starts with its writer index at the end of
        // the array, so it is reset to 0 for writing to begin at the front.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // The wrapper becomes _parsedBuffer, so parsed records stay views into this array.
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * A value of -1 marks the size as stale.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
