package com.alibaba.pangu.model.options;

/**
 * Immutable options for releasing a file's writer lock; timeout, credentials and the API QoS flow are held by
 * PanguApiOptions.
 */
public class PanguReleaseFileLockOptions extends PanguApiOptions {
    private PanguReleaseFileLockOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        super(timeoutInUs, credentials, apiQoSFlow);
    }

    public static PanguReleaseFileLockOptionsBuilder newBuilder() {
        return new PanguReleaseFileLockOptionsBuilder();
    }

    public static class PanguReleaseFileLockOptionsBuilder extends PanguApiOptions.PanguApiOptionsBuilder<PanguReleaseFileLockOptionsBuilder> {
        @Override
        public PanguReleaseFileLockOptions build() {
            return new PanguReleaseFileLockOptions(timeoutInUs, credentials, apiQoSFlow);
        }
    }
}
