package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class R implements ApiMessage {
    private int a;
    private static final int _A_FIELD_NUMBER = 1;private static final int _A_TAG = ((1 << 3) | 0);private static final int _A_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_A_TAG);
    private static final int _A_MASK = 1 << (0 % 32);
    

    public boolean hasA() {
        return (_bitField0 & _A_MASK) != 0;
    }

    public int getA() {
        if (!hasA()) {
            throw new IllegalStateException("Field 'a' is not set");
        }
        return a;
    }

    public R setA(int a) {
        this.a = a;
        _bitField0 |= _A_MASK;
        _cachedSize = -1;
        return this;
    }

    public R clearA() {
        _bitField0 &= ~_A_MASK;
        _cachedSize = -1;
        return this;
    }
    private int b;
    private static final int _B_FIELD_NUMBER = 2;private static final int _B_TAG = ((2 << 3) | 0);private static final int _B_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_B_TAG);
    private static final int _B_MASK = 1 << (1 % 32);
    

    public boolean hasB() {
        return (_bitField0 & _B_MASK) != 0;
    }

    public int getB() {
        if (!hasB()) {
            throw new IllegalStateException("Field 'b' is not set");
        }
        return b;
    }

    public R setB(int b) {
        this.b = b;
        _bitField0 |= _B_MASK;
        _cachedSize = -1;
        return this;
    }

    public R clearB() {
        _bitField0 &= ~_B_MASK;
        _cachedSize = -1;
        return this;
    }
    private int c = 5;
    private static final int _C_FIELD_NUMBER = 3;private static final int _C_TAG = ((3 << 3) | 0);private static final int _C_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_C_TAG);
    private static final int _C_MASK = 1 << (2 % 32);
    

    public boolean hasC() {
        return (_bitField0 & _C_MASK) != 0;
    }

    public int getC() {
        return c;
    }

    public R setC(int c) {
        this.c = c;
        _bitField0 |= _C_MASK;
        _cachedSize = -1;
        return this;
    }

    public R clearC() {
        _bitField0 &= ~_C_MASK;
        c = 5;
        _cachedSize = -1;
        return this;
    }
    private int _bitField0;

    private static final int _REQUIRED_FIELDS_MASK0 =
            (_A_MASK
            );
    
    public R() {
    }
    

    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    
    public void writeTo(WritableOutput _w) {
        checkRequiredFields();
        _w.writeVarInt(_A_TAG);
        
            _w.writeVarInt(a);
        

        if (hasB()) {
            _w.writeVarInt(_B_TAG);
            
                _w.writeVarInt(b);
            
        }
        if (hasC()) {
            _w.writeVarInt(_C_TAG);
            
                _w.writeVarInt(c);
            
        }
    }

    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        
        int _size = 0;
        _size += _A_TAG_SIZE;
        
        _size += ProtoCodecUtils.computeVarIntSize(a);
        

        if (hasB()) {
            _size += _B_TAG_SIZE;
            
            _size += ProtoCodecUtils.computeVarIntSize(b);
            
        }
        if (hasC()) {
            _size += _C_TAG_SIZE;
            
            _size += ProtoCodecUtils.computeVarIntSize(c);
            
        }
        
        _cachedSize = _size;
        return _size;
    }

    public int zeroCopySize() {
        int _size = 0;
        
        return _size;
    }

    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch(_tag) {
            case _A_TAG:
                            
                _bitField0 |= _A_MASK;
                
                a = ProtoCodecUtils.readVarInt(_buffer);
                
                break;
                
            case _B_TAG:
                            
                _bitField0 |= _B_MASK;
                
                b = ProtoCodecUtils.readVarInt(_buffer);
                
                break;
                    
            case _C_TAG:
                            
                _bitField0 |= _C_MASK;
                
                c = ProtoCodecUtils.readVarInt(_buffer);
                
                break;
                            
            default:
                ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                break;
            }
        }
        checkRequiredFields();
        _parsedBuffer = _buffer;
    }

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

    
    public R clear() {
        
        this.c = 5;
        
        _parsedBuffer = null;
        _cachedSize = -1;
        
        this._bitField0 = 0;
        
        return this;
    }
    
    public R copyFrom(R _other) {
        _cachedSize = -1;
        if (_other.hasA()) {
            setA(_other.a);
        }
        if (_other.hasB()) {
            setB(_other.b);
        }
        if (_other.hasC()) {
            setC(_other.c);
        }
        return this;
    }
    
    public byte[] toByteArray() {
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
