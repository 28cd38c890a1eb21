/*
 * Encodes and decodes a person record in protobuf wire format: required name (field 1) and id
 * (field 2), optional email (field 3), and repeated nested PhoneNumber entries (field 4), whose
 * type is the PhoneType enum. Presence is kept in _bitField0, string UTF-8 lengths are computed
 * when a string is set, and every mutator resets _cachedSize. writeTo and totalSize call
 * checkRequiredFields first, so name and id must be set before serializing; parseFrom runs the
 * same check after reading. The phone list outlives clear and parse: _phonesCount marks the live
 * prefix, and addPhone fills slots beyond it before growing the list.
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

public final class Person implements ApiMessage {
    /**
     * The int passed to each constant is what goes on the wire via getValue.
     */
    public enum PhoneType {
        MOBILE(0),
        HOME(1),
        WORK(2);

        private final int value;

        PhoneType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static final int MOBILE_VALUE = 0;
        public static final int HOME_VALUE = 1;
        public static final int WORK_VALUE = 2;
        /**
         * Returns null for any number outside 0 to 2; parseFrom relies on that null to drop
         * unknown values instead of failing.
         */
        public static PhoneType valueOf(int n) {
            switch(n) {
                case 0:
                    return PhoneType.MOBILE;
                case 1:
                    return PhoneType.HOME;
                case 2:
                    return PhoneType.WORK;
                default:
                    return null;
            }
        }

    }

    /**
     * Nested entry with a required number (field 1) and an optional type (field 2) that defaults
     * to HOME.
     */
    public static final class PhoneNumber implements ApiMessage {

        public boolean hasNumber() {
            return (_bitField0 & _NUMBER_MASK) != 0;
        }

        public String getNumber() {
            if (!hasNumber()) {
                throw new IllegalStateException("Field 'number' is not set");
            }
            return number;
        }

        public PhoneNumber setNumber(String number) {
            if (number == null) {
                throw new NullPointerException("Field 'number' cannot be null");
            }
            this.number = number;
            _bitField0 |= _NUMBER_MASK;
            // The UTF-8 byte length is computed once here and reused by writeTo and totalSize; for
            // example, "555" gives 3 and "é" gives 2.
            _numberLen = ProtoCodecUtils.computeStringUTF8Size(number);
            _cachedSize = -1;
            return this;
        }

        public PhoneNumber clearNumber() {
            _bitField0 &= ~_NUMBER_MASK;
            number = null;
            _numberLen = -1;
            _cachedSize = -1;
            return this;
        }

        private String number;
        private int _numberLen = -1;
        private static final int _NUMBER_FIELD_NUMBER = 1;
        private static final int _NUMBER_TAG = 10;
        private static final int _NUMBER_TAG_SIZE =
                ProtoCodecUtils.computeVarIntSize(_NUMBER_TAG);
        private static final int _NUMBER_MASK = 0x1;

        public boolean hasType() {
            return (_bitField0 & _TYPE_MASK) != 0;
        }

        /**
         * Unlike getNumber, this never throws: when unset it returns the default HOME.
         */
        public PhoneType getType() {
            return type;
        }

        public PhoneNumber setType(PhoneType type) {
            this.type = type;
            _bitField0 |= _TYPE_MASK;
            _cachedSize = -1;
            return this;
        }

        public PhoneNumber clearType() {
            _bitField0 &= ~_TYPE_MASK;
            this.type = PhoneType.HOME;
            _cachedSize = -1;
            return this;
        }

        private PhoneType type = PhoneType.HOME;
        private static final int _TYPE_FIELD_NUMBER = 2;
        /**
         * 16 is field 2 shifted left three bits with wire type 0 (varint).
         */
        private static final int _TYPE_TAG = 16;
        private static final int _TYPE_TAG_SIZE =
                ProtoCodecUtils.computeVarIntSize(_TYPE_TAG);
        private static final int _TYPE_MASK = 0x2;

        private int _bitField0;
        /**
         * Only the number bit (0x1) is required; type is optional.
         */
        private static final int _REQUIRED_FIELDS_MASK0 = 1;

        @Override
        public int writeTo(ByteBuf _b) {
            final int _writeIdx = _b.writerIndex();
            final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
            writeTo(_w);
            return (_b.writerIndex() - _writeIdx);
        }

        @Override
        public void writeTo(WritableOutput _w) {
            // Throws before any byte is written if number is unset, which is why number is then
            // written without a presence check.
            checkRequiredFields();

            _w.writeVarInt(_NUMBER_TAG);
            _w.writeVarInt(_numberLen);
            _w.writeString(number, _numberLen);

            if (hasType()) {
                _w.writeVarInt(_TYPE_TAG);
                // The enum goes out as the varint of its value; for example, WORK is tag byte 16
                // followed by 2.
                _w.writeVarInt(type.getValue());
            }
        }

        @Override
        public int totalSize() {
            // The required check runs even when a cached size is present.
            checkRequiredFields();
            if (_cachedSize > -1) {
                return _cachedSize;
            }

            int _size = 0;

            _size += _NUMBER_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_numberLen);
            // For example, number "555" gives 1 + 1 + 3 = 5, and type WORK adds 1 + 1 for a total
            // of 7.
            _size += _numberLen;

            if (hasType()) {
                _size += _TYPE_TAG_SIZE;
                _size += ProtoCodecUtils.computeVarIntSize(type.getValue());
            }

            _cachedSize = _size;
            return _size;
        }

        @Override
        public int zeroCopySize() {
            // Always 0, because this message has no zero-copy content.
            int _size = 0;

            return _size;
        }

        @Override
        public void parseFrom(final ByteBuf _buffer, int _size) {
            clear();
            final int _endIdx = _buffer.readerIndex() + _size;
            while (_buffer.readerIndex() < _endIdx) {
                final int _tag = ProtoCodecUtils.readVarInt(_buffer);
                switch (_tag) {
                    case _NUMBER_TAG:
                    {
                        _bitField0 |= _NUMBER_MASK;
                        _numberLen = ProtoCodecUtils.readVarInt(_buffer);
                        int _numberOff = _buffer.readerIndex();
                        // The string is decoded at the current reader index; skipBytes then moves
                        // the reader past its bytes.
                        number = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(), _numberLen);
                        _buffer.skipBytes(_numberLen);
                        break;
                    }

                    case _TYPE_TAG:
                    {
                        PhoneType e;
                        // An unknown enum number is consumed and dropped, so the type bit stays
                        // clear and type keeps HOME.
                        if ((e = PhoneType.valueOf(ProtoCodecUtils.readVarInt(_buffer))) != null) {
                            _bitField0 |= _TYPE_MASK;
                            type = e;
                        }
                        break;
                    }

                    default:
                    {
                        ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                    }
                }
            }

            // Checked only after the loop, so a message without number throws
            // IllegalStateException after its bytes are consumed and before _parsedBuffer is set.
            checkRequiredFields();
            _parsedBuffer = _buffer;
        }

        @Override
        public boolean isLazilyParsed() {
            return false;
        }

        public ByteBuf getParsedByteBuf() {
            return _parsedBuffer;
        }

        private void checkRequiredFields() {
            // Every bit in the required mask must be set; any other bits do not matter.
            if ((this._bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
                throw new IllegalStateException("Some required fields are missing");
            }
        }

        /**
         * Resets each field to its default, so a reused entry parses or copies like a new one.
         */
        public PhoneNumber clear() {
            number = null;
            _numberLen = -1;
            this.type = PhoneType.HOME;

            _parsedBuffer = null;
            _cachedSize = -1;
            _bitField0 = 0;
            return this;
        }

        /**
         * Goes through setNumber so the cached UTF-8 length is recomputed; fields unset in _other
         * stay as they are.
         */
        public PhoneNumber copyFrom(PhoneNumber _other) {
            _cachedSize = -1;
            if (_other.hasNumber()) {
                setNumber(_other.getNumber());
            }

            if (_other.hasType()) {
                setType(_other.type);
            }

            return this;
        }

        @Override
        public byte[] toByteArray() {
            final byte[] a = new byte[totalSize()];
            final ByteBuf b = Unpooled.wrappedBuffer(a).writerIndex(0);
            writeTo(b);
            return a;
        }

        @Override
        public void parseFrom(byte[] a) {
            final ByteBuf b = Unpooled.wrappedBuffer(a);
            parseFrom(b, b.readableBytes());
        }

        private int _cachedSize = -1;
        private ByteBuf _parsedBuffer;
    }

    public boolean hasName() {
        return (_bitField0 & _NAME_MASK) != 0;
    }

    public String getName() {
        if (!hasName()) {
            throw new IllegalStateException("Field 'name' is not set");
        }
        return name;
    }

    /**
     * Null is rejected, so a set name always has a computed _nameLen.
     */
    public Person setName(String name) {
        if (name == null) {
            throw new NullPointerException("Field 'name' cannot be null");
        }
        this.name = name;
        _bitField0 |= _NAME_MASK;
        _nameLen = ProtoCodecUtils.computeStringUTF8Size(name);
        _cachedSize = -1;
        return this;
    }

    public Person clearName() {
        _bitField0 &= ~_NAME_MASK;
        name = null;
        _nameLen = -1;
        _cachedSize = -1;
        return this;
    }

    public boolean hasId() {
        return (_bitField0 & _ID_MASK) != 0;
    }

    public int getId() {
        if (!hasId()) {
            throw new IllegalStateException("Field 'id' is not set");
        }
        return id;
    }

    public Person setId(int id) {
        this.id = id;
        _bitField0 |= _ID_MASK;
        _cachedSize = -1;
        return this;
    }

    /**
     * The old id value stays in the field, but getId throws because the bit is cleared.
     */
    public Person clearId() {
        _bitField0 &= ~_ID_MASK;
        _cachedSize = -1;
        return this;
    }

    public boolean hasEmail() {
        return (_bitField0 & _EMAIL_MASK) != 0;
    }

    public String getEmail() {
        if (!hasEmail()) {
            throw new IllegalStateException("Field 'email' is not set");
        }
        return email;
    }

    public Person setEmail(String email) {
        if (email == null) {
            throw new NullPointerException("Field 'email' cannot be null");
        }
        this.email = email;
        _bitField0 |= _EMAIL_MASK;
        _emailLen = ProtoCodecUtils.computeStringUTF8Size(email);
        _cachedSize = -1;
        return this;
    }

    public Person clearEmail() {
        _bitField0 &= ~_EMAIL_MASK;
        email = null;
        _emailLen = -1;
        _cachedSize = -1;
        return this;
    }

    /**
     * This is the live count, which can be smaller than phones.size() after clear or clearPhone.
     */
    public int getPhonesCount() {
        return _phonesCount;
    }

    public PhoneNumber getPhoneAt(int idx) {
        if (idx < 0 || idx >= _phonesCount) {
            throw new IndexOutOfBoundsException("Index " + idx + " is out of the list "
                    + "size (" + _phonesCount + ") for field 'phone'");
        }
        return phones.get(idx);
    }

    /**
     * Returns a subList view backed by phones, not a copy, covering only the live prefix.
     */
    public List<PhoneNumber> getPhonesList() {
        if (_phonesCount == 0) {
            return Collections.emptyList();
        }
        return phones.subList(0, _phonesCount);
    }

    public PhoneNumber addPhone() {
        return (addPhone(new PhoneNumber()));
    }

    /**
     * A slot past the live count is overwritten with the given object rather than reused; a new
     * slot is appended only when none is spare.
     */
    private PhoneNumber addPhone(PhoneNumber phone) {
        if (phones == null) {
            phones = new ArrayList<PhoneNumber>();
        }
        if (_phonesCount < phones.size()) {
            phones.set(_phonesCount, phone);
        } else {
            phones.add(phone);
        }
        _cachedSize = -1;
        // Returns the entry at the old count, then increments it; for example, with count 2 and
        // list size 3, slot 2 is replaced and returned, and the count becomes 3. Fill the returned
        // entry before calling totalSize, because later edits to it do not reset this cache.
        return phones.get(_phonesCount++);
    }

    /**
     * If no list exists yet and an ArrayList is passed, that list becomes this message's storage
     * as is, so the caller's list and this message share the same entries. Otherwise each given
     * PhoneNumber object is added itself, not a copy.
     */
    public Person addAllPhones(Collection<PhoneNumber> phones) {
        if (this.phones == null)  {
            if (phones instanceof ArrayList) {
                this.phones = (ArrayList<PhoneNumber>) phones;
                _phonesCount = phones.size();
                _cachedSize = -1;
                return this;
            }
            this.phones = new ArrayList<PhoneNumber>(phones.size());
        }
        for (PhoneNumber _o : phones) {
            addPhone(_o);
        }
        return this;
    }

    /**
     * Each live entry is cleared and the count is zeroed, but the list is kept so later adds can
     * reuse its slots.
     */
    public Person clearPhone() {
        for (int i = 0; i < _phonesCount; i++) {
            phones.get(i).clear();
        }
        _phonesCount = 0;
        _cachedSize = -1;
        return this;
    }

    private String name;
    private int _nameLen = -1;
    private static final int _NAME_FIELD_NUMBER = 1;
    private static final int _NAME_TAG = 10;
    private static final int _NAME_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_NAME_TAG);
    private static final int _NAME_MASK = 0x1;

    private int id;
    private static final int _ID_FIELD_NUMBER = 2;
    private static final int _ID_TAG = 16;
    private static final int _ID_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_ID_TAG);
    private static final int _ID_MASK = 0x2;

    private String email;
    private int _emailLen = -1;
    private static final int _EMAIL_FIELD_NUMBER = 3;
    private static final int _EMAIL_TAG = 26;
    private static final int _EMAIL_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_EMAIL_TAG);
    private static final int _EMAIL_MASK = 0x4;

    private List<PhoneNumber> phones = null;
    private int _phonesCount = 0;
    private static final int _PHONE_FIELD_NUMBER = 4;
    /**
     * 34 is field 4 with wire type 2 (length-delimited).
     */
    private static final int _PHONE_TAG = 34;
    private static final int _PHONE_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_PHONE_TAG);

    private int _bitField0;
    /**
     * 3 covers the name (0x1) and id (0x2) bits; email (0x4) is optional.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 3;

    @Override
    public int writeTo(ByteBuf _b) {
        final int _writeIdx = _b.writerIndex();
        final ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        writeTo(_w);
        return (_b.writerIndex() - _writeIdx);
    }

    @Override
    public void writeTo(WritableOutput _w) {
        checkRequiredFields();

        _w.writeVarInt(_NAME_TAG);
        _w.writeVarInt(_nameLen);
        _w.writeString(name, _nameLen);

        _w.writeVarInt(_ID_TAG);
        _w.writeVarInt(id);

        if (hasEmail()) {
            _w.writeVarInt(_EMAIL_TAG);
            _w.writeVarInt(_emailLen);
            _w.writeString(email, _emailLen);
        }

        // Each phone is written as its own tag, length and bytes, one record per entry.
        for (int i = 0; i < _phonesCount; i++) {
            final PhoneNumber _item = phones.get(i);
            _w.writeVarInt(_PHONE_TAG);
            // The item's totalSize also runs its own required check, so a phone without a number
            // throws here.
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }

    @Override
    public int totalSize() {
        checkRequiredFields();
        if (_cachedSize > -1) {
            return _cachedSize;
        }

        int _size = 0;

        _size += _NAME_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(_nameLen);
        // For example, name "Al" with id 7 gives 1 + 1 + 2 + 1 + 1 = 6 before email and phones.
        _size += _nameLen;

        _size += _ID_TAG_SIZE;
        _size += ProtoCodecUtils.computeVarIntSize(id);

        if (hasEmail()) {
            _size += _EMAIL_TAG_SIZE;
            _size += ProtoCodecUtils.computeVarIntSize(_emailLen);
            _size += _emailLen;
        }

        for (int i = 0; i < _phonesCount; i++) {
            final PhoneNumber _item = phones.get(i);
            _size += _PHONE_TAG_SIZE;
            final int MsgsizePhone = _item.totalSize();
            // Each phone adds its tag byte, the varint of its size, and the size itself; a 5-byte
            // phone adds 7.
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizePhone) + MsgsizePhone;
        }

        _cachedSize = _size;
        return _size;
    }

    @Override
    public int zeroCopySize() {
        int _size = 0;

        // PhoneNumber.zeroCopySize returns 0, so this sum is 0.
        for (int i = 0; i < _phonesCount; i++) {
            final PhoneNumber _item = phones.get(i);
            _size += _item.zeroCopySize();
        }

        return _size;
    }

    @Override
    public void parseFrom(final ByteBuf _buffer, int _size) {
        // clear zeroes _phonesCount but keeps the list, so the parsed phones take slots through
        // addPhone.
        clear();
        final int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            final int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _NAME_TAG:
                {
                    _bitField0 |= _NAME_MASK;
                    _nameLen = ProtoCodecUtils.readVarInt(_buffer);
                    int _nameOff = _buffer.readerIndex();
                    name = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(), _nameLen);
                    _buffer.skipBytes(_nameLen);
                    break;
                }

                case _ID_TAG:
                {
                    _bitField0 |= _ID_MASK;
                    id = ProtoCodecUtils.readVarInt(_buffer);
                    break;
                }

                case _EMAIL_TAG:
                {
                    _bitField0 |= _EMAIL_MASK;
                    _emailLen = ProtoCodecUtils.readVarInt(_buffer);
                    int _emailOff = _buffer.readerIndex();
                    email = ProtoCodecUtils.readString(_buffer, _buffer.readerIndex(), _emailLen);
                    _buffer.skipBytes(_emailLen);
                    break;
                }

                case _PHONE_TAG:
                {
                    final int _phoneSize = ProtoCodecUtils.readVarInt(_buffer);
                    // Each phone tag appends a new entry, whose parse is bounded by the length
                    // prefix just read.
                    addPhone().parseFrom(_buffer, _phoneSize);
                    break;
                }

                default:
                {
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
                }
            }
        }

        checkRequiredFields();
        _parsedBuffer = _buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return false;
    }

    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }

    private void checkRequiredFields() {
        if ((this._bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * The id value is not reset; clearing _bitField0 is enough for hasId and getId to treat it as
     * unset.
     */
    public Person clear() {
        name = null;
        _nameLen = -1;
        email = null;
        _emailLen = -1;
        for (int i = 0; i < _phonesCount; i++) {
            phones.get(i).clear();
        }
        _phonesCount = 0;

        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        return this;
    }

    /**
     * Scalar fields set in _other overwrite those here. The phones of _other are appended after
     * the existing ones, each as a new PhoneNumber filled by copyFrom, so no entries are shared
     * with _other.
     */
    public Person copyFrom(Person _other) {
        _cachedSize = -1;
        if (_other.hasName()) {
            setName(_other.getName());
        }

        if (_other.hasId()) {
            setId(_other.id);
        }

        if (_other.hasEmail()) {
            setEmail(_other.getEmail());
        }

        for (int i = 0; i < _other.getPhonesCount(); i++) {
            addPhone().copyFrom(_other.getPhoneAt(i));
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        // Like ORD, the wrapped array is sized by totalSize, and its writer index is reset to 0
        // before writing.
        final byte[] a = new byte[totalSize()];
        final ByteBuf b = Unpooled.wrappedBuffer(a).writerIndex(0);
        writeTo(b);
        return a;
    }

    @Override
    public void parseFrom(byte[] a) {
        final ByteBuf b = Unpooled.wrappedBuffer(a);
        parseFrom(b, b.readableBytes());
    }

    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
}
