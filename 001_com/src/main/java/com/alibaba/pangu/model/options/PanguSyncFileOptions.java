package com.alibaba.pangu.model.options;

/**
 * Immutable options for making an open file's written data durable; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguSyncFileOptions extends PanguApiOptions {
    private PanguSyncFileOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguSyncFileOptionsBuilder newBuilder() {
        return new PanguSyncFileOptionsBuilder();
    }

    public static class PanguSyncFileOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguSyncFileOptionsBuilder> {
        @Override
        public PanguSyncFileOptions build() {
            return new PanguSyncFileOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
