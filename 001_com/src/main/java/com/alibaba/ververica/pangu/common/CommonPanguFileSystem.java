/*
 * Wraps one Pangu client file system behind create, open, list and delete calls that take plain
 * path strings. getOrCreate looks the URI up in a static registry under the class lock. On a miss
 * it creates a native file system through the process-wide Pangu instance and registers it, so
 * later callers for that URI share the same object. Every request reads the volatile credentials
 * field when it is made, so a setCredentials call affects the next request, including requests
 * from streams that are already open. Every result passes through check, which turns an
 * unsuccessful result into an IOException naming the path, the library's error text and the errno.
 */
package com.alibaba.ververica.pangu.common;

import com.alibaba.pangu.Pangu;
import com.alibaba.pangu.PanguFS;
import com.alibaba.pangu.PanguFileHandle;
import com.alibaba.pangu.model.enums.PanguOpenMode;
import com.alibaba.pangu.model.options.PanguAppendOptions;
import com.alibaba.pangu.model.options.PanguCloseFileOptions;
import com.alibaba.pangu.model.options.PanguCreateDirectoryOptions;
import com.alibaba.pangu.model.options.PanguCreateFileOptions;
import com.alibaba.pangu.model.options.PanguDeleteOptions;
import com.alibaba.pangu.model.options.PanguFSCreateOptions;
import com.alibaba.pangu.model.options.PanguListDirectoryOptions;
import com.alibaba.pangu.model.options.PanguOpenOptions;
import com.alibaba.pangu.model.options.PanguPreadOptions;
import com.alibaba.pangu.model.result.PanguApiResult;
import com.alibaba.pangu.model.result.PanguFSCreateResult;
import com.alibaba.pangu.model.result.PanguListDirectoryResult;
import com.alibaba.pangu.model.result.PanguOpenResult;
import com.alibaba.pangu.model.result.PanguPreadResult;
import com.alibaba.pangu.model.enums.PanguErrno;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * One Pangu file system shared by every user of a scheme/authority, kept in a registry. Its file
 * operations run through {@link Pangu} with the credentials last set.
 */
public class CommonPanguFileSystem {

    /**
     * Static, so every caller in the class loader shares it. getOrCreate is synchronized on the
     * class, so two callers for the same URI cannot both miss and both register.
     */
    private static final CommonPanguFsRegistry REGISTRY = new CommonPanguFsRegistry();

    private final Pangu pangu;
    private final PanguFS panguFS;
    /**
     * Volatile, so a change made on another thread, such as the token listener PanguFileSystem
     * installs, is seen by the next request without locking.
     */
    private volatile String credentials;

    private CommonPanguFileSystem(Pangu pangu, PanguFS panguFS) {
        this.pangu = pangu;
        this.panguFS = panguFS;
    }

    /** The file system registered for the URI's scheme/authority, created on first use. */
    public static synchronized CommonPanguFileSystem getOrCreate(URI fsUri) throws IOException {
        CommonPanguFileSystem registered = REGISTRY.getFileSystem(fsUri).orElse(null);
        if (registered != null) {
            return registered;
        }
        // Reached only on a miss. The file system is created and checked before it is registered,
        // so a failed create throws and leaves nothing in the registry.
        Pangu pangu = Pangu.getInstance();
        PanguFSCreateResult result = pangu.fsCreate(PanguFSCreateOptions.newBuilder().build());
        // Uses the static overload because no instance exists yet; the URI takes the place of the
        // path in the error message.
        check(pangu, result, fsUri);
        CommonPanguFileSystem panguFs = new CommonPanguFileSystem(pangu, result.getPanguFS());
        REGISTRY.registerFileSystem(fsUri, panguFs);
        return panguFs;
    }

