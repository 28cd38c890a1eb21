/*
 * Round-trips the generated test messages through the protobuf wire format. Each test builds a
 * message with fluent setters, compares toByteArray and totalSize with expected bytes, parses
 * those bytes back and usually checks that copyFrom writes the same bytes. The tests cover
 * scalars, strings and bytes, enums with unknown numbers, repeated and packed fields, and nested
 * and self-referencing messages. They also cover required and default fields, skipping a newer
 * writer's fields, records held as arrays, buffers, memory segments, file ranges or a parsed
 * buffer, and the error fields shared through ErrorMessage. bytes and concat build the expected
 * input.
 */
package org.apache.fluss.protogen.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.fluss.memory.MemorySegment;
import org.apache.fluss.rpc.messages.ErrorMessage;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Round trips of the generated test messages; expected bytes are worked out by hand. */
class MessagesRoundTripTest {

    /**
     * Narrows each int to a byte, so unsigned values like 0xFF can be written and become -1.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /**
     * Returns a new array holding a followed by b; neither input changes.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    void scalarsEncodeByHandAndRoundTrip() {
        // Fields 1 to 15 in declaration order, so the encoding below is simply each field's bytes
        // in turn.
        Numbers n = new Numbers()
                .setXInt32(-1)
                .setXInt64(300)
                .setXUint32(150)
                .setXUint64(1)
                .setXSint32(Integer.MIN_VALUE)
                .setXSint64(64)
                .setXFixed32(1)
                .setXFixed64(0x0102030405060708L)
                .setXSfixed32(-2)
                .setXSfixed64(-1)
                .setXFloat(1.0f)
                .setXDouble(-2.0)
                .setXBool(true)
                .setEnum1(Enum1.X1_2)
                .setEnum2(Numbers.Enum2.X2_1);
        // Each tag byte is field number shifted left by three plus wire type: 0x08 is field 1
        // varint, 0x3D field 7 fixed32 and 0x41 field 8 fixed64. int32 -1 is sign-extended to 64
        // bits, so it takes ten varint bytes. 300 is 0xAC 0x02, since 300 = 44 + 2 * 128 and the
        // first byte carries the continuation bit.
        byte[][] fields = {
            bytes(0x08, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x01), // int32 -1
            bytes(0x10, 0xAC, 0x02), // int64 300
            bytes(0x18, 0x96, 0x01), // uint32 150
            bytes(0x20, 0x01), // uint64 1
            bytes(0x28, 0xFF, 0xFF, 0xFF, 0xFF, 0x0F), // sint32 MIN: zigzag 0xFFFFFFFF
            bytes(0x30, 0x80, 0x01), // sint64 64: zigzag 128
            bytes(0x3D, 0x01, 0x00, 0x00, 0x00), // fixed32 1
            bytes(0x41, 0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01), // fixed64
            bytes(0x4D, 0xFE, 0xFF, 0xFF, 0xFF), // sfixed32 -2
            bytes(0x51, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF), // sfixed64 -1
            bytes(0x5D, 0x00, 0x00, 0x80, 0x3F), // float 1.0
            bytes(0x61, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0xC0), // double -2.0
            bytes(0x68, 0x01), // bool true
            bytes(0x70, 0x02), // enum1 X1_2
            bytes(0x78, 0x01) // enum2 X2_1
        };
        byte[] expected = new byte[0];
        for (int i = 0; i < fields.length; i++) {
            // Fields are appended in order, matching the order the whole message writes them.
            expected = concat(expected, fields[i]);
            // Each field alone sets its own presence bit and no other.
            Numbers one = new Numbers();
            // Parsing one field alone must set only that field's presence.
            one.parseFrom(fields[i]);
            boolean[] has = {one.hasXInt32(), one.hasXInt64(), one.hasXUint32(), one.hasXUint64(),
                one.hasXSint32(), one.hasXSint64(), one.hasXFixed32(), one.hasXFixed64(),
                one.hasXSfixed32(), one.hasXSfixed64(), one.hasXFloat(), one.hasXDouble(),
                one.hasXBool(), one.hasEnum1(), one.hasEnum2()};
            for (int j = 0; j < has.length; j++) {
                assertEquals(i == j, has[j], "field " + i + " sets presence of " + j);
            }
            // Re-encoding the single field gives exactly its own bytes back.
            assertArrayEquals(fields[i], one.toByteArray());
        }
        assertEquals(expected.length, n.totalSize());
        assertArrayEquals(expected, n.toByteArray());
        ByteBuf buf = Unpooled.buffer();
        // writeTo returns the number of bytes written, the same as totalSize.
        assertEquals(expected.length, n.writeTo(buf));

        // An unknown enum2 number keeps the earlier value; field 1 sent as fixed32 is skipped.
        Numbers p = new Numbers();
        // 0x78 0x07 is field 15 as varint 7; 0x0D is field 1 with wire type 5, not int32's varint
        // type, so it is skipped and -1 stays.
        p.parseFrom(concat(expected, bytes(0x78, 0x07, 0x0D, 1, 0, 0, 0)));
        assertEquals(-1, p.getXInt32());
        assertEquals(300, p.getXInt64());
        assertEquals(150, p.getXUint32());
        assertEquals(1, p.getXUint64());
        assertEquals(Integer.MIN_VALUE, p.getXSint32());
        assertEquals(64, p.getXSint64());
        assertEquals(1, p.getXFixed32());
        assertEquals(0x0102030405060708L, p.getXFixed64());
        assertEquals(-2, p.getXSfixed32());
        assertEquals(-1, p.getXSfixed64());
        assertEquals(1.0f, p.getXFloat());
        assertEquals(-2.0, p.getXDouble());
        assertTrue(p.isXBool());
        assertEquals(Enum1.X1_2, p.getEnum1());
        assertEquals(Numbers.Enum2.X2_1, p.getEnum2());
        // Skipped and dropped input is not kept, so the output is exactly expected.
        assertArrayEquals(expected, p.toByteArray());
        assertArrayEquals(expected, new Numbers().copyFrom(p).toByteArray());

        p.clear();
        assertFalse(p.hasXDouble());
        // After clear, no field is present, so the message writes zero bytes.
        assertEquals(0, p.totalSize());
        // Reading an unset xInt32 throws rather than returning 0.
        assertThrows(IllegalStateException.class, p::getXInt32);
    }

    @Test
    void stringsAndBytes() {
        // é is the two UTF-8 bytes C3 A9, giving length 3; the empty b is still written, as tag
        // 0x12 and length 0, because it was set.
        X x = new X().setA("hé").setB("");
        byte[] xb = bytes(0x0A, 0x03, 'h', 0xC3, 0xA9, 0x12, 0x00);
        assertArrayEquals(xb, x.toByteArray());
        X x2 = new X();
        x2.parseFrom(xb);
        assertEquals("hé", x2.getA());
        assertEquals("", x2.getB());

        S s = new S().setId("i");
        // Each repeated string gets its own 0x12 tag and length.
        s.addAllNames(List.of("a", "bc"));
        byte[] sb = bytes(0x0A, 0x01, 'i', 0x12, 0x01, 'a', 0x12, 0x02, 'b', 'c');
        assertArrayEquals(sb, s.toByteArray());
        S s2 = new S();
        s2.parseFrom(sb);
        assertEquals("i", s2.getId());
        assertEquals(List.of("a", "bc"), s2.getNamesList());
        assertArrayEquals(sb, new S().copyFrom(s2).toByteArray());

        B b = new B().setPayload(bytes(1, 2));
        b.addExtraItem(bytes(3));
        // An empty item still writes 0x12 0x00 and is kept as an item of size 0.
        b.addExtraItem(new byte[0]);
        byte[] bb = bytes(0x0A, 0x02, 1, 2, 0x12, 0x01, 3, 0x12, 0x00);
        assertArrayEquals(bb, b.toByteArray());
        B b2 = new B();
        b2.parseFrom(bb);
        assertArrayEquals(bytes(1, 2), b2.getPayload());
        assertEquals(2, b2.getExtraItemsCount());
        assertArrayEquals(bytes(3), b2.getExtraItemAt(0));
        assertEquals(0, b2.getExtraItemSizeAt(1));
        // A length past the end of the buffer is refused.
        assertThrows(IndexOutOfBoundsException.class, () -> new B().parseFrom(bytes(0x0A, 0x05, 1)));
    }

    @Test
    void enumsIncludingUnknownValues() {
        // E1.C1 is number 5, written as field 1 varint 0x08 0x05.
        assertArrayEquals(bytes(0x08, 0x05), new EnumTest1().setE(E1.C1).toByteArray());
        EnumTest1 e1 = new EnumTest1();
        e1.parseFrom(bytes(0x08, 0x05));
        assertEquals(E1.C1, e1.getE());
        // 6 is unknown to E1, so the required e stays unset; E2 knows it.
        assertThrows(IllegalStateException.class, () -> new EnumTest1().parseFrom(bytes(0x08, 0x06)));
        // A new message with required e unset cannot be written.
        assertThrows(IllegalStateException.class, () -> new EnumTest1().toByteArray());
        EnumTest2 e2 = new EnumTest2();
        e2.parseFrom(bytes(0x08, 0x06));
        assertEquals(E2.D2, e2.getE());
        EnumTest1Optional opt = new EnumTest1Optional();
        opt.parseFrom(bytes(0x08, 0x06));
        // An unknown number in an optional enum leaves it unset, so nothing is written.
        assertFalse(opt.hasE());
        assertEquals(0, opt.totalSize());

        // Unpacked and packed input both read; unknown numbers are dropped.
        byte[] mixed = bytes(0x08, 0x01, 0x08, 0x04, 0x0A, 0x03, 0x05, 0x02, 0x06);
        EnumTest1Repeated r1 = new EnumTest1Repeated();
        // mixed is field 1 as varint 1, varint 4, then a packed block 5, 2, 6. E1 knows 1, 5 and 2
        // and drops 4 and 6.
        r1.parseFrom(mixed);
        assertArrayEquals(new E1[] {E1.A1, E1.C1, E1.B1}, r1.getEs());
        // The unpacked form writes each value under its own 0x08 tag.
        assertArrayEquals(bytes(0x08, 0x01, 0x08, 0x05, 0x08, 0x02), r1.toByteArray());
        EnumTest1Packed p1 = new EnumTest1Packed();
        // An empty packed field is still written, as tag 0x0A and length 0.
        assertArrayEquals(bytes(0x0A, 0x00), p1.toByteArray());
        p1.parseFrom(mixed);
        assertArrayEquals(bytes(0x0A, 0x03, 0x01, 0x05, 0x02), p1.toByteArray());
        EnumTest2Repeated r2 = new EnumTest2Repeated();
        r2.parseFrom(mixed);
        // E2 also knows 6 (D2), so only 4 is dropped.
        assertArrayEquals(new E2[] {E2.A2, E2.C2, E2.B2, E2.D2}, r2.getEs());
        // setEs and copyFrom keep all four values, so the packed block length is 4.
        EnumTest2Packed p2 = new EnumTest2Packed().copyFrom(new EnumTest2Packed().setEs(r2.getEs()));
        assertArrayEquals(bytes(0x0A, 0x04, 0x01, 0x05, 0x02, 0x06), p2.toByteArray());
    }

    @Test
    void repeatedAndPacked() {
        Repeated r = new Repeated();
        r.addXInt32(1);
        r.addXInt32(300);
        r.addEnum1(Repeated.Enum.X2_2);
        // 1 and 300 each get tag 0x08; enum1 is field 14, and 14 << 3 = 0x70.
        assertArrayEquals(bytes(0x08, 0x01, 0x08, 0xAC, 0x02, 0x70, 0x02), r.toByteArray());

        RepeatedPacked p = new RepeatedPacked();
        p.addEnum1(RepeatedPacked.Enum.X2_1);
        p.addEnum1(RepeatedPacked.Enum.X2_2);
        p.addXSint32(-1);
        p.addXSint32(1);
        // Packed sint32 -1 and 1 zigzag to 1 and 2 (0x2A 0x02 0x01 0x02), and fixed32 1 takes four
        // little-endian bytes under 0x3A.
        p.addXFixed32(1);
        // Every field is written as a block, empty ones as tag and length 0.
        assertArrayEquals(bytes(0x0A, 0x02, 0x01, 0x02, 0x12, 0x00, 0x1A, 0x00, 0x22, 0x00,
                        0x2A, 0x02, 0x01, 0x02, 0x32, 0x00, 0x3A, 0x04, 0x01, 0x00, 0x00, 0x00,
                        0x42, 0x00, 0x4A, 0x00, 0x52, 0x00, 0x5A, 0x00, 0x62, 0x00, 0x6A, 0x00,
                        0x72, 0x00),
                p.toByteArray());

        // Fields 2 to 13 share numbers: packed output parses as Repeated and back.
        RepeatedPacked full = new RepeatedPacked()
                .setXInt64s(new long[] {-1, 0, 1, 1L << 40, Long.MAX_VALUE})
                .setXUint32s(new int[] {0, 200})
                .setXUint64s(new long[] {7, 1L << 63})
                .setXSint32s(new int[] {Integer.MIN_VALUE, Integer.MAX_VALUE})
                .setXSint64s(new long[] {Long.MIN_VALUE, -5})
                .setXFixed32s(new int[] {-1, 3})
                .setXFixed64s(new long[] {-1, 4})
                .setXSfixed32s(new int[] {-7, 5})
                .setXSfixed64s(new long[] {-8, 6})
                .setXFloats(new float[] {0.5f, -1.5f})
                .setXDoubles(new double[] {0.25, Double.MAX_VALUE})
                .setXBools(new boolean[] {true, false});
        byte[] packed = full.toByteArray();
        Repeated unpacked = new Repeated();
        // Repeated reads the packed blocks into its unpacked fields of the same numbers.
        unpacked.parseFrom(packed);
        RepeatedPacked back = new RepeatedPacked();
        // Goes back through Repeated's unpacked encoding, which RepeatedPacked must parse into
        // packed arrays.
        back.parseFrom(new Repeated().copyFrom(unpacked).toByteArray());
        assertArrayEquals(full.getXInt64s(), back.getXInt64s());
        assertArrayEquals(full.getXUint32s(), back.getXUint32s());
        assertArrayEquals(full.getXUint64s(), back.getXUint64s());
        assertArrayEquals(full.getXSint32s(), back.getXSint32s());
        assertArrayEquals(full.getXSint64s(), back.getXSint64s());
        assertArrayEquals(full.getXFixed32s(), back.getXFixed32s());
        assertArrayEquals(full.getXFixed64s(), back.getXFixed64s());
        assertArrayEquals(full.getXSfixed32s(), back.getXSfixed32s());
        assertArrayEquals(full.getXSfixed64s(), back.getXSfixed64s());
        assertArrayEquals(full.getXFloats(), back.getXFloats());
        assertArrayEquals(full.getXDoubles(), back.getXDoubles());
        assertArrayEquals(full.getXBools(), back.getXBools());
        assertArrayEquals(full.getXSint64s(), unpacked.getXSint64s());
        // Re-encoding after both conversions gives the packed bytes unchanged.
        assertArrayEquals(packed, back.toByteArray());
        assertEquals(packed.length, back.totalSize());

        back.clear();
        assertEquals(0, back.getXInt64sCount());
        // After clear each of the 14 fields still writes tag and length 0, so 14 * 2 = 28 bytes.
        assertEquals(28, back.totalSize());
    }

    @Test
    void nestedAndCircularMessages() {
        Frame f = new Frame().setName("ab");
        // setPoint returns the nested message, so its fields are set by chaining.
        f.setPoint().setX(1).setY(2);
        // 0x12 0x04 is field 2 as a length-delimited block holding Point's four bytes, x = 1 and y
        // = 2.
        byte[] fb = bytes(0x0A, 0x02, 'a', 'b', 0x12, 0x04, 0x08, 0x01, 0x10, 0x02);
        assertArrayEquals(fb, f.toByteArray());
        Frame f2 = new Frame();
        f2.parseFrom(fb);
        assertEquals(2, f2.getPoint().getY());
        // The nested point never had z set, so it is absent after parsing.
        assertFalse(f2.getPoint().hasZ());

        CircularA a = new CircularA().setName("a");
        // Builds a chain a to b to a; the inner a carries only its name.
        a.setBRef().setId(7).setARef().setName("b");
        // The B block is 0x08 0x07 for id 7 plus 0x12 0x03 and the inner a's three bytes, 7 bytes
        // in all.
        byte[] ab = bytes(0x0A, 0x01, 'a', 0x12, 0x07, 0x08, 0x07, 0x12, 0x03, 0x0A, 0x01, 'b');
        assertArrayEquals(ab, a.toByteArray());
        CircularA a2 = new CircularA();
        a2.parseFrom(ab);
        assertEquals("b", a2.getBRef().getARef().getName());
        assertArrayEquals(ab, new CircularA().copyFrom(a2).toByteArray());

        ComplexA c = new ComplexA().setValue("v");
        ComplexB cb = c.setB().setNumber(300).setRecords(bytes(1, 2));
        cb.setA().setValue("inner");
        c.setC().setFlag(true).setA().setValue("cc");
        ComplexA c2 = new ComplexA();
        // Parsing restores every level, including bytes nested two messages deep.
        c2.parseFrom(c.toByteArray());
        assertEquals(300, c2.getB().getNumber());
        assertEquals("inner", c2.getB().getA().getValue());
        assertArrayEquals(bytes(1, 2), c2.getB().getRecords());
        assertTrue(c2.getC().isFlag());
        assertEquals("cc", c2.getC().getA().getValue());
        assertArrayEquals(c.toByteArray(), new ComplexA().copyFrom(c2).toByteArray());

        M m = new M();
        m.setX().setA("k");
        // addItem appends a new element and returns it for chaining.
        M.KV kv = m.addItem().setK("k1").setV("v1");
        kv.setXx().setN(3);
        m.addItem().setK("k2").setV("");
        M m2 = new M();
        m2.parseFrom(m.toByteArray());
        assertEquals("k", m2.getX().getA());
        assertEquals(2, m2.getItemsCount());
        assertEquals(3, m2.getItemAt(0).getXx().getN());
        // The second item never set xx, so it is absent after the round trip.
        assertFalse(m2.getItemAt(1).hasXx());
        assertArrayEquals(m.toByteArray(), new M().copyFrom(m2).toByteArray());
        // A nested message missing a required field cannot be written.
        m.addItem().setK("k3");
        assertThrows(IllegalStateException.class, m::toByteArray);

        AddressBook book = new AddressBook();
        Person p = book.addPerson().setName("ann").setId(1).setEmail("a@x");
        p.addPhone().setNumber("1").setType(Person.PhoneType.WORK);
        p.addPhone().setNumber("2");
        book.addPerson().setName("bob").setId(2);
        byte[] bookBytes = book.toByteArray();
        AddressBook book2 = new AddressBook();
        book2.parseFrom(bookBytes);
        book2.parseFrom(bookBytes); // parsing into a used message replaces its content
        // The second parse did not append, so there are still two persons.
        assertEquals(2, book2.getPersonsCount());
        Person ann = book2.getPersonAt(0);
        assertEquals("a@x", ann.getEmail());
        assertEquals(Person.PhoneType.WORK, ann.getPhoneAt(0).getType());
        assertFalse(ann.getPhoneAt(1).hasType());
        // An unset type reads as its default, HOME.
        assertEquals(Person.PhoneType.HOME, ann.getPhoneAt(1).getType());
        assertFalse(book2.getPersonAt(1).hasEmail());
        assertArrayEquals(bookBytes, book2.toByteArray());
        assertArrayEquals(bookBytes, new AddressBook().copyFrom(book2).toByteArray());
    }

    @Test
    void optionalRequiredAndUnknownFields() {
        Point pt = new Point().setX(1);
        // y is unset, so writing refuses; parsing bytes that hold only x is refused the same way.
        assertThrows(IllegalStateException.class, pt::toByteArray);
        assertThrows(IllegalStateException.class, () -> new Point().parseFrom(bytes(0x08, 0x01)));
        // y = 0 is still written, since presence rather than the value decides.
        assertArrayEquals(bytes(0x08, 0x01, 0x10, 0x00), pt.setY(0).toByteArray());

        R r = new R().setA(1);
        assertFalse(r.hasC());
        // An unset c reads as its default, 5, and is not written.
        assertEquals(5, r.getC());
        assertArrayEquals(bytes(0x08, 0x01), r.toByteArray());
        assertArrayEquals(bytes(0x08, 0x01, 0x18, 0x07), r.setC(7).toByteArray());
        // clearC returns the message, and c reads as 5 again.
        assertEquals(5, r.clearC().getC());
        NR nr = new NR();
        // An empty NR writes zero bytes even though reading its unset a throws.
        assertEquals(0, nr.totalSize());
        assertThrows(IllegalStateException.class, nr::getA);
        assertEquals(5, nr.getC());

        // A newer writer's fields of every wire type are skipped by the older reader.
        RExt ext = new RExt().setA(1).setB(2).setC(3).setExtD(4).setExtE(5).setExtF(6L).setExtG("g");
        byte[] eb = ext.toByteArray();
        // 0x2D is field 5 fixed32, 0x31 field 6 fixed64 and 0x3A field 7 length-delimited, one
        // field of each wire type.
        assertArrayEquals(bytes(0x08, 1, 0x10, 2, 0x18, 3, 0x20, 4, 0x2D, 5, 0, 0, 0,
                0x31, 6, 0, 0, 0, 0, 0, 0, 0, 0x3A, 1, 'g'), eb);
        R old = new R();
        // The older R reads fields 1 to 3 and skips fields 4 to 7.
        old.parseFrom(eb);
        assertEquals(3, old.getC());
        // The skipped fields are not kept, so only fields 1 to 3 are written again.
        assertArrayEquals(bytes(0x08, 1, 0x10, 2, 0x18, 3), old.toByteArray());
        RExt ext2 = new RExt();
        ext2.parseFrom(eb);
        assertEquals(6L, ext2.getExtF());
        assertEquals("g", ext2.getExtG());
        // Input holding only field 2 is refused, as with Point missing y above.
        assertThrows(IllegalStateException.class, () -> new RExt().parseFrom(bytes(0x10, 2)));
    }

    @Test
    void recordsFromEveryViewAndFromTheParsedBuffer(@TempDir Path dir) throws Exception {
        assertArrayEquals(
                bytes(0x0A, 0x01, 1), new SimpleRecordsMessage().setRecords(bytes(1)).toByteArray());
        byte[] expected = bytes(0x0A, 0x03, 1, 2, 3, 0x12, 0x01, 'm');
        // The file holds 0, 1, 2, 3, so range offset 1 length 3 is 1, 2, 3.
        Path file = Files.write(dir.resolve("records"), bytes(0, 1, 2, 3));
        try (FileChannel ch = FileChannel.open(file)) {
            SimpleRecordsMessage[] ms = {
                new SimpleRecordsMessage().setRecords(bytes(1, 2, 3)),
                new SimpleRecordsMessage().setRecords(Unpooled.wrappedBuffer(bytes(1, 2, 3))),
                new SimpleRecordsMessage().setRecords(MemorySegment.wrap(bytes(9, 1, 2, 3, 9)), 1, 3),
                new SimpleRecordsMessage().setRecords(ch, 1, 3)
            };
            // zeroCopySize is 0 for the byte array and ByteBuf forms and 3, the records length,
            // for the memory segment and file forms.
            int[] zeroCopy = {0, 0, 3, 3};
            for (int i = 0; i < ms.length; i++) {
                ms[i].setMetadata("m");
                assertArrayEquals(expected, ms[i].toByteArray());
                assertArrayEquals(bytes(1, 2, 3), ms[i].getRecords());
                assertEquals(zeroCopy[i], ms[i].zeroCopySize());
            }
        }
        SimpleRecordsMessage parsed = new SimpleRecordsMessage();
        ByteBuf in = Unpooled.wrappedBuffer(expected);
        parsed.parseFrom(in, expected.length);
        // Parsing from a ByteBuf is lazy and keeps that same buffer, not a copy of it.
        assertTrue(parsed.isLazilyParsed());
        assertSame(in, parsed.getParsedByteBuf());
        // Parsed records report no zero-copy size, yet still read back and re-encode unchanged.
        assertEquals(0, parsed.zeroCopySize());
        assertArrayEquals(bytes(1, 2, 3), parsed.getRecords());
        assertArrayEquals(expected, parsed.toByteArray());
        assertArrayEquals(expected, new SimpleRecordsMessage().copyFrom(parsed).toByteArray());

        // Records of nested messages point into the shared parsed buffer.
        RRD rrd = new RRD();
        rrd.addRd().setRecords(bytes(4));
        rrd.addRd().setRecords(bytes(5, 6));
        ORD ord = new ORD();
        ord.setRd().setRecords(bytes(7));
        byte[] rrdBytes = rrd.toByteArray();
        // Each Rd is wrapped twice: 0x0A 0x04 holds the Rd message, whose own 0x0A 0x02 holds
        // records 5, 6.
        assertArrayEquals(bytes(0x0A, 0x03, 0x0A, 0x01, 4, 0x0A, 0x04, 0x0A, 0x02, 5, 6), rrdBytes);
        RRD rrd2 = new RRD();
        rrd2.parseFrom(rrdBytes);
        assertArrayEquals(bytes(5, 6), rrd2.getRdAt(1).getRecords());
        assertArrayEquals(rrdBytes, rrd2.toByteArray());
        ORD ord2 = new ORD();
        ord2.parseFrom(ord.toByteArray());
        assertArrayEquals(bytes(7), ord2.getRd().getRecords());

        CircularRecordsA ca = new CircularRecordsA().setRecords(bytes(1));
        ca.setNested().setInfo("i").setParent().setRecords(bytes(2, 3));
        CircularRecordsA ca2 = new CircularRecordsA();
        ca2.parseFrom(ca.toByteArray());
        // Records two nesting levels down still read back after parsing.
        assertArrayEquals(bytes(2, 3), ca2.getNested().getParent().getRecords());
        assertArrayEquals(ca.toByteArray(), ca2.toByteArray());
    }

    @Test
    void errorFields() {
        E e = new E().setRequestId(1);
        // E implements ErrorMessage, so the error code and message can be set through that
        // interface.
        ErrorMessage em = e;
        em.setErrorCode(2).setErrorMessage("x");
        e.setNestedErrors().setN("n").setErrorCode(3);
        // 0x22 0x05 is field 4 holding the nested message: name n, then error code 3 as field 2.
        byte[] eb = bytes(0x08, 0x01, 0x10, 0x02, 0x1A, 0x01, 'x',
                0x22, 0x05, 0x0A, 0x01, 'n', 0x10, 0x03);
        assertArrayEquals(eb, e.toByteArray());
        E e2 = new E();
        e2.parseFrom(eb);
        ErrorMessage parsed = e2;
        assertEquals(2, parsed.getErrorCode());
        assertEquals("x", parsed.getErrorMessage());
        assertEquals(3, e2.getNestedErrors().getErrorCode());
        assertFalse(e2.getNestedErrors().hasErrorMessage());
        // Clearing through the interface removes both fields from the output.
        parsed.clearErrorCode().clearErrorMessage();
        assertFalse(parsed.hasErrorCode());
        assertFalse(parsed.hasErrorMessage());
        assertArrayEquals(bytes(0x08, 0x01, 0x22, 0x05, 0x0A, 0x01, 'n', 0x10, 0x03), e2.toByteArray());
        // Input with only the error code is refused because field 1 is missing.
        assertThrows(IllegalStateException.class, () -> new E().parseFrom(bytes(0x10, 0x02)));
    }

    @Test
    void clearedAndReusedMessagesWriteWhatTheyHold() {
        Point point = new Point().setX(1).setY(2).setZ(3);
        // x, y and z each take a tag byte plus one varint byte: 3 * 2 = 6.
        assertEquals(6, point.totalSize());
        assertArrayEquals(bytes(0x08, 0x01, 0x10, 0x02), point.clearZ().toByteArray());

        ComplexC c = new ComplexC();
        c.setA().setValue("old");
        // clearA and then setA give a fresh nested message without the old value.
        assertFalse(c.clearA().setA().hasValue());

        AddressBook book = new AddressBook();
        book.addPerson().setName("old");
        // clear returns the message, so new persons replace the old ones.
        book.clear().addAllPersons(List.of(new Person().setName("new")));
        assertEquals("new", book.getPersonAt(0).getName());

        EnumTest1Packed packed = new EnumTest1Packed().setEs(new E1[0]);
        // addE appends to the array given by setEs, even when that array is empty.
        packed.addE(E1.B1);
        assertArrayEquals(new E1[] {E1.B1}, packed.getEs());
    }
}
