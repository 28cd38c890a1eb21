package com.alibaba.pangu.model.options;

/**
 * Immutable options for setting a path's expiry; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguSetExpiryOptions extends PanguApiOptions {
    private PanguSetExpiryOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguSetExpiryOptionsBuilder newBuilder() {
        return new PanguSetExpiryOptionsBuilder();
    }

    public static class PanguSetExpiryOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguSetExpiryOptionsBuilder> {
        @Override
        public PanguSetExpiryOptions build() {
            return new PanguSetExpiryOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
