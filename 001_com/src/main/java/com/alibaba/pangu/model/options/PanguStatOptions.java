package com.alibaba.pangu.model.options;

/**
 * Immutable options for reading a path's metadata; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguStatOptions extends PanguApiOptions {
    private PanguStatOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguStatOptionsBuilder newBuilder() {
        return new PanguStatOptionsBuilder();
    }

    public static class PanguStatOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguStatOptionsBuilder> {
        @Override
        public PanguStatOptions build() {
            return new PanguStatOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
