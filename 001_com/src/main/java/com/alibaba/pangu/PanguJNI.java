/*
 * Implements the Pangu operations by checking arguments in Java and forwarding them to native
 * methods, which come from a bundled library loaded when the class initializes. Each instance owns
 * a PanguOpHandler whose native handle is the first argument of every native call. PanguFS objects
 * carry a native file system pointer and an identity id, and calls check that id against this
 * handler. File handles cross JNI as two longs, low and high. Reads, writes and checksums turn
 * caller buffers into an InternalIOVector that must be freed: synchronous calls free it in a
 * finally block, while asynchronous calls park it with its callback in a static map until a
 * completion method removes and frees it.
 */
package com.alibaba.pangu;

import com.alibaba.pangu.internal.IOContext;
import com.alibaba.pangu.internal.model.InternalIOVector;
import com.alibaba.pangu.model.IOVectorByteArray;
import com.alibaba.pangu.model.IOVectorByteBuffer;
import com.alibaba.pangu.model.enums.PanguChecksumType;
import com.alibaba.pangu.model.enums.PanguDeleteType;
import com.alibaba.pangu.model.enums.PanguErrno;
import com.alibaba.pangu.model.enums.PanguExpiryType;
import com.alibaba.pangu.model.enums.PanguOpenMode;
import com.alibaba.pangu.model.options.PanguAppendOptions;
import com.alibaba.pangu.model.options.PanguCloseFileOptions;
import com.alibaba.pangu.model.options.PanguCreateDirectoryOptions;
import com.alibaba.pangu.model.options.PanguCreateFileOptions;
import com.alibaba.pangu.model.options.PanguDeleteOptions;
import com.alibaba.pangu.model.options.PanguFSCreateOptions;
import com.alibaba.pangu.model.options.PanguFlushFileOptions;
import com.alibaba.pangu.model.options.PanguGetDomainsOptions;
import com.alibaba.pangu.model.options.PanguGetXattrsOptions;
import com.alibaba.pangu.model.options.PanguLinkFileOptions;
import com.alibaba.pangu.model.options.PanguListDirectoryOptions;
import com.alibaba.pangu.model.options.PanguOpenOptions;
import com.alibaba.pangu.model.options.PanguPreadOptions;
import com.alibaba.pangu.model.options.PanguRefreshFileOptions;
import com.alibaba.pangu.model.options.PanguReleaseFileLockOptions;
import com.alibaba.pangu.model.options.PanguRemoveXattrOptions;
import com.alibaba.pangu.model.options.PanguRenameOptions;
import com.alibaba.pangu.model.options.PanguSealFileOptions;
import com.alibaba.pangu.model.options.PanguSetExpiryOptions;
import com.alibaba.pangu.model.options.PanguSetXattrOptions;
import com.alibaba.pangu.model.options.PanguStatFileSystemOptions;
import com.alibaba.pangu.model.options.PanguStatInlinefileOptions;
import com.alibaba.pangu.model.options.PanguStatOptions;
import com.alibaba.pangu.model.options.PanguSyncFileOptions;
import com.alibaba.pangu.model.options.PanguTruncateFileOptions;
import com.alibaba.pangu.model.options.PanguUpdateInlinefileOptions;
import com.alibaba.pangu.model.result.PanguApiResult;
import com.alibaba.pangu.model.result.PanguAppendResult;
import com.alibaba.pangu.model.result.PanguCloseFileResult;
import com.alibaba.pangu.model.result.PanguCreateDirectoryResult;
import com.alibaba.pangu.model.result.PanguCreateFileResult;
import com.alibaba.pangu.model.result.PanguDeleteResult;
import com.alibaba.pangu.model.result.PanguFSCreateResult;
import com.alibaba.pangu.model.result.PanguFlushFileResult;
import com.alibaba.pangu.model.result.PanguGetDomainsResult;
import com.alibaba.pangu.model.result.PanguGetXattrsResult;
import com.alibaba.pangu.model.result.PanguLinkFileResult;
import com.alibaba.pangu.model.result.PanguListDirectoryResult;
import com.alibaba.pangu.model.result.PanguOpenResult;
import com.alibaba.pangu.model.result.PanguPreadResult;
import com.alibaba.pangu.model.result.PanguRefreshFileResult;
import com.alibaba.pangu.model.result.PanguReleaseFileLockResult;
import com.alibaba.pangu.model.result.PanguRemoveXattrResult;
import com.alibaba.pangu.model.result.PanguRenameResult;
import com.alibaba.pangu.model.result.PanguSealFileResult;
import com.alibaba.pangu.model.result.PanguSetExpiryResult;
import com.alibaba.pangu.model.result.PanguSetLogConfigPathResult;
import com.alibaba.pangu.model.result.PanguSetXattrResult;
import com.alibaba.pangu.model.result.PanguStatFileSystemResult;
import com.alibaba.pangu.model.result.PanguStatInlinefileResult;
import com.alibaba.pangu.model.result.PanguStatResult;
import com.alibaba.pangu.model.result.PanguSyncFileResult;
import com.alibaba.pangu.model.result.PanguTruncateFileResult;
import com.alibaba.pangu.model.result.PanguUpdateInlinefileResult;
import com.alibaba.pangu.model.result.PanguVersionInfoData;
import com.alibaba.pangu.thirdparty.org.jctools.maps.NonBlockingHashMapLong;
import com.alibaba.pangu.util.Predication;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

final class PanguJNI extends Pangu {

    /**
     * Shared instance built by the static initializer right after the native library loads; it
     * uses the no-argument constructor, so its handler is acquired with a null library path.
     */
    static final PanguJNI INSTANCE;

    /**
     * Supplies the native operation handle passed first to every native call, and the identity id
     * that ensureSameOpHandler compares PanguFS objects against; fsCreate and fsDestroy move its
     * reference count up and down.
     */
    final PanguOpHandler opHandler;

    /**
     * Starts true and becomes false only after the constructor has acquired the handler; close
     * flips it back with compareAndSet, so release runs at most once per instance.
     */
    private final AtomicBoolean isReleased = new AtomicBoolean(true);

    /**
     * Source of async request ids: getAndIncrement hands out 0, 1, 2 and so on, and because the
     * counter is static, ids stay distinct across every instance in the process.
     */
    private static final AtomicLong JNI_REQUESTID_GENERATOR = new AtomicLong();

