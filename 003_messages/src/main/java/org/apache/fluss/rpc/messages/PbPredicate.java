/*
 * Encodes a predicate as a required integer type plus an optional nested leaf predicate and an
 * optional nested compound predicate, using protobuf-style varint and length-delimited fields 1 to
 * 3. Setters set a bit in _bitField0 and drop the cached total size; the no-argument setLeaf and
 * setCompound create the nested message on first use and return it for filling in place. writeTo
 * and totalSize recurse into the nested messages' totalSize and writeTo. parseFrom hands each
 * nested byte count to that message's parseFrom, and only the type bit is checked as required.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class PbPredicate implements ApiMessage{
    private int type;
    private static final int _TYPE_FIELD_NUMBER = 1;
    /**
     * Tag 8 is field number 1 with wire type 0 (varint), 1*8+0; the leaf and compound tags 18 and
     * 26 are fields 2 and 3 with wire type 2 (length-delimited).
     */
    private static final int _TYPE_TAG = 8;
    private static final int _TYPE_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_TYPE_TAG);
    private static final int _TYPE_MASK = 1 << 0;

    public boolean hasType() {
        return (_bitField0 & _TYPE_MASK) != 0;
    }

    public int getType() {
        if (!hasType()) {
            throw new IllegalStateException("Field 'type' is not set");
        }
        return type;
    }
    public PbPredicate setType(int type) {
        this.type = type;
        _bitField0 |= _TYPE_MASK;
        _cachedSize = -1;
        return this;
    }
    public PbPredicate clearType() {
        // Only the bit is cleared: the old value stays in the field but is no longer reported by
        // getType or encoded, and writeTo then throws because type is required.
        _bitField0 &= ~_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }
    private PbLeafPredicate leaf;
    private static final int _LEAF_FIELD_NUMBER = 2;
    private static final int _LEAF_TAG = 18;
    private static final int _LEAF_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_LEAF_TAG);
    private static final int _LEAF_MASK = 1 << 1;

    public boolean hasLeaf() {
        return (_bitField0 & _LEAF_MASK) != 0;
    }
    public PbLeafPredicate getLeaf() {
        if (!hasLeaf()) {
            throw new IllegalStateException("Field 'leaf' is not set");
        }
        return leaf;
    }
    /**
     * Reuses the existing leaf instance if one was created before, so after clearLeaf the same
     * object comes back; the caller fills in the returned message.
     */
    public PbLeafPredicate setLeaf() {
        if (leaf == null) {
            leaf = new PbLeafPredicate();
        }
        _bitField0 |= _LEAF_MASK;
        _cachedSize = -1;
        return leaf;
    }
    public PbPredicate setLeaf(PbLeafPredicate leaf) {
        // Stores the given instance itself, so later changes made through the caller's reference
        // show up in this predicate.
        this.leaf = leaf;
        _bitField0 |= _LEAF_MASK;
        _cachedSize = -1;
        return this;
    }
    public PbPredicate clearLeaf() {
        _cachedSize = -1;
        if (hasLeaf()) {
            // The nested content is cleared, but the instance is kept for reuse by setLeaf().
            leaf.clear();
        }
        _bitField0 &= ~_LEAF_MASK;
        return this;
    }
    private PbCompoundPredicate compound;
    private static final int _COMPOUND_FIELD_NUMBER = 3;
    private static final int _COMPOUND_TAG = 26;
    private static final int _COMPOUND_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_COMPOUND_TAG);
    private static final int _COMPOUND_MASK = 1 << 2;

    public boolean hasCompound(){
        return (_bitField0 & _COMPOUND_MASK) !=0;
    }
    public PbCompoundPredicate getCompound() {
        if (!hasCompound()) {
            throw new IllegalStateException("Field 'compound' is not set");
        }
        return compound;
    }
    public PbCompoundPredicate setCompound() {
        if (compound == null) {
            compound = new PbCompoundPredicate();
        }
        _bitField0 |= _COMPOUND_MASK;
        _cachedSize = -1;
        return compound;
    }
    public PbPredicate setCompound(PbCompoundPredicate compound) {
        this.compound = compound;
        _bitField0 |= _COMPOUND_MASK;
        _cachedSize = -1;
        return this;
    }
    public PbPredicate clearCompound() {
        _cachedSize = -1;
        if (hasCompound()) {
            compound.clear();
        }
        _bitField0 &= ~_COMPOUND_MASK;
        return this;
    }
    private int _bitField0;
    /**
     * Only bit 0, the type, is required; leaf and compound may both be absent, or both present.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = (1 << 0);

    public PbPredicate() {}

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        checkRequiredFields();
        _w.writeVarInt(_TYPE_TAG);
        _w.writeVarInt(type);
        if (hasLeaf()) {
            _w.writeVarInt(_LEAF_TAG);
            // Nested messages go out as tag, their byte size taken from their own totalSize, then
            // their own encoding.
            _w.writeVarInt(leaf.totalSize());
            leaf.writeTo(_w);
        }
        if (hasCompound()) {
            _w.writeVarInt(_COMPOUND_TAG);
            _w.writeVarInt(compound.totalSize());
            compound.writeTo(_w);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        // For type 1 and a 5-byte leaf, the type costs 1 tag byte + 1 value byte, and the leaf
        // costs 1 tag byte + 1 length byte + 5, giving 9.
        int _size = 0;


        _size += _TYPE_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(type);
        if (hasLeaf()) {
            _size += ProtoCodecUtils.computeVarIntSize(_LEAF_TAG);
            int MsgsizeLeaf = leaf.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeLeaf) + MsgsizeLeaf;
        }
        if (hasCompound()) {
            _size += ProtoCodecUtils.computeVarIntSize(_COMPOUND_TAG);
            int MsgSizeCompound =compound.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgSizeCompound) + MsgSizeCompound;

        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Sums the nested messages' zero-copy bytes; the type field adds none.
        int _size = 0;
        if (hasLeaf()) {
            _size += leaf.zeroCopySize();
        }
        if(hasCompound()){
            _size += compound.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer,int _size) {
        // Resets the bits and clears any nested messages, so an earlier parse does not leak into
        // this one.
        clear();
        int _endIdx = _buffer.readerIndex() + _size;

        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _TYPE_TAG: {
                    _bitField0 |= _TYPE_MASK;
                    type = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }
                case _LEAF_TAG: {
                    _bitField0 |= _LEAF_MASK;
                    // The byte count is passed to the nested parseFrom as its length; setLeaf()
                    // reuses an existing leaf instance rather than allocating a new one.
                    int leafSize = ProtoCodecUtils.readVarInt(_buffer);
                    setLeaf().parseFrom(_buffer, leafSize);
                    break;
                }
                case _COMPOUND_TAG: {
                    _bitField0 |= _COMPOUND_MASK;
                    int compoundSize = ProtoCodecUtils.readVarInt(_buffer);
                    setCompound().parseFrom(_buffer,compoundSize);
                    break;
                }

                default: {
                    // Unknown tags are skipped, so input carrying extra fields still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Throws IllegalStateException if the input carried no type field.
        checkRequiredFields();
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

    public PbPredicate clear() {
        // Nested messages are cleared but kept for reuse, and type is not reset; only the bits
        // mark fields as unset.
        if (hasLeaf()) {
            leaf.clear();
        }
        if (hasCompound()) {
            compound.clear();
        }
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbPredicate copyFrom(PbPredicate _other) {
        _cachedSize = -1;
        if (_other.hasType()) {
            setType(_other.type);
        }
        if (_other.hasLeaf()) {
            // The nested values are copied into this message's own leaf and compound instances
            // rather than shared with _other; fields absent in _other are left as they are.
            setLeaf().copyFrom(_other.leaf);
        }
        if (_other.hasCompound()) {
            setCompound().copyFrom(_other.compound);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // Netty's wrappedBuffer marks the whole array as already written, so the writer index is
        // reset to 0 before writing.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }
    /**
     * -1 means not yet computed; the setters, clears and copyFrom reset it.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
