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

/** Protobuf message AcquireKvSnapshotLeaseRequest. */
public final class AcquireKvSnapshotLeaseRequest implements ApiMessage {
    // lease_id
    private String leaseId;

    /**
     * This caches the UTF-8 byte length of leaseId, so totalSize and writeTo need not encode the
     * string again. It is -1 while unset. It counts bytes, not chars, so "é" counts as 2.
     */
    private int _leaseIdLen = -1;

    /** Field number for the "lease_id" field. */
    private static final int _LEASE_ID_FIELD_NUMBER = 1;

    /**
     * Wire tag is (field number << 3) | wire type. Here 10 = (1 << 3) | 2, a length-delimited
     * field that fits in a single varint byte.
     */
    private static final int _LEASE_ID_TAG = 10;
    private static final int _LEASE_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_LEASE_ID_TAG);

    /** Mask for the "lease_id" field. */
    private static final int _LEASE_ID_MASK = 1;

    /**
     * Checks whether the "lease_id" field is set.
     *
     * @return true if the "lease_id" field is set
     */
    public boolean hasLeaseId() {
        return (_bitField0 & 1) != 0;
    }

    /**
     * Gets the value of the "lease_id" field.
     *
     * @return the value of the "lease_id" field
     * @throws IllegalStateException if the field is not set
     */
    public String getLeaseId() {
        if (!hasLeaseId()) {
            throw new IllegalStateException("Field 'lease_id' is not set");
        }
        return leaseId;
    }

    /**
     * Sets the value of the "lease_id" field.
     *
     * @param leaseId the value to set
     * @throws NullPointerException if the value is null
     */
    public AcquireKvSnapshotLeaseRequest setLeaseId(String leaseId) {
        // Rejecting null keeps _leaseIdLen matched to a real string, which writeTo depends on.
        if (leaseId == null) {
            throw new NullPointerException("Field 'lease_id' cannot be null");
        }
        this.leaseId = leaseId;
        _bitField0 |= 1;
        _leaseIdLen = ProtoCodecUtils.computeStringUTF8Size(leaseId);
        // The encoded length changed, so the cached total size is no longer valid.
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the value of the "lease_id" field.
     *
     * @return this instance.
     */
    public AcquireKvSnapshotLeaseRequest clearLeaseId() {
        _bitField0 &= ~1;
        this.leaseId = null;
        _leaseIdLen = -1;
        _cachedSize = -1;
        return this;
    }

    // lease_duration_ms
    private long leaseDurationMs;

    /** Field number for the "lease_duration_ms" field. */
    private static final int _LEASE_DURATION_MS_FIELD_NUMBER = 2;

    /**
     * 16 = (2 << 3) | 0, a varint-encoded field.
     */
    private static final int _LEASE_DURATION_MS_TAG = 16;
    private static final int _LEASE_DURATION_MS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_LEASE_DURATION_MS_TAG);

    /** Mask for the "lease_duration_ms" field. */
    private static final int _LEASE_DURATION_MS_MASK = 2;

    /**
     * Checks whether the "lease_duration_ms" field is set.
     *
     * @return true if the "lease_duration_ms" field is set
     */
    public boolean hasLeaseDurationMs() {
        return (_bitField0 & 2) != 0;
    }

    /**
     * Gets the value of the "lease_duration_ms" field.
     *
     * @return the value of the "lease_duration_ms" field
     * @throws IllegalStateException if the field is not set
     */
    public long getLeaseDurationMs() {
        if (!hasLeaseDurationMs()) {
            throw new IllegalStateException("Field 'lease_duration_ms' is not set");
        }
        return leaseDurationMs;
    }

    /**
     * Sets the value of the "lease_duration_ms" field.
     *
     * @param leaseDurationMs the value to set
     */
    public AcquireKvSnapshotLeaseRequest setLeaseDurationMs(long leaseDurationMs) {
        this.leaseDurationMs = leaseDurationMs;
        _bitField0 |= 2;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clears the value of the "lease_duration_ms" field.
     *
     * @return this instance.
     */
    public AcquireKvSnapshotLeaseRequest clearLeaseDurationMs() {
        _bitField0 &= ~2;
        _cachedSize = -1;
        return this;
    }

    // snapshots_to_lease
    private List<PbKvSnapshotLeaseForTable> snapshotsToLeases = null;
    /**
     * Number of live elements. It can be lower than the list size, because cleared instances stay
     * in the list.
     */
    private int _snapshotsToLeasesCount = 0;

    /** Field number for the "snapshots_to_lease" field. */
    private static final int _SNAPSHOTS_TO_LEASE_FIELD_NUMBER = 3;

    /**
     * 26 = (3 << 3) | 2. Each element is a length-delimited nested message, and every element
     * repeats this same tag.
     */
    private static final int _SNAPSHOTS_TO_LEASE_TAG = 26;
    private static final int _SNAPSHOTS_TO_LEASE_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_SNAPSHOTS_TO_LEASE_TAG);

    private int _bitField0;
    /**
     * Bits 1 and 2 mean lease_id and lease_duration_ms must both be set before writing or sizing,
     * and after parsing. The repeated field has no bit, so zero leases is valid.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 3;

    /**
     * Returns the number of elements in the "snapshots_to_lease" field.
     *
     * @return the number of elements in the "snapshots_to_lease" field.
     */
    public int getSnapshotsToLeasesCount() {
        return _snapshotsToLeasesCount;
    }

    /**
     * Returns the element at the given index in the "snapshots_to_lease" field.
     *
     * @param idx the index of the element to return
     * @return the element at the given index in the "snapshots_to_lease" field.
     */
    public PbKvSnapshotLeaseForTable getSnapshotsToLeaseAt(int idx) {
        if (idx < 0 || idx >= _snapshotsToLeasesCount) {
            throw new IndexOutOfBoundsException(
                    "Index "
                            + idx
                            + " is out of the list size ("
                            + _snapshotsToLeasesCount
                            + ") for field 'snapshots_to_lease'");
        }
        return snapshotsToLeases.get(idx);
    }

    /**
     * Returns the list of "snapshots_to_lease".
     *
     * @return the list of "snapshots_to_lease".
     */
    public List<PbKvSnapshotLeaseForTable> getSnapshotsToLeasesList() {
        // With elements present, this returns a view over the backing list, not a copy.
        if (_snapshotsToLeasesCount == 0) {
            return Collections.emptyList();
        } else {
            return snapshotsToLeases.subList(0, _snapshotsToLeasesCount);
        }
    }

    /**
     * Adds a new element to the "snapshots_to_lease" field and returns it for further modifications.
     *
     * @return a new element added to the "snapshots_to_lease" field.
     */
    public PbKvSnapshotLeaseForTable addSnapshotsToLease() {
        return addSnapshotsToLease(new PbKvSnapshotLeaseForTable());
    }

    /**
     * Adds an existing object to the "snapshots_to_lease" field.
     *
     * @param snapshotsToLease the element to add
     * @return a reference to the added element
     */
    private PbKvSnapshotLeaseForTable addSnapshotsToLease(
            PbKvSnapshotLeaseForTable snapshotsToLease) {
        // The list is created lazily, and every add invalidates the cached size.
        if (this.snapshotsToLeases == null) {
            this.snapshotsToLeases = new ArrayList<>();
        }
        if (_snapshotsToLeasesCount < this.snapshotsToLeases.size()) {
            this.snapshotsToLeases.set(_snapshotsToLeasesCount, snapshotsToLease);
        } else {
            this.snapshotsToLeases.add(snapshotsToLease);
        }
        _cachedSize = -1;
        return snapshotsToLeases.get(_snapshotsToLeasesCount++);
    }

    /**
     * Adds all elements from a collection to the "snapshots_to_lease" field.
     *
     * @param snapshotsToLeases the collection containing elements to add
     * @return this instance
     */
    public AcquireKvSnapshotLeaseRequest addAllSnapshotsToLeases(
            Collection<PbKvSnapshotLeaseForTable> snapshotsToLeases) {
        if (this.snapshotsToLeases == null) {
            // Fast-path copy
            if (snapshotsToLeases instanceof ArrayList) {
                // The caller's ArrayList is adopted as the backing list, not copied, so later
                // changes to either list are shared.
                this.snapshotsToLeases = (ArrayList<PbKvSnapshotLeaseForTable>) snapshotsToLeases;
                this._snapshotsToLeasesCount = snapshotsToLeases.size();
                _cachedSize = -1;
                return this;
            } else {
                // Start from a reasonable capacity for the other copy cases
                this.snapshotsToLeases = new ArrayList<>(snapshotsToLeases.size());
            }
        }

        for (PbKvSnapshotLeaseForTable _o : snapshotsToLeases) {
            this.addSnapshotsToLease(_o);
        }
        return this;
    }

    /**
     * Clears the list "snapshots_to_lease".
     *
     * @return this instance
     */
    public AcquireKvSnapshotLeaseRequest clearSnapshotsToLease() {
        // Clear existing instances for reuse
        for (int i = 0; i < _snapshotsToLeasesCount; i++) {
            snapshotsToLeases.get(i).clear();
        }
        _snapshotsToLeasesCount = 0;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        // Bytes written, taken as the change in writer index.
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws IllegalStateException before any byte is written if a required field is missing.
        checkRequiredFields();
        _w.writeVarInt(_LEASE_ID_TAG);
        _w.writeVarInt(_leaseIdLen);
        // The length prefix uses the cached byte length, which must match the bytes writeString
        // emits.
        _w.writeString(leaseId, _leaseIdLen);

        _w.writeVarInt(_LEASE_DURATION_MS_TAG);
        _w.writeVarInt64(leaseDurationMs);

        for (int i = 0; i < _snapshotsToLeasesCount; i++) {
            PbKvSnapshotLeaseForTable _item = snapshotsToLeases.get(i);
            _w.writeVarInt(_SNAPSHOTS_TO_LEASE_TAG);
            // Each nested message gets its own size as a prefix so the reader can bound its parse.
            // That size must agree with what the item's writeTo emits.
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        // The cached size is reused until a setter or add resets it to -1.
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        _size += _LEASE_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_leaseIdLen);
        // Example: leaseId "abc" takes 1 tag + 1 length + 3 = 5 bytes. leaseDurationMs 60000 adds
        // 1 tag + 3 varint bytes, for 9 bytes with no leases.
        _size += _leaseIdLen;

        _size += _LEASE_DURATION_MS_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarInt64Size(leaseDurationMs);

        for (int i = 0; i < _snapshotsToLeasesCount; i++) {
            PbKvSnapshotLeaseForTable _item = snapshotsToLeases.get(i);
            _size += _SNAPSHOTS_TO_LEASE_TAG_SIZE;
            int MsgsizeSnapshotsToLease = _item.totalSize();
            _size +=
                    ProtoCodecUtils.computeVarIntSize(MsgsizeSnapshotsToLease)
                            + MsgsizeSnapshotsToLease;
        }

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Only nested messages contribute here. Strings and numbers in this message are always
        // encoded inline.
        int _size = 0;
        for (int i = 0; i < _snapshotsToLeasesCount; i++) {
            PbKvSnapshotLeaseForTable _item = snapshotsToLeases.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Reset first so entries from an earlier parse do not pile up and presence bits reflect
        // only this input.
        clear();
        // Reading stops _size bytes past the current reader index, so a nested message ends at its
        // length prefix rather than at the buffer end.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _LEASE_ID_TAG:
                    {
                        _bitField0 |= _LEASE_ID_MASK;
                        _leaseIdLen = ProtoCodecUtils.readBytesLen(_buffer);
                        _buffer.readerIndex();
                        leaseId =
                                ProtoCodecUtils.readString(
                                        _buffer, _buffer.readerIndex(), _leaseIdLen);
                        _buffer.skipBytes(_leaseIdLen);
                        break;
                    }
                case _LEASE_DURATION_MS_TAG:
                    {
                        _bitField0 |= _LEASE_DURATION_MS_MASK;
                        leaseDurationMs = ProtoCodecUtils.readVarInt64(_buffer);
                        break;
                    }
                case _SNAPSHOTS_TO_LEASE_TAG:
                    {
                        int _snapshotsToLeaseSize = ProtoCodecUtils.readVarInt(_buffer);
                        // Each occurrence appends one element, whose parse is bounded to
                        // _snapshotsToLeaseSize bytes.
                        addSnapshotsToLease().parseFrom(_buffer, _snapshotsToLeaseSize);
                        break;
                    }
                default:
                    {
                        // Unknown tags are skipped by wire type, so input carrying extra fields
                        // still parses.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }
        // Required fields are checked only after all input is read, so their order on the wire
        // does not matter.
        checkRequiredFields();
        // Holds the source buffer, which getParsedByteBuf exposes.
        this._parsedBuffer = _buffer;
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
     * Resets presence and strings. Nested elements are cleared in place and kept in the list.
     * lease_duration_ms reads as unset once its bit is zero.
     */
    public AcquireKvSnapshotLeaseRequest clear() {
        leaseId = null;
        _leaseIdLen = -1;
        for (int i = 0; i < _snapshotsToLeasesCount; i++) {
            snapshotsToLeases.get(i).clear();
        }
        _snapshotsToLeasesCount = 0;
        this._parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Copies only the fields set on _other. Leases are appended after any already present, each
     * into a new element through its own copyFrom.
     */
    public AcquireKvSnapshotLeaseRequest copyFrom(AcquireKvSnapshotLeaseRequest _other) {
        _cachedSize = -1;
        if (_other.hasLeaseId()) {
            this.setLeaseId(_other.getLeaseId());
        }

        if (_other.hasLeaseDurationMs()) {
            // The presence check above guarantees the field is set, so the getter's check is not
            // needed.
            this.setLeaseDurationMs(_other.leaseDurationMs);
        }

        for (int i = 0; i < _other.getSnapshotsToLeasesCount(); i++) {
            this.addSnapshotsToLease().copyFrom(_other.getSnapshotsToLeaseAt(i));
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // wrappedBuffer starts with its writer index at the array end. Resetting it to 0 lets
        // writeTo fill the array from the start.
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
