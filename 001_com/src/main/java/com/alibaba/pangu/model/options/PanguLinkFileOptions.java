package com.alibaba.pangu.model.options;

/**
 * Immutable options for linking a file under a second path; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguLinkFileOptions extends PanguApiOptions {
    private PanguLinkFileOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguLinkFileOptionsBuilder newBuilder() {
        return new PanguLinkFileOptionsBuilder();
    }

    public static class PanguLinkFileOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguLinkFileOptionsBuilder> {
        @Override
        public PanguLinkFileOptions build() {
            return new PanguLinkFileOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
