package com.alibaba.pangu.model.options;

/**
 * Immutable options for refreshing an open file's length; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguRefreshFileOptions extends PanguApiOptions {
    private PanguRefreshFileOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguRefreshFileOptionsBuilder newBuilder() {
        return new PanguRefreshFileOptionsBuilder();
    }

    public static class PanguRefreshFileOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguRefreshFileOptionsBuilder> {
        @Override
        public PanguRefreshFileOptions build() {
            return new PanguRefreshFileOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
