/*
 * Holds a message with one optional nested X and a repeated list of KV entries, and encodes and
 * decodes it as protobuf-style tagged fields through ProtoCodecUtils. KV carries two required
 * strings and an optional nested XX, which holds a single int. Each class records which fields are
 * set in a bit mask. Every setter and clear resets a cached byte size that totalSize fills lazily.
 * writeTo writes each nested message after a length prefix taken from that message's totalSize.
 * Parsing clears the target first and then reads tags until the given byte range is used up,
 * recursing into nested messages over their own length-limited ranges.
 */
package org.apache.fluss.protogen.tests;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

public final class M implements ApiMessage {
    /**
     * Nested message for field 1. It is kept after clearX or clear so that setX() can reuse the
     * same object, and its presence is tracked only by _X_MASK in _bitField0.
     */
    private X x;
    private static final int _X_FIELD_NUMBER = 1;

    /**
     * @return whether the field 'x' is set
     */
    public boolean hasX() {
        // Presence comes only from the mask bit, not from x being non-null; after clear() x can
        // still refer to an object while this returns false.
        return (_bitField0 & _X_MASK) != 0;
    }

    /**
     * @return the value for the field 'x'
     * @throws IllegalStateException if the field is not set
     */
    public X getX() {
        if (!hasX()) {
            throw new IllegalStateException("Field 'x' is not set");
        }
        return x;
    }

    /**
     * @return the value for the field 'x'
     */
    public X setX() {
        // Creates the nested message on first use and otherwise hands back the existing object,
        // with whatever it currently holds; callers fill the returned object in place.
        if (x == null) {
            x = new X();
        }
        _bitField0 |= _X_MASK;
        _cachedSize = -1;
        return x;
    }

