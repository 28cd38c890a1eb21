package com.alibaba.pangu.model.options;

/**
 * Immutable options for the compare-and-update of an inline file; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguUpdateInlinefileOptions extends PanguApiOptions {
    private PanguUpdateInlinefileOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguUpdateInlinefileOptionsBuilder newBuilder() {
        return new PanguUpdateInlinefileOptionsBuilder();
    }

    public static class PanguUpdateInlinefileOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguUpdateInlinefileOptionsBuilder> {
        @Override
        public PanguUpdateInlinefileOptions build() {
            return new PanguUpdateInlinefileOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
