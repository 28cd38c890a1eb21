/*
 * Holds an optional bytes field, payload (field 1), and a repeated bytes field, extra_items (field
 * 2), and converts them to and from the protobuf wire format. Bit 0 of _bitField0 records whether
 * payload is set, and each extra item is kept in a BytesHolder that pairs an array with its
 * length. writeTo emits payload first when it is set, then each extra item in insertion order,
 * each as tag, varint length and raw bytes. totalSize caches its result in _cachedSize, which
 * every mutator and parseFrom reset to -1. Setters and adders keep the caller's arrays by
 * reference.
 */
package org.apache.fluss.protogen.tests;

import java.util.ArrayList;
import java.util.List;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class B implements ApiMessage {
    
    // optional bytes payload = 1;
    
    private byte[] payload = null;
    /**
     * Stays -1 while payload is unset; otherwise it is the length of the array that was set or
     * parsed.
     */
    private int _payloadLen = -1;
    
    private static final int _PAYLOAD_FIELD_NUMBER = 1;
    // wire type 2: length-delimited
    private static final int _PAYLOAD_TAG = (_PAYLOAD_FIELD_NUMBER << 3) | 2;
    private static final int _PAYLOAD_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PAYLOAD_TAG);
    /**
     * For field 1 this is 1 << 0 = 1, that is bit 0 of _bitField0.
     */
    private static final int _PAYLOAD_MASK = 1 << ((_PAYLOAD_FIELD_NUMBER - 1) % 32);
    
    public boolean hasPayload() {
        return (_bitField0 & _PAYLOAD_MASK) != 0;
    }
    
    /**
     * Throws when payload is unset instead of returning the -1 sentinel.
     */
    public int getPayloadSize() {
        if (!hasPayload()) {
            throw new IllegalStateException("Field 'payload' is not set");
        }
        return _payloadLen;
    }
    
    /**
     * Returns null when payload is unset, with no presence check.
     */
    public byte[] getPayload() {
        return payload;
    }
    
    /**
     * Stores the array reference without copying it; a null argument throws NullPointerException
     * at payload.length.
     */
    public B setPayload(byte[] payload) {
        this.payload = payload;
        this._bitField0 |= _PAYLOAD_MASK;
        this._payloadLen = payload.length;
        this._cachedSize = -1;
        
        return this;
    }
    
    public B clearPayload() {
        this._bitField0 &= ~_PAYLOAD_MASK;
        this.payload = null;
        this._payloadLen = -1;
        
        _cachedSize = -1;
        return this;
    }
    // repeated bytes extra_items = 2;
    
    private List<ProtoCodecUtils.BytesHolder> extraItems = null;
    private int _extraItemsCount = 0;
    
    private static final int _EXTRA_ITEMS_FIELD_NUMBER = 2;
    // wire type 2: length-delimited
    private static final int _EXTRA_ITEMS_TAG = (_EXTRA_ITEMS_FIELD_NUMBER << 3) | 2;
    private static final int _EXTRA_ITEMS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_EXTRA_ITEMS_TAG);
    
    public int getExtraItemsCount() {
        return _extraItemsCount;
    }
    
    
    /**
     * Returns the stored length, which equals the array length for items added here or parsed.
     */
    public int getExtraItemSizeAt(int idx) {
        if (idx >= 0 && idx < _extraItemsCount) {
    
            return extraItems.get(idx).len;
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _extraItemsCount + ") for field 'extra_items'");
    }
    
    public byte[] getExtraItemAt(int idx) {
        if (idx >= 0 && idx < _extraItemsCount) {
            
            // Returns the held array itself, not a copy.
            return extraItems.get(idx).b;
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _extraItemsCount + ") for field 'extra_items'");
    }
    
    
    
    
    public void addExtraItem(byte[] extraItem) {
        if (extraItems == null) {
            extraItems = new ArrayList<>();
        }
        
        // The helper appends an empty holder and increments the count before the array is filled
        // in, so the holder sits at the new last index.
        ProtoCodecUtils.BytesHolder _bh = _newExtraItemBytesHolder();
        _cachedSize = -1;
        
        _bh.b = extraItem;
        _bh.len = extraItem.length;
    }
    
    
    /**
     * Shared by addExtraItem and parseFrom, so it creates the list itself on first use.
     */
    private ProtoCodecUtils.BytesHolder _newExtraItemBytesHolder() {
        if (extraItems == null) {
            extraItems = new ArrayList<>();
        }
        
        ProtoCodecUtils.BytesHolder _bh = new ProtoCodecUtils.BytesHolder();
        extraItems.add(_bh);
        _extraItemsCount++;
        
        return _bh;
    }
    
    
    public B clearExtraItems() {
        // Drops the whole list, so holders are not reused; the next add creates a new list.
        extraItems = null;
        _extraItemsCount = 0;
        _cachedSize = -1;
        return this;
    }
    
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }
    
    public void writeTo(WritableOutput _w) {
        if (hasPayload()) {
            _w.writeVarInt(_PAYLOAD_TAG);
            _w.writeVarInt(_payloadLen);
            // Writes exactly _payloadLen bytes from the start of the array.
            _w.writeByteArray(payload, 0, _payloadLen);
        }
        for (int i = 0; i < _extraItemsCount; i++) {
            ProtoCodecUtils.BytesHolder _bh = extraItems.get(i);
            _w.writeVarInt(_EXTRA_ITEMS_TAG);
            _w.writeVarInt(_bh.len);
            _w.writeByteArray(_bh.b, 0, _bh.len);
        }
    }
    
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        
        int _size = 0;
        if (hasPayload()) {
            _size += _PAYLOAD_TAG_SIZE;
            // Example: a 3-byte payload adds 1 tag byte, 1 length byte and 3 data bytes, 5 in all.
            _size += ProtoCodecUtils.computeVarIntSize(_payloadLen) + _payloadLen;
        }
        for (int i = 0; i < _extraItemsCount; i++) {
            ProtoCodecUtils.BytesHolder _bh = extraItems.get(i);
            
            _size += _EXTRA_ITEMS_TAG_SIZE;
            // Example: a 200-byte item needs a 2-byte varint length, so it adds 1 + 2 + 200 = 203.
            _size += ProtoCodecUtils.computeVarIntSize(_bh.len) + _bh.len;
        }
        
        _cachedSize = _size;
        return _size;
    }
    
    /**
     * The size of the nested Java objects only. Everything else is copied to the ByteBuf when
     * serialized. Not heap size, just nested arrays.
     *
     * <p>Calculation is a cheap in terms of cpu cycles, however doesn't perform any caching.
     *
     * @return size of the internal nested arrays
     */
    public int zeroCopySize() {
        // Returns 0 in every case; no field of this message adds to it.
        int _size = 0;
        
        return _size;
    }
    
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clears first, so the result holds only what this buffer contains; if the payload tag
        // appears more than once, the last value is kept.
        clear();
        
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _PAYLOAD_TAG:
                    // The presence bit is set as soon as the tag is read.
                    _bitField0 |= _PAYLOAD_MASK;
                    // A negative length, or one larger than the remaining readable bytes, throws
                    // before any array is allocated.
                    _payloadLen = _checkLength(ProtoCodecUtils.readVarInt(_buffer), _buffer);
                    payload = new byte[_payloadLen];
                    _buffer.readBytes(payload);
                    break;
                case _EXTRA_ITEMS_TAG:
                    
                    ProtoCodecUtils.BytesHolder _extraItemsBh = _newExtraItemBytesHolder();
                    _extraItemsBh.len = _checkLength(ProtoCodecUtils.readVarInt(_buffer), _buffer);
                    // A new array of the read length is filled from the buffer, so the message
                    // holds no view of the buffer.
                    _extraItemsBh.b = new byte[_extraItemsBh.len];
                    _buffer.readBytes(_extraItemsBh.b);
                    break;
                default:
                    // Tags this class does not know are skipped instead of stopping the parse.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        
        _parsedBuffer = _buffer;
    }
    
    /**
     * Keeps a length read from the wire from causing an allocation larger than the bytes left in
     * the buffer.
     */
    private static int _checkLength(int len, ByteBuf _buffer) {
        if (len < 0 || len > _buffer.readableBytes()) {
            throw new IndexOutOfBoundsException("Length " + len + " exceeds the readable bytes (" + _buffer.readableBytes() + ")");
        }
        return len;
    }
    
    public boolean isLazilyParsed() {
        return false;
    }
    
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }
    
    public B clear() {
        // Resets every field, the presence bits and the cached size, and also drops the parsed
        // buffer reference.
        this.payload = null;
        this._payloadLen = -1;
        this.extraItems = null;
        this._extraItemsCount = 0;
        
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        
        return this;
    }
    
    public B copyFrom(B _other) {
        // Values are applied on top of the current state: payload is overwritten only when the
        // source has one, and extra items are appended.
        _cachedSize = -1;
        if (_other.hasPayload()) {
            // The arrays are shared with the source message, not copied.
            setPayload(_other.getPayload());
        }
        for (int i = 0; i < _other.getExtraItemsCount(); i++) {
            addExtraItem(_other.getExtraItemAt(i));
        }
        
        return this;
    }
    
    
    private int _bitField0;
    
    /**
     * Zero, because no field is required.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0;
    
    public byte[] toByteArray() {
        // Sized by totalSize; the writer index is reset to 0 because wrappedBuffer starts it at
        // the end of the array.
        byte[] a = new byte[totalSize()];
        ByteBuf b = Unpooled.wrappedBuffer(a).writerIndex(0);
        writeTo(b);
        return a;
    }
    
    /**
     * Parses the whole array as one message.
     */
    public void parseFrom(byte[] a) {
        ByteBuf b = Unpooled.wrappedBuffer(a);
        parseFrom(b, b.readableBytes());
    }
    
    /**
     * -1 marks the size as stale until totalSize recomputes it.
     */
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
    
}
