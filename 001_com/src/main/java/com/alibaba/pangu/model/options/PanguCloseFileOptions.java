package com.alibaba.pangu.model.options;

/**
 * Immutable options for closing a file; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguCloseFileOptions extends PanguApiOptions {
    private PanguCloseFileOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguCloseFileOptionsBuilder newBuilder() {
        return new PanguCloseFileOptionsBuilder();
    }

    public static class PanguCloseFileOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguCloseFileOptionsBuilder> {
        @Override
        public PanguCloseFileOptions build() {
            return new PanguCloseFileOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
