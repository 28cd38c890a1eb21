/*
 * Holds a fetch-log request and converts it to and from the protobuf wire format. It has two
 * required ints (follower server id and max bytes), a repeated list of nested per-table requests,
 * and three optional ints. Presence of each scalar is a bit in _bitField0, and every setter, adder
 * and clear resets the cached encoded size to -1 so that totalSize recomputes it. totalSize and
 * writeTo walk the fields in the same field-number order and must agree byte for byte, because
 * writeTo prefixes each nested entry with that entry's totalSize. parseFrom clears the object,
 * decodes tags until the given length is used up, then requires both mandatory fields.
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

public final class FetchLogRequest implements ApiMessage {
    /**
     * Required: encoding, sizing and the end of a parse all throw unless this field's presence bit
     * is set.
     */
    private int followerServerId; // required
    private static final int _FOLLOWER_SERVER_ID_FIELD_NUMBER = 1;

    // field number 1, varint wire type
    private static final int _FOLLOWER_SERVER_ID_TAG = 8;
    /**
     * Every tag in this class is below 128, so each tag size computed this way is a single varint
     * byte.
     */
    private static final int _FOLLOWER_SERVER_ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_FOLLOWER_SERVER_ID_TAG);
    /**
     * Bit 0 of _bitField0; together with bit 1 it forms _REQUIRED_FIELDS_MASK0 (0x3).
     */
    private static final int _FOLLOWER_SERVER_ID_MASK = 0x1 << 0;

    public boolean hasFollowerServerId() {
        return (_bitField0 & _FOLLOWER_SERVER_ID_MASK) != 0;
    }

    /**
     * Throws when unset instead of returning the default 0, so callers check hasFollowerServerId
     * first.
     */
    public int getFollowerServerId() {
        if (!hasFollowerServerId()) {
            throw new IllegalStateException("Field 'follower_server_id' is not set");
        }
        return followerServerId;
    }

    public FetchLogRequest setFollowerServerId(int followerServerId) {
        this.followerServerId = followerServerId;
        _bitField0 |= _FOLLOWER_SERVER_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only the presence bit is dropped; until the field is set again, writeTo and totalSize throw
     * because it is required.
     */
    public FetchLogRequest clearFollowerServerId() {
        _bitField0 &= ~_FOLLOWER_SERVER_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    private int maxBytes; // required
    private static final int _MAX_BYTES_FIELD_NUMBER = 2;

    // field number 2, varint wire type
    private static final int _MAX_BYTES_TAG = 16;
    private static final int _MAX_BYTES_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_MAX_BYTES_TAG);
    private static final int _MAX_BYTES_MASK = 0x1 << 1;

    public boolean hasMaxBytes() {
        return (_bitField0 & _MAX_BYTES_MASK) != 0;
    }

    public int getMaxBytes() {
        if (!hasMaxBytes()) {
            throw new IllegalStateException("Field 'max_bytes' is not set");
        }
        return maxBytes;
    }

    public FetchLogRequest setMaxBytes(int maxBytes) {
        this.maxBytes = maxBytes;
        _bitField0 |= _MAX_BYTES_MASK;
        _cachedSize = -1;
        return this;
    }

    public FetchLogRequest clearMaxBytes() {
        _bitField0 &= ~_MAX_BYTES_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * The backing list may hold more objects than are live; only the first _tablesReqsCount
     * entries belong to the message, which lets clear keep the list and later adds overwrite its
     * slots.
     */
    private List<PbFetchLogReqForTable> tablesReqs = Collections.emptyList(); // repeated
    private int _tablesReqsCount = 0;
    /**
     * The tag 26 below is (3 << 3) | 2, the field number shifted left three bits OR'd with wire
     * type 2.
     */
    private static final int _TABLES_REQ_FIELD_NUMBER = 3;

    // field number 3, length-delimited wire type
    private static final int _TABLES_REQ_TAG = 26;
    private static final int _TABLES_REQ_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_TABLES_REQ_TAG);

    public int getTablesReqsCount() {
        return _tablesReqsCount;
    }

    /**
     * Bounds are checked against the live count, not the list size, so stale slots past the count
     * cannot be reached.
     */
    public PbFetchLogReqForTable getTablesReqAt(int idx) {
        if (idx < 0 || idx >= _tablesReqsCount) {
            throw new IndexOutOfBoundsException(
                    "Index "
                            + idx
                            + " is out of the list size ("
                            + _tablesReqsCount
                            + ") for field 'tables_req'");
        }
        return tablesReqs.get(idx);
    }

    /**
     * Returns a subList view of the live entries, not a copy.
     */
    public List<PbFetchLogReqForTable> getTablesReqsList() {
        if (_tablesReqsCount == 0) {
            return Collections.emptyList();
        }
        return tablesReqs.subList(0, _tablesReqsCount);
    }

    /**
     * Appends a fresh empty entry and returns it for the caller to fill; parseFrom and copyFrom
     * both build entries this way.
     */
    public PbFetchLogReqForTable addTablesReq() {
        return addTablesReq(new PbFetchLogReqForTable());
    }

    private PbFetchLogReqForTable addTablesReq(PbFetchLogReqForTable tablesReq) {
        // The shared empty list is immutable, so the first add swaps in a mutable ArrayList.
        if (tablesReqs == Collections.EMPTY_LIST) {
            tablesReqs = new ArrayList<>();
        }
        // Slots left behind by clear are overwritten before the list grows.
        if (_tablesReqsCount < tablesReqs.size()) {
            tablesReqs.set(_tablesReqsCount, tablesReq);
        } else {
            tablesReqs.add(tablesReq);
        }
        _cachedSize = -1;
        // Returns the entry just stored, then post-increments the count.
        return tablesReqs.get(_tablesReqsCount++);
    }

    public FetchLogRequest addAllTablesReqs(Collection<PbFetchLogReqForTable> tablesReqs) {
        if (this.tablesReqs == Collections.EMPTY_LIST) {
            // An ArrayList argument becomes the backing list itself, with no copy, so the caller's
            // list and this message share one list from then on.
            if (tablesReqs instanceof ArrayList) {
                this.tablesReqs = (ArrayList<PbFetchLogReqForTable>) tablesReqs;
                _tablesReqsCount = tablesReqs.size();
                _cachedSize = -1;
                return this;
            }
            this.tablesReqs = new ArrayList<>(tablesReqs.size());
        }
        // Once a backing list exists, even with a count of 0, each element goes through
        // addTablesReq and reuses slots.
        for (PbFetchLogReqForTable _o : tablesReqs) {
            addTablesReq(_o);
        }
        return this;
    }

    /**
     * Each live entry is cleared in place and kept in the list, so entries obtained earlier
     * through getters are emptied too.
     */
    public FetchLogRequest clearTablesReq() {
        for (int i = 0; i < _tablesReqsCount; i++) {
            tablesReqs.get(i).clear();
        }
        _tablesReqsCount = 0;
        _cachedSize = -1;
        return this;
    }

    private int maxWaitMs; // optional
    private static final int _MAX_WAIT_MS_FIELD_NUMBER = 4;

    // field number 4, varint wire type
    private static final int _MAX_WAIT_MS_TAG = 32;
    private static final int _MAX_WAIT_MS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_MAX_WAIT_MS_TAG);
    /**
     * Bit 3; no field in this class uses bit 2, and the repeated tables field has no bit because
     * its count marks presence.
     */
    private static final int _MAX_WAIT_MS_MASK = 0x1 << 3;

    public boolean hasMaxWaitMs() {
        return (_bitField0 & _MAX_WAIT_MS_MASK) != 0;
    }

    public int getMaxWaitMs() {
        if (!hasMaxWaitMs()) {
            throw new IllegalStateException("Field 'max_wait_ms' is not set");
        }
        return maxWaitMs;
    }

    public FetchLogRequest setMaxWaitMs(int maxWaitMs) {
        this.maxWaitMs = maxWaitMs;
        _bitField0 |= _MAX_WAIT_MS_MASK;
        _cachedSize = -1;
        return this;
    }

    public FetchLogRequest clearMaxWaitMs() {
        _bitField0 &= ~_MAX_WAIT_MS_MASK;
        _cachedSize = -1;
        return this;
    }

    private int minBytes; // optional
    private static final int _MIN_BYTES_FIELD_NUMBER = 5;

    // field number 5, varint wire type
    private static final int _MIN_BYTES_TAG = 40;
    private static final int _MIN_BYTES_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_MIN_BYTES_TAG);
    private static final int _MIN_BYTES_MASK = 0x1 << 4;

    public boolean hasMinBytes() {
        return (_bitField0 & _MIN_BYTES_MASK) != 0;
    }

    public int getMinBytes() {
        if (!hasMinBytes()) {
            throw new IllegalStateException("Field 'min_bytes' is not set");
        }
        return minBytes;
    }

    public FetchLogRequest setMinBytes(int minBytes) {
        this.minBytes = minBytes;
        _bitField0 |= _MIN_BYTES_MASK;
        _cachedSize = -1;
        return this;
    }

    public FetchLogRequest clearMinBytes() {
        _bitField0 &= ~_MIN_BYTES_MASK;
        _cachedSize = -1;
        return this;
    }

    private int readPreference; // optional
    private static final int _READ_PREFERENCE_FIELD_NUMBER = 6;

    // field number 6, varint wire type
    private static final int _READ_PREFERENCE_TAG = 48;
    private static final int _READ_PREFERENCE_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_READ_PREFERENCE_TAG);
    private static final int _READ_PREFERENCE_MASK = 0x1 << 5;

    public boolean hasReadPreference() {
        return (_bitField0 & _READ_PREFERENCE_MASK) != 0;
    }

    public int getReadPreference() {
        if (!hasReadPreference()) {
            throw new IllegalStateException("Field 'read_preference' is not set");
        }
        return readPreference;
    }

    public FetchLogRequest setReadPreference(int readPreference) {
        this.readPreference = readPreference;
        _bitField0 |= _READ_PREFERENCE_MASK;
        _cachedSize = -1;
        return this;
    }

    public FetchLogRequest clearReadPreference() {
        _bitField0 &= ~_READ_PREFERENCE_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Presence bits for the scalar fields, set by setters and by parseFrom and cleared by the
     * clear methods.
     */
    private int _bitField0;

    /** Write the message into given {@link ByteBuf}. */
    @Override
    public int writeTo(ByteBuf _b) {
        // Returns the number of bytes written, measured as the change in the buffer's writer
        // index.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws before any byte is written if a required field is missing.
        checkRequiredFields();
        _w.writeVarInt(_FOLLOWER_SERVER_ID_TAG);
        _w.writeVarInt(followerServerId);
        _w.writeVarInt(_MAX_BYTES_TAG);
        _w.writeVarInt(maxBytes);
        // Each entry is written as tag, varint length, then nested bytes; the length comes from
        // the item's totalSize and must equal what item.writeTo emits.
        for (int i = 0; i < _tablesReqsCount; i++) {
            PbFetchLogReqForTable _item = tablesReqs.get(i);
            _w.writeVarInt(_TABLES_REQ_TAG);
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
        // Optional fields are emitted only when their bit is set; unset ones are absent from the
        // output.
        if (hasMaxWaitMs()) {
            _w.writeVarInt(_MAX_WAIT_MS_TAG);
            _w.writeVarInt(maxWaitMs);
        }
        if (hasMinBytes()) {
            _w.writeVarInt(_MIN_BYTES_TAG);
            _w.writeVarInt(minBytes);
        }
        if (hasReadPreference()) {
            _w.writeVarInt(_READ_PREFERENCE_TAG);
            _w.writeVarInt(readPreference);
        }
    }

    @Override
    public int totalSize() {
        // The check runs before the cache lookup, so a missing required field throws even when a
        // size is cached.
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        // Example: followerServerId 3 and maxBytes 1000 with no tables or optionals give 1 + 1 + 1
        // + 2 = 5 bytes, since 1000 needs two varint bytes.
        int _size = 0;
        _size += _FOLLOWER_SERVER_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(followerServerId);
        _size += _MAX_BYTES_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(maxBytes);
        for (int i = 0; i < _tablesReqsCount; i++) {
            PbFetchLogReqForTable _item = tablesReqs.get(i);
            _size += _TABLES_REQ_TAG_SIZE;
            final int MsgsizeTablesReq = _item.totalSize();
            // A nested entry costs its tag, a varint length prefix and its payload; a 200-byte
            // entry adds 1 + 2 + 200 = 203.
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeTablesReq) + MsgsizeTablesReq;
        }
        if (hasMaxWaitMs()) {
            _size += _MAX_WAIT_MS_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(maxWaitMs);
        }
        if (hasMinBytes()) {
            _size += _MIN_BYTES_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(minBytes);
        }
        if (hasReadPreference()) {
            _size += _READ_PREFERENCE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(readPreference);
        }
        // Only this object's own setters, adders and clears reset the cache; edits made directly
        // on a nested entry after this call are not seen here.
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Only nested entries add zero-copy bytes; this message's own scalar fields add none.
        int _size = 0;
        for (int i = 0; i < _tablesReqsCount; i++) {
            PbFetchLogReqForTable _item = tablesReqs.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    /**
     * Parse the message from given {@link ByteBuf}. The caller should be responsible for releasing
     * buf if necessary.
     */
    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Resets presence bits and the entry count so state from earlier use is not mixed into the
        // parsed result.
        clear();
        // The end is relative to the current reader index, so parsing stops after _size bytes even
        // if the buffer holds more.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            // A repeated scalar tag overwrites the earlier value, so the last one wins, while each
            // tables tag appends another entry.
            switch (_tag) {
                case _FOLLOWER_SERVER_ID_TAG:
                    _bitField0 |= _FOLLOWER_SERVER_ID_MASK;
                    followerServerId = ProtoCodecUtils.readVarInt(_buffer);
                    break;

                case _MAX_BYTES_TAG:
                    _bitField0 |= _MAX_BYTES_MASK;
                    maxBytes = ProtoCodecUtils.readVarInt(_buffer);
                    break;

                case _TABLES_REQ_TAG:
                    {
                        // Reads the length prefix, then the nested parseFrom consumes exactly that
                        // many bytes.
                        final int _tablesReqSize = ProtoCodecUtils.readVarInt(_buffer);
                        addTablesReq().parseFrom(_buffer, _tablesReqSize);
                    }
                    break;

                case _MAX_WAIT_MS_TAG:
                    _bitField0 |= _MAX_WAIT_MS_MASK;
                    maxWaitMs = ProtoCodecUtils.readVarInt(_buffer);
                    break;

                case _MIN_BYTES_TAG:
                    _bitField0 |= _MIN_BYTES_MASK;
                    minBytes = ProtoCodecUtils.readVarInt(_buffer);
                    break;

                case _READ_PREFERENCE_TAG:
                    _bitField0 |= _READ_PREFERENCE_MASK;
                    readPreference = ProtoCodecUtils.readVarInt(_buffer);
                    break;

                default:
                    // Tags not listed above are handed to skipUnknownField instead of ending the
                    // parse.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        // Runs after all fields are populated, so input missing a required field throws
        // IllegalStateException on an already-filled object.
        checkRequiredFields();
        // Keeps a reference to the buffer for getParsedByteBuf; releasing it stays the caller's
        // job.
        this._parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // All fields are decoded eagerly inside parseFrom.
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    /**
     * 0x3 covers bits 0 and 1, the followerServerId and maxBytes presence bits.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x3;

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Keeps the nested objects and the backing list so later adds reuse them.
     */
    public FetchLogRequest clear() {
        for (int i = 0; i < _tablesReqsCount; i++) {
            tablesReqs.get(i).clear();
        }
        _tablesReqsCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Does not clear first: scalars set in _other overwrite, unset ones keep their current values,
     * and tables are appended after existing entries as copies made by the nested copyFrom.
     */
    public FetchLogRequest copyFrom(FetchLogRequest _other) {
        this._cachedSize = -1;
        if (_other.hasFollowerServerId()) {
            setFollowerServerId(_other.followerServerId);
        }
        if (_other.hasMaxBytes()) {
            setMaxBytes(_other.maxBytes);
        }
        for (int i = 0; i < _other.getTablesReqsCount(); i++) {
            addTablesReq().copyFrom(_other.getTablesReqAt(i));
        }
        if (_other.hasMaxWaitMs()) {
            setMaxWaitMs(_other.maxWaitMs);
        }
        if (_other.hasMinBytes()) {
            setMinBytes(_other.minBytes);
        }
        if (_other.hasReadPreference()) {
            setReadPreference(_other.readPreference);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // Sized exactly by totalSize, so writeTo fills the whole array.
        byte[] bytes = new byte[totalSize()];
        // A wrapped buffer starts with its writer index at the end of the array, so it is reset to
        // 0 and writeTo writes from the start.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // Parses the whole array as one message.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * -1 means no size is cached yet.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
