package com.alibaba.pangu;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named object that starts with one reference and runs closeInternal once, when the last
 * reference is released. A count that has reached zero never rises again.
 */
public abstract class AbstractRefCounted {

    private final String name;
    private final AtomicInteger refCount = new AtomicInteger(1);

    protected AbstractRefCounted(String name) {
        this.name = name;
    }

    /**
     * Throws IllegalStateException once the object is closed.
     */
    public final void incRef() {
        if (!tryIncRef()) {
            throw new IllegalStateException(name + " is already closed, can't increment refCount");
        }
    }

    /**
     * Returns false, taking no reference, once the count has reached zero.
     */
    public final boolean tryIncRef() {
        int count;
        do {
            count = refCount.get();
            if (count <= 0) {
                return false;
            }
        } while (!refCount.compareAndSet(count, count + 1));
        return true;
    }

    /**
     * The release that brings the count to zero runs closeInternal; a release past zero throws
     * IllegalStateException.
     */
    public final void decRef() {
        int count = refCount.decrementAndGet();
        if (count == 0) {
            closeInternal();
        } else if (count < 0) {
            throw new IllegalStateException(name + " is already closed, too many decRef calls");
        }
    }

    public String getName() {
        return name;
    }

    protected abstract void closeInternal();
}