    /**
     * Maps each in-flight async request id to the vector and callback it needs on completion. The
     * map is static because the completion methods are static and receive only the id. Each entry
     * is added by registerRequestContext and removed exactly once, by onAppendDone or onPreadDone,
     * or by the submitting method when the native call throws.
     */
    private static final NonBlockingHashMapLong<RequestContext<?>> REQUEST_CONTEXTS = new NonBlockingHashMapLong<>();

    static {
        // Declared outside the try so the finally block can tell whether setupLibrary produced a
        // file that needs cleaning up.
        String path = null;
        try {
            // Extracts the bundled library to a file and returns its path; System.load needs that
            // absolute file path rather than a library name.
            path = NativeLibraryLoader.setupLibrary("libpangudfs_pangu_client_jni");
            System.load(path);
            // initInternalV3 is itself native, so it can only run after System.load has succeeded,
            // and INSTANCE is built only once that native init has completed.
            initStatic();
            INSTANCE = new PanguJNI();
        } catch (IOException e) {
            // An IOException during extraction makes class initialization fail, so every later use
            // of the class fails instead of reaching a native method that was never linked.
            throw new ExceptionInInitializerError(e);
        } finally {
            // Runs on both success and failure, whenever setupLibrary returned a path.
            if (path != null) {
                //delete native lib file
                //for the native lib has been loaded and will not be loaded again, so will cause no problem
                NativeLibraryLoader.cleanupPath(Paths.get(path));
            }
        }
    }

    /**
     * Its only caller is registerRequestContext, so each id goes straight into REQUEST_CONTEXTS.
     */
    private static long nextJniRequestId() {
        return JNI_REQUESTID_GENERATOR.getAndIncrement();
    }

    /**
     * libPath is passed to acquire unchanged; null is what the no-argument constructor uses. An
     * IOException is rethrown unchecked before isReleased is cleared, so no half-built instance is
     * returned.
     */
    public PanguJNI(String libPath) {
        try {
            this.opHandler = PanguOpHandler.acquire(libPath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        isReleased.set(false);
    }

    public PanguJNI() {
        this(null);
    }

    /**
     * Called from the static initializer once the library is loaded; it only forwards to the
     * native init.
     */
    public static void initStatic() {
        initInternalV3();
    }

    private static native void initInternalV3();

    /**
     * Holds what a completion needs that is not passed back with the id: the vector to free and
     * the callback to notify. T ties the callback to the result type that onAppendDone or
     * onPreadDone builds.
     */
    private static class RequestContext<T extends PanguApiResult> {
        private final InternalIOVector internalIOVector;

        private final PanguCallback<T> callback;

        private RequestContext(InternalIOVector internalIOVector, PanguCallback<T> callback) {
            this.internalIOVector = internalIOVector;
            this.callback = callback;
        }
    }


    @Override
    public boolean isReleased() {
        return isReleased.get();
    }

    /**
     * Only the caller that wins the compareAndSet from false to true releases the handler, so
     * repeated or concurrent close calls release it just once.
     */
    @Override
    public void close() throws IOException {
        if (isReleased.compareAndSet(false, true)) {
            opHandler.release();
        }
    }

    /**
     * Guard run by the operations before they touch the handler; a closed instance throws
     * IllegalStateException instead of passing a released handle to native code.
     */
    private void ensureOpen() {
        if (isReleased.get()) {
            throw new IllegalStateException("the PanguJNI instance already closed");
        }
    }

    /**
     * Rejects a PanguFS made through a different PanguJNI instance by comparing the identity id it
     * carries with this handler's id. For example, a PanguFS carrying id 7 passed to an instance
     * whose handler id is 3 throws IllegalArgumentException, and the message names both ids.
     */
    private void ensureSameOpHandler(PanguFS panguFS) {
        if (panguFS == null) {
            throw new IllegalArgumentException("panguFS cannot be null");
        }

        if (panguFS.panguJNIIdentityID != opHandler.getIdentityId()) {
            throw new IllegalArgumentException("panguFS is not created by this PanguJNI instance, panguFS identityID: "
                    + panguFS.panguJNIIdentityID + ", pangu jni identityID: " + opHandler.getIdentityId());
        }
    }

    /**
     * These helpers return their argument so a caller can check and use it in one expression, as
     * fsDestroy does; each throws NullPointerException with a message naming the kind of argument.
     */
    private PanguFS requirePanguFSNonNull(PanguFS panguFS) {
        return Objects.requireNonNull(panguFS, "panguFS cannot be null");
    }

    private String requirePathNonNull(String path) {
        return Objects.requireNonNull(path, "path cannot be null");
    }

    private String requireStringNonNull(String s) {
        return Objects.requireNonNull(s, "string cannot be null");
    }

    private <T>  List<T> requireListNonNull(List<T> list) {
        return Objects.requireNonNull(list, "list cannot be null");
    }

    private <T> T requirePanguOptionsNonNull(T opts) {
        return Objects.requireNonNull(opts, "opts cannot be null");
    }

    private PanguFileHandle requirePanguFileHandleNonNull(PanguFileHandle panguFileHandle) {
        return Objects.requireNonNull(panguFileHandle, "panguFileHandle cannot be null");
    }


    /**
     * Needs only an open instance, not a PanguFS; the path goes to native code unchanged, and the
     * native call builds the whole result.
     */
    @Override
    public PanguSetLogConfigPathResult setLogConfigPath(String path) {
        requirePathNonNull(path);
        ensureOpen();
        return setLogConfigPathInternalV3(opHandler.getOpHandler(), path);
    }

    private native PanguSetLogConfigPathResult setLogConfigPathInternalV3(long opHandler, String path);

    /**
     * Passes this handler's identity id to native code along with opts; ensureSameOpHandler later
     * checks PanguFS objects against that same id. incRef runs only if the native call returns
     * normally; if the call throws, the count is left untouched.
     */
    @Override
    public PanguFSCreateResult fsCreate(PanguFSCreateOptions opts) {
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        PanguFSCreateResult fsCreateResult = fsCreateInternalV3(opHandler.getOpHandler(), opHandler.getIdentityId(), opts);
        opHandler.incRef();
        return fsCreateResult;
    }


    public native PanguFSCreateResult fsCreateInternalV3(long opHandler, long identityId, PanguFSCreateOptions opts);

    /**
     * decRef balances the incRef from fsCreate and runs only after the native destroy returns
     * normally.
     */
    @Override
    public void fsDestroy(PanguFS panguFS) {
        // ensureOpen comes before the null check here, so a closed instance throws
        // IllegalStateException even when panguFS is null.
        ensureOpen();
        fsDestroyInternalV3(opHandler.getOpHandler(), requirePanguFSNonNull(panguFS).nativeFS);
        opHandler.decRef();
    }

    private native void fsDestroyInternalV3(long opHandler, long nativeFS);

    /**
     * Sets the order most path operations follow: null checks first, so null arguments throw
     * NullPointerException even on a closed instance, then ensureOpen, then the identity check,
     * then a single native call whose result object carries the outcome.
     */
    @Override
    public PanguCreateDirectoryResult createDirectory(PanguFS panguFS, String path, PanguCreateDirectoryOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePathNonNull(path);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return createDirectoryInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, path, opts);
    }

    private native PanguCreateDirectoryResult createDirectoryInternalV3(long opHandler, long nativeFS, String path, PanguCreateDirectoryOptions opts);

    @Override
    public PanguDeleteResult delete(PanguFS panguFS, String path, PanguDeleteOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePathNonNull(path);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return deleteInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, path, opts);
    }

