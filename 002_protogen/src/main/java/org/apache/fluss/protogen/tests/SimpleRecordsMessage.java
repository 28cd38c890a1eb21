/*
 * Encodes and decodes a protobuf-style message with two length-delimited fields: records as field
 * 1 and a UTF-8 metadata string as field 2. Records come from one of two places. A caller can set
 * them as a BytesView over a byte array, ByteBuf, memory segment or file region. After parseFrom
 * they are instead an offset and length into the parsed buffer, with no copy. A bit field tracks
 * which fields are set, and totalSize caches the encoded length; every setter, clear method and
 * parse resets that cache. Lazily parsed records stay readable only while the buffer given to
 * parseFrom is still valid.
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

public final  class SimpleRecordsMessage implements ApiMessage{
    private BytesView records = null;
    /**
     * Set to -1 when records come from the records view; otherwise it holds the start offset of
     * the payload inside _parsedBuffer.
     */
    private int _recordsIdx = -1;
    private int _recordsLen = -1;
    private static final int _RECORDS_FIELD_NUMBER = 1;
    /**
     * A tag is the field number shifted left three bits, ORed with wire type 2 for
     * length-delimited data: (1 << 3) | 2 = 10, which fits in one varint byte.
     */
    private static final int _RECORDS_TAG = (_RECORDS_FIELD_NUMBER << 3) | 2;
    private static final int _RECORDS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_RECORDS_TAG);
    private static final int _RECORDS_MASK = 0x1;

    public boolean hasRecords() {
        return (_bitField0 & _RECORDS_MASK) != 0;
    }

    public int getRecordsSize() {
        if (!hasRecords()) {
            throw new IllegalStateException(
                    "Field 'records' is not set");
        }
        return _recordsLen;
    }


    public byte[] getRecords() {
        ByteBuf buf =  getRecordsSlice();
        byte[] res = new byte[buf.readableBytes()];
        // Index 0 is the start of the slice, so the whole slice is copied whatever its reader
        // index is.
        buf.getBytes(0, res);
        return res;
    }

    public ByteBuf getRecordsSlice() {
        if (!hasRecords()) {
            throw new IllegalStateException(
                    "Field 'records' is not set");
        }
        if (records == null) {
            // Parsed records return a view that shares memory with the parsed buffer and is not
            // copied.
            return _parsedBuffer.slice(_recordsIdx, _recordsLen);
        }
        ByteBuf buf = records.getByteBuf();
        // The slice is limited to the length recorded when the view was set.
        return buf.slice(0, _recordsLen);
    }


    public SimpleRecordsMessage setRecords(byte[] records) {
        setRecordsBytesView(new ByteBufBytesView(records));
        return this;
    }


    public SimpleRecordsMessage setRecords(ByteBuf records) {
        setRecordsBytesView(new ByteBufBytesView(records));
        return this;
    }

    public SimpleRecordsMessage setRecords(MemorySegment records, int position, int size) {
        setRecordsBytesView(new MemorySegmentBytesView(records, position, size));
        return this;
    }


    public SimpleRecordsMessage setRecords(FileChannel records, long position, int size) {
        setRecordsBytesView(new FileRegionBytesView(records, position, size));
        return this;
    }

    public SimpleRecordsMessage setRecordsBytesView(BytesView records) {
        this.records = records;
        _bitField0 |= _RECORDS_MASK;
        _recordsIdx = -1;
        // The length is taken once here and used later for the length prefix and for totalSize.
        _recordsLen = records.getBytesLength();
        // Any change to a field makes the cached encoded size stale.
        _cachedSize = -1;

        return this;
    }


    public SimpleRecordsMessage clearRecords() {
        _bitField0 &= ~_RECORDS_MASK;
        this.records = null;
        _recordsIdx = -1;
        _recordsLen = -1;
        _cachedSize = -1;
        return this;
    }


    private int _metadataLen = -1;
    private static final int _METADATA_FIELD_NUMBER = 2;
    private static final int _METADATA_TAG = (_METADATA_FIELD_NUMBER << 3) | 2;
    private static final int _METADATA_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_METADATA_TAG);
    private static final int _METADATA_MASK = 0x2;

    public boolean hasMetadata() {
        return (_bitField0 & _METADATA_MASK) != 0;
    }

    public String getMetadata() {
        if (!hasMetadata()) {
            throw new IllegalStateException(
                    "Field 'metadata' is not set");
        }
        return metadata;
    }

    public SimpleRecordsMessage setMetadata(String metadata) {
        if (metadata == null) {
            throw new java.lang.NullPointerException(
                    "Field 'metadata' cannot be null");
        }
        this.metadata = metadata;
        _bitField0 |= _METADATA_MASK;
        // This counts UTF-8 bytes, not chars; for example "é" is one char but two bytes. That byte
        // count is what goes in the length prefix and is what writeString writes.
        _metadataLen = ProtoCodecUtils.computeStringUTF8Size(metadata);
        _cachedSize = -1;
        return this;
    }


    public SimpleRecordsMessage clearMetadata() {
        _bitField0 &= ~_METADATA_MASK;
        this.metadata = null;
        _metadataLen = -1;
        _cachedSize = -1;
        return this;
    }

    private String metadata;

    private int _bitField0;
    /**
     * A mask of zero means neither field is required.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x0;


    public int writeTo(ByteBuf buf) {
        int writeIdx = buf.writerIndex();
        ByteBufWritableOutput output = new ByteBufWritableOutput(buf);
        writeTo(output);
        // The byte count comes from how far the writer index moved, so data already in buf is not
        // counted.
        return buf.writerIndex() - writeIdx;
    }
    public void writeTo(WritableOutput output) {
        if (hasRecords()) {
            output.writeVarInt(_RECORDS_TAG);
            output.writeVarInt(_recordsLen);
            // Records set by a caller are written from their view; parsed records are written from
            // their range in the parsed buffer.
            if(_recordsIdx == -1){
                output.writeBytes(records);
            } else {
                output.writeByteBuf(_parsedBuffer, _recordsIdx, _recordsLen);
            }
        }

        if (hasMetadata()) {
            output.writeVarInt(_METADATA_TAG);
            output.writeVarInt(_metadataLen);
            output.writeString(metadata, _metadataLen);
        }
    }

    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int size = 0;
        if (hasRecords()) {
            size += _RECORDS_TAG_SIZE;
            // For example, 200 bytes of records take 1 tag byte, 2 length bytes (200 is over 127)
            // and 200 payload bytes, 203 in all.
            size += ProtoCodecUtils.computeVarIntSize(_recordsLen) + _recordsLen;
        }
        if (hasMetadata()) {
            size += _METADATA_TAG_SIZE;
            size += ProtoCodecUtils.computeVarIntSize(_metadataLen);
            size += _metadataLen;
        }

        _cachedSize = size;
        return size;
    }

    public int zeroCopySize() {
        int size = 0;
        // Only records held in a caller-set view add their zero-copy length; parsed records always
        // add zero.
        size += hasRecords() && _recordsIdx == -1?  records.getZeroCopyLength() : 0;
        return size;
    }

    public void parseFrom(ByteBuf buffer, int size) {
        // Clearing first means a field missing from the input reads as unset instead of keeping an
        // earlier value.
        clear();
        // The end is measured from the current reader index, so parsing can start partway through
        // a larger buffer.
        final int endIdx = buffer.readerIndex() + size;

        while (buffer.readerIndex() < endIdx) {
            int tag = ProtoCodecUtils.readVarInt(buffer);
            switch (tag) {
                case _RECORDS_TAG: {
                    _bitField0 |= _RECORDS_MASK;
                    // Only the offset and length are kept, and the payload is skipped over here.
                    // getRecords and getRecordsSlice read it later from _parsedBuffer.
                    _recordsLen = ProtoCodecUtils.readVarInt(buffer);
                    _recordsIdx = buffer.readerIndex();
                    buffer.skipBytes(_recordsLen);
                    break;
                }
                case _METADATA_TAG: {
                    _bitField0 |= _METADATA_MASK;
                    _metadataLen = ProtoCodecUtils.readVarInt(buffer);
                    int metadataIdx = buffer.readerIndex();
                    // Unlike records, metadata is decoded into a String right away.
                    metadata = ProtoCodecUtils.readString(buffer, buffer.readerIndex(), _metadataLen);
                    buffer.skipBytes(_metadataLen);
                    break;
                }
                default :{
                    // Tags this message does not know are skipped, so input with extra fields
                    // still parses.
                    ProtoCodecUtils.skipUnknownField(tag, buffer);
                }

            }
        }
        // The buffer is kept so that lazily parsed records can be read later.
        _parsedBuffer = buffer;


    }

    @Override
    public boolean isLazilyParsed() {
        return true;
    }

    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    public SimpleRecordsMessage clear() {
        records = null;
        _recordsIdx = -1;
        _recordsLen = -1;

        metadata = null;
        _metadataLen = -1;

        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * getRecords copies into a new byte array, so this message does not depend on the other
     * message's parsed buffer. Fields not set in other keep their current values here.
     */
    public SimpleRecordsMessage copyFrom(SimpleRecordsMessage other) {
        this._cachedSize = -1;

        if (other.hasRecords()) {
            this.setRecords(other.getRecords());
        }
        if (other.hasMetadata()) {
            this.setMetadata(other.getMetadata());
        }
        return this;
    }

    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // A wrapped array starts with its writer index at the end, so it is reset to 0 so writing
        // starts at the first byte.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        // The whole array is parsed as one message.
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
