/*
 * Carries the result of one ACL creation: a required nested PbAclInfo plus an optional error code
 * and error message, encoded and decoded in the protobuf wire format. Presence of each field is
 * tracked in _bitField0, and every setter resets the size that totalSize caches. The error
 * message's UTF-8 byte length is computed once, when the message is set or parsed, and both
 * totalSize and writeTo reuse it, so the two stay consistent. parseFrom refills the existing
 * nested acl object through setAcl() and fails if no acl field was read.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class PbCreateAclRespInfo implements ApiMessage, ErrorMessage {

    // acl: the created acl.
    private PbAclInfo acl;
    private static final int _ACL_FIELD_NUMBER = 1;
    /**
     * 10 = 1 << 3 | 2: field 1 with the length-delimited wire type used for nested messages.
     */
    private static final int _ACL_TAG = 10;
    private static final int _ACL_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ACL_TAG);
    private static final int _ACL_MASK = 1 << 0;

    public boolean hasAcl() {
        return (_bitField0 & _ACL_MASK) != 0;
    }

    public PbAclInfo getAcl() {
        if (!hasAcl()) {
            throw new IllegalStateException("Field 'acl' is not set");
        }
        return acl;
    }

    /**
     * Returns the nested object so the caller can fill it in place. It is created only on first
     * use and reused after clearAcl or clear, and acl is marked present in either case.
     */
    public PbAclInfo setAcl() {
        if (acl == null) {
            this.acl = new PbAclInfo();
        }
        _bitField0 |= _ACL_MASK;
        _cachedSize = -1;
        return acl;
    }

    /**
     * Stores the given instance itself, replacing any earlier one, and marks acl present.
     */
    public PbCreateAclRespInfo setAcl(PbAclInfo acl) {
        this.acl = acl;
        _bitField0 |= _ACL_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbCreateAclRespInfo clearAcl() {
        // Clears the nested content but keeps the instance, so a later setAcl() can reuse it.
        if (hasAcl()) {
            acl.clear();
        }
        _bitField0 &= ~_ACL_MASK;
        _cachedSize = -1;
        return this;
    }

    // error_code: The error code.
    private int errorCode;
    private static final int _ERROR_CODE_FIELD_NUMBER = 2;
    /**
     * 16 = 2 << 3 | 0: field 2 with the varint wire type.
     */
    private static final int _ERROR_CODE_TAG = 16;
    private static final int _ERROR_CODE_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_ERROR_CODE_TAG);
    private static final int _ERROR_CODE_MASK = 1 << 1;

    @Override
    public boolean hasErrorCode() {
        return (_bitField0 & _ERROR_CODE_MASK) != 0;
    }

    @Override
    public int getErrorCode() {
        if (!hasErrorCode()) {
            throw new IllegalStateException("Field 'error_code' is not set");
        }
        return errorCode;
    }

    @Override
    public PbCreateAclRespInfo setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        _bitField0 |= _ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbCreateAclRespInfo clearErrorCode() {
        // Only the presence bit is dropped. The old value stays in the field, but writeTo and
        // totalSize then skip it.
        _bitField0 &= ~_ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

    // error_message: The error message.
    private String errorMessage;
    /**
     * -1 while no message is set; otherwise the cached UTF-8 byte length of errorMessage.
     */
    private int _errorMessageLen = -1;
    private static final int _ERROR_MESSAGE_FIELD_NUMBER = 3;
    private static final int _ERROR_MESSAGE_TAG = 26;
    private static final int _ERROR_MESSAGE_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_ERROR_MESSAGE_TAG);
    private static final int _ERROR_MESSAGE_MASK = 1 << 2;

    @Override
    public boolean hasErrorMessage() {
        return (_bitField0 & _ERROR_MESSAGE_MASK) != 0;
    }

    @Override
    public String getErrorMessage() {
        if (!hasErrorMessage()) {
            throw new IllegalStateException("Field 'error_message' is not set");
        }
        return errorMessage;
    }

    @Override
    public PbCreateAclRespInfo setErrorMessage(String errorMessage) {
        if (errorMessage == null) {
            throw new NullPointerException("Field 'error_message' cannot be null");
        }
        this.errorMessage = errorMessage;
        _bitField0 |= _ERROR_MESSAGE_MASK;
        // The length is computed once here so that sizing and writing do not re-encode the string.
        // For example, "bad" is 3 bytes and takes 1 tag + 1 length + 3 = 5 bytes on the wire.
        this._errorMessageLen = ProtoCodecUtils.computeStringUTF8Size(errorMessage);
        _cachedSize = -1;
        return this;
    }

    @Override
    public PbCreateAclRespInfo clearErrorMessage() {
        _bitField0 &= ~_ERROR_MESSAGE_MASK;
        this.errorMessage = null;
        this._errorMessageLen = -1;
        _cachedSize = -1;
        return this;
    }

    private int _bitField0;

    /**
     * Only acl is required; the error code and the error message may both be absent.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = _ACL_MASK;

    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        checkRequiredFields();
        _w.writeVarInt(_ACL_TAG);
        // A nested message needs its length written before its bytes, so acl is sized first.
        _w.writeVarInt(acl.totalSize());
        acl.writeTo(_w);
        // Optional fields are written only when their presence bit is set.
        if (hasErrorCode()) {
            _w.writeVarInt(_ERROR_CODE_TAG);
            _w.writeVarInt(this.errorCode);
        }
        if (hasErrorMessage()) {
            _w.writeVarInt(_ERROR_MESSAGE_TAG);
            _w.writeVarInt(_errorMessageLen);
            _w.writeString(this.errorMessage, _errorMessageLen);
        }
    }

    @Override
    public int totalSize() {
        // Throws when acl is missing, even if a size is already cached.
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        int _size = 0;
        _size += _ACL_TAG_SIZE;
        // Example: a 20-byte acl costs 1 tag + 1 length byte + 20 = 22 bytes.
        int MsgsizeAcl = acl.totalSize();
        _size += ProtoCodecUtils.computeVarIntSize(MsgsizeAcl) + MsgsizeAcl;
        if (hasErrorCode()) {
            _size += _ERROR_CODE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(this.errorCode);
        }
        if (hasErrorMessage()) {
            _size += _ERROR_MESSAGE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(this._errorMessageLen);
            _size += this._errorMessageLen;
        }
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;
        if (hasAcl()) {
            _size += acl.zeroCopySize();
        }
        return _size;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        clear();

        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _ACL_TAG:
                    {
                        // setAcl() reuses the acl object that clear() kept, so a repeated parse
                        // allocates no new one. The nested parse consumes exactly aclSize bytes.
                        _bitField0 |= _ACL_MASK;
                        final int aclSize = ProtoCodecUtils.readVarInt(_buffer);
                        this.setAcl().parseFrom(_buffer, aclSize);
                        break;
                    }
                case _ERROR_CODE_TAG:
                    {
                        _bitField0 |= _ERROR_CODE_MASK;
                        this.errorCode = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    }
                case _ERROR_MESSAGE_TAG:
                    {
                        _bitField0 |= _ERROR_MESSAGE_MASK;
                        // The length prefix is read first and the string is decoded from the bytes
                        // at the reader index. skipBytes then moves past those bytes to the next
                        // tag.
                        this._errorMessageLen = ProtoCodecUtils.readBytesLen(_buffer);
                        final int _errorMessageOff = _buffer.readerIndex();
                        this.errorMessage =
                                ProtoCodecUtils.readString(
                                        _buffer, _buffer.readerIndex(), _errorMessageLen);
                        _buffer.skipBytes(_errorMessageLen);
                        break;
                    }
                default:
                    {
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }

        // Throws if the input had no acl field.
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

    /**
     * The acl instance and the stored errorCode value are kept; clearing the bit field makes every
     * field count as absent.
     */
    public PbCreateAclRespInfo clear() {
        if (hasAcl()) {
            acl.clear();
        }
        this.errorMessage = null;
        this._errorMessageLen = -1;

        this._parsedBuffer = null;
        this._cachedSize = -1;
        _bitField0 = 0;

        return this;
    }

    /**
     * Copies only the fields present in the other message. Fields it lacks stay as they were here,
     * because this message is not cleared first. The acl is copied into this message's own nested
     * instance, obtained through setAcl().
     */
    public PbCreateAclRespInfo copyFrom(PbCreateAclRespInfo _other) {
        _cachedSize = -1;
        if (_other.hasAcl()) {
            this.setAcl().copyFrom(_other.acl);
        }

        if (_other.hasErrorCode()) {
            this.setErrorCode(_other.errorCode);
        }

        if (_other.hasErrorMessage()) {
            this.setErrorMessage(_other.getErrorMessage());
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        // Allocates exactly totalSize bytes, which also throws before allocating if acl is
        // missing.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
