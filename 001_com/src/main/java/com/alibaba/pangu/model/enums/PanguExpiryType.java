package com.alibaba.pangu.model.enums;

/**
 * How setExpiry reads its time; the int code is what crosses to native code.
 */
public enum PanguExpiryType {
    /** Clears the expiry; the time is ignored. */
    PANGU_EXPIRY_TYPE_NONE(0),
    /** The time is a point since the epoch, in microseconds. */
    PANGU_EXPIRY_TYPE_ABSOLUTE(1),
    /** The time is a span from now, in microseconds. */
    PANGU_EXPIRY_TYPE_RELATIVE(2);

    private final int type;

    PanguExpiryType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