    /**
     * Set the field 'x'
     *
     * @return this message
     */
    public M setX(X x) {
        // Stores the caller's object itself rather than a copy and marks field 1 present.
        this.x = x;
        _bitField0 |= _X_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Clear the field 'x'
     */
    public M clearX() {
        // Only a present x is cleared, and the object is kept so setX() can reuse it.
        if (hasX()) {
            this.x.clear();
        }
        _bitField0 &= ~_X_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * Entry type for the repeated items field: strings k (field 1) and v (field 2) are required,
     * and xx (field 3) is optional.
     */
    public static final class KV implements ApiMessage {
        private String k;
        private static final int _K_FIELD_NUMBER = 1;
        /**
         * UTF-8 byte length of k, computed in setK or read from the wire in parseFrom, and -1 when
         * unset. writeTo and totalSize use it instead of re-encoding the string.
         */
        private int _kLen = -1;

        /**
         * @return whether the field 'k' is set
         */
        public boolean hasK() {
            return (_bitField0 & _K_MASK) != 0;
        }

        /**
         * @return the value for the field 'k'
         * @throws IllegalStateException if the field is not set
         */
        public String getK() {
            if (!hasK()) {
                throw new IllegalStateException("Field 'k' is not set");
            }
            return k;
        }

        /**
         * Set the field 'k'
         *
         * @return this message
         */
        public KV setK(String k) {
            // Null is rejected because writeTo and totalSize expect a set k to have a real byte
            // length in _kLen.
            if (k == null) {
                throw new NullPointerException("Field 'k' cannot be null");
            }
            this.k = k;
            _bitField0 |= _K_MASK;
            // Counts encoded bytes, not chars: for k = "héllo" this is 6, since é takes two bytes
            // in UTF-8.
            _kLen = ProtoCodecUtils.computeStringUTF8Size(k);
            _cachedSize = -1;
            return this;
        }

        /**
         * Clear the field 'k'
         */
        public KV clearK() {
            // Drops the string together with its length, so the required-field check fails until k
            // is set again.
            _bitField0 &= ~_K_MASK;
            k = null;
            _kLen = -1;
            _cachedSize = -1;
            return this;
        }

        private String v;
        private static final int _V_FIELD_NUMBER = 2;
        private int _vLen = -1;

        /**
         * @return whether the field 'v' is set
         */
        public boolean hasV() {
            return (_bitField0 & _V_MASK) != 0;
        }

        /**
         * @return the value for the field 'v'
         * @throws IllegalStateException if the field is not set
         */
        public String getV() {
            if (!hasV()) {
                throw new IllegalStateException("Field 'v' is not set");
            }
            return v;
        }

        /**
         * Set the field 'v'
         *
         * @return this message
         */
        public KV setV(String v) {
            // Same rule as setK: v must be non-null, and its byte length is cached in _vLen for
            // encoding.
            if (v == null) {
                throw new NullPointerException("Field 'v' cannot be null");
            }
            this.v = v;
            _bitField0 |= _V_MASK;
            _vLen = ProtoCodecUtils.computeStringUTF8Size(v);
            _cachedSize = -1;
            return this;
        }

        /**
         * Clear the field 'v'
         */
        public KV clearV() {
            _bitField0 &= ~_V_MASK;
            v = null;
            _vLen = -1;
            _cachedSize = -1;
            return this;
        }

        /**
         * Nested message with a single optional int n (field 1), encoded as a varint.
         */
        public static final class XX implements ApiMessage {
            private int n;
            private static final int _N_FIELD_NUMBER = 1;

            /**
             * @return whether the field 'n' is set
             */
            public boolean hasN() {
                return (_bitField0 & _N_MASK) != 0;
            }

            /**
             * @return the value for the field 'n'
             * @throws IllegalStateException if the field is not set
             */
            public int getN() {
                if (!hasN()) {
                    throw new IllegalStateException("Field 'n' is not set");
                }
                return n;
            }

            /**
             * Set the field 'n'
             *
             * @return this message
             */
            public XX setN(int n) {
                this.n = n;
                _bitField0 |= _N_MASK;
                _cachedSize = -1;
                return this;
            }

            /**
             * Clear the field 'n'
             */
            public XX clearN() {
                // Only the mask bit is dropped. The old n stays stored, but getN throws and
                // writeTo skips it until setN or parseFrom sets it again.
                _bitField0 &= ~_N_MASK;
                _cachedSize = -1;
                return this;
            }

            /**
             * Appends at the buffer's current writer index and returns the number of bytes
             * written, taken as the difference of the writer index before and after.
             */
            public int writeTo(ByteBuf _b) {
                int _writeIdx = _b.writerIndex();
                ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
                this.writeTo(_w);
                return _b.writerIndex() - _writeIdx;
            }

            public void writeTo(WritableOutput _w) {
                // An unset n writes nothing, so an empty XX encodes to zero bytes and its parent
                // writes only a tag and a zero length.
                if (hasN()) {
                    _w.writeVarInt(_N_TAG);
                    _w.writeVarInt(n);
                }
            }

            public int totalSize() {
                // A cached value of -1 means the size is stale; since every setter and clear
                // resets it, the sum below is rebuilt only after a change.
                if (_cachedSize > -1) {
                    return _cachedSize;
                }

                int _size = 0;
                if (hasN()) {
                    _size += _N_TAG_SIZE;
                    _size += ProtoCodecUtils.computeVarIntSize(n);
                }

                _cachedSize = _size;
                return _size;
            }

            /**
             * No field of XX is counted here, so the result is always 0.
             */
            public int zeroCopySize() {
                int _size = 0;

                return _size;
            }

            public void parseFrom(ByteBuf _buffer, int _size) {
                // Clearing first makes parsing replace rather than merge earlier state, which
                // matters when a parent reuses this object.
                this.clear();
                // End of this message's bytes. A parent passes the length prefix it read, so the
                // loop stops at the nested message's boundary rather than at the end of the
                // buffer.
                int _endIdx = _buffer.readerIndex() + _size;

                while (_buffer.readerIndex() < _endIdx) {
                    int _tag = ProtoCodecUtils.readVarInt(_buffer);
                    switch (_tag) {
                        case _N_TAG:
                            {
                                _bitField0 |= _N_MASK;
                                n = ProtoCodecUtils.readVarInt(_buffer);
                                break;
                            }
                        default:
                            {
                                // Tags other than _N_TAG are consumed and discarded, so input
                                // carrying extra fields still parses.
                                ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                            }
                    }
                }
                // Only the reference is kept. isLazilyParsed returns false, so every field was
                // already decoded in the loop above.
                _parsedBuffer = _buffer;
            }

            public boolean isLazilyParsed() {
                return false;
            }

            public ByteBuf getParsedByteBuf() {
                return _parsedBuffer;
            }

            public XX clear() {
                _parsedBuffer = null;
                _cachedSize = -1;
                _bitField0 = 0;
                return this;
            }

            /**
             * Only fields set in _other are copied; if _other has no n, this message keeps its own
             * n and mask bit.
             */
            public XX copyFrom(XX _other) {
                this._cachedSize = -1;
                if (_other.hasN()) {
                    this.setN(_other.n);
                }
                return this;
            }

            public byte[] toByteArray() {
                // The array is sized by totalSize, and the wrapper's writer index is reset to 0 so
                // writeTo fills it from the first byte.
                byte[] a = new byte[totalSize()];
                ByteBuf b = Unpooled.wrappedBuffer(a).writerIndex(0);
                this.writeTo(b);
                return a;
            }

            public void parseFrom(byte[] a) {
                ByteBuf b = Unpooled.wrappedBuffer(a);
                // The whole array is parsed as one message.
                parseFrom(b, b.readableBytes());
            }

            /**
             * parseFrom compares the full varint tag against this constant; any other tag value is
             * skipped.
             */
            private static final int _N_TAG = 8;
            private static final int _N_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_N_TAG);
            /**
             * Bit 0 of _bitField0 marks n as present.
             */
            private static final int _N_MASK = 0X00000001;
            private int _cachedSize = -1;
            private int _bitField0;

            private ByteBuf _parsedBuffer;
        }

        private XX xx;
        private static final int _XX_FIELD_NUMBER = 3;

        /**
         * @return whether the field 'xx' is set
         */
        public boolean hasXx() {
            return (_bitField0 & _XX_MASK) != 0;
        }

        /**
         * @return the value for the field 'xx'
         * @throws IllegalStateException if the field is not set
         */
        public XX getXx() {
            if (!hasXx()) {
                throw new IllegalStateException("Field 'xx' is not set");
            }
            return xx;
        }

        /**
         * @return the value for the field 'xx'
         */
        public XX setXx() {
            if (xx == null) {
                xx = new XX();
            }
            _bitField0 |= _XX_MASK;
            _cachedSize = -1;
            return xx;
        }

        /**
         * Set the field 'xx'
         *
         * @return this message
         */
        public KV setXx(XX xx) {
            this.xx = xx;
            _bitField0 |= _XX_MASK;
            _cachedSize = -1;
            return this;
        }

        /**
         * Clear the field 'xx'
         */
        public KV clearXx() {
            if (hasXx()) {
                this.xx.clear();
            }
            _bitField0 &= ~_XX_MASK;
            _cachedSize = -1;
            return this;
        }

        public int writeTo(ByteBuf _b) {
            int _writeIdx = _b.writerIndex();
            ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
            this.writeTo(_w);
            return _b.writerIndex() - _writeIdx;
        }

        public void writeTo(WritableOutput _w) {
            // Throws IllegalStateException before anything is written if k or v is unset.
            this.checkRequiredFields();
            _w.writeVarInt(_K_TAG);
            // The length prefix is the cached UTF-8 byte count, which matches the bytes
            // writeString emits.
            _w.writeVarInt(_kLen);
            _w.writeString(k, _kLen);
            _w.writeVarInt(_V_TAG);
            _w.writeVarInt(_vLen);
            _w.writeString(v, _vLen);
            if (hasXx()) {
                _w.writeVarInt(_XX_TAG);
                // xx is framed as tag, byte length, then its own fields. The length comes from
                // xx.totalSize, so it must equal what xx.writeTo produces.
                _w.writeVarInt(xx.totalSize());
                xx.writeTo(_w);
            }
        }

        public int totalSize() {
            // The required check runs even when the cache is valid, so sizing a KV with k or v
            // missing always throws.
            this.checkRequiredFields();
            if (_cachedSize > -1) {
                return _cachedSize;
            }

            // For k = "ab", v = "c" and no xx, the sum is tag 1 + length 1 + 2 string bytes, then
            // tag 1 + length 1 + 1 byte, giving 7.
            int _size = 0;
            _size += _K_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_kLen);
            _size += _kLen;
            _size += _V_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_vLen);
            _size += _vLen;
            if (hasXx()) {
                _size += ProtoCodecUtils.computeVarIntSize(_XX_TAG);
                int MsgsizeXx = xx.totalSize();
                _size += ProtoCodecUtils.computeVarIntSize(MsgsizeXx) + MsgsizeXx;
            }

            _cachedSize = _size;
            return _size;
        }

