/*
 * Checks, for each message family, that a hand-built message serializes to an exact hex string and
 * parses back to the same bytes. roundTrip serializes the message and compares the result against
 * the expected hex. It then checks totalSize against the array length, parses the bytes into a
 * fresh instance from the supplier, and re-serializes that instance. Each test then reads a few
 * values back from the parsed copy, including nested and repeated fields. Spaces in the expected
 * strings only group the bytes by field and are removed before any comparison.
 */
package org.apache.fluss.rpc.messages;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HexFormat;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * One round trip per message family. Each expected byte string is worked out by hand from the
 * protobuf wire format: tag = (field << 3) | wire type (0 varint, 1 fixed64, 2 length-delimited,
 * 5 fixed32), varints 7 bits a byte low group first, fixed values little-endian.
 */
class MessageFamiliesTest {

    /**
     * HexFormat.parseHex throws IllegalArgumentException on an odd number of digits or a non-hex
     * character.
     */
    static byte[] hex(String s) {
        return HexFormat.of().parseHex(s.replace(" ", ""));
    }

    /** Writes m, checks the bytes and sizes, and parses them into a fresh message. */
    static <T extends ApiMessage> T roundTrip(T m, String expected, Supplier<T> fresh) {
        byte[] bytes = m.toByteArray();
        assertEquals(expected.replace(" ", ""), HexFormat.of().formatHex(bytes));
        // Called after toByteArray, so a message that caches its size is checked on the cached
        // value.
        assertEquals(bytes.length, m.totalSize());
        T parsed = fresh.get();
        parsed.parseFrom(bytes);
        // Re-serializing the parsed copy must give the same bytes, so a field dropped or changed
        // while parsing fails here.
        assertArrayEquals(bytes, parsed.toByteArray());
        return parsed;
    }

    // table path {database "db", table "t"}: 0a 02 "db", 12 01 "t"
    static final String PATH = "0a07 0a026462 120174";

    @Test
    void tableAndDatabaseAdmin() {
        CreateTableRequest req = new CreateTableRequest().setTableJson(hex("7b7d")).setIgnoreIfExists(true);
        req.setTablePath().setDatabaseName("db").setTableName("t");
        // After the path come the table JSON under tag 12 with 2 bytes, then ignore_if_exists
        // under tag 18 with the value 1 for true.
        CreateTableRequest p = roundTrip(req, PATH + "12027b7d 1801", CreateTableRequest::new);
        assertEquals("t", p.getTablePath().getTableName());
        assertArrayEquals(hex("7b7d"), p.getTableJson());
        assertTrue(p.isIgnoreIfExists());

        ListDatabasesResponse resp = new ListDatabasesResponse();
        resp.addDatabaseName("a");
        resp.addDatabaseName("b");
        resp.addDatabaseSummary().setDatabaseName("a").setCreatedTime(1).setTableCount(2);
        // Each repeated database name gets its own 0a tag. The summary is field 2 with a length of
        // 7: 3 bytes of name plus two 2-byte varint fields.
        ListDatabasesResponse r = roundTrip(resp, "0a0161 0a0162 1207 0a0161 1001 1802", ListDatabasesResponse::new);
        assertEquals("b", r.getDatabaseNameAt(1));
        assertEquals(2, r.getDatabaseSummaryAt(0).getTableCount());
        // A copy made with copyFrom must serialize to the same bytes as its source.
        assertArrayEquals(r.toByteArray(), new ListDatabasesResponse().copyFrom(r).toByteArray());
        r.clear();
        assertEquals(0, r.getDatabaseNamesCount());
        // After clear, nothing is written, so the size is 0.
        assertEquals(0, r.totalSize());
    }

