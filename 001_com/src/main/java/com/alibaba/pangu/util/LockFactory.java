/*
 * Abstract source of Lock instances, requested per directory path and lock name.
 */
package com.alibaba.pangu.util;

import java.io.IOException;
import java.nio.file.Path;

public abstract class LockFactory {
    public abstract Lock obtainLock(Path dir, String lockName) throws IOException;
}
