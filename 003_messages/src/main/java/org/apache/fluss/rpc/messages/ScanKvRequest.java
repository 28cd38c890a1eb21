/*
 * Carries a key-value scan request whose five fields are all optional: a scanner id byte slice, a
 * nested bucket scan request, a call sequence id, a batch size in bytes and a close-scanner flag.
 * Each field is tracked by one presence bit in _bitField0. Setters record a value, set its bit and
 * drop the cached size. writeTo and totalSize visit only the fields whose bit is set, in
 * field-number order, and parseFrom clears the message and refills it from tag-value pairs.
 * Writing and sizing do no required-field check.
 */
package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class ScanKvRequest implements ApiMessage {

    /**
     * The scanner id is held as a reference to a caller's array plus an offset and a length, so a
     * slice can be set without copying; _scannerIdLen is -1 while the id is unset.
     */
    private byte[] scannerId = null;
    private int _scannerIdOffset = 0;
    private int _scannerIdLen = -1;

    private static final int _SCANNER_ID_FIELD_NUMBER = 1;
    /**
     * Field 1, wire type 2 (length-delimited): (1 << 3) | 2 = 10.
     */
    private static final int _SCANNER_ID_TAG = 10;

    private static final int _SCANNER_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_SCANNER_ID_TAG);
    private static final int _SCANNER_ID_MASK = 1 << 0;
    private int _bitField0;

    public boolean hasScannerId() {
        return (_bitField0 & _SCANNER_ID_MASK) != 0;
    }

    /**
     * Returns the slice length rather than the backing array length, and throws when the id is
     * unset.
     */
    public int getScannerIdSize() {
        if (!hasScannerId()) {
            throw new IllegalStateException("Field 'scanner_id' is not set");
        }
        return _scannerIdLen;
    }

    public byte[] getScannerId() {
        // Copies only when the stored slice is a sub-range of its array; otherwise it returns the
        // stored array itself, so writes to the result reach the message. When no id was ever set,
        // it returns null. Example: a 20-byte array set with offset 4 and length 16 yields a new
        // 16-byte copy.
        if (scannerId != null
                && (_scannerIdOffset != 0 || _scannerIdLen != scannerId.length)) {
            return Arrays.copyOfRange(scannerId, _scannerIdOffset,
                    _scannerIdOffset + _scannerIdLen);
        } else {
            return scannerId;
        }
    }

    public ScanKvRequest setScannerId(byte[] scannerId) {
        return setScannerId(scannerId, 0, scannerId.length);
    }

    public ScanKvRequest setScannerId(byte[] scannerId, int offset,
                                                            int length) {
        // Stores the array reference without copying it, so later changes to that array alter what
        // is written.
        this.scannerId = scannerId;
        this._scannerIdOffset = offset;
        this._bitField0 |= _SCANNER_ID_MASK;
        this._scannerIdLen = length;
        _cachedSize = -1;
        return this;
    }

    public ScanKvRequest clearScannerId() {
        _bitField0 &= ~_SCANNER_ID_MASK;
        this.scannerId = null;
        this._scannerIdOffset = 0;
        this._scannerIdLen = -1;
        _cachedSize = -1;
        return this;
    }

    private static final int _BUCKET_SCAN_REQ_FIELD_NUMBER = 2;
    /**
     * Field 2, wire type 2: the nested message is written as a length-prefixed block.
     */
    private static final int _BUCKET_SCAN_REQ_TAG = 18;

    private static final int _BUCKET_SCAN_REQ_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_BUCKET_SCAN_REQ_TAG);
    private static final int _BUCKET_SCAN_REQ_MASK = 1 << 1;
    private PbScanReqForBucket bucketScanReq;

    public boolean hasBucketScanReq() {
        return (_bitField0 & _BUCKET_SCAN_REQ_MASK) != 0;
    }

    public PbScanReqForBucket getBucketScanReq() {
        if (!hasBucketScanReq()) {
            throw new IllegalStateException("Field 'bucket_scan_req' is not set");
        }
        return bucketScanReq;
    }

    public PbScanReqForBucket setBucketScanReq() {
        // Reuses the existing nested instance when there is one and hands it back for the caller
        // to fill in place.
        if (bucketScanReq == null) {
            bucketScanReq = new PbScanReqForBucket();
        }
        _bitField0 |= _BUCKET_SCAN_REQ_MASK;
        _cachedSize = -1;
        return bucketScanReq;
    }

    public ScanKvRequest setBucketScanReq(PbScanReqForBucket bucketScanReq) {
        this.bucketScanReq = bucketScanReq;
        _bitField0 |= _BUCKET_SCAN_REQ_MASK;
        _cachedSize = -1;
        return this;
    }

    public ScanKvRequest clearBucketScanReq() {
        // The nested message is emptied only if its bit is set, and then the bit is dropped; the
        // instance is kept for reuse by setBucketScanReq().
        if (hasBucketScanReq()) bucketScanReq.clear();
        _bitField0 &= ~_BUCKET_SCAN_REQ_MASK;
        _cachedSize = -1;
        return this;
    }

    private static final int _CALL_SEQ_ID_FIELD_NUMBER = 3;
    /**
     * Fields 3, 4 and 5 are varints, so their tags 24, 32 and 40 follow from (n << 3) | 0.
     */
    private static final int _CALL_SEQ_ID_TAG = 24;

    private static final int _CALL_SEQ_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_CALL_SEQ_ID_TAG);
    private static final int _CALL_SEQ_ID_MASK = 1 << 2;
    private int callSeqId;

    public boolean hasCallSeqId() {
        return (_bitField0 & _CALL_SEQ_ID_MASK) != 0;
    }

    public int getCallSeqId() {
        if (!hasCallSeqId()) {
            throw new IllegalStateException("Field 'call_seq_id' is not set");
        }
        return callSeqId;
    }

    public ScanKvRequest setCallSeqId(int callSeqId) {
        this.callSeqId = callSeqId;
        _bitField0 |= _CALL_SEQ_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public ScanKvRequest clearCallSeqId() {
        _bitField0 &= ~_CALL_SEQ_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    private static final int _BATCH_SIZE_BYTES_FIELD_NUMBER = 4;
    private static final int _BATCH_SIZE_BYTES_TAG = 32;

    private static final int _BATCH_SIZE_BYTES_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_BATCH_SIZE_BYTES_TAG);
    private static final int _BATCH_SIZE_BYTES_MASK = 1 << 3;
    private int batchSizeBytes;

    public boolean hasBatchSizeBytes() {
        return (_bitField0 & _BATCH_SIZE_BYTES_MASK) != 0;
    }

    public int getBatchSizeBytes() {
        if (!hasBatchSizeBytes()) {
            throw new IllegalStateException("Field 'batch_size_bytes' is not set");
        }
        return batchSizeBytes;
    }

    public ScanKvRequest setBatchSizeBytes(int batchSizeBytes) {
        this.batchSizeBytes = batchSizeBytes;
        _bitField0 |= _BATCH_SIZE_BYTES_MASK;
        _cachedSize = -1;
        return this;
    }

    public ScanKvRequest clearBatchSizeBytes() {
        _bitField0 &= ~_BATCH_SIZE_BYTES_MASK;
        _cachedSize = -1;
        return this;
    }

    private static final int _CLOSE_SCANNER_FIELD_NUMBER = 5;
    private static final int _CLOSE_SCANNER_TAG = 40;

    private static final int _CLOSE_SCANNER_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_CLOSE_SCANNER_TAG);
    private static final int _CLOSE_SCANNER_MASK = 1 << 4;
    private boolean closeScanner;

    public boolean hasCloseScanner() {
        return (_bitField0 & _CLOSE_SCANNER_MASK) != 0;
    }

    public boolean isCloseScanner() {
        if (!hasCloseScanner()) {
            throw new IllegalStateException("Field 'close_scanner' is not set");
        }
        return closeScanner;
    }

    public ScanKvRequest setCloseScanner(boolean closeScanner) {
        this.closeScanner = closeScanner;
        _bitField0 |= _CLOSE_SCANNER_MASK;
        _cachedSize = -1;
        return this;
    }

    public ScanKvRequest clearCloseScanner() {
        _bitField0 &= ~_CLOSE_SCANNER_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * A mask of zero means no field is required, which is why this class has no required-field
     * check.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0
            ;

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        if (hasScannerId()) {
            _w.writeVarInt(_SCANNER_ID_TAG);
            _w.writeVarInt(_scannerIdLen);
            // Only the slice of _scannerIdLen bytes starting at the offset is written, not the
            // whole backing array.
            _w.writeByteArray(scannerId, _scannerIdOffset, _scannerIdLen);
        }

        if (hasBucketScanReq()) {
            _w.writeVarInt(_BUCKET_SCAN_REQ_TAG);
            // The length prefix comes from the nested totalSize, and the nested writeTo must then
            // emit exactly that many bytes for the frame to parse back.
            _w.writeVarInt(bucketScanReq.totalSize());
            bucketScanReq.writeTo(_w);
        }

        if (hasCallSeqId()) {
            _w.writeVarInt(_CALL_SEQ_ID_TAG);
            _w.writeVarInt(callSeqId);
        }

        if (hasBatchSizeBytes()) {
            _w.writeVarInt(_BATCH_SIZE_BYTES_TAG);
            _w.writeVarInt(batchSizeBytes);
        }

        if (hasCloseScanner()) {
            _w.writeVarInt(_CLOSE_SCANNER_TAG);
            _w.writeBoolean(closeScanner);
        }
    }

    @Override
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        // Example: a 16-byte scanner id, call sequence id 300 and close flag true give 1 + 1 + 16
        // for the id, 1 + 2 for 300 (a two-byte varint because it exceeds 127) and 1 + 1 for the
        // flag, 23 bytes in all.
        int _size = 0;
        if (hasScannerId()) {
            _size += _SCANNER_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_scannerIdLen) + _scannerIdLen;
        }
        if (hasBucketScanReq()) {
            _size += ProtoCodecUtils.computeVarIntSize(_BUCKET_SCAN_REQ_TAG);
            // The nested size is computed once and used for both its varint length prefix and its
            // body.
            int MsgsizeBucketScanReq = bucketScanReq.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeBucketScanReq) + MsgsizeBucketScanReq;
        }
        if (hasCallSeqId()) {
            _size += _CALL_SEQ_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(callSeqId);
        }
        if (hasBatchSizeBytes()) {
            _size += _BATCH_SIZE_BYTES_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(batchSizeBytes);
        }
        if (hasCloseScanner()) {
            _size += _CLOSE_SCANNER_TAG_SIZE;
            // The flag's value is counted as one byte.
            _size += 1;
        }

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        // Only the nested message can contribute zero-copy bytes; the scalar and byte fields here
        // add none.
        if (hasBucketScanReq()) {
            _size += bucketScanReq.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _SCANNER_ID_TAG:
                    _bitField0 |= _SCANNER_ID_MASK;
                    // The id bytes are copied into a new array of exactly the length read, with
                    // offset 0, so this field keeps no reference into the buffer.
                    _scannerIdLen = ProtoCodecUtils.readBytesLen(_buffer);
                    scannerId = new byte[_scannerIdLen];
                    _buffer.readBytes(scannerId);
                    _scannerIdOffset = 0;
                    break;
                case _BUCKET_SCAN_REQ_TAG:
                    _bitField0 |= _BUCKET_SCAN_REQ_MASK;
                    int bucketScanReqSize = ProtoCodecUtils.readVarInt(_buffer);
                    // setBucketScanReq() reuses or creates the nested message, which then parses
                    // exactly bucketScanReqSize bytes, so the outer loop resumes at the next
                    // field.
                    setBucketScanReq().parseFrom(_buffer, bucketScanReqSize);
                    break;
                case _CALL_SEQ_ID_TAG:
                    _bitField0 |= _CALL_SEQ_ID_MASK;
                    callSeqId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _BATCH_SIZE_BYTES_TAG:
                    _bitField0 |= _BATCH_SIZE_BYTES_MASK;
                    batchSizeBytes = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _CLOSE_SCANNER_TAG:
                    _bitField0 |= _CLOSE_SCANNER_MASK;
                    // Only a varint of exactly 1 reads as true; 0 and every other value read as
                    // false.
                    closeScanner = ProtoCodecUtils.readVarInt(_buffer) == 1;
                    break;
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // The buffer is kept so that getParsedByteBuf can return it.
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

    public ScanKvRequest clear() {
        scannerId = null;
        _scannerIdOffset = 0;
        _scannerIdLen = -1;
        // The nested message must be cleared before _bitField0 is zeroed, because hasBucketScanReq
        // reads that bit; in the reverse order the nested contents would survive.
        if (hasBucketScanReq()) bucketScanReq.clear();
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Copies only the fields present in the source and leaves the others as they are. When the
     * source's id spans its whole array, getScannerId returns that array and both messages then
     * share it. The nested request is copied into this message's own instance.
     */
    public ScanKvRequest copyFrom(ScanKvRequest _other) {
        _cachedSize = -1;
        if (_other.hasScannerId()) {
            setScannerId(_other.getScannerId());
        }

        if (_other.hasBucketScanReq()) {
            setBucketScanReq().copyFrom(_other.bucketScanReq);
        }

        if (_other.hasCallSeqId()) {
            setCallSeqId(_other.callSeqId);
        }

        if (_other.hasBatchSizeBytes()) {
            setBatchSizeBytes(_other.batchSizeBytes);
        }

        if (_other.hasCloseScanner()) {
            setCloseScanner(_other.closeScanner);
        }

        return this;
    }


    @Override
    public byte[] toByteArray() {
        // The array is sized by totalSize and wrapped with the writer index at 0, so writeTo fills
        // it exactly.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes)
                .writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // The whole array is parsed as a single message.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
