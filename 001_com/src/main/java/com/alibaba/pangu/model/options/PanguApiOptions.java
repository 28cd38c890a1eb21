package com.alibaba.pangu.model.options;

import com.alibaba.pangu.model.enums.PanguQosFlow;

/**
 * Options every API call takes: timeout, credentials and the API QoS flow.
 */
public abstract class PanguApiOptions {
    private final long timeoutInUs;
    private final String credentials;
    private final long apiQoSFlow;

    protected PanguApiOptions(long timeoutInUs, String credentials, long apiQoSFlow) {
        this.timeoutInUs = timeoutInUs;
        this.credentials = credentials;
        this.apiQoSFlow = apiQoSFlow;
    }

    public long getTimeoutInUs() {
        return timeoutInUs;
    }

    public String getCredentials() {
        return credentials;
    }

    public long getApiQoSFlow() {
        return apiQoSFlow;
    }

    /**
     * Setters return the concrete builder B, so they chain with the subclass setters.
     */
    public abstract static class PanguApiOptionsBuilder<B extends PanguApiOptionsBuilder<B>> {
        /**
         * Defaults: timeout 0 (the client's own timeout), credentials null, and the code of
         * PANGU_QOS_INVALID_FLOW.
         */
        protected long timeoutInUs;
        protected String credentials;
        protected long apiQoSFlow = PanguQosFlow.PANGU_QOS_INVALID_FLOW.getType();

        public B setTimeoutInUs(long timeoutInUs) {
            this.timeoutInUs = timeoutInUs;
            return self();
        }

        public B setCredentials(String credentials) {
            this.credentials = credentials;
            return self();
        }

        public B setApiQoSFlow(long apiQoSFlow) {
            this.apiQoSFlow = apiQoSFlow;
            return self();
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public abstract PanguApiOptions build();
    }
}