    @Test
    void produceAndFetchLogWithRecords() {
        PbProduceLogReqForBucket produce =
                new PbProduceLogReqForBucket().setPartitionId(5).setBucketId(3).setRecords(hex("010203"));
        // The partition id goes under tag 08, the bucket id under tag 10, and the 3 record bytes
        // under tag 1a.
        PbProduceLogReqForBucket p = roundTrip(produce, "0805 1003 1a03010203", PbProduceLogReqForBucket::new);
        // Unlike PbTableBucket and PbTablePath, this message reports itself as lazily parsed.
        assertTrue(p.isLazilyParsed());
        assertArrayEquals(hex("010203"), p.getRecords());
        // The records stay in the parsed buffer, 6 bytes in; the slice reads them in place.
        p.getParsedByteBuf().setByte(6, 9);
        assertEquals(9, p.getRecordsSlice().getByte(0));

        FetchLogRequest fetch = new FetchLogRequest().setFollowerServerId(1).setMaxBytes(1024);
        PbFetchLogReqForTable table = fetch.addTablesReq().setTableId(7).setProjectionPushdownEnabled(false);
        table.addBucketsReq().setBucketId(0).setFetchOffset(300).setMaxFetchBytes(100);
        // 1024 = 0x80 0x08; the table writes an empty packed projected_fields (1a 00); 300 = ac 02.
        FetchLogRequest f = roundTrip(fetch, "0801 108008 1a0f 0807 1000 1a00 2207 1000 18ac02 2064", FetchLogRequest::new);
        PbFetchLogReqForBucket bucket = f.getTablesReqAt(0).getBucketsReqAt(0);
        assertEquals(300, bucket.getFetchOffset());
        // No partition was set on the bucket, so none was written and none is present after the
        // parse.
        assertFalse(bucket.hasPartitionId());
    }

    @Test
    void kvPutLookupPrefixLookupAndScan() {
        PbPutKvReqForBucket put = new PbPutKvReqForBucket().setBucketId(1).setRecords(hex("aa"));
        assertArrayEquals(hex("aa"), roundTrip(put, "1001 1a01aa", PbPutKvReqForBucket::new).getRecords());

        PbLookupReqForBucket lookup = new PbLookupReqForBucket().setBucketId(2);
        lookup.addKey(hex("aa"));
        // Offset 1 and length 2 pick bytes bb cc out of the array, which is why the second key is
        // written as 1a02bbcc.
        lookup.addKey(hex("00bbcc"), 1, 2);
        PbLookupReqForBucket l = roundTrip(lookup, "1002 1a01aa 1a02bbcc", PbLookupReqForBucket::new);
        assertArrayEquals(hex("bbcc"), l.getKeyAt(1));

        PbPrefixLookupRespForBucket prefix = new PbPrefixLookupRespForBucket().setBucketId(1);
        PbValueList values = prefix.addValueList();
        values.addValue(hex("01"));
        values.addValue(hex("0203"));
        // The value list is field 5 (tag 2a) with a length of 7: 0a0101 takes 3 bytes and 0a020203
        // takes 4.
        PbPrefixLookupRespForBucket pr = roundTrip(prefix, "1001 2a07 0a0101 0a020203", PbPrefixLookupRespForBucket::new);
        assertArrayEquals(hex("0203"), pr.getValueListAt(0).getValueAt(1));

        ScanKvResponse scan = new ScanKvResponse().setScannerId(hex("05")).setHasMoreResults(true)
                .setRecords(hex("0909")).setLogOffset(7);
        // Fields 1 and 2 are unset, so the output begins at field 3 (tag 1a).
        ScanKvResponse s = roundTrip(scan, "1a0105 2001 2a020909 3007", ScanKvResponse::new);
        assertTrue(s.isHasMoreResults());
        assertArrayEquals(hex("0909"), s.getRecords());
        assertEquals(7, s.getLogOffset());
    }

    @Test
    void offsets() {
        // An offset type explicitly set to 0 is still written, as 1000.
        ListOffsetsRequest req = new ListOffsetsRequest().setFollowerServerId(-1).setOffsetType(0).setTableId(9);
        req.addBucketId(0);
        req.addBucketId(1);
        // A negative int32 is sign-extended: ten varint bytes. Bucket ids go packed under 2a.
        ListOffsetsRequest r = roundTrip(req, "08ffffffffffffffffff01 1000 1809 2a020001", ListOffsetsRequest::new);
        assertEquals(-1, r.getFollowerServerId());
        assertEquals(1, r.getBucketIdAt(1));

        PbListOffsetsRespForBucket resp = new PbListOffsetsRespForBucket().setBucketId(0).setOffset(1L << 40);
        // 2^40 is five 7-bit groups of zero with continuation bits, then 0x20 for the remaining
        // 2^5, making six bytes under tag 20.
        assertEquals(1L << 40, roundTrip(resp, "0800 20808080808020", PbListOffsetsRespForBucket::new).getOffset());
    }

