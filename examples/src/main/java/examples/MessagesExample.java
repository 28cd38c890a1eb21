package examples;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.util.Arrays;

import org.apache.fluss.memory.MemorySegment;
import org.apache.fluss.rpc.messages.ApiMessage;
import org.apache.fluss.rpc.messages.FetchLogRequest;
import org.apache.fluss.rpc.messages.PbFetchLogReqForBucket;
import org.apache.fluss.rpc.messages.PbFetchLogReqForTable;
import org.apache.fluss.rpc.messages.PbProduceLogReqForBucket;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;

/**
 * Builds a fetch request with nested table and bucket entries and a produce entry carrying
 * records, writes both into one buffer, parses them into new messages and prints what came back.
 */
public class MessagesExample {

    public static void main(String[] args) {
        FetchLogRequest fetch = new FetchLogRequest().setFollowerServerId(-1).setMaxBytes(1 << 20);
        PbFetchLogReqForTable table = fetch.addTablesReq().setTableId(42).setProjectionPushdownEnabled(true);
        table.addProjectedField(0);
        table.addProjectedField(2);
        table.addBucketsReq().setBucketId(0).setFetchOffset(100).setMaxFetchBytes(4096);
        table.addBucketsReq().setPartitionId(7).setBucketId(1).setFetchOffset(250).setMaxFetchBytes(4096);

        // The records stay in their memory segment; a sender could pass them on without copying.
        byte[] records = "record-1|record-2".getBytes(UTF_8);
        PbProduceLogReqForBucket produce = new PbProduceLogReqForBucket()
                .setBucketId(1)
                .setRecords(MemorySegment.wrap(records), 0, records.length);

        // Each message goes after its size, as a connection would frame it.
        ByteBuf buf = Unpooled.buffer();
        for (ApiMessage m : new ApiMessage[] {fetch, produce}) {
            buf.writeInt(m.totalSize());
            m.writeTo(buf);
        }
        System.out.println("wrote " + buf.readableBytes() + " bytes, "
                + produce.zeroCopySize() + " of them zero-copy records");

        FetchLogRequest fetched = new FetchLogRequest();
        fetched.parseFrom(buf, buf.readInt());
        PbProduceLogReqForBucket produced = new PbProduceLogReqForBucket();
        produced.parseFrom(buf, buf.readInt());

        System.out.println("fetch: follower " + fetched.getFollowerServerId()
                + ", max bytes " + fetched.getMaxBytes());
        PbFetchLogReqForTable t = fetched.getTablesReqAt(0);
        System.out.println("  table " + t.getTableId() + ", projected fields "
                + Arrays.toString(t.getProjectedFields()));
        for (PbFetchLogReqForBucket b : t.getBucketsReqsList()) {
            System.out.println("  bucket " + b.getBucketId()
                    + (b.hasPartitionId() ? " of partition " + b.getPartitionId() : "")
                    + " from offset " + b.getFetchOffset());
        }
        System.out.println("produce: bucket " + produced.getBucketId()
                + ", records \"" + new String(produced.getRecords(), UTF_8) + "\"");
    }
}
