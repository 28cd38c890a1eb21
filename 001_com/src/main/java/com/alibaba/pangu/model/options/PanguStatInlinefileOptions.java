package com.alibaba.pangu.model.options;

/**
 * Immutable options for reading an inline file; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguStatInlinefileOptions extends PanguApiOptions {
    private PanguStatInlinefileOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguStatInlinefileOptionsBuilder newBuilder() {
        return new PanguStatInlinefileOptionsBuilder();
    }

    public static class PanguStatInlinefileOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguStatInlinefileOptionsBuilder> {
        @Override
        public PanguStatInlinefileOptions build() {
            return new PanguStatInlinefileOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
