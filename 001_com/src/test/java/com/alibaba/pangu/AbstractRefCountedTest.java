/*
 * Checks the reference-count lifecycle. The count starts at one, and each increment needs its own
 * release. closeInternal runs exactly once, on the release that brings the count to zero. After
 * that, increments and releases are refused.
 */
package com.alibaba.pangu;

import org.junit.jupiter.api.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AbstractRefCountedTest {

    @Test
    void closesOnLastReleaseAndIsNeverRevived() {
        AtomicInteger closed = new AtomicInteger();
        AbstractRefCounted ref = new AbstractRefCounted("lib") {
            @Override
            protected void closeInternal() {
                closed.incrementAndGet();
            }
        };
        ref.incRef();
        assertTrue(ref.tryIncRef());
        ref.decRef();
        ref.decRef();
        // One reference is left: the initial one plus two increments, minus two releases.
        assertEquals(0, closed.get());
        ref.decRef();
        assertEquals(1, closed.get());
        // Once closed, the object cannot be revived: tryIncRef reports false, incRef and decRef
        // throw, and closeInternal is not run again.
        assertFalse(ref.tryIncRef());
        assertThrows(IllegalStateException.class, ref::incRef);
        assertThrows(IllegalStateException.class, ref::decRef);
        assertEquals(1, closed.get());
    }
}
