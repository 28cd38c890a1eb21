package com.alibaba.pangu.model.options;

/**
 * Immutable options for an append; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguAppendOptions extends PanguApiOptions {
    private PanguAppendOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguAppendOptionsBuilder newBuilder() {
        return new PanguAppendOptionsBuilder();
    }

    public static class PanguAppendOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguAppendOptionsBuilder> {
        @Override
        public PanguAppendOptions build() {
            return new PanguAppendOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
