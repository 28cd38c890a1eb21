/*
 * Holds an immutable set of creation settings that callers assemble through the nested builder:
 * readahead and write-buffer size limits, an extra info string, three thread counts, a metric
 * report interval and a profile-printing flag. newBuilder returns a fresh builder, each setter
 * overwrites one field and returns the same builder for chaining, and build copies the current
 * values into a new options object. Nothing is validated, so zero, negative or null values pass
 * through unchanged.
 */
package com.alibaba.pangu.model.options;

public class PanguFSCreateOptions {
    /**
     * Final fields are assigned once in the private constructor, so an instance cannot change
     * after build, and the builder is the only way to create one.
     */
    private final long readaheadSizeLimit;
    private final long writeBufferSizeLimit;
    private final String extraInfo;
    private final int ioThreadCount;
    private final int metaThreadCount;
    private final int callbackThreadCount;
    private final int metricReportInterval;

    private final boolean enablePrintProfile;

    /**
     * Parameter order must match the argument list in build exactly; adjacent parameters share
     * types (two longs, four ints), so swapped arguments would still compile.
     */
    private PanguFSCreateOptions(long readaheadSizeLimit, long writeBufferSizeLimit, String extraInfo,
                                 int ioThreadCount, int metaThreadCount, int callbackThreadCount,
                                 int metricReportInterval,boolean enablePrintProfile) {
        this.readaheadSizeLimit = readaheadSizeLimit;
        this.writeBufferSizeLimit = writeBufferSizeLimit;
        this.extraInfo = extraInfo;
        this.ioThreadCount = ioThreadCount;
        this.metaThreadCount = metaThreadCount;
        this.callbackThreadCount = callbackThreadCount;
        this.metricReportInterval = metricReportInterval;
        this.enablePrintProfile=enablePrintProfile;
    }

    public long getReadaheadSizeLimit() {
        return readaheadSizeLimit;
    }

    public long getWriteBufferSizeLimit() {
        return writeBufferSizeLimit;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getIoThreadCount() {
        return ioThreadCount;
    }

    public int getMetaThreadCount() {
        return metaThreadCount;
    }

    public int getCallbackThreadCount() {
        return callbackThreadCount;
    }

    public int getMetricReportInterval() {
        return metricReportInterval;
    }

    public boolean getEnablePrintProfile() {
        return enablePrintProfile;
    }

    public static PanguFSCreateOptionsBuilder newBuilder() {
        return new PanguFSCreateOptionsBuilder();
    }

    public static class PanguFSCreateOptionsBuilder {
        /**
         * Fields without an initializer start at Java defaults: both size limits are 0 and
         * extraInfo is null unless their setters are called.
         */
        private long readaheadSizeLimit;
        private long writeBufferSizeLimit;
        private String extraInfo;
        /**
         * Defaults when unset are 0 I/O threads, 2 meta threads, 2 callback threads, an interval
         * of 15 and profile printing off; for example newBuilder().build() yields 0, 2, 2, 15,
         * false.
         */
        private int ioThreadCount = 0;
        private int metaThreadCount = 2;
        private int callbackThreadCount = 2;
        private int metricReportInterval = 15;
        private boolean enablePrintProfile =  false;

        public PanguFSCreateOptionsBuilder setIoThreadCount(int ioThreadCount) {
            this.ioThreadCount = ioThreadCount;
            return this;
        }

        public PanguFSCreateOptionsBuilder setMetaThreadCount(int metaThreadCount) {
            this.metaThreadCount = metaThreadCount;
            return this;
        }

        public PanguFSCreateOptionsBuilder setCallbackThreadCount(int callbackThreadCount) {
            this.callbackThreadCount = callbackThreadCount;
            return this;
        }

        public PanguFSCreateOptionsBuilder setMetricReportInterval(int metricReportInterval) {
            this.metricReportInterval = metricReportInterval;
            return this;
        }

        public PanguFSCreateOptionsBuilder setEnablePrintProfile(boolean enablePrintProfile) {
            this.enablePrintProfile  = enablePrintProfile;
            return this;
        }

        public PanguFSCreateOptionsBuilder setReadaheadSizeLimit(long readaheadSizeLimit) {
            this.readaheadSizeLimit = readaheadSizeLimit;
            return this;
        }

        public PanguFSCreateOptionsBuilder setWriteBufferSizeLimit(long writeBufferSizeLimit) {
            this.writeBufferSizeLimit = writeBufferSizeLimit;
            return this;
        }

        public PanguFSCreateOptionsBuilder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        /**
         * Each call creates a new object from the builder's current values, so the builder can be
         * changed and built again without affecting objects already returned.
         */
        public PanguFSCreateOptions build() {
            return new PanguFSCreateOptions(readaheadSizeLimit, writeBufferSizeLimit, extraInfo,
                    ioThreadCount, metaThreadCount, callbackThreadCount, metricReportInterval,enablePrintProfile);
        }
    }
}