    private native PanguDeleteResult deleteInternalV3(long opHandler, long nativeFS, String path, PanguDeleteOptions opts);

    @Override
    public PanguCreateFileResult createFile(PanguFS panguFS, String path, PanguCreateFileOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePathNonNull(path);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return createFileInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, path, opts);
    }

    private native PanguCreateFileResult createFileInternalV3(long opHandler, long nativeFS, String path, PanguCreateFileOptions opts);

    /**
     * openMode must be non-null because only its integer form, openMode.getMode(), crosses into
     * native code.
     */
    @Override
    public PanguOpenResult open(PanguFS panguFS, String path, PanguOpenMode openMode, PanguOpenOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePathNonNull(path);

        Objects.requireNonNull(openMode, "openMode cannot be null");
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return openInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, path, openMode.getMode(), opts);
    }

    private native PanguOpenResult openInternalV3(long opHandler, long nativeFS, String path, int openMode, PanguOpenOptions opts);

    /**
     * The handle crosses JNI as its two long halves, low first and then high, which is the order
     * every handle-based native method here uses.
     */
    @Override
    public PanguCloseFileResult closeFile(PanguFS panguFS, PanguFileHandle fileHandle, PanguCloseFileOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePanguFileHandleNonNull(fileHandle);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return closeFileInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, fileHandle.low, fileHandle.high, opts);
    }

    private native PanguCloseFileResult closeFileInternalV3(long opHandler, long nativeFS,
                                                              long fileHandleLow, long fileHandleHigh, PanguCloseFileOptions opts);

    /**
     * Shared validation for handle-based calls: null checks on the FS, handle and options, then
     * ensureOpen, then the identity check. The buffer or vector itself is checked by each caller.
     */
    private <O> void checkFileOperationParams(PanguFS panguFS, PanguFileHandle fileHandle, O opts) {
        requirePanguFSNonNull(panguFS);
        requirePanguFileHandleNonNull(fileHandle);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
    }

    /**
     * Adds a null check on the buffer, plus a Predication bounds check of bufferOffset and length
     * against bufferLength, on top of the file checks.
     */
    private <T, O> void checkReadWriteParams(PanguFS panguFS, PanguFileHandle fileHandle, T buffer, int bufferOffset, int length, int bufferLength, O opts) {
        checkFileOperationParams(panguFS, fileHandle, opts);
        Objects.requireNonNull(buffer, "buffer cannot be null");
        Predication.checkBufferBound(bufferOffset, length, bufferLength);
    }

    //append
    @Override
    public PanguAppendResult append(PanguFS panguFS, PanguFileHandle fileHandle, ByteBuffer byteBuffer, int bufferOffset, int length, PanguAppendOptions opts) {
        // Wraps the single range in a one-element IOVectorByteBuffer and reuses the vector path,
        // so the FS, handle and option checks run in appendv only after the vector has been built.
        return appendv(panguFS, fileHandle,
                IOVectorByteBuffer.newBuilder(1).add(byteBuffer, bufferOffset, length).build(),
                opts);
    }

    /**
     * Converts the caller's vector with IOContext.WRITE; appendvInternalV3 then owns the resulting
     * InternalIOVector and frees it.
     */
    @Override
    public PanguAppendResult appendv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteBuffer ioVector, PanguAppendOptions opts) {
        checkFileOperationParams(panguFS, fileHandle, opts);
        Objects.requireNonNull(ioVector, "io_vec cannot be null");
        return appendvInternalV3(opHandler.getOpHandler(), panguFS, fileHandle, ioVector.toInternalIOVector(IOContext.WRITE), opts);
    }

    /**
     * Unlike the ByteBuffer form, this one checks the file arguments before building and
     * converting the one-element vector, so a call that fails those checks allocates no vector.
     */
    @Override
    public PanguAppendResult append(PanguFS panguFS, PanguFileHandle fileHandle, byte[] buffer, int bufferOffset, int length, PanguAppendOptions opts) {
        checkFileOperationParams(panguFS, fileHandle, opts);
        return appendvInternalV3(opHandler.getOpHandler(), panguFS, fileHandle,
                IOVectorByteArray.newBuilder(1).add(buffer, bufferOffset, length).build().toInternalIOVector(IOContext.WRITE),
                opts);
    }

    /**
     * Same sequence as the ByteBuffer vector form: file checks, vector null check, WRITE
     * conversion, then the synchronous native append.
     */
    @Override
    public PanguAppendResult appendv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteArray ioVector, PanguAppendOptions opts) {
        checkFileOperationParams(panguFS, fileHandle, opts);
        Objects.requireNonNull(ioVector, "io_vec cannot be null");
        return appendvInternalV3(opHandler.getOpHandler(), panguFS, fileHandle, ioVector.toInternalIOVector(IOContext.WRITE),opts);
    }

    /**
     * Synchronous path: the native call returns the result directly, and the finally block frees
     * the vector whether that call returns or throws, so on this path it is freed once.
     */
    private PanguAppendResult appendvInternalV3(long opHandler, PanguFS panguFS, PanguFileHandle fileHandle,
                                                InternalIOVector internalIOVector, PanguAppendOptions opts) {
        try {
            return appendvDirectBufferInternalV3(opHandler, panguFS.nativeFS,
                    fileHandle.low, fileHandle.high,
                    internalIOVector.getOffHeapBuffers(), internalIOVector.getOffHeapBufferOffsets(),
                    internalIOVector.getLengths(),
                    opts);
        } finally {
            internalIOVector.free();
        }
    }

    /**
     * Asynchronous path: the context is registered before the native submit, so any completion for
     * this id can find it. If the submit throws, the finally block removes the context and frees
     * the vector here; after a normal return, both are left for onAppendDone.
     */
    private void appendvInternalV3(long opHandler, PanguFS panguFS, PanguFileHandle fileHandle,
                                   InternalIOVector internalIOVector, PanguAppendOptions opts, PanguCallback<PanguAppendResult> callback) {
        // The order matters: if the id were stored only after the submit, a completion arriving
        // before the put would find no entry and return without ever calling the callback.
        long requestId  = registerRequestContext(new RequestContext<>(internalIOVector, callback));
        boolean success = false;
        try {
            appendvDirectBufferAsyncInternalV3(opHandler, panguFS.nativeFS,
                    fileHandle.low, fileHandle.high,
                    internalIOVector.getOffHeapBuffers(), internalIOVector.getOffHeapBufferOffsets(),
                    internalIOVector.getLengths(),
                    opts, requestId);
            // Reached only when the submit returned normally; from here on, the vector belongs to
            // the completion path.
            success = true;
        } finally {
            // Removing the context before freeing means a late completion for this id finds
            // nothing and returns, rather than freeing the same vector a second time.
            if (!success) {
                REQUEST_CONTEXTS.remove(requestId);
                internalIOVector.free();
            }
        }
    }

    /**
     * The three arrays come from one InternalIOVector and are passed in parallel, with the
     * buffers, their offsets and their lengths in that order.
     */
    private native PanguAppendResult appendvDirectBufferInternalV3(long opHandler, long nativeFS,
                                                                   long fileHandleLow, long fileHandleHigh,
                                                                   ByteBuffer[] offHeapBuffers, int[] offHeapBufferOffsets, int[] lengths,
                                                                   PanguAppendOptions opts);

    /**
     * Returns nothing; requestID is the key under which registerRequestContext stored the callback
     * and the vector.
     */
    private native void appendvDirectBufferAsyncInternalV3(long opHandle, long nativeFS,
                                                           long fileHandleLow, long fileHandleHigh,
                                                           ByteBuffer[] offHeapBuffers, int[] offHeapBufferOffsets, int[] lengths,
                                                           PanguAppendOptions opts,
                                                           long requestID);


    /**
     * Single-range form of the async appendv; the one-element vector is built before any argument
     * is checked.
     */
    @Override
    public void append(PanguFS panguFS, PanguFileHandle fileHandle, ByteBuffer byteBuffer, int bufferOffset, int length, PanguAppendOptions opts, PanguCallback<PanguAppendResult> callback) {
        appendv(panguFS, fileHandle, IOVectorByteBuffer.newBuilder(1).add(byteBuffer, bufferOffset, length).build(), opts, callback);
    }

    /**
     * Callback and vector are null-checked first, then the common file checks run; only after that
     * is the vector converted and registered, so a rejected call leaves nothing in
     * REQUEST_CONTEXTS.
     */
    @Override
    public void appendv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteBuffer ioVector, PanguAppendOptions opts, PanguCallback<PanguAppendResult> callback) {
        Objects.requireNonNull(callback, "callback cannot be null");
        Objects.requireNonNull(ioVector, "io_vec cannot be null");
        checkFileOperationParams(panguFS, fileHandle, opts);
        appendvInternalV3(opHandler.getOpHandler(), panguFS, fileHandle, ioVector.toInternalIOVector(IOContext.WRITE), opts, callback);
    }

    /**
     * Byte-array single-range form; it delegates to the IOVectorByteArray overload below, which
     * does all the checking.
     */
    @Override
    public void append(PanguFS panguFS, PanguFileHandle fileHandle, byte[] buffer, int bufferOffset, int length, PanguAppendOptions opts, PanguCallback<PanguAppendResult> callback) {
        appendv(panguFS, fileHandle,
                IOVectorByteArray.newBuilder(1).add(buffer, bufferOffset, length).build(),
                opts,
                callback);
    }


    /**
     * Same order as the ByteBuffer variant; the byte-array vector is converted with
     * IOContext.WRITE only after every check has passed.
     */
    @Override
    public void appendv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteArray ioVector, PanguAppendOptions opts, PanguCallback<PanguAppendResult> callback) {
        Objects.requireNonNull(callback, "callback cannot be null");
        Objects.requireNonNull(ioVector, "io_vec cannot be null");
        checkFileOperationParams(panguFS, fileHandle, opts);
        appendvInternalV3(opHandler.getOpHandler(), panguFS, fileHandle, 
                ioVector.toInternalIOVector(IOContext.WRITE),
                opts, callback);
    }

    /**
     * Takes a fresh id and stores the context under it; NonBlockingHashMapLong is a lock-free
     * concurrent map, so the put here and the later remove can happen on different threads.
     */
    static private long registerRequestContext(final RequestContext<?> requestContext) {
        long jniRequestId = nextJniRequestId();
        REQUEST_CONTEXTS.put(jniRequestId, requestContext);
        return jniRequestId;
    }

    /**
     * Completion for an async append. remove hands the context to only the first caller for a
     * given id, so a repeated or unknown id returns quietly with no free and no callback. The
     * vector is freed before the callback runs, and the result is built from the request id
     * string, the error code and the offset.
     */
    private static void onAppendDone(long jniRequestId, String requestId, int errorCode, long offset) {
        RequestContext<PanguAppendResult> requestContext = (RequestContext<PanguAppendResult>) REQUEST_CONTEXTS.remove(jniRequestId);
        if (null == requestContext) {
            return;
        }
        requestContext.internalIOVector.free();
        requestContext.callback.done(new PanguAppendResult(
                requestId,
                errorCode,
                offset));
    }

    /**
     * Completion for an async pread, following the same remove, free, then call-back sequence as
     * onAppendDone; the result also carries the checksum and successBytes values passed in.
     */
    private static void onPreadDone(long jniRequestId, String requestId, int errorCode, long checksum, int successBytes) {
        RequestContext<PanguPreadResult> requestContext = (RequestContext<PanguPreadResult>) REQUEST_CONTEXTS.remove(jniRequestId);
        if (null == requestContext) {
            return;
        }
        requestContext.internalIOVector.free();
        requestContext.callback.done(new PanguPreadResult(requestId,
                errorCode,
                checksum,
                successBytes));
    }

    //pread
    @Override
    public PanguPreadResult pread(PanguFS panguFS, PanguFileHandle fileHandle, ByteBuffer byteBuffer, int bufferOffset, int length, long offset, PanguPreadOptions opts) {
        // offset is the file position to read from, which is separate from bufferOffset, the index
        // into byteBuffer where the single range starts.
        return preadv(panguFS, fileHandle,
                IOVectorByteBuffer.newBuilder(1).add(byteBuffer, bufferOffset, length).build(),
                offset,
                opts);
    }

    /**
     * Converts the vector with IOContext.READ, where appends use WRITE; offset is passed to native
     * code without any check in Java.
     */
    @Override
    public PanguPreadResult preadv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteBuffer ioVector, long offset, PanguPreadOptions opts) {
        checkFileOperationParams(panguFS, fileHandle, opts);
        Objects.requireNonNull(ioVector, "io_vec cannot be null");
        return preadvInternalV3(opHandler.getOpHandler(), panguFS, fileHandle, ioVector.toInternalIOVector(IOContext.READ), offset, opts);
    }

    /**
     * Byte-array single-range read; all checking happens in the IOVectorByteArray preadv overload.
     */
    @Override
    public PanguPreadResult pread(PanguFS panguFS, PanguFileHandle fileHandle, byte[] buffer, int bufferOffset, int length, long offset, PanguPreadOptions opts) {
        return preadv(panguFS, fileHandle, IOVectorByteArray.newBuilder(1).add(buffer, bufferOffset, length).build(), offset, opts);
    }

    @Override
    public PanguPreadResult preadv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteArray ioVector, long offset, PanguPreadOptions opts) {
        checkFileOperationParams(panguFS, fileHandle, opts);
        Objects.requireNonNull(ioVector, "io_vec cannot be null");
        return preadvInternalV3(opHandler.getOpHandler(), panguFS, fileHandle, ioVector.toInternalIOVector(IOContext.READ), offset, opts);
    }

    /**
     * Uses the same free-in-finally pattern as the synchronous append, so the vector is released
     * once whether the read returns or throws.
     */
    private PanguPreadResult preadvInternalV3(long opHandler, PanguFS panguFS, PanguFileHandle fileHandle,
                                              InternalIOVector internalIOVector, long offset, PanguPreadOptions opts) {

        try {
            return preadvDirectBufferInternalV3(opHandler, panguFS.nativeFS,
                    fileHandle.low, fileHandle.high,
                    internalIOVector.getOffHeapBuffers(), internalIOVector.getOffHeapBufferOffsets(), internalIOVector.getLengths(),
                    offset, opts);
        } finally {
            internalIOVector.free();
        }
    }

    /**
     * Same register-then-submit protocol as the async append, except that onPreadDone is the
     * completion that removes and frees the context.
     */
    private void preadvInternalV3(long opHandler, PanguFS panguFS, PanguFileHandle fileHandle,
                                  InternalIOVector internalIOVector, long offset, PanguPreadOptions opts, PanguCallback<PanguPreadResult> callback) {
        long requestId = registerRequestContext(new RequestContext<>(internalIOVector, callback));
        boolean success = false;
        try {
            preadvDirectBufferAsyncInternalV3(opHandler, panguFS.nativeFS,
                    fileHandle.low, fileHandle.high,
                    internalIOVector.getOffHeapBuffers(), internalIOVector.getOffHeapBufferOffsets(), internalIOVector.getLengths(),
                    offset, opts, requestId);
            success = true;
        } finally {
            if (!success) {
                //on success the vector is freed by the completion callback
                REQUEST_CONTEXTS.remove(requestId);
                internalIOVector.free();
            }
        }
    }

    private native PanguPreadResult preadvDirectBufferInternalV3(long opHandle, long nativeFS,
                                                                 long fileHandleLow, long fileHandleHigh,
                                                                 ByteBuffer[] offHeapBuffers, int[] offHeapBufferOffsets, int[] lengths,
                                                                 long offset,
                                                                 PanguPreadOptions opts);

    private native void preadvDirectBufferAsyncInternalV3(long opHandle, long nativeFS,
                                                          long fileHandleLow, long fileHandleHigh,
                                                          ByteBuffer[] offHeapBuffers, int[] offHeapBufferOffsets, int[] lengths,
                                                          long offset,
                                                          PanguPreadOptions opts,
                                                          long requestId);

    /**
     * Single-range async read; the one-element vector is built before the callback or file
     * arguments are checked.
     */
    @Override
    public void pread(PanguFS panguFS, PanguFileHandle fileHandle, ByteBuffer byteBuffer, int bufferOffset, int length, long offset, PanguPreadOptions opts, PanguCallback<PanguPreadResult> callback) {
        preadv(panguFS, fileHandle, IOVectorByteBuffer.newBuilder(1).add(byteBuffer, bufferOffset, length).build(), offset, opts, callback);
    }

    /**
     * Only the callback and the file arguments are checked explicitly; a null ioVector fails at
     * toInternalIOVector, before any context is registered.
     */
    @Override
    public void preadv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteBuffer ioVector, long offset, PanguPreadOptions opts, PanguCallback<PanguPreadResult> callback) {
        Objects.requireNonNull(callback);
        checkFileOperationParams(panguFS, fileHandle, opts);
        preadvInternalV3(opHandler.getOpHandler(), panguFS, fileHandle, ioVector.toInternalIOVector(IOContext.READ), offset, opts, callback);
    }

    @Override
    public void pread(PanguFS panguFS, PanguFileHandle fileHandle, byte[] buffer, int bufferOffset, int length, long offset, PanguPreadOptions opts, PanguCallback<PanguPreadResult> callback) {
        preadv(panguFS, fileHandle, IOVectorByteArray.newBuilder(1).add(buffer, bufferOffset, length).build(), offset, opts, callback);
    }

    /**
     * Byte-array counterpart of the method above, with the same check order and the same READ
     * conversion.
     */
    @Override
    public void preadv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteArray ioVector, long offset, PanguPreadOptions opts, PanguCallback<PanguPreadResult> callback) {
        Objects.requireNonNull(callback);
        checkFileOperationParams(panguFS, fileHandle, opts);
        preadvInternalV3(opHandler.getOpHandler(), panguFS, fileHandle, ioVector.toInternalIOVector(IOContext.READ), offset, opts, callback);
    }


    /**
     * A path-based query with nothing interpreted in Java; the native call builds the whole
     * listing result.
     */
    @Override
    public PanguListDirectoryResult listDirectory(PanguFS panguFS, String path, PanguListDirectoryOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePathNonNull(path);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return listDirectoryInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, path, opts);
    }

    private native PanguListDirectoryResult listDirectoryInternalV3(long opHandler, long nativeFS, String path, PanguListDirectoryOptions opts);

    /**
     * Each path is null-checked on its own, so the message names whichever one is missing; they
     * reach native code in source-then-destination order.
     */
    @Override
    public PanguRenameResult rename(PanguFS panguFS, String srcPath, String destPath, PanguRenameOptions opts) {
        requirePanguFSNonNull(panguFS);
        Objects.requireNonNull(srcPath, "srcPath cannot be null");
        Objects.requireNonNull(destPath, "destPath cannot be null");
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return renameInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, srcPath, destPath, opts);
    }

    private native PanguRenameResult renameInternalV3(long opHandler, long nativeFS, String srcPath, String destPath, PanguRenameOptions opts);

    /**
     * Spells out inline the same checks that checkFileOperationParams groups together, then passes
     * the handle as its low and high halves.
     */
    @Override
    public PanguFlushFileResult flushFile(PanguFS panguFS, PanguFileHandle fileHandle, PanguFlushFileOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePanguFileHandleNonNull(fileHandle);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return flushFileInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, fileHandle.low, fileHandle.high, opts);
    }

    private native PanguFlushFileResult flushFileInternalV3(long opHandler, long nativeFS, long fileHandleLow, long fileHandleHigh, PanguFlushFileOptions opts);

    /**
     * Same shape as flushFile; only the native entry point and the option type differ.
     */
    @Override
    public PanguSyncFileResult syncFile(PanguFS panguFS, PanguFileHandle fileHandle, PanguSyncFileOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePanguFileHandleNonNull(fileHandle);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return syncFileInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, fileHandle.low, fileHandle.high, opts);
    }

    private native PanguSyncFileResult syncFileInternalV3(long opHandler, long nativeFS, long fileHandleLow, long fileHandleHigh, PanguSyncFileOptions opts);

    /**
     * Source and destination paths are forwarded in that order, and the outcome comes back
     * entirely in the result object.
     */
    @Override
    public PanguLinkFileResult linkFile(PanguFS panguFS, String srcFilePath, String destFilePath, PanguLinkFileOptions opts) {
        requirePanguFSNonNull(panguFS);
        Objects.requireNonNull(srcFilePath, "srcFilePath cannot be null");
        Objects.requireNonNull(destFilePath, "destFilePath cannot be null");
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return linkFileInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, srcFilePath, destFilePath, opts);
    }

    private native PanguLinkFileResult linkFileInternalV3(long opHandler, long nativeFS, String srcFilePath, String destFilePath, PanguLinkFileOptions opts);


    /**
     * Handle-based like flushFile, and checked in the same order before the native call.
     */
    @Override
    public PanguRefreshFileResult refreshFile(PanguFS panguFS, PanguFileHandle fileHandle, PanguRefreshFileOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePanguFileHandleNonNull(fileHandle);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return refreshFileInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, fileHandle.low, fileHandle.high, opts);
    }

    private native PanguRefreshFileResult refreshFileInternalV3(long opHandler, long nativeFS, long fileHandleLow, long fileHandleHigh, PanguRefreshFileOptions opts);

    /**
     * Seals through an open handle; sealFile below does the same through a path and returns the
     * same result type.
     */
    @Override
    public PanguSealFileResult sealFileHandle(PanguFS panguFS, PanguFileHandle fileHandle, PanguSealFileOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePanguFileHandleNonNull(fileHandle);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return sealFileHandleInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, fileHandle.low, fileHandle.high, opts);
    }

    private native PanguSealFileResult sealFileHandleInternalV3(long opHandler, long nativeFS, long fileHandleLow, long fileHandleHigh, PanguSealFileOptions opts);

    @Override
    public PanguSealFileResult sealFile(PanguFS panguFS, String filePath, PanguSealFileOptions opts) {
        requirePanguFSNonNull(panguFS);
        Objects.requireNonNull(filePath, "filePath cannot be null");
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return sealFileInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, filePath, opts);
    }

    private native PanguSealFileResult sealFileInternalV3(long opHandler, long nativeFs, String filePath, PanguSealFileOptions opts);

    /**
     * Takes a path rather than a handle, so no handle halves are passed to native code.
     */
    @Override
    public PanguReleaseFileLockResult releaseFileLock(PanguFS panguFS, String filePath, PanguReleaseFileLockOptions opts) {
        requirePanguFSNonNull(panguFS);
        Objects.requireNonNull(filePath, "filePath cannot be null");
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return releaseFileLockInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, filePath, opts);
    }

    private native PanguReleaseFileLockResult releaseFileLockInternalV3(long opHandler, long nativeFS, String filePath, PanguReleaseFileLockOptions opts);

    /**
     * offset goes to native code as given, with no sign or range check in Java.
     */
    @Override
    public PanguTruncateFileResult truncateFile(PanguFS panguFS, String filePath, long offset, PanguTruncateFileOptions opts) {
        requirePanguFSNonNull(panguFS);
        Objects.requireNonNull(filePath, "filePath cannot be null");
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return truncateFileInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, filePath, offset, opts);
    }

    private native PanguTruncateFileResult truncateFileInternalV3(long opHandler, long nativeFS, String filePath, long offset, PanguTruncateFileOptions opts);

    /**
     * A path-based query that shares the validation order of the other path operations.
     */
    @Override
    public PanguStatInlinefileResult statInlinefile(PanguFS panguFS, String filePath, PanguStatInlinefileOptions opts) {
        requirePanguFSNonNull(panguFS);
        Objects.requireNonNull(filePath, "filePath cannot be null");
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return statInlinefileInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, filePath, opts);
    }

    private native PanguStatInlinefileResult statInlinefileInternalV3(long opHandler, long nativeFS, String filePath, PanguStatInlinefileOptions opts);

    /**
     * All three strings must be non-null; knownOldContent and newContent are forwarded unchanged,
     * and the native call reports the outcome in the result.
     */
    @Override
    public PanguUpdateInlinefileResult updateInlinefile(PanguFS panguFS, String filePath, String knownOldContent, String newContent, PanguUpdateInlinefileOptions opts) {
        requirePanguFSNonNull(panguFS);
        Objects.requireNonNull(filePath, "filePath cannot be null");
        Objects.requireNonNull(knownOldContent, "knownOldContent cannot be null");
        Objects.requireNonNull(newContent, "newContent cannot be null");
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return updateInlinefileInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, filePath, knownOldContent, newContent, opts);
    }

    private native PanguUpdateInlinefileResult updateInlinefileInternalV3(long opHandler, long nativeFS, String filePath, String knownOldContent, String newContent, PanguUpdateInlinefileOptions opts);

    /**
     * Bounds are checked here with Predication.isOutOfBound and reported as
     * ArrayIndexOutOfBoundsException; for example, offset 4 and length 8 on a 10-byte array would
     * give the message "offset: 4 length: 8, bufferLength: 10". The checked range then becomes a
     * one-element vector.
     */
    @Override
    public long calculateChecksum(PanguChecksumType type, byte[] buffer, int offset, int length) {
        Objects.requireNonNull(type);
        Objects.requireNonNull(buffer);
        if (Predication.isOutOfBound(offset, length, buffer.length)) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("offset: %s length: %s, bufferLength: %s", offset, length, buffer.length));
        }
        ensureOpen();
        // calculateChecksumInternalV3 frees this converted vector whether or not the native call
        // throws.
        return calculateChecksumInternalV3(opHandler.getOpHandler(), type.getType(),
                IOVectorByteArray.newBuilder(1).add(buffer, offset, length).build().toInternalIOVector(IOContext.WRITE));
    }

    /**
     * Bounds are measured against capacity(), not against limit or position, so bufferOffset is an
     * absolute index into the buffer.
     */
    @Override
    public long calculateChecksum(PanguChecksumType type, ByteBuffer byteBuffer, int bufferOffset, int length) {
        Objects.requireNonNull(type, "type cannot be null");
        Objects.requireNonNull(byteBuffer, "byteBuffer cannot be null");
        Predication.checkBufferBound(bufferOffset, length, byteBuffer.capacity());
        ensureOpen();
        return calculateChecksumInternalV3(opHandler.getOpHandler(), type.getType(),
                IOVectorByteBuffer.newBuilder(1).add(byteBuffer, bufferOffset, length).build().toInternalIOVector(IOContext.WRITE));
    }

    /**
     * The vector forms do no bounds check in this method; they convert the whole vector and pass
     * it on.
     */
    @Override
    public long calculateChecksum(PanguChecksumType type, IOVectorByteArray ioVector) {
        Objects.requireNonNull(type);
        Objects.requireNonNull(ioVector);
        ensureOpen();
        return calculateChecksumInternalV3(opHandler.getOpHandler(), type.getType(), ioVector.toInternalIOVector(IOContext.WRITE));
    }

    @Override
    public long calculateChecksum(PanguChecksumType type, IOVectorByteBuffer ioVector) {
        Objects.requireNonNull(type);
        Objects.requireNonNull(ioVector);
        ensureOpen();
        return calculateChecksumInternalV3(opHandler.getOpHandler(), type.getType(), ioVector.toInternalIOVector(IOContext.WRITE));
    }

    /**
     * Every checksum overload ends up here: the native call returns the checksum as a long, and
     * the finally block frees the vector.
     */
    private long calculateChecksumInternalV3(long opHandler, int type, InternalIOVector internalIOVector) {
        try {
            return calculateChecksumDirectBuffersInternalV3(opHandler, type, 
                    internalIOVector.getOffHeapBuffers(), internalIOVector.getOffHeapBufferOffsets(), internalIOVector.getLengths());
        } finally {
            internalIOVector.free();
        }
    }

    private native long calculateChecksumDirectBuffersInternalV3(long opHandler,
                                                         int type, ByteBuffer[] offHeapBuffers, int[] offHeapBufferOffsets, int[] lengths);


    /**
     * checksum1, checksum2 and length reach native code unchanged, with the type passed as its
     * integer code; Java only checks that type is non-null.
     */
    @Override
    public long combineChecksum(PanguChecksumType type, long checksum1, long checksum2, long length) {
        Objects.requireNonNull(type, "type cannot be null");
        ensureOpen();
        return combineChecksumInternalV3(opHandler.getOpHandler(), type.getType(), checksum1, checksum2, length);
    }

    private native long combineChecksumInternalV3(long opHandler, int type, long checksum1, long checksum2, long length);

    /**
     * Path-based stat, with the same null, open and identity checks as the other path operations.
     */
    @Override
    public PanguStatResult stat(PanguFS panguFS, String path, PanguStatOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePathNonNull(path);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return statInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, path, opts);
    }

    private native PanguStatResult statInternalV3(long opHandler, long nativeFS, String path, PanguStatOptions opts);

    /**
     * Takes a path as well as the PanguFS, and forwards both to native code unchanged.
     */
    @Override
    public PanguStatFileSystemResult statFileSystem(PanguFS panguFS, String path, PanguStatFileSystemOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePathNonNull(path);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return statFileSystemInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, path, opts);
    }

    private native PanguStatFileSystemResult statFileSystemInternalV3(long opHandler, long nativeFS, String path, PanguStatFileSystemOptions opts);

    /**
     * Needs an open instance even though it takes no PanguFS; errorno is passed to native code as
     * is.
     */
    @Override
    public String strerror(int errorno) {
        ensureOpen();
        return strerrorInternalV3(opHandler.getOpHandler(), errorno);
    }

    public native String strerrorInternalV3(long opHandler, int errorno);

    /**
     * The setting goes to the handler rather than to any PanguFS, so no identity check applies;
     * only the integer deleteType.getType() crosses JNI.
     */
    @Override
    public void setDefaultDeleteType(PanguDeleteType deleteType) {
        Objects.requireNonNull(deleteType, "deleteType cannot be null");
        ensureOpen();
        setDefaultDeleteTypeInternalV3(opHandler.getOpHandler(), deleteType.getType());
    }

    private native void setDefaultDeleteTypeInternalV3(long opHandler, int deleteType);

    /**
     * The groups list is copied into an array before ensureOpen runs, and the native int result is
     * mapped back to an enum with PanguErrno.valueOf.
     */
    @Override
    public PanguErrno permissionsSetUserAndGroups(String user, List<String> groups) {
        String[] array = new String[groups.size()];
        groups.toArray(array);
        ensureOpen();
        int errorCode = permissionsSetUserAndGroupsInternalV3(opHandler.getOpHandler(), user, array);
        return PanguErrno.valueOf(errorCode);
    }

    private native int permissionsSetUserAndGroupsInternalV3(long opHandler, String user, String[] groups);

    /**
     * Needs only an open handler; native code builds the whole version object.
     */
    @Override
    public PanguVersionInfoData versionInfo() {
        ensureOpen();
        return versionInfoInternalV3(opHandler.getOpHandler());
    }

    public native PanguVersionInfoData versionInfoInternalV3(long opHandler);

    /**
     * The name and the value share requireStringNonNull, so a null in either gives the same
     * "string cannot be null" message.
     */
    @Override
    public PanguSetXattrResult setXattr(PanguFS panguFS, String path, String xattrName, String xattrValue, PanguSetXattrOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePathNonNull(path);
        requireStringNonNull(xattrName);
        requireStringNonNull(xattrValue);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return setXattrInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, path, xattrName, xattrValue, opts);
    }

    private native PanguSetXattrResult setXattrInternalV3(long opHandler, long nativeFS, String path, String xattrName, String xattrValue, PanguSetXattrOptions opts);

    /**
     * Each name is null-checked before the array is built, so a null entry fails in Java rather
     * than in native code. An empty list passes every check and is forwarded as an empty array.
     */
    @Override
    public PanguGetXattrsResult getXattrs(PanguFS panguFS, String path, List<String> xattrNames, PanguGetXattrsOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePathNonNull(path);
        requireListNonNull(xattrNames);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        for (int i = 0; i < xattrNames.size(); i++) {
            requireStringNonNull(xattrNames.get(i));
        }
        // Because the array is presized, toArray fills and returns that same array.
        String[] xattrNameArr = xattrNames.toArray(new String[xattrNames.size()]);
        return getXattrsInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, path, xattrNameArr, opts);
    }

    private native PanguGetXattrsResult getXattrsInternalV3(long opHandler, long nativeFS, String path, String[] xattrNames, PanguGetXattrsOptions opts);

    /**
     * Same as getXattrs, except the target is an open handle passed as its low and high halves
     * rather than a path.
     */
    @Override
    public PanguGetXattrsResult getHandleXattrs(PanguFS panguFS, PanguFileHandle fileHandle, List<String> xattrNames, PanguGetXattrsOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePanguFileHandleNonNull(fileHandle);
        requireListNonNull(xattrNames);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        for (int i = 0; i < xattrNames.size(); i++) {
            requireStringNonNull(xattrNames.get(i));
        }
        String[] xattrNameArr = xattrNames.toArray(new String[xattrNames.size()]);
        return getHandleXattrsInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, fileHandle.low, fileHandle.high, xattrNameArr, opts);
    }

    private native PanguGetXattrsResult getHandleXattrsInternalV3(long opHandler, long nativeFS, long fileHandleLow, long fileHandleHigh, String[] xattrNames, PanguGetXattrsOptions opts);

    /**
     * A single name removal; both path and name must be non-null before the open and identity
     * checks run.
     */
    @Override
    public PanguRemoveXattrResult removeXattr(PanguFS panguFS, String path, String xattrName, PanguRemoveXattrOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePathNonNull(path);
        requireStringNonNull(xattrName);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return removeXattrInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, path, xattrName, opts);
    }

    private native PanguRemoveXattrResult removeXattrInternalV3(long opHandler, long nativeFS, String path, String xattrName, PanguRemoveXattrOptions opts);


    /**
     * A path query forwarded unchanged; the native call fills the whole result.
     */
    @Override
    public PanguGetDomainsResult getDomains(PanguFS panguFS, String path, PanguGetDomainsOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePathNonNull(path);
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return getDomainsInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, path, opts);
    }

    private native PanguGetDomainsResult getDomainsInternalV3(long opHandler, long nativeFS, String path, PanguGetDomainsOptions opts);


    /**
     * expiryTimeInUs is forwarded unchanged and the type as its integer code; nothing in Java
     * limits the time value.
     */
    @Override
    public PanguSetExpiryResult setExpiry(PanguFS panguFS, String path, PanguExpiryType expiryType, long expiryTimeInUs, PanguSetExpiryOptions opts) {
        requirePanguFSNonNull(panguFS);
        requirePathNonNull(path);
        Objects.requireNonNull(expiryType, "expiryType cannot be null");
        requirePanguOptionsNonNull(opts);
        ensureOpen();
        ensureSameOpHandler(panguFS);
        return setExpiryInternalV3(opHandler.getOpHandler(), panguFS.nativeFS, path, expiryType.getType(), expiryTimeInUs, opts);
    }

    private native PanguSetExpiryResult setExpiryInternalV3(long opHandler, long nativeFS, String path, int expiryType, long expiryTimeInUs, PanguSetExpiryOptions opts);

}
