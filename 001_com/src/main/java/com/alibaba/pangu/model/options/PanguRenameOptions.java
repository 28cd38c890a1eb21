package com.alibaba.pangu.model.options;

/**
 * Immutable options for renaming a path; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguRenameOptions extends PanguApiOptions {
    private PanguRenameOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguRenameOptionsBuilder newBuilder() {
        return new PanguRenameOptionsBuilder();
    }

    public static class PanguRenameOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguRenameOptionsBuilder> {
        @Override
        public PanguRenameOptions build() {
            return new PanguRenameOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
