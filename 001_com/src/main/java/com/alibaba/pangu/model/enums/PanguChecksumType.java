package com.alibaba.pangu.model.enums;

/**
 * Checksum kinds; the int code is what crosses to native code.
 */
public enum PanguChecksumType {
    PANGU_CHECKSUM_DISABLED(0),
    /** CRC-32 as java.util.zip.CRC32 computes it. */
    PANGU_CHECKSUM_CRC32(1),
    /** CRC-32C (Castagnoli) as java.util.zip.CRC32C computes it. */
    PANGU_CHECKSUM_CRC32C(2);

    private final int type;

    PanguChecksumType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static PanguChecksumType of(int type) {
        for (PanguChecksumType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        throw new IllegalArgumentException("Unknown checksum type: " + type);
    }
}
