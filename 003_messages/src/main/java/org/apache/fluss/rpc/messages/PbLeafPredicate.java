/*
 * Encodes a predicate leaf in protobuf wire format: two required ints, function and fieldId, plus
 * a repeated list of nested PbLiteralValue messages. The literals list is reused across clear and
 * parse cycles. _literalsCount, not the list size, says how many entries are live, and addLiteral
 * overwrites stale slots before growing the list. writeTo, totalSize and parseFrom all call
 * checkRequiredFields, so encoding or measuring an instance without both ints set, or parsing
 * input that lacks either, throws IllegalStateException. totalSize is cached in _cachedSize and
 * reset to -1 by every mutator.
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

public final class PbLeafPredicate implements ApiMessage {

    /**
     * Presence bits: 0x1 for function and 0x2 for fieldId; the literals need no bit because their
     * count is tracked separately.
     */
    private int _bitField0;

    private int function;
    private static final int _FUNCTION_FIELD_NUMBER = 1;
    /**
     * Field 1 as a varint: (1 << 3) | 0 = 8.
     */
    private static final int _FUNCTION_TAG = 8;
    private static final int _FUNCTION_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_FUNCTION_TAG);
    private static final int _FUNCTION_MASK = 0x1;

    public boolean hasFunction() {
        return (_bitField0 & _FUNCTION_MASK) != 0;
    }

    public int getFunction() {
        if (!hasFunction()) {
            throw new IllegalStateException("Field 'function' is not set");
        }
        return function;
    }

    public PbLeafPredicate setFunction(int function) {
        this.function = function;
        _bitField0 |= _FUNCTION_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbLeafPredicate clearFunction() {
        _bitField0 &= ~_FUNCTION_MASK;
        _cachedSize = -1;
        return this;
    }

    private int fieldId;
    private static final int _FIELD_ID_FIELD_NUMBER = 2;
    /**
     * Field 2 as a varint: (2 << 3) | 0 = 16.
     */
    private static final int _FIELD_ID_TAG = 16;
    private static final int _FIELD_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_FIELD_ID_TAG);
    private static final int _FIELD_ID_MASK = 0x2;

    public boolean hasFieldId() {
        return (_bitField0 & _FIELD_ID_MASK) != 0;
    }

    public int getFieldId() {
        if (!hasFieldId()) {
            throw new IllegalStateException("Field 'field_id' is not set");
        }
        return fieldId;
    }

    public PbLeafPredicate setFieldId(int fieldId) {
        this.fieldId = fieldId;
        _bitField0 |= _FIELD_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbLeafPredicate clearFieldId() {
        _bitField0 &= ~_FIELD_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Created on the first add. After clearLiterals or clear it may hold more entries than
     * _literalsCount, and those extra entries are dead.
     */
    private List<PbLiteralValue> literals = null;
    private int _literalsCount = 0;
    private static final int _LITERALS_FIELD_NUMBER = 3;
    /**
     * Field 3 with wire type 2 (length-delimited): (3 << 3) | 2 = 26, so each literal is written
     * as key, byte length, then its bytes.
     */
    private static final int _LITERALS_TAG = 26;
    private static final int _LITERALS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_LITERALS_TAG);

    public int getLiteralsCount() {
        return _literalsCount;
    }

    public PbLiteralValue getLiteralAt(int idx) {
        if (idx < 0 || idx >= _literalsCount) {
            throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _literalsCount + ") for field 'literals'");
        }
        return literals.get(idx);
    }

    /**
     * Returns a view limited to the live count so stale entries past _literalsCount stay hidden;
     * the view reflects later changes to the backing list.
     */
    public List<PbLiteralValue> getLiteralsList() {
        if (_literalsCount == 0) {
            return Collections.emptyList();
        }
        return literals.subList(0, _literalsCount);
    }

    public PbLiteralValue addLiteral() {
        return addLiteral(new PbLiteralValue());
    }

    /**
     * Places the literal at index _literalsCount, replacing a stale entry if one is there or
     * appending otherwise, then returns it and bumps the count.
     */
    private PbLiteralValue addLiteral(PbLiteralValue literal) {
        if (literals == null) {
            literals = new ArrayList<>();
        }
        if (_literalsCount < literals.size()) {
            literals.set(_literalsCount, literal);
        } else {
            literals.add(literal);
        }
        _cachedSize = -1;
        return literals.get(_literalsCount++);
    }

    public PbLeafPredicate addAllLiterals(Collection<PbLiteralValue> literals) {
        // When nothing has been added yet and the argument is an ArrayList, that very list becomes
        // the backing storage instead of a copy, so later changes the caller makes to it show up
        // here.
        if (this.literals == null) {
            if (literals instanceof ArrayList) {
                this.literals = (List<PbLiteralValue>) literals;
                _literalsCount = literals.size();
                _cachedSize = -1;
                return this;
            }
            // Otherwise each element is added one by one, after any literals already present.
            this.literals = new ArrayList<>(literals.size());
        }
        for (PbLiteralValue _o : literals) {
            addLiteral(_o);
        }
        return this;
    }

    public PbLeafPredicate clearLiterals() {
        // Entries are cleared but kept in the list; only the count drops to 0.
        for (int i = 0; i < _literalsCount; i++) {
            literals.get(i).clear();
        }
        _literalsCount = 0;
        _cachedSize = -1;
        return this;
    }

    /**
     * Both function and fieldId must be set; the literals may be empty.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = _FUNCTION_MASK | _FIELD_ID_MASK;

    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        checkRequiredFields();
        // No presence test is needed here because checkRequiredFields above has confirmed that
        // both ints are set.
        _w.writeVarInt(_FUNCTION_TAG);
        _w.writeVarInt(function);
        _w.writeVarInt(_FIELD_ID_TAG);
        _w.writeVarInt(fieldId);
        for (int i = 0; i < _literalsCount; ++i) {
            final PbLiteralValue _item = literals.get(i);
            _w.writeVarInt(_LITERALS_TAG);
            // The nested message's length is written before its bytes so a reader knows where it
            // ends.
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _FUNCTION_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(function);
        _size += _FIELD_ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(fieldId);
        // Each literal adds its key, the varint of its length and the length itself; a literal
        // whose totalSize is 10 costs 1 + 1 + 10 = 12 bytes.
        for (int i = 0; i < _literalsCount; ++i) {
            final PbLiteralValue _item = literals.get(i);
            _size += _LITERALS_TAG_SIZE;
            final int MsgsizeLiterals = _item.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeLiterals) + MsgsizeLiterals;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        // Sums the nested literals' zeroCopySize, since this message's own ints add nothing to it.
        for (int i = 0; i < _literalsCount; ++i) {
            final PbLiteralValue _item = literals.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _FUNCTION_TAG:
                    {
                        _bitField0 |= _FUNCTION_MASK;
                        function = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                case _FIELD_ID_TAG:
                    {
                        _bitField0 |= _FIELD_ID_MASK;
                        fieldId = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                case _LITERALS_TAG:
                    {
                        // The length prefix bounds the nested parse, which reads exactly that many
                        // bytes and leaves the reader at the next key.
                        final int _literalsSize = ProtoCodecUtils.readVarInt(_buffer);
                        addLiteral().parseFrom(_buffer, _literalsSize);
                        break;
                    }
                default:
                    {
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }
        // The check runs after the loop because the two ints may arrive in any order, or not at
        // all.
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

    public PbLeafPredicate clear() {
        for (int i = 0; i < _literalsCount; i++) {
            literals.get(i).clear();
        }
        _literalsCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Merges into this instance. Unset fields in _other leave current values alone, and its
     * literals are appended after the existing ones, each copied into a fresh PbLiteralValue.
     */
    public PbLeafPredicate copyFrom(PbLeafPredicate _other) {
        _cachedSize = -1;
        if (_other.hasFunction()) {
            setFunction(_other.function);
        }
        if (_other.hasFieldId()) {
            setFieldId(_other.fieldId);
        }
        for (int i = 0; i < _other.getLiteralsCount(); i++) {
            addLiteral().copyFrom(_other.getLiteralAt(i));
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        final byte[] bytes = new byte[totalSize()];
        // The wrapped array's writer index starts at its end, so it is reset to 0 before writing.
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
