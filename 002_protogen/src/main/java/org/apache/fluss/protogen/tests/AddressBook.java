/*
 * Holds a repeated list of nested Person messages and converts it to and from the protobuf wire
 * format. Entries come from addPerson, and each Person is filled in by the caller, by copyFrom or
 * by parseFrom. writeTo emits each entry as tag 10, then a varint length taken from
 * Person.totalSize, then the Person's bytes. totalSize caches its sum in _cachedSize, and every
 * mutator resets that cache to -1 so the next call recomputes it. Only the first _personsCount
 * elements of the backing list count as entries.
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

public final class AddressBook implements ApiMessage {
    
    // optional repeated .Person person = 1;
    
    private List<Person> persons = null;
    /**
     * Count of live entries. After a clear the list can hold more elements than this, and only
     * indexes below this count are read or written.
     */
    private int _personsCount = 0;
    
    private static final int _PERSON_FIELD_NUMBER = 1;
    // wire type 2: length-delimited
    private static final int _PERSON_TAG = (_PERSON_FIELD_NUMBER << 3) | 2;
    /**
     * Tag 10 fits in one varint byte, so this is 1; it is computed once and added for each entry
     * by totalSize.
     */
    private static final int _PERSON_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_PERSON_TAG);
    
    public int getPersonsCount() {
        return _personsCount;
    }
    
    
    public Person getPersonAt(int idx) {
        if (idx >= 0 && idx < _personsCount) {
            return persons.get(idx);
        }
        throw new IndexOutOfBoundsException("Index " + idx + " is out of the list size (" + _personsCount + ") for field 'person'");
    }
    
    
    
    /**
     * Returns a view of the internal list cut at the live count, so elements left past the count
     * after a clear are not exposed; with no entries it returns the shared immutable empty list.
     */
    public List<Person> getPersonsList() {
        if (_personsCount == 0) {
            return Collections.emptyList();
        }
        
        return persons.subList(0, _personsCount);
    }
    
    
    
    public Person addPerson() {
        return addPerson(new Person());
    }
    
    private Person addPerson(Person person) {
        if (persons == null) {
            persons = new ArrayList<>();
        }
        
        // After a clear the list still holds its old elements, so the slot at the current count is
        // overwritten instead of the list growing.
        if (_personsCount < persons.size()) {
            persons.set(_personsCount, person);
        } else {
            persons.add(person);
        }
        _cachedSize = -1;
        // Post-increment returns the element just stored at the old count, then advances the
        // count.
        return persons.get(_personsCount++);
    }
    
    public AddressBook addAllPersons(Collection<Person> persons) {
        if (this.persons == null) {
            // performance optimization: avoid Collection -> ArrayList copying if
            // we can use provided ArrayList instance
            if (persons instanceof ArrayList) {
                // The caller's ArrayList becomes the backing list itself, not a copy, and all of
                // its elements count as live entries.
                this.persons = (ArrayList<Person>) persons;
                this._personsCount = persons.size();
                this._cachedSize = -1;
                return this;
            }
            
            // Only reached for non-ArrayList input on a first add; it presizes the list to the
            // input's size before the entries are appended one by one.
            this.persons = new ArrayList<>(persons.size());
        }
        
        for (Person _o : persons) {
            addPerson(_o);
        }
        
        return this;
    }
    
    public AddressBook clearPerson() {
        for (int i = 0; i < _personsCount; i++) {
            // Each removed Person is cleared before the count drops to zero, though it stays in
            // the list until its slot is overwritten.
            persons.get(i).clear();
        }
        
        _personsCount = 0;
        _cachedSize = -1;
        return this;
    }
    
    public int writeTo(ByteBuf _b) {
        int _writeIdx = _b.writerIndex();
        ByteBufWritableOutput _w = new ByteBufWritableOutput(_b);
        
        writeTo(_w);
        // Returns the number of bytes appended, measured as the change in the writer index.
        return _b.writerIndex() - _writeIdx;
    }
    
    public void writeTo(WritableOutput _w) {
        for (int i = 0; i < _personsCount; i++) {
            Person _item = persons.get(i);
            _w.writeVarInt(_PERSON_TAG);
            // The length prefix must match the bytes that Person.writeTo emits, so the nested size
            // is computed before the body is written.
            _w.writeVarInt(_item.totalSize());
            _item.writeTo(_w);
        }
    }
    
    public int totalSize() {
        // A value of -1 marks the cache as stale; any size of zero or more is reused.
        if (_cachedSize > -1) {
            return _cachedSize;
        }
        
        int _size = 0;
        for (int i = 0; i < _personsCount; i++) {
            Person _item = persons.get(i);
            
            _size += _PERSON_TAG_SIZE;
            int MsgsizePerson = _item.totalSize();
            // Example: a 12-byte Person adds 1 tag byte, 1 length byte and 12 body bytes, 14 in
            // all.
            _size += ProtoCodecUtils.computeVarIntSize(MsgsizePerson) + MsgsizePerson;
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
        int _size = 0;
        
        for (int i = 0; i < _personsCount; i++) {
            Person _item = persons.get(i);
            
            _size += _item.zeroCopySize();
        }
        
        return _size;
    }
    
    public void parseFrom(ByteBuf _buffer, int _size) {
        // Parsing replaces any earlier content instead of merging with it.
        clear();
        
        // _size bounds this message; reading stops once the reader index reaches the start plus
        // _size.
        int _endIdx = _buffer.readerIndex() + _size;
        while (_buffer.readerIndex() < _endIdx) {
            int _tag = ProtoCodecUtils.readVarInt(_buffer);
            switch (_tag) {
                case _PERSON_TAG:
                    int _personSize = ProtoCodecUtils.readVarInt(_buffer);
                    // Each nested Person parses exactly _personSize bytes from the same buffer,
                    // which moves the reader index past it.
                    addPerson().parseFrom(_buffer, _personSize);
                    break;
                default:
                    // Tags other than 10 are skipped, so fields this class does not know do not
                    // stop parsing.
                    ProtoCodecUtils.skipUnknownField(_tag, _buffer);
            }
        }
        
        // Kept only for getParsedByteBuf; all data has already been copied into Person objects.
        _parsedBuffer = _buffer;
    }
    
    public boolean isLazilyParsed() {
        return false;
    }
    
    public ByteBuf getParsedByteBuf() {
        return _parsedBuffer;
    }
    
    public AddressBook clear() {
        
        for (int i = 0; i < _personsCount; i++) {
            persons.get(i).clear();
        }
        _personsCount= 0;
        
        _parsedBuffer = null;
        _cachedSize = -1;
        _bitField0 = 0;
        
        return this;
    }
    
    public AddressBook copyFrom(AddressBook _other) {
        // Entries are appended after any that are already present; existing ones are not cleared
        // first.
        _cachedSize = -1;
        
        for (int i = 0; i < _other.getPersonsCount(); i++) {
            // Each source Person is copied into a new Person, not shared.
            addPerson().copyFrom(_other.getPersonAt(i));
        }
        
        
        return this;
    }
    
    
    private int _bitField0;
    
    /**
     * Zero, because this message has no required fields.
     */
    private static final int _REQUIRED_FIELDS_MASK0 = 0;
    
    public byte[] toByteArray() {
        // The array is sized exactly by totalSize. wrappedBuffer starts the writer index at the
        // end of the array, so it is reset to 0 before writing.
        byte[] a = new byte[totalSize()];
        ByteBuf b = Unpooled.wrappedBuffer(a).writerIndex(0);
        writeTo(b);
        return a;
    }
    
    public void parseFrom(byte[] a) {
        ByteBuf b = Unpooled.wrappedBuffer(a);
        parseFrom(b, b.readableBytes());
    }
    
    private int _cachedSize = -1;
    private ByteBuf _parsedBuffer;
    
}
