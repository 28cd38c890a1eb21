/*
 * Keeps one reference-counted native handle per library path, opened through JNI. By default the
 * library comes from NativeLibraryLoader.setupLibrary when the class loads. acquire, under the
 * INSTANCES lock, reuses the cached instance if its reference count can still be raised; otherwise
 * it opens a new handle and replaces the map entry. closeInternal closes the native handle and
 * removes the map entry under the same lock.
 */
package com.alibaba.pangu;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

class PanguOpHandler extends AbstractRefCounted {

    private static final String DEFAULT_LIB_PATH;
    private static final Map<String, PanguOpHandler> INSTANCES = new HashMap<>();

    private static final AtomicLong IDENTITYID_GENERATOR = new AtomicLong();

    /**
     * A unique id per instance, starting at 1.
     */
    private final long identityId = IDENTITYID_GENERATOR.incrementAndGet();

    private final long opHandler;

    /**
     * With pangu.sdk.mock set to "true", the mock library is loaded, and acquire does not delete
     * the default library file.
     */
    private static final boolean MOCKED = Boolean.getBoolean("pangu.sdk.mock");

    static {
        try {
            String libname = "libpangudfs_pangu_client";
            if (MOCKED) {
                libname = "libpangudfs_pangu_client_mock";
            }
            DEFAULT_LIB_PATH = NativeLibraryLoader.setupLibrary(libname);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * The path becomes the ref-counted name, which closeInternal later uses as the map key. A zero
     * handle from the native open counts as failure.
     */
    private PanguOpHandler(String libPath) throws IOException {
        super(libPath);
        if (libPath == null || libPath.isEmpty()) {
            throw new IOException("libPath is empty");
        } else {
            System.out.println("Open dfs pangu client lib: " + libPath);
            opHandler = opHandlerOpen(libPath);
            if (opHandler == 0) {
                throw new IOException("Failed to open opHandler: " + libPath);
            }
        }
    }

    public static PanguOpHandler acquire(String libPath) throws IOException {
        if (libPath == null || libPath.isEmpty()) {
            libPath = DEFAULT_LIB_PATH;
        }
        synchronized (INSTANCES) {
            PanguOpHandler instance = INSTANCES.get(libPath);
            // A failed tryIncRef means the cached instance can no longer be shared, so a new
            // handle is opened and replaces it in the map.
            if (instance == null || !instance.tryIncRef()) {
                instance = new PanguOpHandler(libPath);
                INSTANCES.put(libPath, instance);
                // Deletes the file at the default path once the native open has succeeded. For a
                // loader-prepared library, this is the hard link or the random-directory copy.
                if (!MOCKED && libPath.equals(DEFAULT_LIB_PATH)) {
                    // cleanup library file.
                    NativeLibraryLoader.cleanupPath(Paths.get(libPath));
                }
            }
            return instance;
        }
    }

    public void release() {
        decRef();
    }

    @Override
    public void closeInternal() {
        synchronized (INSTANCES) {
            // dlclose is skipped unless pangu.sdk.dlclose is "true".
            boolean skipDLClose = !Boolean.getBoolean("pangu.sdk.dlclose");
            System.out.println("close dfs pangu client lib: " + getName() + ", skip dlclose: " + skipDLClose);
            opHandlerClose(opHandler, skipDLClose);
            // The two-argument remove only removes the entry if it still maps to this instance, so
            // a newer handle put there by acquire is kept.
            INSTANCES.remove(getName(), this);
        }
    }

    public long getOpHandler() {
        return opHandler;
    }

    public long getIdentityId() {
        return identityId;
    }

    private native long opHandlerOpen(String libPath);

    private native void opHandlerClose(long opHandler, boolean skipDLClose);
}
