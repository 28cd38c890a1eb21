/*
 * Holds one table's part of a fetch-log request and encodes it to, or decodes it from, the
 * protobuf binary wire format. Each scalar or message field has has/get/set/clear accessors that
 * track presence in the bit set _bitField0, and repeated fields keep a backing store plus a
 * separate count of live entries. Every mutator resets _cachedSize so that totalSize recomputes,
 * and writeTo relies on that size when framing nested messages. writeTo, totalSize and parseFrom
 * all call checkRequiredFields, so table_id and projection_pushdown_enabled must be set before
 * encoding or sizing, and must be present in any decoded input.
 */
package org.apache.fluss.rpc.messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/** A holder that contains a Protobuf message. */
public final  class PbFetchLogReqForTable implements ApiMessage {

    private long tableId;
    private static final int _TABLE_ID_FIELD_NUMBER = 1;
    /**
     * Protobuf tag for field 1 with wire type 0 (varint): 1 << 3 | 0 = 8, which fits in one varint
     * byte.
     */
    private static final int _TABLE_ID_TAG = 8;

    /**
     * Required <code>int64 table_id = 1;</code>
     */
    public boolean hasTableId() {
        // Presence comes only from the mask bit in _bitField0, not from the stored value, so a
        // table id of 0 still counts as set once setTableId has run.
        return (_bitField0 & _TABLE_ID_MASK) != 0;
    }

    /**
     * Required <code>int64 table_id = 1;</code>
     */
    public long getTableId() {
        if (!hasTableId()) {
            throw new IllegalStateException("Field 'table_id' is not set");
        }
        return tableId;
    }

    /**
     * Required <code>int64 table_id = 1;</code>
     */
    public PbFetchLogReqForTable setTableId(long tableId) {
        this.tableId = tableId;
        _bitField0 |= _TABLE_ID_MASK;
        // Any change invalidates the cached encoded size; -1 means "unknown" and makes the next
        // totalSize call recompute.
        _cachedSize = -1;
        return this;
    }

    /**
     * Required <code>int64 table_id = 1;</code>
     */
    public PbFetchLogReqForTable clearTableId() {
        // Only the presence bit is cleared; the old value stays in the field but getTableId now
        // throws.
        _bitField0 &= ~_TABLE_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Required <code>int64 table_id = 1;</code>
     */
    private static final int _TABLE_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_TABLE_ID_TAG);
    /**
     * Bit 0 of _bitField0; it is also part of _REQUIRED_FIELDS_MASK0.
     */
    private static final int _TABLE_ID_MASK = 0x1;

    private boolean projectionPushdownEnabled;
    private static final int _PROJECTION_PUSHDOWN_ENABLED_FIELD_NUMBER = 2;
    /**
     * Field 2 with wire type 0: 2 << 3 = 16.
     */
    private static final int _PROJECTION_PUSHDOWN_ENABLED_TAG = 16;

    /**
     * Required <code>bool projection_pushdown_enabled = 2;</code>
     */
    public boolean hasProjectionPushdownEnabled() {
        return (_bitField0 & _PROJECTION_PUSHDOWN_ENABLED_MASK) != 0;
    }

    /**
     * Required <code>bool projection_pushdown_enabled = 2;</code>
     */
    public boolean isProjectionPushdownEnabled() {
        if (!hasProjectionPushdownEnabled()) {
            throw new IllegalStateException("Field 'projection_pushdown_enabled' is not set");
        }
        return projectionPushdownEnabled;
    }

