package com.alibaba.pangu.model.enums;

/**
 * How a file is opened; the int code from getMode is what crosses to native code.
 */
public enum PanguOpenMode {
    PANGU_OPEN_MODE_READ(0),
    /** Writes go to the end of the file; the opener holds the file's writer lock until close. */
    PANGU_OPEN_MODE_APPEND(1);

    private final int mode;

    PanguOpenMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
