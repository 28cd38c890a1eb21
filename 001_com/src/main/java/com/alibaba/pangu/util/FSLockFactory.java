/*
 * Lock factory for filesystem directories whose default is the NativeFSLockFactory singleton;
 * obtainLock is final and simply forwards to obtainFSLock, which subclasses implement.
 */
package com.alibaba.pangu.util;

import java.io.IOException;
import java.nio.file.Path;

public abstract class FSLockFactory extends LockFactory {

    public static final FSLockFactory getDefault() {
        return NativeFSLockFactory.INSTANCE;
    }

    @Override
    public final Lock obtainLock(Path dir, String lockName) throws IOException {
        return obtainFSLock(dir, lockName);
    }

    protected abstract Lock obtainFSLock(Path dir, String lockName) throws IOException;
}
