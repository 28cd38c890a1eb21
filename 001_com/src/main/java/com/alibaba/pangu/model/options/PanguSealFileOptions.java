package com.alibaba.pangu.model.options;

/**
 * Immutable options for sealing a file; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguSealFileOptions extends PanguApiOptions {
    private PanguSealFileOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguSealFileOptionsBuilder newBuilder() {
        return new PanguSealFileOptionsBuilder();
    }

    public static class PanguSealFileOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguSealFileOptionsBuilder> {
        @Override
        public PanguSealFileOptions build() {
            return new PanguSealFileOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
