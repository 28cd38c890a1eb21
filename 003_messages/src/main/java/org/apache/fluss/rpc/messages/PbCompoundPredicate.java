/*
 * Holds a message with one required integer function code and a repeated list of nested
 * PbPredicate children, and encodes and decodes it by hand in the protobuf wire format. Setters
 * record presence in a bit field and reset the cached size. totalSize computes and caches the
 * encoded length, which writeTo needs to prefix each child with its byte length and which
 * toByteArray uses to size its array exactly. parseFrom clears the message, reads tagged fields up
 * to a byte limit, builds children through addChildren, and fails if no function field appeared.
 * Children live in a list that is kept across clears, and a separate count marks its live prefix.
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
 * Compound predicate that groups multiple predicates.
 */
public final class PbCompoundPredicate implements ApiMessage {

    // function (required)
    private int function;
    /**
     * The tag is the field number shifted left three bits, ORed with wire type 0 (varint): 1 << 3
     * | 0 = 8.
     */
    private static final int _FUNCTION_FIELD_NUMBER = 1;
    private static final int _FUNCTION_TAG = 8;
    private static final int _FUNCTION_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_FUNCTION_TAG);
    /**
     * Presence bit for function in _bitField0; it is also the whole required-fields mask.
     */
    private static final int _FUNCTION_MASK = 1 << 0;

    public boolean hasFunction() {
        return (_bitField0 & _FUNCTION_MASK) != 0;
    }

    public int getFunction() {
        if (!hasFunction()) {
            throw new IllegalStateException("Field 'function' is not set");
        }
        return function;
    }

    public PbCompoundPredicate setFunction(int function) {
        this.function = function;
        _bitField0 |= _FUNCTION_MASK;
        // Resetting to -1 invalidates the size cached by totalSize, so the next call recomputes
        // it.
        _cachedSize = -1;
        return this;
    }

    public PbCompoundPredicate clearFunction() {
        // Only the presence bit is dropped and the old value stays in the field, but getFunction,
        // writeTo and totalSize all throw until function is set again.
        _bitField0 &= ~_FUNCTION_MASK;
        _cachedSize = -1;
        return this;
    }

    // children (repeated): A compound predicate is also a predicate
    private List<PbPredicate> childrens = null;
    /**
     * Number of live entries at the front of childrens. Entries past it are cleared leftovers, so
     * code must go by this count, never by childrens.size().
     */
    private int _childrensCount = 0;
    private static final int _CHILDREN_FIELD_NUMBER = 2;
    /**
     * 18 = 2 << 3 | 2, where wire type 2 marks a length-delimited nested message.
     */
    private static final int _CHILDREN_TAG = 18;
    private static final int _CHILDREN_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_CHILDREN_TAG);

    public int getChildrensCount() {
        return _childrensCount;
    }

    public PbPredicate getChildrenAt(int idx) {
        if (idx < 0 || idx >= _childrensCount) {
            throw new IndexOutOfBoundsException(
                    "Index "
                            + idx
                            + " is out of the list size ("
                            + _childrensCount
                            + ") for field 'children'");
        }
        return childrens.get(idx);
    }

    /**
     * Returns a view of the live prefix, or an empty list when the count is zero, which also
     * covers a list that was never created.
     */
    public List<PbPredicate> getChildrensList() {
        if (_childrensCount == 0) {
            return Collections.emptyList();
        }
        return childrens.subList(0, _childrensCount);
    }

    public PbPredicate addChildren() {
        return addChildren(new PbPredicate());
    }

    /**
     * A slot below the list size is overwritten in place; otherwise the list grows. For example,
     * after clear() on three children the count is 0 and the size is 3, so the next add sets index
     * 0 and the count becomes 1.
     */
    private PbPredicate addChildren(PbPredicate children) {
        if (childrens == null) {
            childrens = new ArrayList<>();
        }
        if (_childrensCount < childrens.size()) {
            childrens.set(_childrensCount, children);
        } else {
            childrens.add(children);
        }
        _cachedSize = -1;
        return childrens.get(_childrensCount++);
    }

    /**
     * If no list exists yet and the argument is an ArrayList, that same list object becomes the
     * backing store and its size becomes the count, with no copying. Otherwise each element is
     * appended through addChildren.
     */
    public PbCompoundPredicate addAllChildrens(Collection<PbPredicate> childrens) {
        if (this.childrens == null) {
            if (childrens instanceof ArrayList) {
                this.childrens = (ArrayList<PbPredicate>) childrens;
                this._childrensCount = childrens.size();
                _cachedSize = -1;
                return this;
            }
            this.childrens = new ArrayList<>(childrens.size());
        }
        for (PbPredicate _o : childrens) {
            addChildren(_o);
        }
        return this;
    }

    /**
     * Clears each live child and resets the count, but leaves the list entries in place for later
     * adds to overwrite.
     */
    public PbCompoundPredicate clearChildren() {
        for (int i = 0; i < _childrensCount; i++) {
            childrens.get(i).clear();
        }
        _childrensCount = 0;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;

    private static final int _REQUIRED_FIELDS_MASK0 = _FUNCTION_MASK;

    @Override
    public int writeTo(ByteBuf _b) {
        // Returns the number of bytes appended, measured by how far the writer index moved.
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws before any byte is written when function is unset.
        checkRequiredFields();
        _w.writeVarInt(_FUNCTION_TAG);
        _w.writeVarInt(this.function);
        for (int i = 0; i < _childrensCount; i++) {
            PbPredicate _item = childrens.get(i);
            _w.writeVarInt(_CHILDREN_TAG);
            // Each child is length-prefixed, so its size must be known before its bytes are
            // written. The child's own totalSize caches that value.
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }

    /**
     * Example: function 3 and one child of 5 bytes gives 1 (tag) + 1 (varint 3) + 1 (tag) + 1
     * (length 5) + 5 = 9.
     */
    @Override
    public int totalSize() {
        checkRequiredFields();
        // The required-field check runs before the cache is consulted, so a cached size is never
        // returned for a message that lacks function.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _FUNCTION_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(this.function);
        for (int i = 0; i < _childrensCount; i++) {
            PbPredicate _item = childrens.get(i);
            _size += _CHILDREN_TAG_SIZE;
            int MsgsizeChildren = _item.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeChildren) + MsgsizeChildren;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        for (int i = 0; i < _childrensCount; i++) {
            PbPredicate _item = childrens.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Resets all state first so a reused instance keeps nothing from an earlier parse.
        clear();

        // The limit is relative to the current reader index, so a nested parse stops at the end of
        // its own length-prefixed bytes.
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _FUNCTION_TAG:
                    {
                        // A repeated function tag overwrites the earlier value.
                        _bitField0 |= _FUNCTION_MASK;
                        this.function = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                case _CHILDREN_TAG:
                    {
                        final int _childrenSize = ProtoCodecUtils.readVarInt(_buffer);
                        // Each occurrence appends one child, which consumes exactly the number of
                        // bytes given by its length prefix.
                        addChildren().parseFrom(_buffer, _childrenSize);
                        break;
                    }
                default:
                    {
                        // Tags this class does not know are skipped according to their wire type,
                        // so parsing continues past them.
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }

        // Throws after the loop if no function tag was read.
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

    public PbCompoundPredicate clear() {
        for (int i = 0; i < _childrensCount; i++) {
            this.childrens.get(i).clear();
        }
        _childrensCount = 0;

        this._parsedBuffer = null;
        this._cachedSize = -1;
        _bitField0 = 0;

        return this;
    }

    /**
     * Appends the other message's children to any already present instead of replacing them, and
     * leaves function unchanged when the other lacks it.
     */
    public PbCompoundPredicate copyFrom(PbCompoundPredicate _other) {
        _cachedSize = -1;
        if (_other.hasFunction()) {
            this.setFunction(_other.function);
        }

        for (int i = 0; i < _other.getChildrensCount(); i++) {
            this.addChildren().copyFrom(_other.getChildrenAt(i));
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is sized exactly by totalSize. writerIndex(0) makes the wrapped buffer start
        // empty, so writeTo fills it from the front.
        byte[] bytes = new byte[totalSize()];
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

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