    /** Credentials of the form "accessKeyId:accessKeySecret[:securityToken]"; null for none. */
    public static String toCredentials(String accessKeyId, String accessKeySecret, String securityToken) {
        // Without a key id there are no credentials, and the secret and token are ignored.
        // Otherwise ("id", "sec", null) gives "id:sec" and ("id", "sec", "tok") gives
        // "id:sec:tok".
        if (accessKeyId == null) {
            return null;
        }
        return accessKeyId + ":" + accessKeySecret + (securityToken == null ? "" : ":" + securityToken);
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    /** Creates the file and its missing parent directories. */
    public OutputStream create(String path, boolean overwrite) throws IOException {
        // The parent is everything up to and including the last slash, so "/a/b/f" gives "/a/b/"
        // and "/f" gives "/".
        String parent = path.substring(0, path.lastIndexOf('/') + 1);
        // Recursive, because the tests show a plain create fails with ENOENT when an ancestor is
        // missing.
        check(pangu.createDirectory(panguFS, parent,
                PanguCreateDirectoryOptions.newBuilder().setRecursive(true).setCredentials(credentials).build()), parent);
        check(pangu.createFile(panguFS, path,
                PanguCreateFileOptions.newBuilder().setOverwrite(overwrite).setCredentials(credentials).build()), path);
        // The file is created first and then opened in append mode, so each write on the returned
        // stream lands at the end of the file through this one handle.
        PanguFileHandle handle = open(path, PanguOpenMode.PANGU_OPEN_MODE_APPEND);
        return new OutputStream() {
            private boolean closed;

            @Override
            public void write(int b) throws IOException {
                // A single byte goes out as a one-element array, so every write, however small, is
                // one native append.
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // There is no buffering here: each write is one native append. A failed append
                // throws and leaves the stream open.
                check(pangu.append(panguFS, handle, b, off, len,
                        PanguAppendOptions.newBuilder().setCredentials(credentials).build()), path);
            }

            @Override
            public void close() throws IOException {
                // The flag means the native handle is closed only once. The tests show a second
                // native close returns EBADF. The flag is set before the native call, so a close
                // that throws is not retried by a later close.
                if (closed) {
                    return;
                }
                closed = true;
                closeFile(handle, path);
            }
        };
    }

    public InputStream open(String path) throws IOException {
        PanguFileHandle handle = open(path, PanguOpenMode.PANGU_OPEN_MODE_READ);
        return new InputStream() {
            // Reads are positional preads, so the stream keeps its own offset and advances it by
            // each read's byte count. For example, after 10 bytes are read from 0, the next pread
            // starts at 10.
            private long position;
            private boolean closed;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // The mask maps the byte to 0..255, so a stored 0xFF comes back as 255 and not as
                // -1, which would mean end of stream.
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // A zero-length request returns 0 without a native call, as the InputStream
                // contract asks, so it is never reported as end of stream.
                if (len == 0) {
                    return 0;
                }
                PanguPreadResult result = pangu.pread(panguFS, handle, b, off, len, position,
                        PanguPreadOptions.newBuilder().setCredentials(credentials).build());
                check(result, path);
                // A successful pread that yields no bytes at this position is taken as end of file
                // and reported as -1.
                if (result.getSuccessBytes() <= 0) {
                    return -1;
                }
                // Advanced only after a successful read, so a failed pread leaves the position
                // where it was for a retry.
                position += result.getSuccessBytes();
                return result.getSuccessBytes();
            }

            @Override
            public void close() throws IOException {
                if (closed) {
                    return;
                }
                closed = true;
                closeFile(handle, path);
            }
        };
    }

    public String[] list(String path) throws IOException {
        PanguListDirectoryResult result = pangu.listDirectory(panguFS, path,
                PanguListDirectoryOptions.newBuilder().setCredentials(credentials).build());
        check(result, path);
        // Only the entry names are kept, in the order the result lists them; sizes and directory
        // flags are dropped.
        return result.getEntries().stream().map(PanguListDirectoryResult.Entry::getName).toArray(String[]::new);
    }

    /** Returns false when the path does not exist. */
    public boolean delete(String path, boolean recursive) throws IOException {
        PanguApiResult result = pangu.delete(panguFS, path,
                PanguDeleteOptions.newBuilder().setRecursive(recursive).setCredentials(credentials).build());
        // Tested before check, because check would throw for a missing path; this is the only
        // failure that becomes false.
        if (result.getErrno() == PanguErrno.PANGUFS_ENOENT) {
            return false;
        }
        check(result, path);
        return true;
    }

    /**
     * Shared by both stream factories. A failed open throws before any stream exists, so no stream
     * is left holding an unopened handle.
     */
    private PanguFileHandle open(String path, PanguOpenMode mode) throws IOException {
        PanguOpenResult result = pangu.open(panguFS, path, mode,
                PanguOpenOptions.newBuilder().setCredentials(credentials).build());
        check(result, path);
        return result.getFileHandle();
    }

    private void closeFile(PanguFileHandle handle, String path) throws IOException {
        check(pangu.closeFile(panguFS, handle,
                PanguCloseFileOptions.newBuilder().setCredentials(credentials).build()), path);
    }

    /**
     * Instance shorthand that supplies this object's Pangu client.
     */
    private void check(PanguApiResult result, Object path) throws IOException {
        check(pangu, result, path);
    }

    /**
     * The message is the path, then the library's text for the numeric errno (such as "No such
     * file or directory"), then the errno in parentheses.
     */
    private static void check(Pangu pangu, PanguApiResult result, Object path) throws IOException {
        if (!result.success()) {
            throw new IOException(path + ": " + pangu.strerror(result.getErrno().getErrno())
                    + " (" + result.getErrno() + ")");
        }
    }
}
