package com.alibaba.pangu.model.options;

/**
 * Immutable options for listing the domains of a path; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguGetDomainsOptions extends PanguApiOptions {
    private PanguGetDomainsOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguGetDomainsOptionsBuilder newBuilder() {
        return new PanguGetDomainsOptionsBuilder();
    }

    public static class PanguGetDomainsOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguGetDomainsOptionsBuilder> {
        @Override
        public PanguGetDomainsOptions build() {
            return new PanguGetDomainsOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
