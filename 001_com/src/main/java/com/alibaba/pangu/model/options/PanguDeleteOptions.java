package com.alibaba.pangu.model.options;

/**
 * Immutable options for deleting a path; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguDeleteOptions extends PanguApiOptions {
    private final boolean recursive;

    private PanguDeleteOptions(long timeoutInUs, String credentials, long apiQoSFlow, boolean recursive) {
        super(timeoutInUs, credentials, apiQoSFlow);
        this.recursive = recursive;
    }

    public boolean getRecursive() {
        return recursive;
    }

    public static PanguDeleteOptionsBuilder newBuilder() {
        return new PanguDeleteOptionsBuilder();
    }

    public static class PanguDeleteOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguDeleteOptionsBuilder> {
        /**
         * When true, a non-empty directory is deleted with its contents; default false.
         */
        private boolean recursive;

        public PanguDeleteOptionsBuilder setRecursive(boolean recursive) {
            this.recursive = recursive;
            return this;
        }

        @Override
        public PanguDeleteOptions build() {
            return new PanguDeleteOptions(timeoutInUs, credentials, apiQoSFlow, recursive);
        }
    }
}