        public int zeroCopySize() {
            int _size = 0;
            if (hasXx()) {
                _size += xx.zeroCopySize();
            }
            return _size;
        }

        public void parseFrom(ByteBuf _buffer, int _size) {
            this.clear();
            int _endIdx = _buffer.readerIndex() + _size;

            while (_buffer.readerIndex() < _endIdx) {
                int _tag = ProtoCodecUtils.readVarInt(_buffer);
                switch (_tag) {
                    case _K_TAG:
                        {
                            _bitField0 |= _K_MASK;
                            _kLen = ProtoCodecUtils.readVarInt(_buffer);
                            // readString receives the start index and length explicitly. skipBytes
                            // then moves the reader index past those _kLen bytes, so the next tag
                            // is read after the string.
                            int _readerIdx = _buffer.readerIndex();
                            k = ProtoCodecUtils.readString(_buffer, _readerIdx, _kLen);
                            _buffer.skipBytes(_kLen);
                            break;
                        }
                    case _V_TAG:
                        {
                            _bitField0 |= _V_MASK;
                            _vLen = ProtoCodecUtils.readVarInt(_buffer);
                            int _readerIdx = _buffer.readerIndex();
                            v = ProtoCodecUtils.readString(_buffer, _readerIdx, _vLen);
                            _buffer.skipBytes(_vLen);
                            break;
                        }
                    case _XX_TAG:
                        {
                            // setXx also sets this bit and reuses an existing xx. That object's
                            // parseFrom clears it and stops after the xxSize bytes named by the
                            // length prefix.
                            _bitField0 |= _XX_MASK;
                            int xxSize = ProtoCodecUtils.readVarInt(_buffer);
                            this.setXx().parseFrom(_buffer, xxSize);
                            break;
                        }
                    default:
                        {
                            ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                        }
                }
            }
            // Input lacking k or v is rejected after the loop with IllegalStateException, and the
            // fields already read stay in place.
            this.checkRequiredFields();
            _parsedBuffer = _buffer;
        }

