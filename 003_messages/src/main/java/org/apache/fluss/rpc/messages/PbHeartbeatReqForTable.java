package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.ByteBufWritableOutput;
import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;
import org.apache.fluss.shaded.netty4.io.netty.buffer.Unpooled;
import org.apache.fluss.utils.ProtoCodecUtils;

/**
 * Per-table lake tiering stats
 *
 * <p>Maps to Protobuf message: {@code org.apache.fluss.rpc.messages.PbHeartbeatReqForTable}
 */
public final class PbHeartbeatReqForTable implements ApiMessage {
    /**
     * Field number 1 is carried in the tag: 8 = (1 << 3) | 0, where wire type 0 means varint.
     * Every tag here is below 128, so each tag size is one byte.
     */
    private long tableId;
    private static final int _TABLE_ID_FIELD_NUMBER = 1;
    private static final int _TABLE_ID_TAG = 8;
    private static final int _TABLE_ID_TAG_SIZE = ProtoCodecUtils.computeVarIntSize(_TABLE_ID_TAG);
    private static final int _TABLE_ID_MASK = 1 << 0;

    /**
     * Whether the {@code table_id} field is set.
     *
     * <pre>
     *  table id
     * </pre>
     *
     * <code>required int64 table_id = 1;</code>
     */
    public boolean hasTableId() {
        return (bitField0 & _TABLE_ID_MASK) != 0;
    }

    /**
     * Gets the {@code table_id} field value.
     *
     * <pre>
     *  table id
     * </pre>
     *
     * <code>required int64 table_id = 1;</code>
     *
     * @return The table_id
     */
    public long getTableId() {
        if (!hasTableId()) {
            throw new IllegalStateException("Field 'table_id' is not set");
        }
        return tableId;
    }

    /**
     * Sets the value to be used for the {@code table_id} field.
     *
     * <pre>
     *  table id
     * </pre>
     *
     * <code>required int64 table_id = 1;</code>
     *
     * @param tableId The value to set
     * @return this
     */
    public PbHeartbeatReqForTable setTableId(long tableId) {
        this.tableId = tableId;
        bitField0 |= _TABLE_ID_MASK;
        // A setter that changes the encoding must reset cachedSize to -1. Otherwise totalSize
        // returns the cached value whenever it is 0 or more.
        cachedSize = -1;
        return this;
    }

    /**
     * Clears the value of the {@code table_id} field.
     *
     * <pre>
     *  table id
     * </pre>
     *
     * <code>required int64 table_id = 1;</code>
     *
     * @return this
     */
    public PbHeartbeatReqForTable clearTableId() {
        bitField0 &= ~_TABLE_ID_MASK;
        cachedSize = -1;
        return this;
    }

