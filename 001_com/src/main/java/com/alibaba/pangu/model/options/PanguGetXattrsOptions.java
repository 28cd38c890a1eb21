package com.alibaba.pangu.model.options;

/**
 * Immutable options for reading extended attributes; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguGetXattrsOptions extends PanguApiOptions {
    private PanguGetXattrsOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguGetXattrsOptionsBuilder newBuilder() {
        return new PanguGetXattrsOptionsBuilder();
    }

    public static class PanguGetXattrsOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguGetXattrsOptionsBuilder> {
        @Override
        public PanguGetXattrsOptions build() {
            return new PanguGetXattrsOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
