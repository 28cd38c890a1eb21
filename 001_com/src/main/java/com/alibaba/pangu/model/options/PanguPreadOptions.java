package com.alibaba.pangu.model.options;

/**
 * Immutable options for a positional read; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguPreadOptions extends PanguApiOptions {
    private PanguPreadOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguPreadOptionsBuilder newBuilder() {
        return new PanguPreadOptionsBuilder();
    }

    public static class PanguPreadOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguPreadOptionsBuilder> {
        @Override
        public PanguPreadOptions build() {
            return new PanguPreadOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
