/*
 * Holds two optional string fields and encodes them as protobuf length-delimited fields 1 and 2
 * over Netty buffers. Setters record presence in a bit field and precompute each string's UTF-8
 * byte length, which writeTo and totalSize then reuse, and each mutation resets the cached total
 * size. parseFrom clears the message, then decodes tags until the given byte count is consumed,
 * skipping unknown fields. toByteArray sizes its array with totalSize before writing, so both must
 * agree on the byte layout.
 */
package org.apache.fluss.protogen.tests;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class X implements ApiMessage {
  private static final int _REQUIRED_FIELDS_MASK0 = 0;
  /**
   * Presence bits: mask 1 marks a as set, mask 2 marks b.
   */
  private int _bitField0;

  // a
  private String a;
  /**
   * UTF-8 byte length of a, set together with a; -1 while a is unset.
   */
  private int _aLen = -1;
  private static final int _A_FIELD_NUMBER = 1;
  /**
   * Protobuf tag (field 1 << 3) | wire type 2 (length-delimited) = 10, which fits in one varint
   * byte.
   */
  private static final int _A_TAG = 10;
  private static final int _A_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_A_TAG);
  private static final int _A_MASK = 1;

  public boolean hasA() {
    return (_bitField0 & _A_MASK) != 0;
  }

  public String getA() {
    if (!hasA()) {
      throw new IllegalStateException("Field 'a' is not set");
    }
    return a;
  }

  public X setA(String a) {
    if (a == null) {
      throw new NullPointerException("Field 'a' cannot be null");
    }
    this.a = a;
    _bitField0 |= _A_MASK;
    _aLen = ProtoCodecUtils.computeStringUTF8Size(a);
    // The encoded length changed, so the memoized total size is marked stale.
    _cachedSize = -1;
    return this;
  }

  public X clearA() {
    _bitField0 &= ~_A_MASK;
    this.a = null;
    this._aLen = -1;
    _cachedSize = -1;
    return this;
  }

  // b
  private String b;
  private int _bLen = -1;
  private static final int _B_FIELD_NUMBER = 2;
  /**
   * Same layout as a's tag: (2 << 3) | 2 = 18.
   */
  private static final int _B_TAG = 18;
  private static final int _B_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_B_TAG);
  private static final int _B_MASK = 2;

  public boolean hasB() {
    return (_bitField0 & _B_MASK) != 0;
  }

  public String getB() {
    if (!hasB()) {
      throw new IllegalStateException("Field 'b' is not set");
    }
    return b;
  }

  public X setB(String b) {
    if (b == null) {
      throw new NullPointerException("Field 'b' cannot be null");
    }
    this.b = b;
    _bitField0 |= _B_MASK;
    _bLen = ProtoCodecUtils.computeStringUTF8Size(b);
    _cachedSize = -1;
    return this;
  }

  public X clearB() {
    _bitField0 &= ~_B_MASK;
    this.b = null;
    this._bLen = -1;
    _cachedSize = -1;
    return this;
  }

  // Serialization methods

  @Override
  public int writeTo(ByteBuf b) {
    // Remembers the start position so the return value counts only the bytes this message added.
    int _writeIdx = b.writerIndex();
    ByteBufWritableOutput w = new ByteBufWritableOutput(b);
    writeTo(w);
    return b.writerIndex() - _writeIdx;
  }

  @Override
  public void writeTo(WritableOutput w) {
    // Each set field is written as tag, varint length, then its UTF-8 bytes; unset fields emit
    // nothing.
    if (hasA()) {
      w.writeVarInt(_A_TAG);
      w.writeVarInt(_aLen);
      w.writeString(a, _aLen);
    }
    if (hasB()) {
      w.writeVarInt(_B_TAG);
      w.writeVarInt(_bLen);
      w.writeString(b, _bLen);
    }
  }

  @Override
  public int totalSize() {
    // -1 means stale; setters, clears and clear() reset it to -1.
    if (_cachedSize > -1) {
      return _cachedSize;
    }
    int _size = 0;
    // Example: a = "hi" adds 1 tag byte + 1 length byte + 2 data bytes = 4.
    if (hasA()) {
      _size += _A_TAG_SIZE;
      _size += ProtoCodecUtils.computeVarIntSize(_aLen);
      _size += _aLen;
    }
    if (hasB()) {
      _size += _B_TAG_SIZE;
      _size += ProtoCodecUtils.computeVarIntSize(_bLen);
      _size += _bLen;
    }
    this._cachedSize = _size;
    return _size;
  }

  /**
   * No field is written zero-copy, so this is 0.
   */
  public int zeroCopySize() {
    int _size = 0;
    return _size;
  }

  public void parseFrom(ByteBuf b, int size) {
    // Resets first so fields absent from the input do not keep earlier values.
    clear();
    int _endIdx = b.readerIndex() + size;
    while (b.readerIndex() < _endIdx) {
      int _tag = ProtoCodecUtils.readVarInt(b);
      switch (_tag) {
        case _A_TAG:
          {
            _bitField0 |= _A_MASK;
            _aLen = ProtoCodecUtils.readVarInt(b);
            b.readerIndex();
            // The string is read at the current index, and skipBytes then advances the reader past
            // its bytes.
            a = ProtoCodecUtils.readString(b, b.readerIndex(), _aLen);
            b.skipBytes(_aLen);
            break;
          }
        case _B_TAG:
          {
            _bitField0 |= _B_MASK;
            _bLen = ProtoCodecUtils.readVarInt(b);
            b.readerIndex();
            this.b = ProtoCodecUtils.readString(b, b.readerIndex(), _bLen);
            b.skipBytes(_bLen);
            break;
          }
        default:
          {
            // Skip unknown fields
            ProtoCodecUtils.skipUnknownField(_tag, b);
            break;
          }
      }
    }
    // Keeps the source buffer so getParsedByteBuf can return it.
    this._parsedBuffer = b;
  }

  @Override
  public boolean isLazilyParsed() {
    return false;
  }

  @Override
  public ByteBuf getParsedByteBuf() {
    return _parsedBuffer;
  }

  // Utility methods

  public X clear() {
    this.a = null;
    this._aLen = -1;
    this.b = null;
    this._bLen = -1;
    this._parsedBuffer = null;
    this._cachedSize = -1;
    this._bitField0 = 0;
    return this;
  }

  public X copyFrom(X other) {
    // Only fields set in other are copied; fields unset there keep their current value here.
    this._cachedSize = -1;
    if (other.hasA()) {
      setA(other.getA());
    }
    if (other.hasB()) {
      setB(other.getB());
    }
    return this;
  }

  @Override
  public byte[] toByteArray() {
    // totalSize gives the exact encoded length, so the array is filled completely.
    final byte[] bytes = new byte[totalSize()];
    // A wrapped buffer starts with its writer index at the array end, so it is reset to 0 before
    // writing.
    final ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
    writeTo(buf);
    return bytes;
  }

  public void parseFrom(byte[] bytes) {
    final ByteBuf buf = Unpooled.wrappedBuffer(bytes);
    // Parses every readable byte of the array.
    parseFrom(buf, buf.readableBytes());
  }

  private int _cachedSize = -1;
  private ByteBuf _parsedBuffer;
}
