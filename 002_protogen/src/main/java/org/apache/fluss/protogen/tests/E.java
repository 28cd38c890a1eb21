/*
 * Encodes and decodes, in protobuf wire format, an error record with a required 64-bit request id,
 * an optional int error code, an optional UTF-8 message and an optional nested NE record. Presence
 * of each field is kept in a bit field. Setters set the bit and reset the cached size, totalSize
 * recomputes it, and writeTo emits fields in field-number order. String lengths come from stored
 * UTF-8 sizes and the child's length comes from its totalSize. writeTo, totalSize and the end of
 * parseFrom throw IllegalStateException when request_id is unset. NE follows the same pattern with
 * a required string n.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.rpc.messages.ErrorMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class E implements ApiMessage, ErrorMessage {
    // request_id
    private long requestId;
    private static final int _REQUEST_ID_FIELD_NUMBER = 1;
    /**
     * 1<<3 | 0 (varint) = 8.
     */
    private static final int _REQUEST_ID_TAG = 8;
    private static final int _REQUEST_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_REQUEST_ID_TAG);
    /**
     * This bit is also the only one in _REQUIRED_FIELDS_MASK0.
     */
    private static final int _REQUEST_ID_MASK = 0x1;
    
    public boolean hasRequestId() {
        return (_bitField0 & _REQUEST_ID_MASK) != 0;
    }
    
    /**
     * Throws when the field is unset instead of returning the old value, which clearRequestId and
     * clear leave in the field.
     */
    public long getRequestId() {
        if (!hasRequestId()) {
            throw new IllegalStateException("Field 'request_id' is not set");
        }
        return requestId;
    }
    
    public E setRequestId(long requestId) {
        this.requestId = requestId;
        _bitField0 |= _REQUEST_ID_MASK;
        _cachedSize = -1;
        return this;
    }
    
    /**
     * Only the presence bit is dropped; requestId keeps its old value. Until the field is set
     * again, writeTo and totalSize throw because the field is required.
     */
    public E clearRequestId() {
        _bitField0 &= ~_REQUEST_ID_MASK;
        _cachedSize = -1;
        return this;
    }
    
    
    // error_code
    private int errorCode;
    private static final int _ERROR_CODE_FIELD_NUMBER = 2;
    /**
     * 2<<3 | 0 (varint) = 16.
     */
    private static final int _ERROR_CODE_TAG = 16;
    private static final int _ERROR_CODE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ERROR_CODE_TAG);
    private static final int _ERROR_CODE_MASK = 0x2;
    
    public boolean hasErrorCode() {
        return (_bitField0 & _ERROR_CODE_MASK) != 0;
    }
    
    public int getErrorCode() {
        if (!hasErrorCode()) {
            throw new IllegalStateException("Field 'error_code' is not set");
        }
        return errorCode;
    }

    @Override
    public E setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        _bitField0 |= _ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }

    @Override
    public E clearErrorCode() {
        _bitField0 &= ~_ERROR_CODE_MASK;
        _cachedSize = -1;
        return this;
    }
    
    
    // error_message
    private String errorMessage;
    /**
     * UTF-8 byte length of errorMessage, computed once in the setter or read from the wire, so
     * totalSize and writeTo need not encode the string again; -1 when unset.
     */
    private int _errorMessageLen = -1;
    private static final int _ERROR_MESSAGE_FIELD_NUMBER = 3;
    /**
     * 3<<3 | 2 (length-delimited) = 26.
     */
    private static final int _ERROR_MESSAGE_TAG = 26;
    private static final int _ERROR_MESSAGE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ERROR_MESSAGE_TAG);
    private static final int _ERROR_MESSAGE_MASK = 0x4;
    
    public boolean hasErrorMessage() {
        return (_bitField0 & _ERROR_MESSAGE_MASK) != 0;
    }
    
    public String getErrorMessage() {
        if (!hasErrorMessage()) {
            throw new IllegalStateException("Field 'error_message' is not set");
        }
        return errorMessage;
    }
    
    @Override
    public E setErrorMessage(String errorMessage) {
        if (errorMessage == null) {
            throw new NullPointerException("Field 'error_message' cannot be null");
        }
        this.errorMessage = errorMessage;
        _bitField0 |= _ERROR_MESSAGE_MASK;
        _errorMessageLen = ProtoCodecUtils.computeStringUTF8Size(errorMessage);
        _cachedSize = -1;
        return this;
    }
    
    @Override
    public E clearErrorMessage() {
        _bitField0 &= ~_ERROR_MESSAGE_MASK;
        errorMessage = null;
        _errorMessageLen = -1;
        _cachedSize = -1;
        return this;
    }
    
    
    // nested_errors
    private NE nestedErrors;
    private static final int _NESTED_ERRORS_FIELD_NUMBER = 4;
    /**
     * 4<<3 | 2 (length-delimited) = 34.
     */
    private static final int _NESTED_ERRORS_TAG = 34;
    private static final int _NESTED_ERRORS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_NESTED_ERRORS_TAG);
    private static final int _NESTED_ERRORS_MASK = 0x8;
    
    public boolean hasNestedErrors() {
        return (_bitField0 & _NESTED_ERRORS_MASK) != 0;
    }
    
    public NE getNestedErrors() {
        if (!hasNestedErrors()) {
            throw new IllegalStateException("Field 'nested_errors' is not set");
        }
        return nestedErrors;
    }
    
    /**
     * Returns the child for in-place filling, reusing an existing instance; the field is marked
     * present even if the child is left empty.
     */
    public NE setNestedErrors() {
        if (nestedErrors == null) {
            nestedErrors = new NE();
        }
        _bitField0 |= _NESTED_ERRORS_MASK;
        _cachedSize = -1;
        return nestedErrors;
    }
    /**
     * Keeps the caller's instance by reference rather than copying it.
     */
    public E setNestedErrors(NE nestedErrors) {
        this.nestedErrors = nestedErrors;
        _bitField0 |= _NESTED_ERRORS_MASK;
        _cachedSize = -1;
        return this;
    }
    
    /**
     * Clears the child in place so that setNestedErrors() and parseFrom can reuse it.
     */
    public E clearNestedErrors() {
        if (hasNestedErrors()) {
            this.nestedErrors.clear();
        }
        _bitField0 &= ~_NESTED_ERRORS_MASK;
        _cachedSize = -1;
        return this;
    }
    
    private int _bitField0;
    /**
     * Bit 0x1 is request_id; checkRequiredFields requires every bit in this mask to be set.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0x1;
    
    
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }
    
    public void writeTo(WritableOutput _w) {
        // Throws before anything is written when request_id is unset, so no partial output is
        // produced.
        checkRequiredFields();
        _w.writeVarInt(_REQUEST_ID_TAG);
        // Written without a presence test because the check above guarantees the field is set;
        // encoded as a 64-bit varint.
        _w.writeVarInt64(requestId);
        if (hasErrorCode()) {
            _w.writeVarInt(_ERROR_CODE_TAG);
            _w.writeVarInt(errorCode);
        }
        if (hasErrorMessage()) {
            _w.writeVarInt(_ERROR_MESSAGE_TAG);
            // Length prefix, then the string bytes. The stored length must equal what writeString
            // emits, or the reader would misalign.
            _w.writeVarInt(_errorMessageLen);
            _w.writeString(errorMessage, _errorMessageLen);
        }
        if (hasNestedErrors()) {
            _w.writeVarInt(_NESTED_ERRORS_TAG);
            // The child's totalSize is the length prefix and must match the bytes that
            // nestedErrors.writeTo produces.
            _w.writeVarInt(nestedErrors.totalSize());
            nestedErrors.writeTo(_w);
        }
    }
    
    public int totalSize() {
        // The required-field check runs even when a cached size exists, so an unset request_id
        // always throws here.
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        
        int _size = 0;
        
        _size += _REQUEST_ID_TAG_SIZE;
        // Example: requestId 300 needs two varint bytes (7 bits per byte), so this field costs 1 +
        // 2 = 3 bytes.
        _size += ProtoCodecUtils.computeVarInt64Size(requestId);
        if (hasErrorCode()) {
            _size += _ERROR_CODE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(errorCode);
        }
        if (hasErrorMessage()) {
            _size += _ERROR_MESSAGE_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_errorMessageLen);
            // Example: "héllo" adds a 1-byte tag, a 1-byte length and 6 bytes of data, so 8.
            _size += _errorMessageLen;
        }
        if (hasNestedErrors()) {
            _size += ProtoCodecUtils.computeVarIntSize(_NESTED_ERRORS_TAG);
            int MsgsizeNestedErrors = nestedErrors.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeNestedErrors) + MsgsizeNestedErrors;
        }

        _cachedSize = _size;
        return _size;
    }
    
    /**
     * Only the nested NE contributes; no field of this message adds a zero-copy size of its own.
     */
    public int zeroCopySize() {
        int _size = 0;
        
        if (hasNestedErrors()) {
            _size += nestedErrors.zeroCopySize();
        }
        return _size;
    }
    
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Resets presence and string state first, so only fields in the input end up set.
        clear();
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                // A repeated tag overwrites the earlier value, so the last occurrence wins.
                case _REQUEST_ID_TAG:
                    _bitField0 |= _REQUEST_ID_MASK;
                    requestId = ProtoCodecUtils.readVarInt64(_buffer);
                    break;
                case _ERROR_CODE_TAG:
                    _bitField0 |= _ERROR_CODE_MASK;
                    errorCode = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _ERROR_MESSAGE_TAG:
                    _bitField0 |= _ERROR_MESSAGE_MASK;
                    // Reads the byte length, then decodes exactly that many bytes as the string.
                    _errorMessageLen = ProtoCodecUtils.readVarInt(_buffer);
                    int _errorMessagePos = _buffer.readerIndex();
                    errorMessage = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(), _errorMessageLen);
                    // The string is read at the current reader index, and skipBytes then moves the
                    // reader past its _errorMessageLen bytes before the next tag.
                    _buffer.skipBytes(_errorMessageLen);
                    break;
                case _NESTED_ERRORS_TAG:
                {
                    _bitField0 |= _NESTED_ERRORS_MASK;
                    int nestedErrorsSize = ProtoCodecUtils.readVarInt(_buffer);
                    // The child parses only nestedErrorsSize bytes, and clear() above has already
                    // reset any reused instance.
                    setNestedErrors().parseFrom(_buffer, nestedErrorsSize);
                    break;
                }
                default:
                    // Unknown tags are consumed and ignored.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        
        
        
        
        // Throws when the input had no request_id. The fields read so far stay set and
        // _parsedBuffer is not updated.
        checkRequiredFields();
        _parsedBuffer = _buffer;
    }
    
    public boolean isLazilyParsed() {
        return false;
    }
    
    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }
    
    /**
     * Masks the bit field and compares the result with the mask, so every required bit must be
     * present.
     */
    private void checkRequiredFields() {
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }
    
    /**
     * Strings are reset and the child is cleared in place. requestId and errorCode keep their old
     * values but read as unset because the bit field is zeroed.
     */
    public E clear() {
        errorMessage = null;
        _errorMessageLen = -1;
        if (hasNestedErrors()) {
            this.nestedErrors.clear();
        }
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }
    
    /**
     * Only fields present in _other are copied, and fields absent there stay as they are. The
     * nested record is deep-copied into this object's own child. No required-field check runs
     * here.
     */
    public E copyFrom(E _other) {
        _cachedSize = -1;
        if (_other.hasRequestId()) {
            setRequestId(_other.requestId);
        }
        if (_other.hasErrorCode()) {
            setErrorCode(_other.errorCode);
        }
        if (_other.hasErrorMessage()) {
            setErrorMessage(_other.getErrorMessage());
        }
        if (_other.hasNestedErrors()) {
            setNestedErrors().copyFrom(_other.nestedErrors);
        }
        return this;
    }
    
    public byte[] toByteArray() {
        // totalSize throws before any allocation when request_id is unset.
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
    
    /**
     * Nested error entry with a required string n and the same optional error code and message
     * fields as E, encoded the same way; n must be set before writing or sizing.
     */
    public static final class NE implements ApiMessage, ErrorMessage {
        // n
        private String n;
        /**
         * UTF-8 byte length of n; -1 when unset.
         */
        private int _nLen = -1;
        private static final int _N_FIELD_NUMBER = 1;
        /**
         * 1<<3 | 2 (length-delimited) = 10.
         */
        private static final int _N_TAG = 10;
        private static final int _N_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_N_TAG);
        private static final int _N_MASK = 0x1;
        
        public boolean hasN() {
            return (_bitField0 & _N_MASK) != 0;
        }
        
        public String getN() {
            if (!hasN()) {
                throw new IllegalStateException("Field 'n' is not set");
            }
            return n;
        }
        
        /**
         * Null throws NullPointerException; the byte length is computed once here for totalSize
         * and writeTo.
         */
        public NE setN(String n) {
            if (n == null) {
                throw new NullPointerException("Field 'n' cannot be null");
            }
            this.n = n;
            _bitField0 |= _N_MASK;
            _nLen = ProtoCodecUtils.computeStringUTF8Size(n);
            _cachedSize = -1;
            return this;
        }
        
        public NE clearN() {
            _bitField0 &= ~_N_MASK;
            n = null;
            _nLen = -1;
            _cachedSize = -1;
            return this;
        }
        
        
        // error_code
        private int errorCode;
        private static final int _ERROR_CODE_FIELD_NUMBER = 2;
        private static final int _ERROR_CODE_TAG = 16;
        private static final int _ERROR_CODE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ERROR_CODE_TAG);
        private static final int _ERROR_CODE_MASK = 0x2;
        
        public boolean hasErrorCode() {
            return (_bitField0 & _ERROR_CODE_MASK) != 0;
        }
        
        public int getErrorCode() {
            if (!hasErrorCode()) {
                throw new IllegalStateException("Field 'error_code' is not set");
            }
            return errorCode;
        }

        @Override
        public NE setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            _bitField0 |= _ERROR_CODE_MASK;
            _cachedSize = -1;
            return this;
        }

        @Override
        public NE clearErrorCode() {
            _bitField0 &= ~_ERROR_CODE_MASK;
            _cachedSize = -1;
            return this;
        }
        
        
        // error_message
        private String errorMessage;
        private int _errorMessageLen = -1;
        private static final int _ERROR_MESSAGE_FIELD_NUMBER = 3;
        private static final int _ERROR_MESSAGE_TAG = 26;
        private static final int _ERROR_MESSAGE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ERROR_MESSAGE_TAG);
        private static final int _ERROR_MESSAGE_MASK = 0x4;
        
        public boolean hasErrorMessage() {
            return (_bitField0 & _ERROR_MESSAGE_MASK) != 0;
        }
        
        public String getErrorMessage() {
            if (!hasErrorMessage()) {
                throw new IllegalStateException("Field 'error_message' is not set");
            }
            return errorMessage;
        }

        @Override
        public NE setErrorMessage(String errorMessage) {
            if (errorMessage == null) {
                throw new NullPointerException("Field 'error_message' cannot be null");
            }
            this.errorMessage = errorMessage;
            _bitField0 |= _ERROR_MESSAGE_MASK;
            _errorMessageLen = ProtoCodecUtils.computeStringUTF8Size(errorMessage);
            _cachedSize = -1;
            return this;
        }
        
        @Override
        public NE clearErrorMessage() {
            _bitField0 &= ~_ERROR_MESSAGE_MASK;
            errorMessage = null;
            _errorMessageLen = -1;
            _cachedSize = -1;
            return this;
        }
        
        private int _bitField0;
        /**
         * Bit 0x1 marks n as required.
         */
        private static final int _REQUIRED_FIELDS_MASK0 = 0x1;
        
        
        public int writeTo(ByteBuf _b) {
            int _writeIdx = _b.writerIndex();
            ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
            writeTo(_w);
            return _b.writerIndex() - _writeIdx;
        }
        
        public void writeTo(WritableOutput _w) {
            checkRequiredFields();
            // n is written without a presence test because checkRequiredFields has confirmed it is
            // set.
            _w.writeVarInt(_N_TAG);
            _w.writeVarInt(_nLen);
            _w.writeString(n, _nLen);
            if (hasErrorCode()) {
                _w.writeVarInt(_ERROR_CODE_TAG);
                _w.writeVarInt(errorCode);
            }
            if (hasErrorMessage()) {
                _w.writeVarInt(_ERROR_MESSAGE_TAG);
                _w.writeVarInt(_errorMessageLen);
                _w.writeString(errorMessage, _errorMessageLen);
            }
        }
        
        public int totalSize() {
            checkRequiredFields();
            if (_cachedSize > -1) {
                return _cachedSize;
            }
            
            int _size = 0;
            
            // Example: n = "ab" costs a 1-byte tag, a 1-byte length and 2 bytes of data, so 4.
            _size += _N_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_nLen);
            _size += _nLen;
            if (hasErrorCode()) {
                _size += _ERROR_CODE_TAG_SIZE;
                _size += ProtoCodecUtils.computeVarIntSize(errorCode);
            }
            if (hasErrorMessage()) {
                _size += _ERROR_MESSAGE_TAG_SIZE;
                _size += ProtoCodecUtils.computeVarIntSize(_errorMessageLen);
                _size += _errorMessageLen;
            }

            _cachedSize = _size;
            return _size;
        }
        
        /**
         * Has no nested messages, so it returns 0.
         */
        public int zeroCopySize() {
            int _size = 0;
            
            return _size;
        }
        
        public void parseFrom(ByteBuf _buffer, int _size) {
            clear();
            int _endIdx = _buffer.readerIndex() + _size;
            while (_buffer.readerIndex() < _endIdx) {
                int _tag = ProtoCodecUtils.readVarInt(_buffer);
                switch (_tag) {
                    case _N_TAG:
                        _bitField0 |= _N_MASK;
                        // Length first, then the string at the current reader index; skipBytes
                        // then moves past it.
                        _nLen = ProtoCodecUtils.readVarInt(_buffer);
                        int _nPos = _buffer.readerIndex();
                        n = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(), _nLen);
                        _buffer.skipBytes(_nLen);
                        break;
                    case _ERROR_CODE_TAG:
                        _bitField0 |= _ERROR_CODE_MASK;
                        errorCode = ProtoCodecUtils.readVarInt(_buffer);
                        break;
                    case _ERROR_MESSAGE_TAG:
                        _bitField0 |= _ERROR_MESSAGE_MASK;
                        _errorMessageLen = ProtoCodecUtils.readVarInt(_buffer);
                        int _errorMessagePos = _buffer.readerIndex();
                        errorMessage = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(), _errorMessageLen);
                        _buffer.skipBytes(_errorMessageLen);
                        break;
                    default:
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
            
            
            // Throws when the input lacked n; _parsedBuffer is set only after this check passes.
            checkRequiredFields();
            _parsedBuffer = _buffer;
        }
        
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
         * Clears both strings and their lengths. errorCode keeps its value but reads as unset once
         * the bit field is zeroed.
         */
        public NE clear() {
            n = null;
            _nLen = -1;
            errorMessage = null;
            _errorMessageLen = -1;
            _parsedBuffer = null;
            _cachedSize = -1;
            _bitField0 = 0;
            return this;
        }
        
        /**
         * Copies only the fields present in _other; strings go through the setters so their UTF-8
         * lengths are recomputed.
         */
        public NE copyFrom(NE _other) {
            _cachedSize = -1;
            if (_other.hasN()) {
                setN(_other.getN());
            }
            if (_other.hasErrorCode()) {
                setErrorCode(_other.errorCode);
            }
            if (_other.hasErrorMessage()) {
                setErrorMessage(_other.getErrorMessage());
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
}