    /**
     * Required <code>bool projection_pushdown_enabled = 2;</code>
     */
    public PbFetchLogReqForTable setProjectionPushdownEnabled(boolean projectionPushdownEnabled) {
        this.projectionPushdownEnabled = projectionPushdownEnabled;
        _bitField0 |= _PROJECTION_PUSHDOWN_ENABLED_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Required <code>bool projection_pushdown_enabled = 2;</code>
     */
    public PbFetchLogReqForTable clearProjectionPushdownEnabled() {
        _bitField0 &= ~_PROJECTION_PUSHDOWN_ENABLED_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Required <code>bool projection_pushdown_enabled = 2;</code>
     */
    private static final int _PROJECTION_PUSHDOWN_ENABLED_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PROJECTION_PUSHDOWN_ENABLED_TAG);
    /**
     * Bit 1 of _bitField0, also required by checkRequiredFields.
     */
    private static final int _PROJECTION_PUSHDOWN_ENABLED_MASK = 0x2;

    /**
     * Only the first _projectedFieldsCount slots hold live values; the array may be longer than
     * that because addProjectedField grows it ahead of need.
     */
    private int[] projectedFields = null;
    private int _projectedFieldsCount = 0;
    private static final int _PROJECTED_FIELDS_FIELD_NUMBER = 3;
    /**
     * Unpacked form, field 3 with wire type 0: 3 << 3 = 24. parseFrom accepts it, but writeTo only
     * emits the packed form.
     */
    private static final int _PROJECTED_FIELDS_TAG = 24;

    /**
     * <code>repeated int32 projected_fields = 3;</code>
     */
    public int getProjectedFieldsCount() {
        return _projectedFieldsCount;
    }

    /**
     * <code>repeated int32 projected_fields = 3;</code>
     */
    public int getProjectedFieldAt(int idx) {
        // Bounds are checked against the live count, not the array length, so spare capacity slots
        // are never returned.
        if (idx >= 0 && idx < _projectedFieldsCount) {
        return projectedFields[idx];
    }
        throw new IndexOutOfBoundsException("Index " + (idx) +
                " is out of the list size (" + (_projectedFieldsCount) +
                ") for field 'projected_fields'");
    }

    /**
     * <code>repeated int32 projected_fields = 3;</code>
     */
    public int[] getProjectedFields() {
        // With nothing stored, a fresh empty array is returned rather than null.
        if (projectedFields == null) {
            return new int[0];
        }
        // When the array is exactly full, the internal array itself is returned, so writes to it
        // change this message; otherwise a trimmed copy is made.
        if (_projectedFieldsCount == projectedFields.length) {
            return projectedFields;
        }
        return Arrays.copyOf(projectedFields, _projectedFieldsCount);
    }

    /**
     * <code>repeated int32 projected_fields = 3;</code>
     */
    public void addProjectedField(int projectedField) {
        if (projectedFields == null) {
            // Storage starts at 4 slots and doubles when full: adding a fifth value copies into an
            // 8-slot array, a ninth into 16.
            projectedFields = new int[4];
        }
        if (projectedFields.length == _projectedFieldsCount) {
            projectedFields = Arrays.copyOf(projectedFields, Math.max(4, _projectedFieldsCount * 2));
        }
        _cachedSize = -1;
        projectedFields[_projectedFieldsCount++] =  projectedField;
    }

    /**
     * <code>repeated int32 projected_fields = 3;</code>
     */
    public PbFetchLogReqForTable setProjectedFields(int[] projectedFields) {
        // The caller's array is kept by reference and all of its length counts as live; a null
        // argument fails with NullPointerException on .length.
        _cachedSize = -1;
        _projectedFieldsCount =  projectedFields.length;
        this.projectedFields = projectedFields;
        return this;
    }

    /**
     * <code>repeated int32 projected_fields = 3;</code>
     */
    public PbFetchLogReqForTable clearProjectedFields() {
        _projectedFieldsCount = 0;
        // Dropping the array also discards any array adopted through setProjectedFields.
        projectedFields = null;
        _cachedSize = -1;
        return this;
    }

    /**
     * <code>repeated int32 projected_fields = 3;</code>
     */
    private static final int _PROJECTED_FIELDS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PROJECTED_FIELDS_TAG);
    /**
     * Packed form, field 3 with wire type 2 (length-delimited): 3 << 3 | 2 = 26.
     */
    private static final int _PROJECTED_FIELDS_TAG_PACKED = 26;

    /**
     * Entries at index _bucketsReqsCount and beyond are left over from earlier use and are ignored
     * by every getter, the encoder and the sizer.
     */
    private List<PbFetchLogReqForBucket> bucketsReqs = null;
    private int _bucketsReqsCount = 0;
    private static final int _BUCKETS_REQ_FIELD_NUMBER = 4;
    /**
     * Field 4 with wire type 2: 4 << 3 | 2 = 34; each entry is written as tag, length, then the
     * nested bytes.
     */
    private static final int _BUCKETS_REQ_TAG = 34;

    /**
     * <code>repeated .fluss.rpc.PbFetchLogReqForBucket buckets_req = 4;</code>
     */
    public int getBucketsReqsCount() {
        return _bucketsReqsCount;
    }

