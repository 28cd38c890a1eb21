package com.alibaba.pangu.model.options;

/**
 * Immutable options for flushing an open file's written data; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguFlushFileOptions extends PanguApiOptions {
    private PanguFlushFileOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguFlushFileOptionsBuilder newBuilder() {
        return new PanguFlushFileOptionsBuilder();
    }

    public static class PanguFlushFileOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguFlushFileOptionsBuilder> {
        @Override
        public PanguFlushFileOptions build() {
            return new PanguFlushFileOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
