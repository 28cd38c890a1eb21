package com.alibaba.pangu.model.options;

/**
 * Immutable options for reading a file system's usage; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguStatFileSystemOptions extends PanguApiOptions {
    private PanguStatFileSystemOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguStatFileSystemOptionsBuilder newBuilder() {
        return new PanguStatFileSystemOptionsBuilder();
    }

    public static class PanguStatFileSystemOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguStatFileSystemOptionsBuilder> {
        @Override
        public PanguStatFileSystemOptions build() {
            return new PanguStatFileSystemOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
