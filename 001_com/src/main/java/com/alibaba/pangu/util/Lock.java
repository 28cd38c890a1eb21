/*
 * Abstract Closeable lock whose subclasses implement close and ensureValid, each able to throw
 * IOException.
 */
package com.alibaba.pangu.util;

import java.io.Closeable;
import java.io.IOException;

public abstract class Lock implements Closeable {
    @Override
    public abstract void close() throws IOException;
    public abstract void ensureValid() throws IOException;
}
