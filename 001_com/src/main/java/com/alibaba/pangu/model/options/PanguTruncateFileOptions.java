package com.alibaba.pangu.model.options;

/**
 * Immutable options for truncating a file; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguTruncateFileOptions extends PanguApiOptions {
    private PanguTruncateFileOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguTruncateFileOptionsBuilder newBuilder() {
        return new PanguTruncateFileOptionsBuilder();
    }

    public static class PanguTruncateFileOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguTruncateFileOptionsBuilder> {
        @Override
        public PanguTruncateFileOptions build() {
            return new PanguTruncateFileOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
