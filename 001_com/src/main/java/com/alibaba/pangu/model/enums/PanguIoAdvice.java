package com.alibaba.pangu.model.enums;

/**
 * Access-pattern hint given when a file is opened; the int code is what crosses to native code.
 */
public enum PanguIoAdvice {
    PANGU_IO_ADVICE_NORMAL(0),
    PANGU_IO_ADVICE_SEQUENTIAL(1),
    PANGU_IO_ADVICE_RANDOM(2);

    private final int advice;

    PanguIoAdvice(int advice) {
        this.advice = advice;
    }

    public int getAdvice() {
        return advice;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static PanguIoAdvice of(int advice) {
        for (PanguIoAdvice a : values()) {
            if (a.advice == advice) {
                return a;
            }
        }
        throw new IllegalArgumentException("Unknown io advice: " + advice);
    }
}
