/*
 * Enumerates four constants with wire numbers 1, 2, 5 and 6; the _VALUE constants repeat these
 * numbers as compile-time ints.
 */
package org.apache.fluss.protogen.tests;

public enum E2 {
    A2(1),B2(2),C2(5),D2(6);

    public static final int A2_VALUE = 1;
    public static final int B2_VALUE = 2;
    public static final int C2_VALUE = 5;
    public static final int D2_VALUE = 6;

    private final int value;

    E2(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Overloads the built-in valueOf(String). Numbers 3 and 4, and any other unlisted value,
     * return null.
     */
    public static E2 valueOf(final int n) {
        switch(n) {
            case 1: return A2;
            case 2: return B2;
            case 5: return C2;
            case 6: return D2;
            default: return null;
        }
    }

}