    @Test
    void snapshotsAndLeases() {
        AcquireKvSnapshotLeaseRequest lease = new AcquireKvSnapshotLeaseRequest().setLeaseId("l").setLeaseDurationMs(60000);
        lease.addSnapshotsToLease().setTableId(4).addBucketSnapshot().setBucketId(0).setSnapshotId(2);
        // 60000 = e0 d4 03; the snapshot has no partition_id, so it starts at bucket_id (tag 0x10).
        AcquireKvSnapshotLeaseRequest a =
                roundTrip(lease, "0a016c 10e0d403 1a08 0804 1204 1000 1802", AcquireKvSnapshotLeaseRequest::new);
        assertEquals(2, a.getSnapshotsToLeaseAt(0).getBucketSnapshotAt(0).getSnapshotId());

        ListKvSnapshotsResponse list = new ListKvSnapshotsResponse().setTableId(4);
        list.addActiveSnapshot().setPartitionId(3).setBucketId(1).setSnapshotId(5);
        // The active snapshot is field 3 (tag 1a) of 6 bytes, and it carries partition 3, bucket 1
        // and snapshot 5 in field order.
        PbKvSnapshot s = roundTrip(list, "0804 1a06 0803 1001 1805", ListKvSnapshotsResponse::new).getActiveSnapshotAt(0);
        assertEquals(3, s.getPartitionId());
        assertEquals(5, s.getSnapshotId());

        CommitKvSnapshotRequest commit = new CommitKvSnapshotRequest().setCompletedSnapshot(hex("ff"))
                .setCoordinatorEpoch(1).setBucketLeaderEpoch(2);
        assertArrayEquals(hex("ff"), roundTrip(commit, "0a01ff 1001 1802", CommitKvSnapshotRequest::new).getCompletedSnapshot());
    }

    @Test
    void partitions() {
        ListPartitionInfosRequest req = new ListPartitionInfosRequest();
        req.setTablePath().setDatabaseName("db").setTableName("t");
        req.setPartialPartitionSpec().addPartitionKeyValue().setKey("dt").setValue("1");
        // key/value "dt"="1": 0a 02 64 74, 12 01 31; the spec wraps it under tag 0a.
        ListPartitionInfosRequest r = roundTrip(req, PATH + "1209 0a07 0a026474 120131", ListPartitionInfosRequest::new);
        assertEquals("dt", r.getPartialPartitionSpec().getPartitionKeyValueAt(0).getKey());

        ListPartitionInfosResponse resp = new ListPartitionInfosResponse();
        PbPartitionInfo info = resp.addPartitionsInfo().setPartitionId(3);
        info.setPartitionSpec().addPartitionKeyValue().setKey("dt").setValue("1");
        // The entry 0a0d is 13 bytes: 0803 (2), then 1209 (2) and the 9-byte spec.
        PbPartitionInfo i = roundTrip(resp, "0a0d 0803 1209 0a07 0a026474 120131", ListPartitionInfosResponse::new)
                .getPartitionsInfoAt(0);
        assertEquals(3, i.getPartitionId());
        assertEquals("1", i.getPartitionSpec().getPartitionKeyValueAt(0).getValue());
    }

    @Test
    void clusterHealthAndServerTags() {
        GetClusterHealthResponse health = new GetClusterHealthResponse().setNumReplicas(1).setInSyncReplicas(2)
                .setNumLeaderReplicas(3).setActiveLeaderReplicas(4).setStatus(5);
        // All five fields are varints under tags 08 to 28, one per field number from 1 to 5, each
        // value taking 1 byte.
        GetClusterHealthResponse h = roundTrip(health, "0801 1002 1803 2004 2805", GetClusterHealthResponse::new);
        assertEquals(4, h.getActiveLeaderReplicas());
        assertEquals(5, h.getStatus());

        AddServerTagByRackRequest tag = new AddServerTagByRackRequest().setServerTag(1);
        tag.addRack("r1");
        tag.addRack("r2");
        // Each rack is a separate length-delimited entry under its own 0a tag, so the parsed list
        // keeps both racks in order.
        AddServerTagByRackRequest t = roundTrip(tag, "0a027231 0a027232 1001", AddServerTagByRackRequest::new);
        assertEquals("r2", t.getRackAt(1));
    }

