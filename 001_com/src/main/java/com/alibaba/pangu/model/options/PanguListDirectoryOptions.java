package com.alibaba.pangu.model.options;

/**
 * Immutable options for listing a directory; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguListDirectoryOptions extends PanguApiOptions {
    private PanguListDirectoryOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguListDirectoryOptionsBuilder newBuilder() {
        return new PanguListDirectoryOptionsBuilder();
    }

    public static class PanguListDirectoryOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguListDirectoryOptionsBuilder> {
        @Override
        public PanguListDirectoryOptions build() {
            return new PanguListDirectoryOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
