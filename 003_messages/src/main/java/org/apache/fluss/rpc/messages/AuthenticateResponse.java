/*
 * Encodes and decodes an authentication response in protobuf wire format, with one optional
 * byte-array field, the challenge. setChallenge marks the field present in a bit field and drops
 * the cached size; writeTo and totalSize include the field only when it is present, so a response
 * without a challenge encodes to zero bytes. parseFrom clears the object, then reads tags until
 * the given size is consumed and skips unknown ones. No field is required, so input without a
 * challenge is accepted.
 */
package org.apache.fluss.rpc.messages;

import java.util.Arrays;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class AuthenticateResponse implements ApiMessage {
    public boolean hasChallenge() {
        return (_bitField0 & _CHALLENGE_MASK) != 0;
    }

    public int getChallengeSize() {
        if (!hasChallenge()) {
            throw new IllegalStateException("Field 'challenge' is not set");
        }
        return this._challengeLen;
    }

    /**
     * A slice (nonzero offset or shorter length) is copied out into a new array; otherwise the
     * stored array is returned and shared. When the challenge is unset, this returns null rather
     * than throwing.
     */
    public byte[] getChallenge() {
        if (this.challenge != null
                && (this._challengeOffset != 0 || this._challengeLen != this.challenge.length)) {
            return Arrays.copyOfRange(this.challenge, this._challengeOffset, this._challengeOffset + this._challengeLen);
        }
        return this.challenge;
    }

    public AuthenticateResponse setChallenge(byte[] challenge) {
        return setChallenge(challenge, 0, challenge.length);
    }

    /**
     * The array is stored by reference, so changes made before encoding show up in the output.
     * Offset plus length must stay within the array.
     */
    public AuthenticateResponse setChallenge(byte[] challenge, int offset, int length) {
        this.challenge = challenge;
        this._challengeOffset = offset;
        _bitField0 |= _CHALLENGE_MASK;
        this._challengeLen = length;
        _cachedSize = -1;
        return this;
    }

    public AuthenticateResponse clearChallenge() {
        _bitField0 &= ~_CHALLENGE_MASK;
        this.challenge = null;
        _challengeOffset = 0;
        _challengeLen = -1;
        _cachedSize = -1;
        return this;
    }

    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final WritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // Nothing is written when the challenge is unset. toByteArray then yields an empty array,
        // which parseFrom reads back as a response without a challenge.
        if (hasChallenge()) {
            _w.writeVarInt(_CHALLENGE_TAG);
            _w.writeVarInt(_challengeLen);
            _w.writeByteArray(challenge, _challengeOffset, _challengeLen);
        }
    }

    @Override
    public int totalSize() {
        // A cached zero is valid too, since setters and clear store -1.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        if (hasChallenge()) {
            _size += _CHALLENGE_TAG_SIZE;
            // Example: a 32-byte challenge costs 1 tag byte, 1 length byte and 32 data bytes, 34
            // in all. At 128 bytes the length needs two varint bytes, giving 131.
            _size += ProtoCodecUtils.computeVarIntSize(_challengeLen) + _challengeLen;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();
        // Reading stops at this index, so any later bytes in the buffer are left for the caller.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {

                case _CHALLENGE_TAG:
                    _bitField0 |= _CHALLENGE_MASK;
                    _challengeLen = ProtoCodecUtils.readBytesLen(_buffer);
                    // The challenge is copied into its own array with offset 0, so getChallenge
                    // returns it without a further copy.
                    this.challenge = new byte[_challengeLen];
                    _buffer.readBytes(challenge);
                    this._challengeOffset = 0;
                    break;
                default:
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    break;
            }
        }
        // Only kept for getParsedByteBuf; the challenge has already been copied out.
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

    public AuthenticateResponse clear() {
        challenge = null;
        _challengeOffset = 0;
        _challengeLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    public AuthenticateResponse copyFrom(AuthenticateResponse _other) {
        // Without a clear first, an existing challenge survives when _other has none.
        _cachedSize = -1;
        if (_other.hasChallenge()) {
            setChallenge(_other.getChallenge());
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // wrappedBuffer's writer index starts at the array's end, so it is reset to 0 before
        // writing into the array sized by totalSize.
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    // challenge (field index: 1)
    private byte[] challenge =
            null;

    private int _challengeOffset = 0;
    private int _challengeLen = -1;
    private static final int _CHALLENGE_FIELD_NUMBER = 1;

    /**
     * Protobuf tag for field 1, length-delimited: (1 << 3) | 2.
     */
    private static final int _CHALLENGE_TAG = 10;

    private static final int _CHALLENGE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_CHALLENGE_TAG);
    private static final int _CHALLENGE_MASK = 1;

    private int _bitField0;

    /**
     * Zero, so this message has no required-field check anywhere.
     */
    private static final int _REQUIRED_FIELDS_MASK0 =
            0 | 0;

    private int _cachedSize = -1;

    private ByteBuf _parsedBuffer;
}
