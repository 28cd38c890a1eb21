/*
 * Holds an optional boolean and an optional nested ComplexA message, records which of them are set
 * in one bit field, and converts both to and from protobuf wire format. Setters set a presence bit
 * and reset the cached size. totalSize recomputes that size and stores it, and writeTo uses the
 * child's size as its length prefix. parseFrom clears the object, reads tagged fields until the
 * given byte count is consumed, and keeps the source buffer.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class ComplexC implements ApiMessage {
    // flag
    private boolean flag;
    private static final int _FLAG_FIELD_NUMBER = 1;
    /**
     * A protobuf tag is the field number shifted left by three, plus the wire type: 1<<3 | 0
     * (varint) = 8. A tag under 128 fits in one varint byte.
     */
    private static final int _FLAG_TAG = 8;
    private static final int _FLAG_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_FLAG_TAG);
    private static final int _FLAG_MASK = 0x1;
    
    public boolean hasFlag() {
        return (_bitField0 & _FLAG_MASK) != 0;
    }
    
    public boolean isFlag() {
        if (!hasFlag()) {
            throw new IllegalStateException("Field 'flag' is not set");
        }
        return flag;
    }
    
    public ComplexC setFlag(boolean flag) {
        this.flag = flag;
        _bitField0 |= _FLAG_MASK;
        _cachedSize = -1;
        return this;
    }
    
    public ComplexC clearFlag() {
        _bitField0 &= ~_FLAG_MASK;
        _cachedSize = -1;
        return this;
    }
    
    
    // a
    private ComplexA a;
    private static final int _A_FIELD_NUMBER = 2;
    /**
     * 2<<3 | 2 (length-delimited) = 18, so the nested message goes on the wire as a byte length
     * followed by its bytes.
     */
    private static final int _A_TAG = 18;
    private static final int _A_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_A_TAG);
    private static final int _A_MASK = 0x2;
    
    public boolean hasA() {
        return (_bitField0 & _A_MASK) != 0;
    }
    
    public ComplexA getA() {
        if (!hasA()) {
            throw new IllegalStateException("Field 'a' is not set");
        }
        return a;
    }
    
    /**
     * Returns the child so the caller can fill it in place, reusing an existing instance instead
     * of allocating. The field is marked present even if nothing is set on the child.
     */
    public ComplexA setA() {
        if (a == null) {
            a = new ComplexA();
        }
        _bitField0 |= _A_MASK;
        _cachedSize = -1;
        return a;
    }
    public ComplexC setA(ComplexA a) {
        this.a = a;
        _bitField0 |= _A_MASK;
        _cachedSize = -1;
        return this;
    }
    
    /**
     * Clears the child in place rather than dropping it, so a later setA() or parseFrom reuses the
     * same instance.
     */
    public ComplexC clearA() {
        if (hasA()) {
            this.a.clear();
        }
        _bitField0 &= ~_A_MASK;
        _cachedSize = -1;
        return this;
    }
    
    private int _bitField0;
    /**
     * Zero means no field is required, so this class never checks for missing fields.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x0;
    
    
    /**
     * Returns the number of bytes appended, measured as the writer index after the write minus the
     * writer index before it.
     */
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }
    
    public void writeTo(WritableOutput _w) {
        if (hasFlag()) {
            _w.writeVarInt(_FLAG_TAG);
            _w.writeBoolean(flag);
        }
        if (hasA()) {
            _w.writeVarInt(_A_TAG);
            // The length prefix comes from a.totalSize(), so it must match the number of bytes
            // that a.writeTo then produces.
            _w.writeVarInt(a.totalSize());
            a.writeTo(_w);
        }
    }
    
    public int totalSize() {
        // A value of -1 marks the cache as stale; every setter and clear resets it. Example: with
        // only flag set, the size is a 1-byte tag plus a 1-byte value, so 2.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        
        int _size = 0;
        
        if (hasFlag()) {
            _size += _FLAG_TAG_SIZE;
            // A boolean always takes one varint byte, 0 or 1.
            _size += 1;
        }
        if (hasA()) {
            _size += ProtoCodecUtils.computeVarIntSize(_A_TAG);
            int MsgsizeA = a.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeA) + MsgsizeA;
        }

        _cachedSize = _size;
        return _size;
    }
    
    /**
     * Only the nested message contributes; the flag adds nothing of its own.
     */
    public int zeroCopySize() {
        int _size = 0;
        
        if (hasA()) {
            _size += a.zeroCopySize();
        }
        return _size;
    }
    
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Presence bits are reset first, so fields that do not appear in the input read as unset.
        clear();
        // The message ends _size bytes after the current reader index. Each nested message gets
        // its own length, so it stops at its own end.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _FLAG_TAG:
                    _bitField0 |= _FLAG_MASK;
                    // Any decoded value other than 1 reads as false.
                    flag = ProtoCodecUtils.readVarInt(_buffer) == 1;
                    break;
                case _A_TAG:
                {
                    _bitField0 |= _A_MASK;
                    int aSize = ProtoCodecUtils.readVarInt(_buffer);
                    setA().parseFrom(_buffer, aSize);
                    break;
                }
                default:
                    // Tags this class does not know are skipped, so their bytes are consumed and
                    // the loop goes on.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        
        
        // Kept for getParsedByteBuf; clear() sets it back to null.
        _parsedBuffer = _buffer;
    }
    
    public boolean isLazilyParsed() {
        return true;
    }
    
    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }
    
    public ComplexC clear() {
        if (hasA()) {
            this.a.clear();
        }
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }
    
    /**
     * Only fields present in _other are written; a field set here but absent there keeps its
     * value. The nested message is copied into this object's own child rather than shared.
     */
    public ComplexC copyFrom(ComplexC _other) {
        _cachedSize = -1;
        if (_other.hasFlag()) {
            setFlag(_other.flag);
        }
        if (_other.hasA()) {
            setA().copyFrom(_other.a);
        }
        return this;
    }
    
    public byte[] toByteArray() {
        // The array is sized exactly by totalSize. writerIndex(0) makes the wrapped buffer start
        // empty, so writeTo fills the array from offset 0.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }
    
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }
    
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
