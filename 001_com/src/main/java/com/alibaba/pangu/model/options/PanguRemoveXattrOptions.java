package com.alibaba.pangu.model.options;

/**
 * Immutable options for removing an extended attribute; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguRemoveXattrOptions extends PanguApiOptions {
    private PanguRemoveXattrOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguRemoveXattrOptionsBuilder newBuilder() {
        return new PanguRemoveXattrOptionsBuilder();
    }

    public static class PanguRemoveXattrOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguRemoveXattrOptionsBuilder> {
        @Override
        public PanguRemoveXattrOptions build() {
            return new PanguRemoveXattrOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
