package com.alibaba.pangu.util;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Locks a lock file with an OS file lock. The OS lock keeps other processes out; a set of held
 * paths keeps out other threads of this JVM, which the OS lock does not tell apart.
 */
public final class NativeFSLockFactory extends FSLockFactory {

    static final NativeFSLockFactory INSTANCE = new NativeFSLockFactory();

    private static final Set<String> LOCK_HELD = Collections.synchronizedSet(new HashSet<>());

    private NativeFSLockFactory() {
    }

    /**
     * The directory must exist; a missing one gives NoSuchFileException. The lock file is created
     * if needed and is left in place when the lock is released.
     */
    @Override
    protected Lock obtainFSLock(Path dir, String lockName) throws IOException {
        Path lockFile = dir.resolve(lockName);
        FileChannel channel = FileChannel.open(lockFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        String key = lockFile.toRealPath().toString();
        if (!LOCK_HELD.add(key)) {
            channel.close();
            throw new LockObtainFailedException("Lock held by this virtual machine: " + key);
        }
        FileLock lock = null;
        try {
            lock = channel.tryLock();
        } finally {
            if (lock == null) {
                LOCK_HELD.remove(key);
                channel.close();
            }
        }
        if (lock == null) {
            throw new LockObtainFailedException("Lock held by another program: " + key);
        }
        return new NativeFSLock(key, channel, lock);
    }

    private static final class NativeFSLock extends Lock {
        private final String key;
        private final FileChannel channel;
        private final FileLock lock;
        private volatile boolean closed;

        private NativeFSLock(String key, FileChannel channel, FileLock lock) {
            this.key = key;
            this.channel = channel;
            this.lock = lock;
        }

        /**
         * Throws unless this lock is still held: not closed and the OS lock still valid.
         */
        @Override
        public void ensureValid() throws IOException {
            if (closed) {
                throw new IOException("Lock instance already released: " + key);
            }
            if (!lock.isValid()) {
                throw new IOException("FileLock invalidated by an external force: " + key);
            }
        }

        /**
         * A second close does nothing.
         */
        @Override
        public synchronized void close() throws IOException {
            if (closed) {
                return;
            }
            closed = true;
            try (FileChannel ignored = channel) {
                lock.release();
            } finally {
                LOCK_HELD.remove(key);
            }
        }
    }
}
