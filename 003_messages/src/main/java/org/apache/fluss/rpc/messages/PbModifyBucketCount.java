/*
 * Carries one required int, the new bucket count, encoded as tag 8 followed by a varint. Its
 * presence is bit 0 of _bitField0, and totalSize, writeTo and parseFrom each throw
 * IllegalStateException when it is missing. The setter and clear reset _cachedSize. parseFrom
 * clears the message, reads tags until the given byte count is consumed and skips unknown ones.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class PbModifyBucketCount implements ApiMessage {

    private int newBucketCount;
    private static final int _NEW_BUCKET_COUNT_FIELD_NUMBER = 1;
    /**
     * Field 1 with varint wire type: 1<<3|0 = 8, one byte.
     */
    private static final int _NEW_BUCKET_COUNT_TAG = 8;
    private static final int _NEW_BUCKET_COUNT_TAG_SIZE =
        ProtoCodecUtils.computeVarIntSize(_NEW_BUCKET_COUNT_TAG);
    private static final int _NEW_BUCKET_COUNT_MASK = 1;

    private int _bitField0;

    public boolean hasNewBucketCount() {
        return (_bitField0 & (1 << 0)) != 0;
    }

    /**
     * An unset count throws instead of returning 0.
     */
    public int getNewBucketCount() {
        if (!hasNewBucketCount()) {
            throw new IllegalStateException("Field 'new_bucket_count' is not set");
        }
        return newBucketCount;
    }

    public PbModifyBucketCount setNewBucketCount(int newBucketCount) {
        this.newBucketCount = newBucketCount;
        _bitField0 |= (1 << 0);
        _cachedSize = -1;
        return this;
    }

    public PbModifyBucketCount clearNewBucketCount() {
        // Only the presence bit is dropped; newBucketCount keeps its old value but will not be
        // written.
        _bitField0 &= ~(1 << 0);
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    /**
     * Mask 1 is bit 0, so the new bucket count is required.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 1;

    @Override
    public void writeTo(WritableOutput _w) {
        // Throws before writing if the count was never set, so no partial bytes are emitted.
        checkRequiredFields();

        _w.writeVarInt(_NEW_BUCKET_COUNT_TAG);
        _w.writeVarInt(newBucketCount);
    }

    private int _cachedSize = -1;

    @Override
    public int totalSize() {
        checkRequiredFields();

        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        _size += _NEW_BUCKET_COUNT_TAG_SIZE;
        // For example, a count of 16 gives 1 tag byte plus 1 varint byte = 2, and 200 gives 1 + 2
        // = 3.
        _size += ProtoCodecUtils.computeVarIntSize(newBucketCount);

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        // There are no nested messages, so this is always 0.
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing resets the presence bit, so a buffer without tag 8 fails the check below.
        clear();

        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _NEW_BUCKET_COUNT_TAG:
                    _bitField0 |= (1 << 0);
                    newBucketCount = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                default:
                    // Unknown tags are skipped by wire type, so extra fields in the input do not
                    // stop parsing.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }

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

    private ByteBuf _parsedBuffer;

    public PbModifyBucketCount clear() {
        // Only the bit, the cache and the parsed buffer are reset; newBucketCount keeps its old
        // value until set again.
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public PbModifyBucketCount copyFrom(PbModifyBucketCount _other) {
        _cachedSize = -1;
        // The count is copied only if _other has it set. Otherwise this instance keeps its own
        // state.
        if (_other.hasNewBucketCount()) {
            setNewBucketCount(_other.newBucketCount);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // The writer index is reset to 0 so writeTo fills the array, sized by totalSize, from its
        // start.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }
}
