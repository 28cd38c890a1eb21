package com.alibaba.pangu.model.options;

/**
 * Immutable options for creating a directory; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguCreateDirectoryOptions extends PanguApiOptions {
    private final boolean recursive;

    private PanguCreateDirectoryOptions(long timeoutInUs, String credentials, long apiQoSFlow, boolean recursive) {
        super(timeoutInUs, credentials, apiQoSFlow);
        this.recursive = recursive;
    }

    public boolean getRecursive() {
        return recursive;
    }

    public static PanguCreateDirectoryOptionsBuilder newBuilder() {
        return new PanguCreateDirectoryOptionsBuilder();
    }

    public static class PanguCreateDirectoryOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguCreateDirectoryOptionsBuilder> {
        /**
         * When true, missing parent directories are created too; default false.
         */
        private boolean recursive;

        public PanguCreateDirectoryOptionsBuilder setRecursive(boolean recursive) {
            this.recursive = recursive;
            return this;
        }

        @Override
        public PanguCreateDirectoryOptions build() {
            return new PanguCreateDirectoryOptions(timeoutInUs, credentials, apiQoSFlow, recursive);
        }
    }
}