    @Test
    void acls() {
        PbCreateAclRespInfo resp = new PbCreateAclRespInfo();
        resp.setAcl().setResourceType(1).setResourceName("t").setPrincipalName("u").setPrincipalType("User")
                .setHost("*").setOperationType(2).setPermissionType(1);
        // The ACL body 0a15 is 21 bytes: 2 + 3 + 3 + 6 + 3 + 2 + 2 across its seven fields, the
        // principal type taking 4 bytes of string.
        PbAclInfo acl = roundTrip(resp, "0a15 0801 120174 1a0175 220455736572 2a012a 3002 3801",
                PbCreateAclRespInfo::new).getAcl();
        assertEquals("User", acl.getPrincipalType());
        assertEquals(2, acl.getOperationType());
    }

    @Test
    void authenticationAndSecurityToken() {
        AuthenticateRequest auth = new AuthenticateRequest().setProtocol("PLAIN").setToken(hex("0102"));
        // 0a05 gives the protocol string 5 bytes, then tag 12 carries the 2 token bytes.
        AuthenticateRequest a = roundTrip(auth, "0a05504c41494e 12020102", AuthenticateRequest::new);
        assertEquals("PLAIN", a.getProtocol());

        GetFileSystemSecurityTokenResponse token =
                new GetFileSystemSecurityTokenResponse().setSchema("s3").setToken(hex("07")).setExpirationTime(1);
        token.addAdditionInfo().setKey("a").setValue("b");
        GetFileSystemSecurityTokenResponse t =
                roundTrip(token, "0a027333 120107 1801 2206 0a0161 120162", GetFileSystemSecurityTokenResponse::new);
        assertArrayEquals(hex("07"), t.getToken());
        assertEquals("b", t.getAdditionInfoAt(0).getValue());
    }

    @Test
    void predicatesAndLiteralValues() {
        PbPredicate pred = new PbPredicate().setType(0);
        PbLeafPredicate leaf = pred.setLeaf().setFunction(3).setFieldId(1);
        leaf.addLiteral().setLiteralType(1).setIsNull(false).setFloatValue(1.5f).setDoubleValue(2.5).setStringValue("x");
        // float 1.5 = 0x3fc00000 and double 2.5 = 0x4004000000000000, both little-endian.
        PbLiteralValue v = roundTrip(pred, "0800 121b 0803 1001 1a15 0801 1000 350000c03f 390000000000000440 420178",
                PbPredicate::new).getLeaf().getLiteralAt(0);
        assertEquals(1.5f, v.getFloatValue());
        assertEquals(2.5, v.getDoubleValue());
        assertEquals("x", v.getStringValue());
        // No int value was set, so none was written or parsed.
        assertFalse(v.hasIntValue());
    }

    @Test
    void alterTable() {
        AlterTableRequest req = new AlterTableRequest().setIgnoreIfNotExists(false);
        req.setTablePath().setDatabaseName("db").setTableName("t");
        req.addConfigChange().setConfigKey("k").setOpType(0);
        req.addDropColumn().setColumnName("c");
        req.setModifyBucketCount().setNewBucketCount(8);
        // After the path: ignore_if_not_exists false (1000), a 5-byte config change under 1a, a
        // 3-byte dropped column under 2a, and the bucket count 8 under tag 42, which is field 8
        // with wire type 2.
        AlterTableRequest r = roundTrip(req, PATH + "1000 1a05 0a016b 1800 2a03 0a0163 4202 0808", AlterTableRequest::new);
        // The config change sets only a key and an op type, so its value is absent after parsing.
        assertFalse(r.getConfigChangeAt(0).hasConfigValue());
        assertEquals("c", r.getDropColumnAt(0).getColumnName());
        assertEquals(8, r.getModifyBucketCount().getNewBucketCount());
    }
}
