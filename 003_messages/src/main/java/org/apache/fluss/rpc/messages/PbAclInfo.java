/*
 * Holds one access control entry as seven required protobuf fields: three int32 varints and four
 * strings. Each setter stores its value, sets the field's bit in _bitField0 and drops the cached
 * size; the string setters also store the UTF-8 length that totalSize and writeTo rely on. writeTo
 * and totalSize both require all seven bits to be set and handle the fields in field-number order.
 * parseFrom first clears the message, then reads tags until the given size is used up, and checks
 * the bits again at the end.
 */
package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * One access control entry: which principal, from which host, may or may not perform which
 * operation on which resource. Every field is required.
 */
public final class PbAclInfo implements ApiMessage {
    /*
     * required int32 resource_type = 1;
     */
    private int resourceType;
    private static final int _RESOURCE_TYPE_FIELD_NUMBER = 1;
    /**
     * 8 = (1 << 3) | 0, a varint field.
     */
    private static final int _RESOURCE_TYPE_TAG = 8;
    /**
     * Every tag in this class is below 128, so each one is written as a single byte; totalSize
     * adds this precomputed size instead of working it out on each call.
     */
    private static final int _RESOURCE_TYPE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_RESOURCE_TYPE_TAG);
    /**
     * Bit 0 of _bitField0. The seven fields use masks 1, 2, 4, 8, 16, 32 and 64, which together
     * make _REQUIRED_FIELDS_MASK0.
     */
    private static final int _RESOURCE_TYPE_MASK = 1;

    public boolean hasResourceType() {
        return (_bitField0 & _RESOURCE_TYPE_MASK) != 0;
    }

    /**
     * Throws until the field has been set by a setter, copyFrom or parseFrom, so a leftover value
     * after a clear is never returned.
     */
    public int getResourceType() {
        if (!hasResourceType()) {
            throw new IllegalStateException("Field 'resource_type' is not set");
        }
        return resourceType;
    }

    /**
     * Any int is accepted; ByteBufWritableOutput writes a negative value as a ten-byte varint.
     * Setting _cachedSize to -1 makes the next totalSize call recompute.
     */
    public PbAclInfo setResourceType(int resourceType) {
        this.resourceType = resourceType;
        _bitField0 |= _RESOURCE_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Only the bit is cleared. The old int stays in the field, but getResourceType throws until
     * the field is set again.
     */
    public PbAclInfo clearResourceType() {
        _bitField0 &= ~_RESOURCE_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }

    /*
     * required string resource_name = 2;
     */
    private String resourceName;
    /**
     * UTF-8 byte count of resourceName, or -1 while the field is unset. It is computed once in the
     * setter or read in parseFrom, then reused by totalSize and writeTo, so it must change
     * whenever the string does.
     */
    private int _resourceNameLen = -1;
    private static final int _RESOURCE_NAME_FIELD_NUMBER = 2;
    /**
     * 18 = (2 << 3) | 2, a length-delimited field.
     */
    private static final int _RESOURCE_NAME_TAG = 18;
    private static final int _RESOURCE_NAME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_RESOURCE_NAME_TAG);
    private static final int _RESOURCE_NAME_MASK = 2;

    public boolean hasResourceName() {
        return (_bitField0 & _RESOURCE_NAME_MASK) != 0;
    }

    public String getResourceName() {
        if (!hasResourceName()) {
            throw new IllegalStateException("Field 'resource_name' is not set");
        }
        return resourceName;
    }

    /**
     * Null is rejected before any state changes, so a failed call leaves the message as it was.
     * For example, "db" gives a length of 2, and the field then adds 1 tag byte + 1 length byte +
     * 2 data bytes = 4 to totalSize.
     */
    public PbAclInfo setResourceName(String resourceName) {
        if (resourceName == null) {
            throw new NullPointerException("Field 'resource_name' cannot be null");
        }
        this.resourceName = resourceName;
        _bitField0 |= _RESOURCE_NAME_MASK;
        _resourceNameLen = ProtoCodecUtils.computeStringUTF8Size(resourceName);
        _cachedSize = -1;
        return this;
    }

    /**
     * The string and its cached length are dropped along with the bit, so writeTo can never use a
     * stale length.
     */
    public PbAclInfo clearResourceName() {
        _bitField0 &= ~_RESOURCE_NAME_MASK;
        resourceName = null;
        _resourceNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    /*
     * required string principal_name = 3;
     */
    private String principalName;
    /**
     * Same rule as _resourceNameLen, applied to principalName.
     */
    private int _principalNameLen = -1;
    private static final int _PRINCIPAL_NAME_FIELD_NUMBER = 3;
    /**
     * 26 = (3 << 3) | 2, a length-delimited field.
     */
    private static final int _PRINCIPAL_NAME_TAG = 26;
    private static final int _PRINCIPAL_NAME_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PRINCIPAL_NAME_TAG);
    private static final int _PRINCIPAL_NAME_MASK = 4;

    public boolean hasPrincipalName() {
        return (_bitField0 & _PRINCIPAL_NAME_MASK) != 0;
    }

    public String getPrincipalName() {
        if (!hasPrincipalName()) {
            throw new IllegalStateException("Field 'principal_name' is not set");
        }
        return principalName;
    }

    public PbAclInfo setPrincipalName(String principalName) {
        if (principalName == null) {
            throw new NullPointerException("Field 'principal_name' cannot be null");
        }
        this.principalName = principalName;
        _bitField0 |= _PRINCIPAL_NAME_MASK;
        _principalNameLen = ProtoCodecUtils.computeStringUTF8Size(principalName);
        _cachedSize = -1;
        return this;
    }

    public PbAclInfo clearPrincipalName() {
        _bitField0 &= ~_PRINCIPAL_NAME_MASK;
        principalName = null;
        _principalNameLen = -1;
        _cachedSize = -1;
        return this;
    }

    /*
     * required string principal_type = 4;
     */
    private String principalType;
    /**
     * Same rule as _resourceNameLen, applied to principalType.
     */
    private int _principalTypeLen = -1;
    private static final int _PRINCIPAL_TYPE_FIELD_NUMBER = 4;
    /**
     * 34 = (4 << 3) | 2, a length-delimited field.
     */
    private static final int _PRINCIPAL_TYPE_TAG = 34;
    private static final int _PRINCIPAL_TYPE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PRINCIPAL_TYPE_TAG);
    private static final int _PRINCIPAL_TYPE_MASK = 8;

    public boolean hasPrincipalType() {
        return (_bitField0 & _PRINCIPAL_TYPE_MASK) != 0;
    }

    public String getPrincipalType() {
        if (!hasPrincipalType()) {
            throw new IllegalStateException("Field 'principal_type' is not set");
        }
        return principalType;
    }

    public PbAclInfo setPrincipalType(String principalType) {
        if (principalType == null) {
            throw new NullPointerException("Field 'principal_type' cannot be null");
        }
        this.principalType = principalType;
        _bitField0 |= _PRINCIPAL_TYPE_MASK;
        _principalTypeLen = ProtoCodecUtils.computeStringUTF8Size(principalType);
        _cachedSize = -1;
        return this;
    }

    public PbAclInfo clearPrincipalType() {
        _bitField0 &= ~_PRINCIPAL_TYPE_MASK;
        principalType = null;
        _principalTypeLen = -1;
        _cachedSize = -1;
        return this;
    }

    /*
     * required string host = 5;
     */
    private String host;
    /**
     * Same rule as _resourceNameLen, applied to host.
     */
    private int _hostLen = -1;
    private static final int _HOST_FIELD_NUMBER = 5;
    /**
     * 42 = (5 << 3) | 2, a length-delimited field.
     */
    private static final int _HOST_TAG = 42;
    private static final int _HOST_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_HOST_TAG);
    private static final int _HOST_MASK = 16;

    public boolean hasHost() {
        return (_bitField0 & _HOST_MASK) != 0;
    }

    public String getHost() {
        if (!hasHost()) {
            throw new IllegalStateException("Field 'host' is not set");
        }
        return host;
    }

    public PbAclInfo setHost(String host) {
        if (host == null) {
            throw new NullPointerException("Field 'host' cannot be null");
        }
        this.host = host;
        _bitField0 |= _HOST_MASK;
        _hostLen = ProtoCodecUtils.computeStringUTF8Size(host);
        _cachedSize = -1;
        return this;
    }

    public PbAclInfo clearHost() {
        _bitField0 &= ~_HOST_MASK;
        host = null;
        _hostLen = -1;
        _cachedSize = -1;
        return this;
    }

    /*
     * required int32 operation_type = 6;
     */
    private int operationType;
    private static final int _OPERATION_TYPE_FIELD_NUMBER = 6;
    /**
     * 48 = (6 << 3) | 0, a varint field.
     */
    private static final int _OPERATION_TYPE_TAG = 48;
    private static final int _OPERATION_TYPE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_OPERATION_TYPE_TAG);
    private static final int _OPERATION_TYPE_MASK = 32;

    public boolean hasOperationType() {
        return (_bitField0 & _OPERATION_TYPE_MASK) != 0;
    }

    public int getOperationType() {
        if (!hasOperationType()) {
            throw new IllegalStateException("Field 'operation_type' is not set");
        }
        return operationType;
    }

    public PbAclInfo setOperationType(int operationType) {
        this.operationType = operationType;
        _bitField0 |= _OPERATION_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbAclInfo clearOperationType() {
        _bitField0 &= ~_OPERATION_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }

    /*
     * required int32 permission_type = 7;
     */
    private int permissionType;
    private static final int _PERMISSION_TYPE_FIELD_NUMBER = 7;
    /**
     * 56 = (7 << 3) | 0, a varint field.
     */
    private static final int _PERMISSION_TYPE_TAG = 56;
    private static final int _PERMISSION_TYPE_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PERMISSION_TYPE_TAG);
    private static final int _PERMISSION_TYPE_MASK = 64;

    public boolean hasPermissionType() {
        return (_bitField0 & _PERMISSION_TYPE_MASK) != 0;
    }

    public int getPermissionType() {
        if (!hasPermissionType()) {
            throw new IllegalStateException("Field 'permission_type' is not set");
        }
        return permissionType;
    }

    public PbAclInfo setPermissionType(int permissionType) {
        this.permissionType = permissionType;
        _bitField0 |= _PERMISSION_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }

    public PbAclInfo clearPermissionType() {
        _bitField0 &= ~_PERMISSION_TYPE_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Presence bits for the seven fields. Setters and parseFrom set them; the per-field clear
     * methods and clear() remove them.
     */
    private int _bitField0;
    /**
     * 127 = the bits of all seven fields, since each is required.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 127;

    @Override
    public int writeTo(ByteBuf _b) {
        // The writer index is captured before writing, so the return value counts only the bytes
        // this message added, even if the buffer already held data.
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    @Override
    public void writeTo(WritableOutput _w) {
        // The check runs first, so a message with a missing field writes nothing; the string
        // writes below need lengths that exist only for fields that are set.
        checkRequiredFields();
        // Each field is written as its tag followed by its value; a string is written as tag,
        // length varint, then its UTF-8 bytes. This is the same order and the same pieces that
        // totalSize counts.
        _w.writeVarInt(_RESOURCE_TYPE_TAG);
        _w.writeVarInt(resourceType);
        _w.writeVarInt(_RESOURCE_NAME_TAG);
        _w.writeVarInt(_resourceNameLen);
        _w.writeString(resourceName, _resourceNameLen);
        _w.writeVarInt(_PRINCIPAL_NAME_TAG);
        _w.writeVarInt(_principalNameLen);
        _w.writeString(principalName, _principalNameLen);
        _w.writeVarInt(_PRINCIPAL_TYPE_TAG);
        _w.writeVarInt(_principalTypeLen);
        _w.writeString(principalType, _principalTypeLen);
        _w.writeVarInt(_HOST_TAG);
        _w.writeVarInt(_hostLen);
        _w.writeString(host, _hostLen);
        _w.writeVarInt(_OPERATION_TYPE_TAG);
        _w.writeVarInt(operationType);
        _w.writeVarInt(_PERMISSION_TYPE_TAG);
        _w.writeVarInt(permissionType);
    }

    @Override
    public int totalSize() {
        // The required-field check comes before the cache lookup, so a size is never returned for
        // an incomplete message.
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        // The size is the sum of the tag bytes and value varints, plus a length varint and the
        // data bytes for each string. For example, resourceType 1 adds 1 + 1 = 2 bytes, and host
        // "h1" adds 1 + 1 + 2 = 4.
        int _size = 0;
        _size += _RESOURCE_TYPE_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(resourceType);
        _size += _RESOURCE_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_resourceNameLen);
        _size += _resourceNameLen;
        _size += _PRINCIPAL_NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_principalNameLen);
        _size += _principalNameLen;
        _size += _PRINCIPAL_TYPE_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_principalTypeLen);
        _size += _principalTypeLen;
        _size += _HOST_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_hostLen);
        _size += _hostLen;
        _size += _OPERATION_TYPE_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(operationType);
        _size += _PERMISSION_TYPE_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(permissionType);
        // Kept until a setter, a per-field clear method, clear() or copyFrom resets it to -1.
        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        // Strings and numbers are copied into the output, so nothing is sent zero-copy.
        return 0;
    }

    @Override
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Clearing first means any field missing from the input ends up unset and fails the
        // required check below, instead of keeping a value from before.
        clear();
        // The end is fixed from the reader index on entry, so only _size bytes are consumed, and
        // the buffer may hold more after them.
        int _endIdx = _buffer.readerIndex() + _size;
        // If a tag appears more than once, each occurrence overwrites the value before it, so the
        // last one wins.
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _RESOURCE_TYPE_TAG:
                    _bitField0 |= _RESOURCE_TYPE_MASK;
                    resourceType = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _RESOURCE_NAME_TAG: {
                    _bitField0 |= _RESOURCE_NAME_MASK;
                    // The length is read first. readString is given the start index explicitly, so
                    // skipBytes then moves the reader past the string's bytes.
                    _resourceNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _readerIdx = _buffer.readerIndex();
                    resourceName = ProtoCodecUtils.readString(_buffer, _readerIdx, _resourceNameLen);
                    _buffer.skipBytes(_resourceNameLen);
                    break;
                }
                case _PRINCIPAL_NAME_TAG: {
                    _bitField0 |= _PRINCIPAL_NAME_MASK;
                    _principalNameLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _readerIdx = _buffer.readerIndex();
                    principalName = ProtoCodecUtils.readString(_buffer, _readerIdx, _principalNameLen);
                    _buffer.skipBytes(_principalNameLen);
                    break;
                }
                case _PRINCIPAL_TYPE_TAG: {
                    _bitField0 |= _PRINCIPAL_TYPE_MASK;
                    _principalTypeLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _readerIdx = _buffer.readerIndex();
                    principalType = ProtoCodecUtils.readString(_buffer, _readerIdx, _principalTypeLen);
                    _buffer.skipBytes(_principalTypeLen);
                    break;
                }
                case _HOST_TAG: {
                    _bitField0 |= _HOST_MASK;
                    _hostLen = ProtoCodecUtils.readBytesLen(_buffer);
                    int _readerIdx = _buffer.readerIndex();
                    host = ProtoCodecUtils.readString(_buffer, _readerIdx, _hostLen);
                    _buffer.skipBytes(_hostLen);
                    break;
                }
                case _OPERATION_TYPE_TAG:
                    _bitField0 |= _OPERATION_TYPE_MASK;
                    operationType = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                case _PERMISSION_TYPE_TAG:
                    _bitField0 |= _PERMISSION_TYPE_MASK;
                    permissionType = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                default: {
                    // Any tag not listed above goes to skipUnknownField, so input carrying extra
                    // fields still parses.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }
        // Throws if any of the seven fields was absent. _parsedBuffer is set only after this check
        // passes.
        checkRequiredFields();
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        // Every field is assigned during parseFrom itself, so this returns false for every
        // instance.
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    private void checkRequiredFields() {
        // All seven bits must be set. For example, with only resourceType and host set, _bitField0
        // is 1 | 16 = 17 rather than 127, and this throws.
        if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * The int fields keep their old values, but with _bitField0 zeroed their getters throw.
     * Strings and their lengths are reset so no stale length can reach writeTo.
     */
    public PbAclInfo clear() {
        resourceName = null;
        _resourceNameLen = -1;
        principalName = null;
        _principalNameLen = -1;
        principalType = null;
        _principalTypeLen = -1;
        host = null;
        _hostLen = -1;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Only the fields set in _other are copied, and they go through the setters so bits and string
     * lengths are recomputed; fields unset in _other keep their current values here.
     */
    public PbAclInfo copyFrom(PbAclInfo _other) {
        _cachedSize = -1;
        if (_other.hasResourceType()) {
            setResourceType(_other.resourceType);
        }
        if (_other.hasResourceName()) {
            setResourceName(_other.getResourceName());
        }
        if (_other.hasPrincipalName()) {
            setPrincipalName(_other.getPrincipalName());
        }
        if (_other.hasPrincipalType()) {
            setPrincipalType(_other.getPrincipalType());
        }
        if (_other.hasHost()) {
            setHost(_other.getHost());
        }
        if (_other.hasOperationType()) {
            setOperationType(_other.operationType);
        }
        if (_other.hasPermissionType()) {
            setPermissionType(_other.permissionType);
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // The array is exactly totalSize bytes. wrappedBuffer starts with its writer index at the
        // end of the array, so the index is moved to 0 before writing. The wrapped array cannot
        // grow, so the write must fit within totalSize.
        byte[] bytes = new byte[totalSize()];
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // The wrapped buffer reads from index 0, so the whole array is parsed as one message.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    /**
     * Holds -1 while the size has not been computed since the last change.
     */
    private int _cachedSize = -1;
    /**
     * The buffer from the last successful parseFrom, returned by getParsedByteBuf and dropped by
     * clear.
     */
    private ByteBuf _parsedBuffer;
}
