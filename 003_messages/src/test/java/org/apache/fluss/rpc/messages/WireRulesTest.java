package org.apache.fluss.rpc.messages;

import static org.apache.fluss.rpc.messages.MessageFamiliesTest.hex;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.List;

import org.apache.fluss.memory.MemorySegment;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The wire rules every message rests on, with expected bytes worked out by hand. */
class WireRulesTest {

    static PbKeyValue parseKeyValue(String hexBytes) {
        PbKeyValue kv = new PbKeyValue();
        kv.parseFrom(hex(hexBytes));
        return kv;
    }

    @Test
    void missingRequiredFieldThrowsOnWriteAndOnParse() {
        PbKeyValue kv = new PbKeyValue().setKey("a");
        ByteBuf buf = Unpooled.buffer();
        assertThrows(IllegalStateException.class, () -> kv.writeTo(buf));
        assertEquals(0, buf.writerIndex());
        assertThrows(IllegalStateException.class, kv::totalSize);
        // Only key "a" on the wire: value (field 2) is missing.
        assertThrows(IllegalStateException.class, () -> parseKeyValue("0a0161"));
        // A nested message missing its own required field fails the outer write.
        CreateTableRequest req = new CreateTableRequest().setTableJson(new byte[0]).setIgnoreIfExists(false);
        req.setTablePath().setDatabaseName("db");
        assertThrows(IllegalStateException.class, req::toByteArray);
    }

    @Test
    void unknownFieldsAreSkippedAndTheLastRepeatedTagWins() {
        // Fields 15 (varint 150), 17 (2 bytes), 18 (fixed32) and 16 (fixed64) are unknown here.
        // The fixed64 ends in bytes that would read as value "z" if only 4 of its 8 were skipped.
        PbKeyValue kv = parseKeyValue("0a0161 120162 789601 8a0102aabb 950101020304 8101 0000000012017a00");
        assertEquals("a", kv.getKey());
        assertEquals("b", kv.getValue());
        // A group (wire type 3) cannot be skipped.
        assertThrows(IllegalArgumentException.class, () -> parseKeyValue("0a0161 120162 0b"));
        // key appears twice: the later "b" replaces "a".
        assertEquals("b", parseKeyValue("0a0161 0a0162 120163").getKey());
        // A length past the end of the input, and a varint longer than ten bytes, are rejected.
        assertThrows(IllegalArgumentException.class, () -> parseKeyValue("0a0561"));
        assertThrows(IllegalArgumentException.class, () -> parseKeyValue("08ffffffffffffffffffff01"));
    }

    @Test
    void errorCodeAndMessage() {
        ErrorMessage err = new PbProduceLogRespForBucket().setBucketId(0);
        err.setErrorCode(-1).setErrorMessage("\u00e9");
        // error_code -1 takes ten varint bytes; "é" is c3 a9.
        byte[] bytes = ((ApiMessage) err).toByteArray();
        assertEquals("1000 18ffffffffffffffffff01 2202c3a9".replace(" ", ""), HexFormat.of().formatHex(bytes));
        PbProduceLogRespForBucket parsed = new PbProduceLogRespForBucket();
        parsed.parseFrom(bytes);
        ErrorMessage e = parsed;
        assertEquals(-1, e.getErrorCode());
        assertEquals("\u00e9", e.getErrorMessage());
        e.clearErrorCode().clearErrorMessage();
        assertFalse(e.hasErrorCode());
        assertFalse(e.hasErrorMessage());
        assertThrows(IllegalStateException.class, e::getErrorCode);
    }

    @Test
    void zeroCopySizesOfRecordPayloads(@TempDir Path dir) throws Exception {
        PbProduceLogReqForBucket req = new PbProduceLogReqForBucket().setBucketId(1);
        // Bytes from an array or a buffer are copied: no zero-copy part. Only readable bytes count.
        ByteBuf buf = Unpooled.wrappedBuffer(hex("0001020304")).readerIndex(2);
        req.setRecords(buf);
        assertEquals(0, req.zeroCopySize());
        assertEquals("1001 1a03020304".replace(" ", ""), HexFormat.of().formatHex(req.toByteArray()));

        req.setRecords(MemorySegment.wrap(hex("0001020304")), 1, 3);
        assertEquals(3, req.zeroCopySize());
        assertArrayEquals(hex("1001 1a03010203"), req.toByteArray());

        Path file = Files.writeString(dir.resolve("records"), "hello world", StandardCharsets.US_ASCII);
        try (FileChannel ch = FileChannel.open(file)) {
            req.setRecords(ch, 6, 5);
            assertEquals(5, req.zeroCopySize());
            assertEquals(9, req.totalSize());
            byte[] bytes = req.toByteArray();
            assertArrayEquals(hex("1001 1a05 776f726c64"), bytes);
            // Parsed records live in the parsed buffer and are written from it, not zero-copy.
            PbProduceLogReqForBucket parsed = new PbProduceLogReqForBucket();
            parsed.parseFrom(bytes);
            assertEquals(0, parsed.zeroCopySize());
            assertArrayEquals(bytes, parsed.toByteArray());
            // A region past the end of the file cannot be read.
            assertThrows(RuntimeException.class, () -> req.setRecords(ch, 8, 5).toByteArray());
        }
    }

    @Test
    void multiByteUtf8StringSizes() {
        // "é" is 2 bytes, "€" 3 and the surrogate pair "😀" 4: lengths count bytes, not chars.
        PbTablePath path = new PbTablePath().setDatabaseName("\u00e9").setTableName("\u20ac\ud83d\ude00");
        assertEquals(13, path.totalSize());
        byte[] bytes = path.toByteArray();
        assertArrayEquals(hex("0a02c3a9 1207e282acf09f9880"), bytes);
        PbTablePath parsed = new PbTablePath();
        parsed.parseFrom(bytes);
        assertEquals("\u20ac\ud83d\ude00", parsed.getTableName());
        // 130 two-byte chars make a 260-byte string, whose length prefix takes two bytes (84 02).
        String longName = "\u00e9".repeat(130);
        assertEquals(1 + 2 + 260 + 9, path.setDatabaseName(longName).totalSize());
        assertTrue(HexFormat.of().formatHex(path.toByteArray()).startsWith("0a8402c3a9"));
    }

    @Test
    void clearedAndReusedMessagesWriteWhatTheyHold() {
        // A size computed before clearX() must not outlive it.
        PbTableBucket bucket = new PbTableBucket().setTableId(1).setPartitionId(2).setBucketId(3);
        assertEquals(6, bucket.totalSize());
        assertArrayEquals(hex("0801 1803"), bucket.clearPartitionId().toByteArray());
        // clearX() empties the nested message, so setX() hands back an empty one.
        CreateTableRequest req = new CreateTableRequest();
        req.setTablePath().setDatabaseName("db");
        assertFalse(req.clearTablePath().setTablePath().hasDatabaseName());
        // Entries added after clear() are the ones kept, not the cleared leftovers.
        PbPartitionSpec spec = new PbPartitionSpec();
        spec.addPartitionKeyValue().setKey("a").setValue("1");
        spec.clear().addAllPartitionKeyValues(List.of(new PbKeyValue().setKey("b").setValue("2")));
        assertEquals("b", spec.getPartitionKeyValueAt(0).getKey());
        // An empty array taken by setXs() grows on the next add.
        PbFetchLogReqForTable table = new PbFetchLogReqForTable().setProjectedFields(new int[0]);
        table.addProjectedField(3);
        assertArrayEquals(new int[] {3}, table.getProjectedFields());
    }
}
