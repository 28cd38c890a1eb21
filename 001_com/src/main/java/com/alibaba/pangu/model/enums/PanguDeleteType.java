package com.alibaba.pangu.model.enums;

/**
 * What delete does with a path; the int code is what crosses to native code.
 */
public enum PanguDeleteType {
    /** Removes the path at once. */
    PANGU_DELETE_TYPE_DIRECT(0),
    /** Moves the path into the file system's recycle bin. */
    PANGU_DELETE_TYPE_RECYCLE(1);

    private final int type;

    PanguDeleteType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
