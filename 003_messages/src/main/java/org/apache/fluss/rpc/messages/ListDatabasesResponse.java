/*
 * Holds a list-databases response as two repeated fields, database names as strings and database
 * summaries as nested PbDatabaseSummary messages, and converts it to and from protobuf wire bytes.
 * Each name is kept in a StringHolder together with its UTF-8 byte length, measured once when the
 * name is added or read, so totalSize and writeTo do not re-encode it. Each list is paired with a
 * count, and only the first count entries are live. Summary objects past the count may stay in the
 * list after clearing and are overwritten when new entries are added. No field is required, so an
 * empty response encodes to zero bytes.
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

/** List databases response. */
public final class ListDatabasesResponse implements ApiMessage {

    /**
     * The list is created on first use and set back to null by clearDatabaseName and clear(); only
     * the first _databaseNamesCount entries are read.
     */
    private List<ProtoCodecUtils.StringHolder> databaseNames = null;
    private int _databaseNamesCount = 0;
    private static final int _DATABASE_NAME_FIELD_NUMBER = 1;
    /**
     * 1 << 3 | 2 = 10, where wire type 2 marks a length-prefixed value.
     */
    private static final int _DATABASE_NAME_TAG = 10;
    private static final int _DATABASE_NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_DATABASE_NAME_TAG);

    public int getDatabaseNamesCount() {
        return _databaseNamesCount;
    }

    public String getDatabaseNameAt(int idx) {
        if (idx < 0 || idx >= _databaseNamesCount) {
            throw new IndexOutOfBoundsException(
                    "Index "
                            + idx
                            + " is out of the list size ("
                            + _databaseNamesCount
                            + ") for field 'database_name'");
        }
        // The string was stored when the name was added or parsed, so no decoding happens here.
        ProtoCodecUtils.StringHolder _sh = databaseNames.get(idx);
        return _sh.s;
    }

    /**
     * Builds a new list on each call, so changes made to the result do not reach this message.
     */
    public List<String> getDatabaseNamesList() {
        if (_databaseNamesCount == 0) {
            return Collections.emptyList();
        } else {
            List<String> _l = new ArrayList<>(_databaseNamesCount);
            for (int i = 0; i < _databaseNamesCount; ++i) {
                _l.add(getDatabaseNameAt(i));
            }
            return _l;
        }
    }

    public void addDatabaseName(String databaseName) {
        ProtoCodecUtils.StringHolder _sh = _newDatabaseNameStringHolder();
        _cachedSize = -1;
        _sh.s = databaseName;
        // Storing the UTF-8 byte length here lets totalSize and writeTo reuse it; a name like "db"
        // has len 2.
        _sh.len = ProtoCodecUtils.computeStringUTF8Size(_sh.s);
    }

    /**
     * Presizes the list only if none exists yet; names are then appended one at a time through
     * addDatabaseName, which also resets the cached size.
     */
    public ListDatabasesResponse addAllDatabaseNames(Collection<String> databaseNames) {
        if (this.databaseNames == null) {
            this.databaseNames = new ArrayList<>(databaseNames.size());
        }
        for (String _s : databaseNames) {
            this.addDatabaseName(_s);
        }
        return this;
    }

    /**
     * Always appends a fresh holder and increments the count; names have no slot reuse, because
     * clearing them nulls the list.
     */
    private ProtoCodecUtils.StringHolder _newDatabaseNameStringHolder() {
        if (databaseNames == null) {
            this.databaseNames = new ArrayList<>();
        }
        ProtoCodecUtils.StringHolder _sh = new ProtoCodecUtils.StringHolder();
        databaseNames.add(_sh);
        ++_databaseNamesCount;
        return _sh;
    }

    public ListDatabasesResponse clearDatabaseName() {
        this.databaseNames = null;
        _databaseNamesCount = 0;
        _cachedSize = -1;
        return this;
    }

    /**
     * After clearing, this list can hold more objects than _databaseSummariesCount, and only the
     * first count entries belong to the message.
     */
    private List<PbDatabaseSummary> databaseSummaries = null;
    private int _databaseSummariesCount = 0;
    private static final int _DATABASE_SUMMARY_FIELD_NUMBER = 2;
    /**
     * 2 << 3 | 2 = 18, a length-prefixed nested message.
     */
    private static final int _DATABASE_SUMMARY_TAG = 18;
    private static final int _DATABASE_SUMMARY_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_DATABASE_SUMMARY_TAG);

    public int getDatabaseSummariesCount() {
        return _databaseSummariesCount;
    }

    public PbDatabaseSummary getDatabaseSummaryAt(int idx) {
        if (idx < 0 || idx >= _databaseSummariesCount) {
            throw new IndexOutOfBoundsException(
                    "Index "
                            + idx
                            + " is out of the list size ("
                            + _databaseSummariesCount
                            + ") for field 'database_summary'");
        }
        PbDatabaseSummary _s = databaseSummaries.get(idx);
        return _s;
    }

    public List<PbDatabaseSummary> getDatabaseSummariesList() {
        if (_databaseSummariesCount == 0) {
            return Collections.emptyList();
        } else {
            // Returns a view over the backing list rather than a copy, so it reflects later
            // changes to that list.
            return databaseSummaries.subList(0, _databaseSummariesCount);
        }
    }

    /**
     * Returns the new summary so the caller can fill it in place, as parseFrom and copyFrom do.
     */
    public PbDatabaseSummary addDatabaseSummary() {
        PbDatabaseSummary databaseSummary = new PbDatabaseSummary();
        return addDatabaseSummary(databaseSummary);
    }

    private PbDatabaseSummary addDatabaseSummary(PbDatabaseSummary databaseSummary) {
        if (databaseSummaries == null) {
            this.databaseSummaries = new ArrayList<>();
        }
        // When a slot past the count already exists from an earlier clear, it is replaced instead
        // of appended to, so the list does not grow when it is reused.
        if (_databaseSummariesCount < databaseSummaries.size()) {
            databaseSummaries.set(_databaseSummariesCount, databaseSummary);
        } else {
            databaseSummaries.add(databaseSummary);
        }
        _cachedSize = -1;
        ++_databaseSummariesCount;
        // The object at the new last position is the one that was just stored.
        return databaseSummaries.get(_databaseSummariesCount - 1);
    }

    public ListDatabasesResponse addAllDatabaseSummaries(
            Collection<PbDatabaseSummary> databaseSummaries) {
        // When no list exists yet, an ArrayList argument is adopted as the backing list without
        // copying and its size becomes the count; any other collection is appended entry by entry.
        if (this.databaseSummaries == null) {
            if (databaseSummaries instanceof ArrayList) {
                this.databaseSummaries = (ArrayList<PbDatabaseSummary>) databaseSummaries;
                _databaseSummariesCount = databaseSummaries.size();
                _cachedSize = -1;
                return this;
            }
            this.databaseSummaries = new ArrayList<>(databaseSummaries.size());
        }
        for (PbDatabaseSummary _o : databaseSummaries) {
            this.addDatabaseSummary(_o);
        }
        return this;
    }

    /**
     * Clears each live summary and resets the count, but leaves the objects in the list, where
     * addDatabaseSummary overwrites them.
     */
    public ListDatabasesResponse clearDatabaseSummary() {
        for (int i = 0; i < _databaseSummariesCount; i++) {
            PbDatabaseSummary _o = databaseSummaries.get(i);
            _o.clear();
        }
        _databaseSummariesCount = 0;
        _cachedSize = -1;
        return this;
    }

    private int _cachedSize = -1;
    private int _bitField0;
    /**
     * No field is required, so this mask is 0 and nothing is checked before writing or after
     * parsing.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Each name is written as its tag, a varint byte length and then the UTF-8 bytes; every
        // name goes out before any summary.
        for (int i = 0; i < _databaseNamesCount; i++) {
            ProtoCodecUtils.StringHolder _sh = databaseNames.get(i);
            _w.writeVarInt(_DATABASE_NAME_TAG);
            _w.writeVarInt(_sh.len);
            _w.writeString(_sh.s, _sh.len);
        }
        for (int i = 0; i < _databaseSummariesCount; i++) {
            PbDatabaseSummary _item = databaseSummaries.get(i);
            _w.writeVarInt(_DATABASE_SUMMARY_TAG);
            // Each nested summary is prefixed by its own totalSize, so a reader knows where it
            // ends.
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }

    /**
     * Follows writeTo exactly. Example: one name "db" costs 1 tag byte + 1 length byte + 2 bytes =
     * 4, and one summary of 5 bytes costs 1 + 1 + 5 = 7, for 11 in total.
     */
    @Override
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        for (int i = 0; i < _databaseNamesCount; i++) {
            ProtoCodecUtils.StringHolder _sh = databaseNames.get(i);
            _size += _DATABASE_NAME_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_sh.len) + _sh.len;
        }
        for (int i = 0; i < _databaseSummariesCount; i++) {
            PbDatabaseSummary _item = databaseSummaries.get(i);
            _size += _DATABASE_SUMMARY_TAG_SIZE;
            int MsgsizeDatabaseSummary = _item.totalSize();
            _size +=
                    ProtoCodecUtils.computeVarIntSize(MsgsizeDatabaseSummary) + MsgsizeDatabaseSummary;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;

        for (int i = 0; i < _databaseSummariesCount; i++) {
            PbDatabaseSummary _item = databaseSummaries.get(i);
            // Only nested summaries contribute here; names add nothing to the zero-copy size.
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // clear() resets both counts, so the parsed entries replace any earlier contents instead
        // of being added to them.
        this.clear();
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _DATABASE_NAME_TAG:
                    {
                        ProtoCodecUtils.StringHolder _databaseNameSh = _newDatabaseNameStringHolder();
                        // The string is read at the current reader index given explicitly, and
                        // skipBytes then moves the index past those bytes.
                        _databaseNameSh.len = ProtoCodecUtils.readBytesLen(_buffer);
                        _databaseNameSh.s =
                                ProtoCodecUtils.readString(
                                        _buffer, _buffer.readerIndex(), _databaseNameSh.len);
                        _buffer.skipBytes(_databaseNameSh.len);
                        break;
                    }
                case _DATABASE_SUMMARY_TAG:
                    {
                        // The varint length bounds the nested parse, so the summary stops at its
                        // own end and the loop continues with the next tag.
                        int _databaseSummarySize = ProtoCodecUtils.readVarInt(_buffer);
                        addDatabaseSummary().parseFrom(_buffer, _databaseSummarySize);
                        break;
                    }
                default:
                    {
                        // Unknown tags are skipped, so input carrying fields this class does not
                        // define still parses.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }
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

    public ListDatabasesResponse clear() {
        databaseNames = null;
        _databaseNamesCount = 0;
        // Summary objects are cleared but left in the list, while the names list is dropped
        // outright.
        for (int i = 0; i < _databaseSummariesCount; i++) {
            PbDatabaseSummary _o = databaseSummaries.get(i);
            _o.clear();
        }
        _databaseSummariesCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Appends _other's names, and summaries filled through PbDatabaseSummary.copyFrom, after any
     * entries this message already has; nothing is cleared first.
     */
    public ListDatabasesResponse copyFrom(ListDatabasesResponse _other) {
        _cachedSize = -1;
        for (int i = 0; i < _other.getDatabaseNamesCount(); i++) {
            addDatabaseName(_other.getDatabaseNameAt(i));
        }
        for (int i = 0; i < _other.getDatabaseSummariesCount(); i++) {
            addDatabaseSummary().copyFrom(_other.getDatabaseSummaryAt(i));
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // wrappedBuffer places the writer index at the end of the array; resetting it to 0 lets
        // writeTo fill the totalSize-length array from the start.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // The whole array is parsed as a single message.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private ByteBuf _parsedBuffer;
}