        public boolean isLazilyParsed() {
            return false;
        }

        public ByteBuf getParsedByteBuf() {
            return _parsedBuffer;
        }

        private void checkRequiredFields() {
            // Both the k and v bits must be set; the xx bit is not part of the required mask.
            if ((_bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
                throw new IllegalStateException("Some required fields are missing");
            }
        }

        /**
         * String lengths are reset to -1 along with the strings. A present xx is cleared in place
         * so setXx can reuse it.
         */
        public KV clear() {
            k = null;
            _kLen = -1;
            v = null;
            _vLen = -1;
            if (hasXx()) {
                this.xx.clear();
            }
            _parsedBuffer = null;
            _cachedSize = -1;
            _bitField0 = 0;
            return this;
        }

        /**
         * Fields are copied through the setters, so string lengths are recomputed and the mask
         * bits are set. xx is copied into this message's own XX rather than shared, and fields
         * unset in _other keep their current values here.
         */
        public KV copyFrom(KV _other) {
            this._cachedSize = -1;
            if (_other.hasK()) {
                this.setK(_other.getK());
            }
            if (_other.hasV()) {
                this.setV(_other.getV());
            }
            if (_other.hasXx()) {
                this.setXx().copyFrom(_other.xx);
            }
            return this;
        }

        public byte[] toByteArray() {
            byte[] a = new byte[totalSize()];
            ByteBuf b = Unpooled.wrappedBuffer(a).writerIndex(0);
            this.writeTo(b);
            return a;
        }

        public void parseFrom(byte[] a) {
            ByteBuf b = Unpooled.wrappedBuffer(a);
            parseFrom(b, b.readableBytes());
        }

        private static final int _K_TAG = 10;
        private static final int _K_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_K_TAG);
        private static final int _K_MASK = 0X00000001;

