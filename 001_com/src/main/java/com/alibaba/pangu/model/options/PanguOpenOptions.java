/*
 * Collects immutable settings for opening a file on top of the timeout, credentials and API QoS
 * flow passed to PanguApiOptions: an optional inline file path and content, checksum type, QoS
 * flow, file id, I/O advice, sync and direct I/O flags and extra info. Values are set on the
 * nested builder and frozen by build through the private constructor. The checksum type and I/O
 * advice are stored as integer codes, and their getters turn them back into enum constants through
 * the enums' of methods. Builder setters taking an enum or condition check for null, and the enum
 * fields start non-null, so the constructor can dereference them.
 */
package com.alibaba.pangu.model.options;

import com.alibaba.pangu.model.InlinefileCondition;
import com.alibaba.pangu.model.enums.PanguChecksumType;
import com.alibaba.pangu.model.enums.PanguIoAdvice;
import com.alibaba.pangu.model.enums.PanguQosFlow;
import com.alibaba.pangu.util.Predication;

public class PanguOpenOptions extends PanguApiOptions implements PanguConditionOptions {
    private final String inlineFilePath;
    private final String inlineFileContent;
    /**
     * Kept as the code from getType rather than the enum itself; getChecksumType maps it back on
     * every call.
     */
    private final int checksumType;
    /**
     * Separate from the inherited apiQoSFlow handed to the super constructor; this one comes from
     * the builder's setQosFlow.
     */
    private final long qosFlow;
    private final String fileId;
    private final int ioAdvice;
    private final boolean useSyncIO;
    private final boolean useDirectIO;
    private final String extraInfo;

    private PanguOpenOptions(long timeoutInUs, String credentials, long apiQoSFlow,
                             String inlineFilePath, String inlineFileContent,
                             PanguChecksumType checksumType, long qosFlow, String fileId, PanguIoAdvice ioAdvice,
                             boolean useSyncIO, boolean useDirectIO, String extraInfo) {
        super(timeoutInUs, credentials, apiQoSFlow);
        this.inlineFilePath = inlineFilePath;
        this.inlineFileContent = inlineFileContent;
        // checksumType and ioAdvice are dereferenced here, so a null would throw; the builder's
        // non-null defaults and null checks keep them set.
        this.checksumType = checksumType.getType();
        this.qosFlow = qosFlow;
        this.fileId = fileId;
        this.ioAdvice = ioAdvice.getAdvice();
        this.useSyncIO = useSyncIO;
        this.useDirectIO = useDirectIO;
        this.extraInfo = extraInfo;
    }

    @Override
    public String getInlineFilePath() {
        return inlineFilePath;
    }

    @Override
    public String getInlineFileContent() {
        return inlineFileContent;
    }

    public PanguChecksumType getChecksumType() {
        return PanguChecksumType.of(checksumType);
    }

    public long getQosFlow() {
        return qosFlow;
    }

    public PanguIoAdvice getIoAdvice() {
        return PanguIoAdvice.of(ioAdvice);
    }

    public boolean getUseSyncIO() {
        return useSyncIO;
    }

    public boolean getUseDirectIO() {
        return useDirectIO;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getFileId() {
        return fileId;
    }

    public static PanguOpenOptionsBuilder newBuilder() {
        return new PanguOpenOptionsBuilder();
    }

    /**
     * Parameterized with its own type for both the inherited options builder and the condition
     * builder, and supplies build for both.
     */
    public static class PanguOpenOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguOpenOptionsBuilder>
            implements PanguConditionOptions.PanguConditionOptionsBuilder<PanguOpenOptionsBuilder> {
        private String inlineFilePath;
        private String inlineFileContent;
        /**
         * Defaults when unset: checksums disabled, the code of PANGU_QOS_INVALID_FLOW as the flow,
         * normal I/O advice, both I/O flags false, and null for the inline path and content, file
         * id and extra info.
         */
        private PanguChecksumType checksumType = PanguChecksumType.PANGU_CHECKSUM_DISABLED;
        private long qosFlow = PanguQosFlow.PANGU_QOS_INVALID_FLOW.getType();
        private PanguIoAdvice ioAdvice = PanguIoAdvice.PANGU_IO_ADVICE_NORMAL;
        private boolean useSyncIO;
        private boolean useDirectIO;
        private String extraInfo;

        private String fileId;

        public PanguOpenOptionsBuilder setChecksumType(PanguChecksumType checksumType) {
            Predication.checkNotNull(checksumType, "checksumType cannot be null");
            this.checksumType = checksumType;
            return this;
        }

        /**
         * deprecated, use setQosFlow(long qosFlow)
         */
        @Deprecated
        public PanguOpenOptionsBuilder setQosFlow(PanguQosFlow qosFlow) {
            // Stores only the enum's code, so it leaves the builder in the same state as
            // setQosFlow(long) called with qosFlow.getType().
            Predication.checkNotNull(qosFlow, "qos flow cannot be null");
            this.qosFlow = qosFlow.getType();
            return this;
        }

        /**
         * Accepts any long without a check, including values that no PanguQosFlow constant
         * defines.
         */
        public PanguOpenOptionsBuilder setQosFlow(long qosFlow) {
            this.qosFlow = qosFlow;
            return this;
        }

        public PanguOpenOptionsBuilder setIoAdvice(PanguIoAdvice ioAdvice) {
            Predication.checkNotNull(ioAdvice, "ioAdvice cannot be null");
            this.ioAdvice = ioAdvice;
            return this;
        }

        public PanguOpenOptionsBuilder setUseSyncIO(boolean useSyncIO) {
            this.useSyncIO = useSyncIO;
            return this;
        }

        public PanguOpenOptionsBuilder setUseDirectIO(boolean useDirectIO) {
            this.useDirectIO = useDirectIO;
            return this;
        }

        public PanguOpenOptionsBuilder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public PanguOpenOptionsBuilder setFileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        @Override
        public PanguOpenOptionsBuilder setInlinefileCondition(InlinefileCondition condition) {
            // Path and content are always copied together from one condition, so a later call
            // replaces both; without any call both stay null.
            Predication.checkNotNull(condition, "condition cannot be null");
            this.inlineFilePath = condition.getPath();
            this.inlineFileContent = condition.getContent();
            return this;
        }

        @Override
        public PanguOpenOptions build() {
            // timeoutInUs, credentials and apiQoSFlow are fields inherited from the base builder;
            // argument order must match the private constructor.
            return new PanguOpenOptions(timeoutInUs, credentials, apiQoSFlow,
                    inlineFilePath, inlineFileContent,
                    checksumType, qosFlow, fileId, ioAdvice, useSyncIO, useDirectIO, extraInfo);
        }
    }
}