    private int coordinatorEpoch;
    private static final int _COORDINATOR_EPOCH_FIELD_NUMBER = 2;
    /**
     * 16 = (2 << 3) | 0, a varint tag for field 2.
     */
    private static final int _COORDINATOR_EPOCH_TAG = 16;
    private static final int _COORDINATOR_EPOCH_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_COORDINATOR_EPOCH_TAG);
    private static final int _COORDINATOR_EPOCH_MASK = 1 << 1;

    /**
     * Whether the {@code coordinator_epoch} field is set.
     *
     * <pre>
     *  coordinator epoch
     * </pre>
     *
     * <code>required int32 coordinator_epoch = 2;</code>
     */
    public boolean hasCoordinatorEpoch() {
        return (bitField0 & _COORDINATOR_EPOCH_MASK) != 0;
    }

    /**
     * Gets the {@code coordinator_epoch} field value.
     *
     * <pre>
     *  coordinator epoch
     * </pre>
     *
     * <code>required int32 coordinator_epoch = 2;</code>
     *
     * @return The coordinator_epoch
     */
    public int getCoordinatorEpoch() {
        if (!hasCoordinatorEpoch()) {
            throw new IllegalStateException("Field 'coordinator_epoch' is not set");
        }
        return coordinatorEpoch;
    }

    /**
     * Sets the value to be used for the {@code coordinator_epoch} field.
     *
     * <pre>
     *  coordinator epoch
     * </pre>
     *
     * <code>required int32 coordinator_epoch = 2;</code>
     *
     * @param coordinatorEpoch The value to set
     * @return this
     */
    public PbHeartbeatReqForTable setCoordinatorEpoch(int coordinatorEpoch) {
        this.coordinatorEpoch = coordinatorEpoch;
        bitField0 |= _COORDINATOR_EPOCH_MASK;
        cachedSize = -1;
        return this;
    }

    /**
     * Clears the value of the {@code coordinator_epoch} field.
     *
     * <pre>
     *  coordinator epoch
     * </pre>
     *
     * <code>required int32 coordinator_epoch = 2;</code>
     *
     * @return this
     */
    public PbHeartbeatReqForTable clearCoordinatorEpoch() {
        bitField0 &= ~_COORDINATOR_EPOCH_MASK;
        cachedSize = -1;
        return this;
    }

    private long tieringEpoch;
    private static final int _TIERING_EPOCH_FIELD_NUMBER = 3;
    /**
     * 24 = (3 << 3) | 0, a varint tag for field 3.
     */
    private static final int _TIERING_EPOCH_TAG = 24;
    private static final int _TIERING_EPOCH_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_TIERING_EPOCH_TAG);
    private static final int _TIERING_EPOCH_MASK = 1 << 2;

    /**
     * Whether the {@code tiering_epoch} field is set.
     *
     * <pre>
     *  tiering epoch
     * </pre>
     *
     * <code>required int64 tiering_epoch = 3;</code>
     */
    public boolean hasTieringEpoch() {
        return (bitField0 & _TIERING_EPOCH_MASK) != 0;
    }

    /**
     * Gets the {@code tiering_epoch} field value.
     *
     * <pre>
     *  tiering epoch
     * </pre>
     *
     * <code>required int64 tiering_epoch = 3;</code>
     *
     * @return The tiering_epoch
     */
    public long getTieringEpoch() {
        if (!hasTieringEpoch()) {
            throw new IllegalStateException("Field 'tiering_epoch' is not set");
        }
        return tieringEpoch;
    }

    /**
     * Sets the value to be used for the {@code tiering_epoch} field.
     *
     * <pre>
     *  tiering epoch
     * </pre>
     *
     * <code>required int64 tiering_epoch = 3;</code>
     *
     * @param tieringEpoch The value to set
     * @return this
     */
    public PbHeartbeatReqForTable setTieringEpoch(long tieringEpoch) {
        this.tieringEpoch = tieringEpoch;
        bitField0 |= _TIERING_EPOCH_MASK;
        cachedSize = -1;
        return this;
    }

    /**
     * Clears the value of the {@code tiering_epoch} field.
     *
     * <pre>
     *  tiering epoch
     * </pre>
     *
     * <code>required int64 tiering_epoch = 3;</code>
     *
     * @return this
     */
    public PbHeartbeatReqForTable clearTieringEpoch() {
        bitField0 &= ~_TIERING_EPOCH_MASK;
        cachedSize = -1;
        return this;
    }

    private PbLakeTieringStats lakeTieringStats;
    private static final int _LAKE_TIERING_STATS_FIELD_NUMBER = 4;
    /**
     * 34 = (4 << 3) | 2, where wire type 2 marks a length-prefixed nested message.
     */
    private static final int _LAKE_TIERING_STATS_TAG = 34;
    private static final int _LAKE_TIERING_STATS_TAG_SIZE =
            ProtoCodecUtils.computeVarIntSize(_LAKE_TIERING_STATS_TAG);
    private static final int _LAKE_TIERING_STATS_MASK = 1 << 3;

    /**
     * Whether the {@code lake_tiering_stats} field is set.
     *
     * <pre>
     *  stats related to this table
     * </pre>
     *
     * <code>optional .org.apache.fluss.rpc.messages.PbLakeTieringStats lake_tiering_stats = 4;
     * </code>
     */
    public boolean hasLakeTieringStats() {
        return (bitField0 & _LAKE_TIERING_STATS_MASK) != 0;
    }

    /**
     * Gets the {@code lake_tiering_stats} field value.
     *
     * <pre>
     *  stats related to this table
     * </pre>
     *
     * <code>optional .org.apache.fluss.rpc.messages.PbLakeTieringStats lake_tiering_stats = 4;
     * </code>
     *
     * @return The lake_tiering_stats
     */
    public PbLakeTieringStats getLakeTieringStats() {
        if (!hasLakeTieringStats()) {
            throw new IllegalStateException("Field 'lake_tiering_stats' is not set");
        }
        return lakeTieringStats;
    }

    /**
     * Gets and lazily initializes the {@code lake_tiering_stats} field.
     *
     * <pre>
     *  stats related to this table
     * </pre>
     *
     * <code>optional .org.apache.fluss.rpc.messages.PbLakeTieringStats lake_tiering_stats = 4;
     * </code>
     *
     * @return The lake_tiering_stats
     */
    public PbLakeTieringStats setLakeTieringStats() {
        // Reuses an existing instance, including one kept by clear or clearLakeTieringStats, so
        // repeated use does not allocate a new nested message.
        if (lakeTieringStats == null) {
            lakeTieringStats = new PbLakeTieringStats();
        }
        bitField0 |= _LAKE_TIERING_STATS_MASK;
        cachedSize = -1;
        return lakeTieringStats;
    }

    /**
     * Sets the value to be used for the {@code lake_tiering_stats} field.
     *
     * <pre>
     *  stats related to this table
     * </pre>
     *
     * <code>optional .org.apache.fluss.rpc.messages.PbLakeTieringStats lake_tiering_stats = 4;
     * </code>
     *
     * @param lakeTieringStats The value to set
     * @return this
     */
    public PbHeartbeatReqForTable setLakeTieringStats(PbLakeTieringStats lakeTieringStats) {
        // The given instance is stored as is. Later changes made through the caller's reference
        // show up in this message, and clearLakeTieringStats clears the caller's object too.
        this.lakeTieringStats = lakeTieringStats;
        bitField0 |= _LAKE_TIERING_STATS_MASK;
        cachedSize = -1;
        return this;
    }

    /**
     * Clears the value of the {@code lake_tiering_stats} field.
     *
     * <pre>
     *  stats related to this table
     * </pre>
     *
     * <code>optional .org.apache.fluss.rpc.messages.PbLakeTieringStats lake_tiering_stats = 4;
     * </code>
     *
     * @return this
     */
    public PbHeartbeatReqForTable clearLakeTieringStats() {
        // Only the contents and the presence bit are reset. The instance is kept for reuse by
        // setLakeTieringStats().
        if (hasLakeTieringStats()) {
            lakeTieringStats.clear();
        }
        bitField0 &= ~_LAKE_TIERING_STATS_MASK;
        cachedSize = -1;
        return this;
    }

    /**
     * One presence bit per field, bits 0 to 3 in declaration order. The required mask is 0b0111 =
     * 7; lake_tiering_stats (bit 3) is optional and left out of it.
     */
    private int bitField0;
    private static final int _REQUIRED_FIELDS_MASK0 =
            _TABLE_ID_MASK | _COORDINATOR_EPOCH_MASK | _TIERING_EPOCH_MASK;

    @Override
    public int writeTo(ByteBuf buf) {
        int writeIdx = buf.writerIndex();
        ByteBufWritableOutput output = new ByteBufWritableOutput(buf);
        writeTo(output);
        return buf.writerIndex() - writeIdx;
    }

    @Override
    public void writeTo(WritableOutput output) {
        // Throws IllegalStateException before any byte is written, so a message missing a required
        // field never leaves partial output.
        checkRequiredFields();

        output.writeVarInt(_TABLE_ID_TAG);
        output.writeVarInt64(tableId);

        output.writeVarInt(_COORDINATOR_EPOCH_TAG);
        output.writeVarInt(coordinatorEpoch);

        output.writeVarInt(_TIERING_EPOCH_TAG);
        output.writeVarInt64(tieringEpoch);

        // The nested length prefix comes from lakeTieringStats.totalSize(). It must equal the
        // bytes its writeTo emits, or the reader will look for the next tag in the wrong place.
        if (hasLakeTieringStats()) {
            output.writeVarInt(_LAKE_TIERING_STATS_TAG);
            output.writeVarInt(lakeTieringStats.totalSize());
            lakeTieringStats.writeTo(output);
        }
    }

    @Override
    public int totalSize() {
        // Validates first, so sizing an incomplete message throws instead of returning a size that
        // writeTo could not produce.
        checkRequiredFields();
        if (cachedSize > -1) {
            return cachedSize;
        }

        // Example with table_id 5, coordinator_epoch 1, tiering_epoch 2 and no stats: three
        // one-byte tags plus three one-byte varints gives 6.
        int size = 0;
        size += _TABLE_ID_TAG_SIZE;
        size += ProtoCodecUtils.computeVarInt64Size(tableId);
        size += _COORDINATOR_EPOCH_TAG_SIZE;
        size += ProtoCodecUtils.computeVarIntSize(coordinatorEpoch);
        size += _TIERING_EPOCH_TAG_SIZE;
        size += ProtoCodecUtils.computeVarInt64Size(tieringEpoch);
        if (hasLakeTieringStats()) {
            size += ProtoCodecUtils.computeVarIntSize(_LAKE_TIERING_STATS_TAG);
            int MsgsizeLakeTieringStats = lakeTieringStats.totalSize();
            size +=
                    ProtoCodecUtils.computeVarIntSize(MsgsizeLakeTieringStats)
                            + MsgsizeLakeTieringStats;
        }
        cachedSize = size;
        return size;
    }

    @Override
    public int zeroCopySize() {
        int size = 0;
        if (hasLakeTieringStats()) {
            size += lakeTieringStats.zeroCopySize();
        }
        return size;
    }

    @Override
    public void parseFrom(ByteBuf buffer, int size) {
        // Resetting first keeps fields from an earlier parse from surviving into this one.
        clear();
        // Reading stops at readerIndex + size, so only this message's bytes are consumed even when
        // the buffer holds more.
        int endIdx = buffer.readerIndex() + size;
        while (buffer.readerIndex() < endIdx) {
            int tag = ProtoCodecUtils.readVarInt(buffer);

            // If a scalar tag repeats, the last value read wins.
            switch (tag) {
                case _TABLE_ID_TAG:
                    {
                        bitField0 |= _TABLE_ID_MASK;
                        tableId = ProtoCodecUtils.readVarInt64(buffer);
                        break;
                    }
                case _COORDINATOR_EPOCH_TAG:
                    {
                        bitField0 |= _COORDINATOR_EPOCH_MASK;
                        coordinatorEpoch = ProtoCodecUtils.readVarInt(buffer);
                        break;
                    }
                case _TIERING_EPOCH_TAG:
                    {
                        bitField0 |= _TIERING_EPOCH_MASK;
                        tieringEpoch = ProtoCodecUtils.readVarInt64(buffer);
                        break;
                    }
                case _LAKE_TIERING_STATS_TAG:
                    {
                        bitField0 |= _LAKE_TIERING_STATS_MASK;
                        int lakeTieringStatsSize = ProtoCodecUtils.readVarInt(buffer);
                        setLakeTieringStats().parseFrom(buffer, lakeTieringStatsSize);
                        break;
                    }
                default:
                    {
                        // Unknown tags are skipped, not rejected, so messages carrying extra
                        // fields still parse.
                        ProtoCodecUtils.skipUnknownField(tag, buffer);
                    }
            }
        }
        // Runs only after the whole loop, since required fields may arrive in any order.
        checkRequiredFields();
        // Kept only for getParsedByteBuf. Because isLazilyParsed is false, every field has already
        // been decoded.
        parsedBuffer = buffer;
    }

    @Override
    public boolean isLazilyParsed() {
        return false;
    }

    @Override
    public ByteBuf getParsedByteBuf() {
        return parsedBuffer;
    }

    private void checkRequiredFields() {
        if ((bitField0 & _REQUIRED_FIELDS_MASK0) != _REQUIRED_FIELDS_MASK0) {
            throw new IllegalStateException("Some required fields are missing");
        }
    }

    /**
     * Drops parsedBuffer and all presence bits but keeps the nested instance, clearing its
     * contents.
     */
    public PbHeartbeatReqForTable clear() {
        if (hasLakeTieringStats()) {
            lakeTieringStats.clear();
        }
        parsedBuffer = null;
        cachedSize = -1;
        bitField0 = 0;
        return this;
    }

    /**
     * Merges rather than replaces: fields unset in other keep their current values here. The
     * nested stats are copied into this message's own instance, not shared.
     */
    public PbHeartbeatReqForTable copyFrom(PbHeartbeatReqForTable other) {
        cachedSize = -1;
        if (other.hasTableId()) {
            setTableId(other.tableId);
        }

        if (other.hasCoordinatorEpoch()) {
            setCoordinatorEpoch(other.coordinatorEpoch);
        }

        if (other.hasTieringEpoch()) {
            setTieringEpoch(other.tieringEpoch);
        }

        if (other.hasLakeTieringStats()) {
            setLakeTieringStats().copyFrom(other.lakeTieringStats);
        }

        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[totalSize()];
        // A wrapped array starts with its writer index at its capacity, so moving it to 0 lets
        // writeTo fill the array from the start. The array is sized by totalSize, so it is exactly
        // filled.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes).writerIndex(0);
        writeTo(buf);
        return bytes;
    }

    @Override
    public void parseFrom(byte[] bytes) {
        // The whole array is parsed as one message.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        parseFrom(buf, buf.readableBytes());
    }

    private int cachedSize = -1;
    private ByteBuf parsedBuffer;
}