        private static final int _V_TAG = 18;
        private static final int _V_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_V_TAG);
        private static final int _V_MASK = 0X00000002;

        private static final int _XX_TAG = 26;
        private static final int _XX_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_XX_TAG);
        private static final int _XX_MASK = 0X00000004;
        /**
         * Required-field mask: the bits for k and v.
         */
        private static final int _REQUIRED_FIELDS_MASK0 = 0 | _K_MASK | _V_MASK;
        private int _cachedSize = -1;
        private int _bitField0;

        private ByteBuf _parsedBuffer;
    }

    /**
     * Backing list for field 2. Entries at or beyond _itemsCount are leftovers from clearItems or
     * clear and are not part of the message.
     */
    private List<KV> items = null;
    /**
     * Number of live entries. Reads, sizing and writing all use this count rather than
     * items.size().
     */
    private int _itemsCount = 0;
    private static final int _ITEMS_FIELD_NUMBER = 2;

    /**
     * @return the number of items for the field 'items'
     */
    public int getItemsCount() {
        return _itemsCount;
    }

    /**
     * Retrieve the item at the given pos from the field 'items'
     *
     * @param idx the position of the item to retrieve
     * @return the retrieved item
     * @throws IndexOutOfBoundsException if the pos is negative, or the pos is higher or equal than
     *     the current field size
     */
    public KV getItemAt(int idx) {
        // Bounds are checked against _itemsCount, not the list's size, so leftover slots past the
        // count cannot be reached.
        if (idx < 0 || idx >= _itemsCount) {
            throw new IndexOutOfBoundsException(
                    "Index "
                            + idx
                            + " is out of the list size ("
                            + _itemsCount
                            + ") for field 'items'");
        }
        return items.get(idx);
    }

    /**
     * Retrieve the list of items for the field 'items'
     *
     * @return the retrieved list of items
     */
    public List<KV> getItemsList() {
        if (_itemsCount == 0) {
            return Collections.emptyList();
        }
        // Returns a subList view of the live prefix of the backing list, not a copy.
        return items.subList(0, _itemsCount);
    }

    /**
     * Add a new item to the field 'items'
     *
     * @return the added item
     */
    public KV addItem() {
        return addItem(new KV());
    }

    private KV addItem(KV item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // slots left behind by clearItems() are reused
        if (_itemsCount < items.size()) {
            items.set(_itemsCount, item);
        } else {
            items.add(item);
        }
        _cachedSize = -1;
        // The post-increment returns the entry just placed at the old count, then grows the count
        // by one.
        return items.get(_itemsCount++);
    }

    /**
     * Add the given items to the field 'items'
     *
     * @param items the items to add
     * @return this message
     */
    public M addAllItems(Collection<KV> items) {
        if (this.items == null) {
            // When no list exists yet and the argument is an ArrayList, that list itself becomes
            // the backing list with no copy. The caller and this message then share one list, and
            // all of its elements count as items.
            if (items instanceof ArrayList) {
                this.items = (ArrayList<KV>) items;
                _itemsCount = items.size();
                _cachedSize = -1;
                return this;
            }
            // Otherwise a new list sized for the input is created and entries are added one by
            // one. An existing list, even one emptied by clearItems, always goes through this
            // loop.
            this.items = new ArrayList<>(items.size());
        }
        for (KV _o : items) {
            this.addItem(_o);
        }
        return this;
    }

    /**
     * Clear the list of items for the field 'items'
     *
     * @return this message
     */
    public M clearItems() {
        // Each live entry is cleared and its slot kept. addItem later puts a new KV into that slot
        // rather than reusing the cleared one.
        for (int i = 0; i < _itemsCount; i++) {
            items.get(i).clear();
        }
        _itemsCount = 0;
        _cachedSize = -1;
        return this;
    }

    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        this.writeTo(_w);
        return _b.writerIndex() - _writeIdx;
    }

    /**
     * x is written first, then each live item in list order. Every item carries its own tag and
     * length prefix.
     */
    public void writeTo(WritableOutput _w) {
        if (hasX()) {
            _w.writeVarInt(_X_TAG);
            _w.writeVarInt(x.totalSize());
            x.writeTo(_w);
        }
        for (int i = 0; i < _itemsCount; i++) {
            KV _item = items.get(i);
            _w.writeVarInt(_ITEMS_TAG);
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }

    /**
     * With x unset and one item whose totalSize is 7, the sum is tag 1 + length prefix 1 + 7,
     * giving 9.
     */
    public int totalSize() {
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;
        if (hasX()) {
            _size += ProtoCodecUtils.computeVarIntSize(_X_TAG);
            int MsgsizeX = x.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeX) + MsgsizeX;
        }

        for (int i = 0; i < _itemsCount; i++) {
            KV _item = items.get(i);
            _size += _ITEMS_TAG_SIZE;
            int MsgsizeItems = _item.totalSize();
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizeItems) + MsgsizeItems;
        }

        _cachedSize = _size;
        return _size;
    }

    /**
     * Sums only the nested messages' zeroCopySize values; M's own fields add nothing.
     */
    public int zeroCopySize() {
        int _size = 0;
        if (hasX()) {
            _size += x.zeroCopySize();
        }

        for (int i = 0; i < _itemsCount; i++) {
            KV _item = items.get(i);
            _size += _item.zeroCopySize();
        }
        return _size;
    }

    public void parseFrom(ByteBuf _buffer, int _size) {
        this.clear();
        int _endIdx = _buffer.readerIndex() + _size;

        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                // These tag values equal KV's k and v tags. Each parser reads only its own byte
                // range, so the same values do not collide.
                case _X_TAG:
                    {
                        _bitField0 |= _X_MASK;
                        int xSize = ProtoCodecUtils.readVarInt(_buffer);
                        this.setX().parseFrom(_buffer, xSize);
                        break;
                    }
                // Each items tag appends a fresh entry and parses its length-limited body into it,
                // so entries keep their wire order. clear() above has already reset the count to
                // 0.
                case _ITEMS_TAG:
                    {
                        int _itemsSize = ProtoCodecUtils.readVarInt(_buffer);
                        this.addItem().parseFrom(_buffer, _itemsSize);
                        break;
                    }
                default:
                    {
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
            }
        }
        _parsedBuffer = _buffer;
    }

    public boolean isLazilyParsed() {
        return false;
    }

    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    /**
     * x and the live items are cleared in place, but the list and x are kept; then the mask,
     * cached size and parsed buffer are reset.
     */
    public M clear() {
        if (hasX()) {
            this.x.clear();
        }
        for (int i = 0; i < _itemsCount; i++) {
            items.get(i).clear();
        }
        _itemsCount = 0;
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * This message is not cleared first: items from _other are appended after any existing ones,
     * and x is copied into the object returned by setX().
     */
    public M copyFrom(M _other) {
        this._cachedSize = -1;
        if (_other.hasX()) {
            this.setX().copyFrom(_other.x);
        }
        for (int i = 0; i < _other.getItemsCount(); i++) {
            this.addItem().copyFrom(_other.getItemAt(i));
        }
        return this;
    }

    public byte[] toByteArray() {
        byte[] a = new byte[totalSize()];
        ByteBuf b = Unpooled.wrappedBuffer(a).writerIndex(0);
        this.writeTo(b);
        return a;
    }

    public void parseFrom(byte[] a) {
        ByteBuf b = Unpooled.wrappedBuffer(a);
        parseFrom(b, b.readableBytes());
    }

    /**
     * parseFrom compares whole varint tags with these constants, and writeTo writes them before x
     * and before each item.
     */
    private static final int _X_TAG = 10;
    private static final int _X_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_X_TAG);
    private static final int _X_MASK = 0X00000001;

    private static final int _ITEMS_TAG = 18;
    private static final int _ITEMS_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_ITEMS_TAG);
    /**
     * M has no required fields, so this mask is 0 and no required check runs.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0;
    private int _cachedSize = -1;
    private int _bitField0;

    private ByteBuf _parsedBuffer;
}
