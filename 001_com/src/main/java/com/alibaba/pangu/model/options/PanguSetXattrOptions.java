package com.alibaba.pangu.model.options;

/**
 * Immutable options for setting an extended attribute; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguSetXattrOptions extends PanguApiOptions {
    private PanguSetXattrOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguSetXattrOptionsBuilder newBuilder() {
        return new PanguSetXattrOptionsBuilder();
    }

    public static class PanguSetXattrOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguSetXattrOptionsBuilder> {
        @Override
        public PanguSetXattrOptions build() {
            return new PanguSetXattrOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
