package com.alibaba.pangu.model.options;

/**
 * Immutable options for creating a file; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguCreateFileOptions extends PanguApiOptions {
    private final boolean overwrite;

    private PanguCreateFileOptions(long timeoutInUs, String credentials, long apiQoSFlow, boolean overwrite) {
        super(timeoutInUs, credentials, apiQoSFlow);
        this.overwrite = overwrite;
    }

    public boolean getOverwrite() {
        return overwrite;
    }

    public static PanguCreateFileOptionsBuilder newBuilder() {
        return new PanguCreateFileOptionsBuilder();
    }

    public static class PanguCreateFileOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguCreateFileOptionsBuilder> {
        /**
         * When true, an existing file is replaced; default false.
         */
        private boolean overwrite;

        public PanguCreateFileOptionsBuilder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        @Override
        public PanguCreateFileOptions build() {
            return new PanguCreateFileOptions(timeoutInUs, credentials, apiQoSFlow, overwrite);
        }
    }
}