    /**
     * <code>repeated .fluss.rpc.PbFetchLogReqForBucket buckets_req = 4;</code>
     */
    public PbFetchLogReqForBucket getBucketsReqAt(int idx) {
        if (idx >= 0 && idx < _bucketsReqsCount) {
        return bucketsReqs.get(idx);
    }
        throw new IndexOutOfBoundsException("Index " + (idx) +
                " is out of the list size (" + (_bucketsReqsCount) +
                ") for field 'buckets_req'");
    }

    /**
     * <code>repeated .fluss.rpc.PbFetchLogReqForBucket buckets_req = 4;</code>
     */
    public List<PbFetchLogReqForBucket> getBucketsReqsList() {
        // When the count is zero an immutable empty list is returned; otherwise the result is a
        // subList view backed by the internal list, not a copy.
        if (_bucketsReqsCount == 0) {
            return Collections.emptyList();
        }
        return bucketsReqs.subList(0, _bucketsReqsCount);
    }

    /**
     * <code>repeated .fluss.rpc.PbFetchLogReqForBucket buckets_req = 4;</code>
     */
    public PbFetchLogReqForBucket addBucketsReq() {
        // Appends a new, empty bucket request and returns it so the caller, or parseFrom and
        // copyFrom, can fill it in place.
        return addBucketsReq(new PbFetchLogReqForBucket());
    }

    /**
     * <code>repeated .fluss.rpc.PbFetchLogReqForBucket buckets_req = 4;</code>
     */
    private PbFetchLogReqForBucket addBucketsReq(PbFetchLogReqForBucket bucketsReq) {
        if (bucketsReqs == null) {
            bucketsReqs = new ArrayList<>();
        }
        // After a clear the list still holds stale entries, so their slots are overwritten instead
        // of growing the list; for example, with count 0 and a list of size 2, the new item
        // replaces index 0.
        if (_bucketsReqsCount < bucketsReqs.size()) {
            bucketsReqs.set(_bucketsReqsCount, bucketsReq);
        } else {
            bucketsReqs.add(bucketsReq);
        }
        _cachedSize = -1;
        return bucketsReqs.get(_bucketsReqsCount++);
    }

    /**
     * <code>repeated .fluss.rpc.PbFetchLogReqForBucket buckets_req = 4;</code>
     */
    public  PbFetchLogReqForTable addAllBucketsReqs(Collection<PbFetchLogReqForBucket> bucketsReqs) {
        if (this.bucketsReqs == null) {
            // When nothing is stored yet and an ArrayList is passed, that list itself is adopted,
            // with no copy, so later changes through either reference are shared.
            if (bucketsReqs instanceof ArrayList) {
                this.bucketsReqs = (ArrayList<PbFetchLogReqForBucket>) bucketsReqs;
                _bucketsReqsCount = bucketsReqs.size();
                _cachedSize = -1;
                return this;
            } else {
                this.bucketsReqs = new ArrayList<>(bucketsReqs.size());
            }
        }
        // Any other collection, or a call when entries already exist, appends each element one at
        // a time, keeping the count and slot-reuse rules.
        for (PbFetchLogReqForBucket _o :  bucketsReqs) {
            addBucketsReq(_o);
        }
        return this;
    }

    /**
     * <code>repeated .fluss.rpc.PbFetchLogReqForBucket buckets_req = 4;</code>
     */
    public PbFetchLogReqForTable clearBucketsReq() {
        // Each live child is cleared before the count is reset; the list keeps its entries for
        // reuse by addBucketsReq.
        for (int i = 0; i < _bucketsReqsCount; i++) {
            bucketsReqs.get(i).clear();
        }
        _bucketsReqsCount = 0;
        _cachedSize = -1;
        return this;
    }

