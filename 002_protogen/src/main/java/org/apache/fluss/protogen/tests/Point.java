/*
 * Holds three int fields encoded as protobuf varints: x and y are required and z is optional, with
 * presence tracked by bits in one int. Setters and clearers flip a bit and drop the cached size.
 * totalSize computes and caches the encoded length, and writeTo emits a tag then a value for each
 * present field in field-number order. parseFrom resets the message, decodes tags up to a byte
 * limit, skips unknown tags and then demands both required fields.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class Point implements ApiMessage {
    private int x;
    /**
     * The tag packs field number 1 with wire type 0 (varint) as (1 << 3) | 0 = 8. Its encoded size
     * is computed once, so totalSize does not recompute it.
     */
    private static final int _X_FIELD_NUMBER = 1;private static final int _X_TAG = ((1 << 3) | 0);private static final int _X_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_TAG);
    /**
     * Presence bit for x is 1 << 0 = 1; y uses 2 and z uses 4, all in _bitField0.
     */
    private static final int _X_MASK = 1 << (0 % 32);
    

    public boolean hasX() {
        return (_bitField0 & _X_MASK) != 0;
    }

    public int getX() {
        if (!hasX()) {
            throw new IllegalStateException("Field 'x' is not set");
        }
        return x;
    }

    public Point setX(int x) {
        this.x = x;
        _bitField0 |= _X_MASK;
        // Any change to a value invalidates the cached size, so the next totalSize recomputes it.
        _cachedSize = -1;
        return this;
    }

    /**
     * Only the presence bit is cleared; the stored value stays, but getX throws until x is set
     * again.
     */
    public Point clearX() {
        _bitField0 &= ~_X_MASK;
        _cachedSize = -1;
        return this;
    }
    private int y;
    private static final int _Y_FIELD_NUMBER = 2;private static final int _Y_TAG = ((2 << 3) | 0);private static final int _Y_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_Y_TAG);
    private static final int _Y_MASK = 1 << (1 % 32);
    

    public boolean hasY() {
        return (_bitField0 & _Y_MASK) != 0;
    }

    public int getY() {
        if (!hasY()) {
            throw new IllegalStateException("Field 'y' is not set");
        }
        return y;
    }

    public Point setY(int y) {
        this.y = y;
        _bitField0 |= _Y_MASK;
        _cachedSize = -1;
        return this;
    }

    public Point clearY() {
        _bitField0 &= ~_Y_MASK;
        _cachedSize = -1;
        return this;
    }
    private int z;
    private static final int _Z_FIELD_NUMBER = 3;private static final int _Z_TAG = ((3 << 3) | 0);private static final int _Z_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_Z_TAG);
    private static final int _Z_MASK = 1 << (2 % 32);
    

    public boolean hasZ() {
        return (_bitField0 & _Z_MASK) != 0;
    }

    public int getZ() {
        if (!hasZ()) {
            throw new IllegalStateException("Field 'z' is not set");
        }
        return z;
    }

    public Point setZ(int z) {
        this.z = z;
        _bitField0 |= _Z_MASK;
        _cachedSize = -1;
        return this;
    }

    public Point clearZ() {
        _bitField0 &= ~_Z_MASK;
        _cachedSize = -1;
        return this;
    }
    private int _bitField0;

    /**
     * x and y must be present, giving mask 3. With only x set the bits are 1, and 1 & 3 = 1
     * differs from 3, so checkRequiredFields throws.
     */
    private static final int _REQUIRED_FIELDS_MASK0 =
            (_X_MASK
                | _Y_MASK
            );
    
    public Point() {
    }
    

    /**
     * Returns the number of bytes appended, measured as the writer index after writing minus the
     * index before.
     */
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    
    /**
     * Fails before writing anything if x or y is missing, which is why x and y are then written
     * unconditionally.
     */
    public void writeTo(WritableOutput _w) {
        checkRequiredFields();
        _w.writeVarInt(_X_TAG);
        
            _w.writeVarInt(x);
        _w.writeVarInt(_Y_TAG);
        
            _w.writeVarInt(y);
        

        if (hasZ()) {
            _w.writeVarInt(_Z_TAG);
            
                _w.writeVarInt(z);
            
        }
    }

    /**
     * Required fields are checked even when a cached size exists. -1 marks the cache as invalid; 0
     * and above is a usable size.
     */
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        
        int _size = 0;
        _size += _X_TAG_SIZE;
        
        _size += ProtoCodecUtils.computeVarIntSize(x);
        
        _size += _Y_TAG_SIZE;
        
        _size += ProtoCodecUtils.computeVarIntSize(y);
        

        if (hasZ()) {
            _size += _Z_TAG_SIZE;
            
            _size += ProtoCodecUtils.computeVarIntSize(z);
            
        }
        
        _cachedSize = _size;
        return _size;
    }

    /**
     * No field here is held as an external byte view, so nothing is sent zero-copy.
     */
    public int zeroCopySize() {
        int _size = 0;
        
        return _size;
    }

    /**
     * Reads exactly _size bytes from the current reader index. A repeated tag overwrites the
     * earlier value, and any other tag is skipped.
     */
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch(_tag) {
            case _X_TAG:
                            
                _bitField0 |= _X_MASK;
                
                x = ProtoCodecUtils.readVarInt(_buffer);
                
                break;
                
            case _Y_TAG:
                            
                _bitField0 |= _Y_MASK;
                
                y = ProtoCodecUtils.readVarInt(_buffer);
                
                break;
                    
            case _Z_TAG:
                            
                _bitField0 |= _Z_MASK;
                
                z = ProtoCodecUtils.readVarInt(_buffer);
                
                break;
                            
            default:
                ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                break;
            }
        }
        // Throws after decoding if x or y never appeared; the buffer is remembered only when this
        // check passes.
        checkRequiredFields();
        _parsedBuffer = _buffer;
    }

    /**
     * Every field is decoded into plain ints during parseFrom.
     */
    public boolean isLazilyParsed() {
        return false;
    }

    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    
    /**
     * Resets presence bits, cache and parsed buffer; the old int values stay in place but read as
     * absent.
     */
    public Point clear() {
        
        
        _parsedBuffer = null;
        _cachedSize = -1;
        
        this._bitField0 = 0;
        
        return this;
    }
    
    /**
     * Merges rather than replaces: fields unset in _other keep their current value and presence
     * here.
     */
    public Point copyFrom(Point _other) {
        _cachedSize = -1;
        if (_other.hasX()) {
            setX(_other.x);
        }
        if (_other.hasY()) {
            setY(_other.y);
        }
        if (_other.hasZ()) {
            setZ(_other.z);
        }
        return this;
    }
    
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // The writer index is reset to 0 so writing fills the array from its start; totalSize
        // gives the array its exact length.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }
    
    /**
     * Treats the whole array as one message.
     */
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
