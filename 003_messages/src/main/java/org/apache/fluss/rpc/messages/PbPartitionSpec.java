/*
 * Encodes and decodes a partition spec as a list of nested PbKeyValue messages in the protobuf
 * wire format. The list's first _partitionKeyValuesCount slots are live; the add, clear and parse
 * paths adjust that count and reuse slots beyond it. totalSize and writeTo walk the live entries,
 * framing each as tag 10, a varint length taken from the element's totalSize, and the element's
 * bytes. The message has no required field, so writeTo and totalSize skip the required-field check
 * and an empty spec encodes to zero bytes.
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

/**
 * A partition spec: one key/value pair per partition key, in key order. A partial spec holds only
 * some of the keys. The repeated field has no presence bit, so an empty spec is valid.
 */
public final class PbPartitionSpec implements ApiMessage {
    /*
     * repeated PbKeyValue partition_key_values = 1;
     */
    private List<PbKeyValue> partitionKeyValues = null;
    /**
     * Only the first _partitionKeyValuesCount entries are live; cleared entries past it stay in
     * the list for reuse.
     */
    private int _partitionKeyValuesCount = 0;
    private static final int _PARTITION_KEY_VALUES_FIELD_NUMBER = 1;
    /**
     * 10 = (1 << 3) | 2. Each element is a length-delimited nested message repeating this tag.
     */
    private static final int _PARTITION_KEY_VALUES_TAG = 10;
    /**
     * Tag 10 takes one varint byte.
     */
    private static final int _PARTITION_KEY_VALUES_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_PARTITION_KEY_VALUES_TAG);

    public int getPartitionKeyValuesCount() {
        return _partitionKeyValuesCount;
    }

    public PbKeyValue getPartitionKeyValueAt(int idx) {
        // Indexes are checked against the live count, so slots kept from before a clear cannot be
        // returned.
        if (idx < 0 || idx >= _partitionKeyValuesCount) {
            throw new IndexOutOfBoundsException(
                    "Index "
                            + idx
                            + " is out of the list size ("
                            + _partitionKeyValuesCount
                            + ") for field 'partition_key_values'");
        }
        // The element is returned itself, not a copy, so changes to it alter this spec.
        return partitionKeyValues.get(idx);
    }

    public List<PbKeyValue> getPartitionKeyValuesList() {
        if (_partitionKeyValuesCount == 0) {
            return Collections.emptyList();
        }
        // A view over the live entries, not a copy.
        return partitionKeyValues.subList(0, _partitionKeyValuesCount);
    }

    public PbKeyValue addPartitionKeyValue() {
        return addPartitionKeyValue(new PbKeyValue());
    }

    private PbKeyValue addPartitionKeyValue(PbKeyValue partitionKeyValue) {
        // The list is created only on the first add.
        if (partitionKeyValues == null) {
            partitionKeyValues = new ArrayList<>();
        }
        // A slot left by a clear is replaced in place; otherwise the list grows by one.
        if (_partitionKeyValuesCount < partitionKeyValues.size()) {
            partitionKeyValues.set(_partitionKeyValuesCount, partitionKeyValue);
        } else {
            partitionKeyValues.add(partitionKeyValue);
        }
        _cachedSize = -1;
        // Returns the placed element and advances the live count by one.
        return partitionKeyValues.get(_partitionKeyValuesCount++);
    }

    public PbPartitionSpec addAllPartitionKeyValues(Collection<PbKeyValue> partitionKeyValues) {
        if (this.partitionKeyValues == null) {
            if (partitionKeyValues instanceof ArrayList) {
                // An ArrayList is adopted as the backing list, not copied.
                this.partitionKeyValues = (ArrayList<PbKeyValue>) partitionKeyValues;
                // Every element of the adopted list becomes live, and later changes the caller
                // makes to it show through here.
                _partitionKeyValuesCount = partitionKeyValues.size();
                _cachedSize = -1;
                return this;
            } else {
                this.partitionKeyValues = new ArrayList<>(partitionKeyValues.size());
            }
        }
        // The given element objects are stored themselves, appended after the live ones.
        for (PbKeyValue _o : partitionKeyValues) {
            addPartitionKeyValue(_o);
        }
        return this;
    }

    public PbPartitionSpec clearPartitionKeyValues() {
        for (int i = 0; i < _partitionKeyValuesCount; i++) {
            // Live elements are cleared before the count is zeroed; the list and its slots are
            // kept.
            partitionKeyValues.get(i).clear();
        }
        _partitionKeyValuesCount = 0;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 = 0;

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // No required-field check is made; with a count of 0 nothing is written.
        for (int i = 0; i < _partitionKeyValuesCount; i++) {
            PbKeyValue _item = partitionKeyValues.get(i);
            _w.writeVarInt(_PARTITION_KEY_VALUES_TAG);
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }

    @Override
    public int totalSize() {
        // The cache is valid only while _cachedSize is above -1; the adds, clears and copyFrom in
        // this class reset it.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        // Example: one element whose totalSize is 200 adds a 1-byte tag, 2 length bytes (200 is at
        // least 128) and 200 bytes, so 203.
        int _size = 0;
        for (int i = 0; i < _partitionKeyValuesCount; i++) {
            PbKeyValue _item = partitionKeyValues.get(i);
            _size += _PARTITION_KEY_VALUES_TAG_SIZE;
            int MsgsizePartitionKeyValues = _item.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizePartitionKeyValues) + MsgsizePartitionKeyValues;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Sums what each live element reports; this spec adds nothing of its own.
        int _size = 0;
        for (int i = 0; i < _partitionKeyValuesCount; i++) {
            PbKeyValue _item = partitionKeyValues.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        // Parsing covers exactly _size bytes from the current reader index, which suits a spec
        // nested in another message.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _PARTITION_KEY_VALUES_TAG: {
                    // Each occurrence appends one element, parsed within its length prefix.
                    int _partitionKeyValuesSize = ProtoCodecUtils.readVarInt(_buffer);
                    addPartitionKeyValue().parseFrom(_buffer, _partitionKeyValuesSize);
                    break;
                }
                default: {
                    // Unknown tags are skipped so that the loop still reaches _endIdx.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // No required check follows, so a zero-length input yields a valid empty spec.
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

    public PbPartitionSpec clear() {
        // Only live elements are cleared; the list keeps its slots for later adds.
        for (int i = 0; i < _partitionKeyValuesCount; i++) {
            partitionKeyValues.get(i).clear();
        }
        _partitionKeyValuesCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Appends _other's pairs after any already here, each into a new element.
     */
    public PbPartitionSpec copyFrom(PbPartitionSpec _other) {
        _cachedSize = -1;
        for (int i = 0; i < _other.getPartitionKeyValuesCount(); i++) {
            addPartitionKeyValue().copyFrom(_other.getPartitionKeyValueAt(i));
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // The writer index is reset to 0 so the bytes fill the array sized by totalSize.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // The whole array is parsed as one spec.
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * A value of -1 means that totalSize must recompute.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
