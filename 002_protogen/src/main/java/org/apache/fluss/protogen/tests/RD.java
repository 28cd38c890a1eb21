/*
 * Carries one optional length-delimited bytes field that comes either from a caller-supplied
 * BytesView or from a position inside the buffer the message was parsed from. Setters wrap arrays,
 * ByteBufs, memory segments or file regions in a BytesView and record its length. parseFrom
 * instead notes where the payload starts and skips over it without copying. writeTo, zeroCopySize
 * and getRecordsSlice branch on which source is active, and _recordsIdx stays -1 whenever the view
 * is the source.
 */
package org.apache.fluss.protogen.tests;

import java.nio.channels.FileChannel;

import org.apache.fluss.memory.MemorySegment;
import org.apache.fluss.record.bytesview.ByteBufBytesView;
import org.apache.fluss.record.bytesview.BytesView;
import org.apache.fluss.record.bytesview.FileRegionBytesView;
import org.apache.fluss.record.bytesview.MemorySegmentBytesView;
import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class RD implements ApiMessage {
    private BytesView records = null;
    /**
     * Set to -1 while the payload comes from the BytesView; otherwise it is the payload's offset
     * inside _parsedBuffer.
     */
    private int _recordsIdx = -1;
    private int _recordsLen = -1;
    /**
     * The tag combines field number 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
     */
    private static final int _RECORDS_FIELD_NUMBER = 1;private static final int _RECORDS_TAG = ((1 << 3) | 2);private static final int _RECORDS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_RECORDS_TAG);
    private static final int _RECORDS_MASK = 1 << (0 % 32);
    

    public boolean hasRecords() {
        return (_bitField0 & _RECORDS_MASK) != 0;
    }

    public int getRecordsSize() {
        if (!hasRecords()) {
            throw new IllegalStateException("Field 'records' is not set");
        }
        return _recordsLen;
    }

    /**
     * Copies the payload into a new array, so the result does not share memory with the parsed
     * buffer or view.
     */
    public byte[] getRecords() {
        ByteBuf _b = getRecordsSlice();
        byte[] res = new byte[_b.readableBytes()];
        _b.getBytes(0, res);
        return res;
    }

    public ByteBuf getRecordsSlice() {
        if (!hasRecords()) {
            throw new IllegalStateException("Field 'records' is not set");
        }
        // A parsed message slices its payload out of the retained buffer at the recorded offset,
        // sharing that buffer's memory.
        if (records == null) {
            return _parsedBuffer.slice(_recordsIdx, _recordsLen);
        } else {
            ByteBuf _b = records.getByteBuf();
            // The view's ByteBuf is cut to the recorded length.
            return _b.slice(0,  _recordsLen);
        }
    }

    public RD setRecords(byte[] records) {
        setRecordsBytesView(new ByteBufBytesView(records));
        return this;
    }
    
    public RD setRecords(ByteBuf records) {
        setRecordsBytesView(new ByteBufBytesView(records));
        return this;
    }
    
    public RD setRecords(MemorySegment records, int position, int size) {
        setRecordsBytesView(new MemorySegmentBytesView(records, position, size));
        return this;
    }
    
    public RD setRecords(FileChannel records, long position, int size) {
        setRecordsBytesView(new FileRegionBytesView(records, position, size));
        return this;
    }

    public RD setRecordsBytesView(BytesView records) {
        this.records = records;
        _bitField0 |= _RECORDS_MASK;
        // Switches to view mode, dropping any parsed offset, and takes the length from the view.
        _recordsIdx = -1;
        _recordsLen = records.getBytesLength();
        _cachedSize = -1;
        return this;
    }

    public RD clearRecords() {
        _bitField0 &= ~_RECORDS_MASK;
        this.records = null;
        _recordsIdx = -1;
        _recordsLen = -1;
        _cachedSize = -1;
        return this;
    }
    private int _bitField0;

    /**
     * No field is required, so no required-field check runs on write, size or parse.
     */
    private static final int _REQUIRED_FIELDS_MASK0 =
            0;
    
    public RD() {
    }
    

    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    
    public void writeTo(WritableOutput _w) {
        
        if (hasRecords()) {
            _w.writeVarInt(_RECORDS_TAG);
            
                _w.writeVarInt(_recordsLen);
                // The payload follows the length varint and is written either from the view or
                // from the parsed range.
                if (_recordsIdx == -1) {
                _w.writeBytes(records);
                } else {
                    _w.writeByteBuf(_parsedBuffer, _recordsIdx, _recordsLen);
                }
            
        }
    }

    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        
        int _size = 0;
        if (hasRecords()) {
            _size += _RECORDS_TAG_SIZE;
            
            // Tag size plus length-prefix size plus payload. For a 300-byte payload, tag 10 takes
            // one varint byte and 300 takes two, giving 1 + 2 + 300 = 303.
            _size += ProtoCodecUtils.computeVarIntSize(_recordsLen) + _recordsLen;
            
        }
        
        _cachedSize = _size;
        return _size;
    }

    public int zeroCopySize() {
        int _size = 0;
        
        // Only a payload held in a view contributes; a parsed payload is written from the buffer
        // as a byte range.
        _size += (hasRecords() && _recordsIdx == -1 ? records.getZeroCopyLength() : 0);
        
        return _size;
    }

    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch(_tag) {
            case _RECORDS_TAG:
                            
                _bitField0 |= _RECORDS_MASK;
                
                _recordsLen = ProtoCodecUtils.readVarInt(_buffer);
                
                // Only the start offset is kept and the payload bytes are skipped. A later records
                // tag replaces the earlier offset and length.
                _recordsIdx = _buffer.readerIndex(); 
                _buffer.skipBytes(_recordsLen);
                
                break;
                            
            default:
                ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                break;
            }
        }
        
        // Kept so getRecordsSlice and writeTo can read the payload later, so that buffer's
        // contents must stay readable while this message uses them.
        _parsedBuffer = _buffer;
    }

    /**
     * True because the records payload is left in the source buffer rather than decoded during
     * parseFrom.
     */
    public boolean isLazilyParsed() {
        return true;
    }

    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    
    public RD clear() {
        this.records = null;
        _recordsIdx = -1;
        _recordsLen = -1;
        
        _parsedBuffer = null;
        _cachedSize = -1;
        
        this._bitField0 = 0;
        
        return this;
    }
    
    /**
     * Copies the payload bytes rather than sharing _other's buffer or view. If _other has no
     * records, this message's records are left as they are.
     */
    public RD copyFrom(RD _other) {
        _cachedSize = -1;
        if (_other.hasRecords()) {
            setRecords(_other.getRecords());
        }
        return this;
    }
    
    public byte[] toByteArray() {
        // The array is sized exactly by totalSize and filled from index 0.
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
