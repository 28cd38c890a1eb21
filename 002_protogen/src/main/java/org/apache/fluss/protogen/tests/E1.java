/*
 * Enumerates constants with wire numbers 1, 2 and 5, available through getValue() and as int
 * constants usable in switch labels.
 */
package org.apache.fluss.protogen.tests;

public enum E1 {
    A1(1),B1(2),C1(5);

    public static final int A1_VALUE = 1;
    public static final int B1_VALUE = 2;
    public static final int C1_VALUE = 5;

    private final int value;

    E1(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Reverse lookup by number; unlisted numbers such as 3 return null rather than throwing.
     */
    public static E1 valueOf(final int n) {
        switch(n) {
            case 1: return A1;
            case 2: return B1;
            case 5: return C1;
            default: return null;
        }
    }

}
