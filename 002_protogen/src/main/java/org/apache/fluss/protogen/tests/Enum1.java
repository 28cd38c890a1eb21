/*
 * Enumerates constants numbered 0, 1 and 2, exposed through getValue() and through matching int
 * constants.
 */
package org.apache.fluss.protogen.tests;

public enum Enum1 {
    X1_0(0),X1_1(1),X1_2(2);

    public static final int X1_0_VALUE = 0;
    public static final int X1_1_VALUE = 1;
    public static final int X1_2_VALUE = 2;

    private final int value;

    Enum1(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Reverse lookup by number; anything outside 0 to 2, negatives included, returns null.
     */
    public static Enum1 valueOf(final int n) {
        switch(n) {
            case 0: return X1_0;
            case 1: return X1_1;
            case 2: return X1_2;
            default: return null;
        }
    }

}