    /**
     * <code>repeated .fluss.rpc.PbFetchLogReqForBucket buckets_req = 4;</code>
     */
    private static final int _BUCKETS_REQ_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_BUCKETS_REQ_TAG);

    private PbPredicate filterPredicate;
    private static final int _FILTER_PREDICATE_FIELD_NUMBER = 5;
    /**
     * Field 5 with wire type 2: 5 << 3 | 2 = 42.
     */
    private static final int _FILTER_PREDICATE_TAG = 42;

    /**
     * Optional <code>.fluss.rpc.PbPredicate filter_predicate = 5;</code>
     */
    public boolean hasFilterPredicate() {
        return (_bitField0 & _FILTER_PREDICATE_MASK) != 0;
    }

    /**
     * Optional <code>.fluss.rpc.PbPredicate filter_predicate = 5;</code>
     */
    public PbPredicate getFilterPredicate() {
        if (!hasFilterPredicate()) {
            throw new IllegalStateException("Field 'filter_predicate' is not set");
        }
        return filterPredicate;
    }

    /**
     * Optional <code>.fluss.rpc.PbPredicate filter_predicate = 5;</code>
     */
    public PbPredicate setFilterPredicate() {
        // Reuses an existing predicate object if there is one, so parseFrom and copyFrom fill the
        // same instance; the presence bit is set either way.
        if (filterPredicate == null) {
            filterPredicate = new PbPredicate();
        }
        _bitField0 |= _FILTER_PREDICATE_MASK;
        _cachedSize = -1;
        return filterPredicate;
    }

    /**
     * Optional <code>.fluss.rpc.PbPredicate filter_predicate = 5;</code>
     */
    public PbFetchLogReqForTable setFilterPredicate(PbPredicate filterPredicate) {
        // Keeps the given object by reference and marks the field present.
        this.filterPredicate = filterPredicate;
        _bitField0 |= _FILTER_PREDICATE_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Optional <code>.fluss.rpc.PbPredicate filter_predicate = 5;</code>
     */
    public PbFetchLogReqForTable clearFilterPredicate() {
        // The child is cleared only when marked present; the object is kept so
        // setFilterPredicate() can reuse it.
        if (hasFilterPredicate()) {
            filterPredicate.clear();
        }
        _bitField0 &= ~_FILTER_PREDICATE_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Optional <code>.fluss.rpc.PbPredicate filter_predicate = 5;</code>
     */
    private static final int _FILTER_PREDICATE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_FILTER_PREDICATE_TAG);
    /**
     * Presence bit for filter_predicate inside _bitField0; it is not part of the required mask.
     */
    private static final int _FILTER_PREDICATE_MASK = 0x10;

    private int filterSchemaId;
    private static final int _FILTER_SCHEMA_ID_FIELD_NUMBER = 6;
    /**
     * Field 6 with wire type 0: 6 << 3 = 48.
     */
    private static final int _FILTER_SCHEMA_ID_TAG = 48;

    /**
     * Optional <code>int32 filter_schema_id = 6;</code>
     */
    public boolean hasFilterSchemaId() {
        return (_bitField0 & _FILTER_SCHEMA_ID_MASK) != 0;
    }

    /**
     * Optional <code>int32 filter_schema_id = 6;</code>
     */
    public int getFilterSchemaId() {
        if (!hasFilterSchemaId()) {
            throw new IllegalStateException("Field 'filter_schema_id' is not set");
        }
        return filterSchemaId;
    }

    /**
     * Optional <code>int32 filter_schema_id = 6;</code>
     */
    public PbFetchLogReqForTable setFilterSchemaId(int filterSchemaId) {
        this.filterSchemaId = filterSchemaId;
        _bitField0 |= _FILTER_SCHEMA_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Optional <code>int32 filter_schema_id = 6;</code>
     */
    public PbFetchLogReqForTable clearFilterSchemaId() {
        _bitField0 &= ~_FILTER_SCHEMA_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Optional <code>int32 filter_schema_id = 6;</code>
     */
    private static final int _FILTER_SCHEMA_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_FILTER_SCHEMA_ID_TAG);
    private static final int _FILTER_SCHEMA_ID_MASK = 0x20;

    /**
     * Presence bits for the scalar and optional message fields; repeated fields track presence
     * through their counts instead.
     */
    private int _bitField0;

    /**
     * Combined masks of the two required fields; checkRequiredFields requires both bits to be set.
     */
    private static final int _REQUIRED_FIELDS_MASK0 =
            0
                    | _TABLE_ID_MASK 
                    | _PROJECTION_PUSHDOWN_ENABLED_MASK 
                    ;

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
        // Fails with IllegalStateException before anything is written if a required field is
        // missing.
        checkRequiredFields();
        {
            _w.writeVarInt(_TABLE_ID_TAG);
            _w.writeVarInt64(tableId);
        }
        {
            _w.writeVarInt(_PROJECTION_PUSHDOWN_ENABLED_TAG);
            _w.writeBoolean(projectionPushdownEnabled);
        }
        {
            // This block runs even with no projected fields, writing the packed tag and a zero
            // length, which is two bytes; totalSize counts the same two bytes.
            _w.writeVarInt(_PROJECTED_FIELDS_TAG_PACKED);
            // compute the packed variable-sized field
            int _projectedFieldsSize = 0;
            for (int i = 0; i < _projectedFieldsCount; i++) {
                final int _item = projectedFields[i];
                _projectedFieldsSize += ProtoCodecUtils.computeVarIntSize(_item);
            }
            // The packed payload length must be known before the values, so the varint sizes are
            // summed in a first pass; for values 1 and 300 that is 1 + 2 = 3.
            _w.writeVarInt(_projectedFieldsSize);
            // write all packed values
            for (int i = 0; i < _projectedFieldsCount; i++) {
                final int _item = projectedFields[i];
                _w.writeVarInt(_item);
            }
        }
        {
            for (int i = 0; i < _bucketsReqsCount; i++) {
                final PbFetchLogReqForBucket _item = bucketsReqs.get(i);
                _w.writeVarInt(_BUCKETS_REQ_TAG);
                // Each nested message is prefixed by its encoded length, taken from the child's
                // totalSize.
                _w.writeVarInt(_item.totalSize());
                _item.writeTo(_w);
            }
        }
        {
            if (hasFilterPredicate()) {
                _w.writeVarInt(_FILTER_PREDICATE_TAG);
                _w.writeVarInt(filterPredicate.totalSize());
                filterPredicate.writeTo(_w);
            }
        }
        {
            // Optional scalars are written only when their presence bit is set.
            if (hasFilterSchemaId()) {
                _w.writeVarInt(_FILTER_SCHEMA_ID_TAG);
                _w.writeVarInt(filterSchemaId);
            }
        }
    }

    @Override
    public int totalSize() {
        // Also validates required fields, so sizing an incomplete message throws.
        checkRequiredFields();
        // The cached value is reused until a mutator on this object resets it to -1.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        {
            _size += _TABLE_ID_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarInt64Size(tableId);
        }
        {
            _size += _PROJECTION_PUSHDOWN_ENABLED_TAG_SIZE;
            // A bool always takes one varint byte.
            _size += 1;
        }
        {
            // Both projected-field tags, 24 and 26, fit in one varint byte, so this one-byte tag
            // size matches the packed tag writeTo emits. Example: with table id 5, pushdown set,
            // and no other fields, the total is 2 + 2 + 2 = 6 bytes.
            _size += _PROJECTED_FIELDS_TAG_SIZE;
            int _projectedFieldsSize = 0;
            for (int i = 0; i < _projectedFieldsCount; i++) {
                final int _item = projectedFields[i];
                _projectedFieldsSize += ProtoCodecUtils.computeVarIntSize(_item);
            }
            _size += ProtoCodecUtils.computeVarIntSize(_projectedFieldsSize);
            _size += _projectedFieldsSize;
        }
        {
            for (int i = 0; i < _bucketsReqsCount; i++) {
                final PbFetchLogReqForBucket _item = bucketsReqs.get(i);
                _size += _BUCKETS_REQ_TAG_SIZE;
                int MsgsizeBucketsReq = _item.totalSize();
                // Each entry costs its tag, the varint size of its length, and the length itself.
                _size += ProtoCodecUtils.computeVarIntSize(MsgsizeBucketsReq) + MsgsizeBucketsReq;
            }
        }
        {
            if (hasFilterPredicate()) {
                _size += ProtoCodecUtils.computeVarIntSize(_FILTER_PREDICATE_TAG);
                int MsgsizeFilterPredicate = filterPredicate.totalSize();
                _size += ProtoCodecUtils.computeVarIntSize(MsgsizeFilterPredicate) + MsgsizeFilterPredicate;
            }
        }
        {
            if (hasFilterSchemaId()) {
                _size += _FILTER_SCHEMA_ID_TAG_SIZE;
                _size += ProtoCodecUtils.computeVarIntSize(filterSchemaId);
            }
        }
        // The result is stored so repeated calls, such as the one in toByteArray, are cheap.
        this._cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Scalar fields add nothing here; only the nested bucket requests and the filter predicate
        // contribute their own zero-copy sizes.
        int _size = 0;
        {
            for (int i = 0; i < _bucketsReqsCount; i++) {
                final PbFetchLogReqForBucket _item = bucketsReqs.get(i);
                _size += _item.zeroCopySize();
            }
        }
        {
            if (hasFilterPredicate()) {
                _size += filterPredicate.zeroCopySize();
            }
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Parsing starts from a cleared state, so values from earlier use do not leak into the
        // result.
        clear();
        // _size bounds this message inside a possibly larger buffer; reading stops at this index.
        int _endIdx = _buffer.readerIndex() + _size;
        while(_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _TABLE_ID_TAG: {
                    _bitField0 |= _TABLE_ID_MASK;
                    tableId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                }
                case _PROJECTION_PUSHDOWN_ENABLED_TAG: {
                    _bitField0 |= _PROJECTION_PUSHDOWN_ENABLED_MASK;
                    // The bool arrives as a varint and only the value 1 reads as true.
                    projectionPushdownEnabled = ProtoCodecUtils.readVarInt(_buffer) == 1;
                    break;
                }
                // Both unpacked and packed encodings of field 3 are accepted; each appends to the
                // existing values.
                case _PROJECTED_FIELDS_TAG: {
                    addProjectedField(ProtoCodecUtils.readVarInt(_buffer));
                    break;
                }
                case _PROJECTED_FIELDS_TAG_PACKED: {
                    int _projectedFieldSize = ProtoCodecUtils.readVarInt(_buffer);
                    int _projectedFieldEndIdx = _buffer.readerIndex() + _projectedFieldSize;
                    while(_buffer.readerIndex() < _projectedFieldEndIdx) {
                        addProjectedField(ProtoCodecUtils.readVarInt(_buffer));
                    }
                    break;
                }
                case _BUCKETS_REQ_TAG: {
                    int _bucketsReqSize = ProtoCodecUtils.readVarInt(_buffer);
                    // A new bucket entry parses exactly the next _bucketsReqSize bytes.
                    addBucketsReq().parseFrom(_buffer, _bucketsReqSize);
                    break;
                }
                case _FILTER_PREDICATE_TAG: {
                    _bitField0 |= _FILTER_PREDICATE_MASK;
                    int filterPredicateSize = ProtoCodecUtils.readVarInt(_buffer);
                    // A repeated filter_predicate tag parses into the same reused predicate
                    // instance.
                    setFilterPredicate().parseFrom(_buffer, filterPredicateSize);
                    break;
                }
                case _FILTER_SCHEMA_ID_TAG: {
                    _bitField0 |= _FILTER_SCHEMA_ID_MASK;
                    filterSchemaId = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }
                default: {
                    // Unknown tags are skipped according to their wire type rather than rejected.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Required fields are checked only after the whole range is read, so field order in the
        // input does not matter; a later duplicate of a scalar overwrites the earlier one.
        checkRequiredFields();
        // Keeps a reference to the source buffer, returned by getParsedByteBuf.
        this._parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // Every field is decoded eagerly during parseFrom.
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    private void checkRequiredFields() {
        // Both required bits must be present; either one missing throws.
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0){
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Resets presence bits, counts, the parsed buffer and the cached size, but keeps the bucket
     * list and predicate objects for reuse.
     */
    public PbFetchLogReqForTable clear() {
        _projectedFieldsCount = 0;
        projectedFields = null;
        for (int i = 0; i < _bucketsReqsCount; i++) {
            bucketsReqs.get(i).clear();
        }
        _bucketsReqsCount = 0;
        if (hasFilterPredicate()) {
            filterPredicate.clear();
        }
        this._parsedBuffer = null;
        this._cachedSize = -1;
        this._bitField0 = 0;
        return this;
    }

    /**
     * Adds into the current state without clearing it first: projected fields and bucket requests
     * are appended, and only fields set in _other overwrite scalars here.
     */
    public PbFetchLogReqForTable copyFrom(PbFetchLogReqForTable _other) {
        _cachedSize = -1;
        if (_other.hasTableId()) {
            setTableId(_other.tableId);
        }
        if (_other.hasProjectionPushdownEnabled()) {
            setProjectionPushdownEnabled(_other.projectionPushdownEnabled);
        }
        for (int i = 0; i < _other.getProjectedFieldsCount(); i++) {
            addProjectedField(_other.getProjectedFieldAt(i));
        }
        for (int i = 0; i < _other.getBucketsReqsCount(); i++) {
            // Each bucket request is deep-copied into a new child rather than shared.
            addBucketsReq().copyFrom(_other.getBucketsReqAt(i));
        }
        if (_other.hasFilterPredicate()) {
            setFilterPredicate().copyFrom(_other.filterPredicate);
        }
        if (_other.hasFilterSchemaId()) {
            setFilterSchemaId(_other.filterSchemaId);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is sized exactly by totalSize, and the writer index is reset to 0 because
        // wrappedBuffer starts with the whole array readable.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // Parses every readable byte of the array; _parsedBuffer then refers to this wrapper.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * -1 marks the encoded size as unknown; totalSize fills it in.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
