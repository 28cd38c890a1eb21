package com.alibaba.pangu.model.enums;

/**
 * Named QoS flows; options keep the long code, so any flow id can also be given directly.
 */
public enum PanguQosFlow {
    /** No flow chosen; the client applies its default. */
    PANGU_QOS_INVALID_FLOW(-1L);

    private final long type;

    PanguQosFlow(long type) {
        this.type = type;
    }

    public long getType() {
        return type;
    }
}
