/*
 * Defines the abstract client that file system calls go through; getInstance and newInstance both
 * hand out PanguJNI objects. A caller gets a PanguFS from fsCreate and passes it to every path or
 * handle call. It opens a file to get a PanguFileHandle, uses that handle for append, pread,
 * flush, sync, refresh or seal, and gives it up with closeFile. It then ends the file system with
 * fsDestroy before closing the instance. The synchronous forms return a per-operation result type,
 * while the callback overloads of append and pread return nothing and deliver that result to a
 * PanguCallback.
 */
package com.alibaba.pangu;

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

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The client API of the file system. getInstance gives the shared client over the default library;
 * newInstance opens a client over the given client library. close releases this instance's hold on
 * the library, and every call after it throws IllegalStateException.
 */
public abstract class Pangu implements Closeable {

    /**
     * The shared client over the default library; leave it open, because the default library file
     * is deleted once opened (outside mock mode) and cannot be opened again in this process.
     */
    public static Pangu getInstance() {
        // Returns the same static object on every call, so all callers share one client; closing
        // it from any one caller closes it for every other caller too.
        return PanguJNI.INSTANCE;
    }

    /**
     * A null or empty libPath selects the default client library.
     */
    public static Pangu newInstance(String libPath) {
        // Builds a fresh PanguJNI on each call, so each returned instance has its own hold on the
        // library and must be closed by whoever created it.
        return new PanguJNI(libPath);
    }

    /**
     * Reports whether close has already released this instance; once it has, every other call
     * throws IllegalStateException.
     */
    public abstract boolean isReleased();

    /**
     * Points the native client at its log configuration file.
     */
    public abstract PanguSetLogConfigPathResult setLogConfigPath(String path);

    /**
     * Creates a file system; it holds a reference on this instance until fsDestroy.
     */
    public abstract PanguFSCreateResult fsCreate(PanguFSCreateOptions opts);

    /**
     * Takes a PanguFS made by fsCreate and drops the reference fsCreate took on this instance.
     * Pass only file systems this instance created, since PanguFS records the identity id of its
     * creator.
     */
    public abstract void fsDestroy(PanguFS panguFS);

    /**
     * Path operations on a file system made by this instance.
     */
    public abstract PanguCreateDirectoryResult createDirectory(PanguFS panguFS, String path, PanguCreateDirectoryOptions opts);

    public abstract PanguDeleteResult delete(PanguFS panguFS, String path, PanguDeleteOptions opts);

    public abstract PanguCreateFileResult createFile(PanguFS panguFS, String path, PanguCreateFileOptions opts);

    /**
     * With PANGU_OPEN_MODE_APPEND the opener holds the file's writer lock until closeFile, so pair
     * every such open with a closeFile.
     */
    public abstract PanguOpenResult open(PanguFS panguFS, String path, PanguOpenMode openMode, PanguOpenOptions opts);

    /**
     * The handle must not be passed to any call after this one; for an append-mode open, this is
     * the step that gives up the writer lock.
     */
    public abstract PanguCloseFileResult closeFile(PanguFS panguFS, PanguFileHandle fileHandle, PanguCloseFileOptions opts);

    /**
     * Appends at the end of an open file. The callback forms return at once and report through
     * the callback. Buffer offsets are absolute.
     */
    public abstract PanguAppendResult append(PanguFS panguFS, PanguFileHandle fileHandle, ByteBuffer byteBuffer, int bufferOffset, int length, PanguAppendOptions opts);

    /**
     * Writes the vector's ranges as one append, in the order they were added to the builder.
     */
    public abstract PanguAppendResult appendv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteBuffer ioVector, PanguAppendOptions opts);

    /**
     * Appends buffer[bufferOffset] through buffer[bufferOffset + length - 1]; for example, offset
     * 4 with length 10 writes the bytes at indexes 4 to 13.
     */
    public abstract PanguAppendResult append(PanguFS panguFS, PanguFileHandle fileHandle, byte[] buffer, int bufferOffset, int length, PanguAppendOptions opts);

    public abstract PanguAppendResult appendv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteArray ioVector, PanguAppendOptions opts);

    /**
     * The outcome, success or error, arrives only through the callback; the method itself returns
     * nothing to check.
     */
    public abstract void append(PanguFS panguFS, PanguFileHandle fileHandle, ByteBuffer byteBuffer, int bufferOffset, int length, PanguAppendOptions opts, PanguCallback<PanguAppendResult> callback);

    public abstract void appendv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteBuffer ioVector, PanguAppendOptions opts, PanguCallback<PanguAppendResult> callback);

    public abstract void append(PanguFS panguFS, PanguFileHandle fileHandle, byte[] buffer, int bufferOffset, int length, PanguAppendOptions opts, PanguCallback<PanguAppendResult> callback);

    public abstract void appendv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteArray ioVector, PanguAppendOptions opts, PanguCallback<PanguAppendResult> callback);

    /**
     * Reads at a file offset. The callback forms return at once and report through the callback.
     * Buffer offsets are absolute.
     */
    public abstract PanguPreadResult pread(PanguFS panguFS, PanguFileHandle fileHandle, ByteBuffer byteBuffer, int bufferOffset, int length, long offset, PanguPreadOptions opts);

    /**
     * Fills the vector's ranges in builder order starting at the file offset; for example, ranges
     * of 4 and 8 bytes at offset 100 take file bytes 100 to 103 and then 104 to 111.
     */
    public abstract PanguPreadResult preadv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteBuffer ioVector, long offset, PanguPreadOptions opts);

    /**
     * The file offset is a long while length is an int, so a single read can start past 2 GiB but
     * cannot itself exceed Integer.MAX_VALUE bytes.
     */
    public abstract PanguPreadResult pread(PanguFS panguFS, PanguFileHandle fileHandle, byte[] buffer, int bufferOffset, int length, long offset, PanguPreadOptions opts);

    public abstract PanguPreadResult preadv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteArray ioVector, long offset, PanguPreadOptions opts);

    /**
     * Returns before the read completes, so read the buffer only inside or after the callback.
     */
    public abstract void pread(PanguFS panguFS, PanguFileHandle fileHandle, ByteBuffer byteBuffer, int bufferOffset, int length, long offset, PanguPreadOptions opts, PanguCallback<PanguPreadResult> callback);

    public abstract void preadv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteBuffer ioVector, long offset, PanguPreadOptions opts, PanguCallback<PanguPreadResult> callback);

    public abstract void pread(PanguFS panguFS, PanguFileHandle fileHandle, byte[] buffer, int bufferOffset, int length, long offset, PanguPreadOptions opts, PanguCallback<PanguPreadResult> callback);

    public abstract void preadv(PanguFS panguFS, PanguFileHandle fileHandle, IOVectorByteArray ioVector, long offset, PanguPreadOptions opts, PanguCallback<PanguPreadResult> callback);

    /**
     * Directory, file and inline file operations.
     */
    public abstract PanguListDirectoryResult listDirectory(PanguFS panguFS, String path, PanguListDirectoryOptions opts);

    public abstract PanguRenameResult rename(PanguFS panguFS, String srcPath, String destPath, PanguRenameOptions opts);

    public abstract PanguFlushFileResult flushFile(PanguFS panguFS, PanguFileHandle fileHandle, PanguFlushFileOptions opts);

    public abstract PanguSyncFileResult syncFile(PanguFS panguFS, PanguFileHandle fileHandle, PanguSyncFileOptions opts);

    public abstract PanguLinkFileResult linkFile(PanguFS panguFS, String srcFilePath, String destFilePath, PanguLinkFileOptions opts);

    public abstract PanguRefreshFileResult refreshFile(PanguFS panguFS, PanguFileHandle fileHandle, PanguRefreshFileOptions opts);

    public abstract PanguSealFileResult sealFileHandle(PanguFS panguFS, PanguFileHandle fileHandle, PanguSealFileOptions opts);

    /**
     * Seals by path with no open handle needed, unlike sealFileHandle, which seals through a
     * handle from open.
     */
    public abstract PanguSealFileResult sealFile(PanguFS panguFS, String filePath, PanguSealFileOptions opts);

    public abstract PanguReleaseFileLockResult releaseFileLock(PanguFS panguFS, String filePath, PanguReleaseFileLockOptions opts);

    public abstract PanguTruncateFileResult truncateFile(PanguFS panguFS, String filePath, long offset, PanguTruncateFileOptions opts);

    public abstract PanguStatInlinefileResult statInlinefile(PanguFS panguFS, String filePath, PanguStatInlinefileOptions opts);

    /**
     * Compare-and-update: the inline file's content is replaced only if it still equals
     * knownOldContent, and a mismatch is reported as PANGUFS_ECONFLICT.
     */
    public abstract PanguUpdateInlinefileResult updateInlinefile(PanguFS panguFS, String filePath, String knownOldContent, String newContent, PanguUpdateInlinefileOptions opts);

    /**
     * Checksums computed by the native client.
     */
    public abstract long calculateChecksum(PanguChecksumType type, byte[] buffer, int offset, int length);

    public abstract long calculateChecksum(PanguChecksumType type, ByteBuffer byteBuffer, int bufferOffset, int length);

    public abstract long calculateChecksum(PanguChecksumType type, IOVectorByteArray ioVector);

    public abstract long calculateChecksum(PanguChecksumType type, IOVectorByteBuffer ioVector);

    /**
     * Combines the checksums of two consecutive byte ranges into the checksum of their
     * concatenation, without rereading the first range; length gives the size of the second range.
     */
    public abstract long combineChecksum(PanguChecksumType type, long checksum1, long checksum2, long length);

    /**
     * Metadata and administration.
     */
    public abstract PanguStatResult stat(PanguFS panguFS, String path, PanguStatOptions opts);

    public abstract PanguStatFileSystemResult statFileSystem(PanguFS panguFS, String path, PanguStatFileSystemOptions opts);

    /**
     * Turns a numeric error code, such as the getErrno value of a PanguErrno, into the native
     * client's message text.
     */
    public abstract String strerror(int errorno);

    /**
     * Takes no PanguFS, so it applies to this whole instance rather than to one call or one file
     * system.
     */
    public abstract void setDefaultDeleteType(PanguDeleteType deleteType);

    /**
     * Returns a bare PanguErrno instead of a result object; PANGUFS_EOK means the user and groups
     * were set.
     */
    public abstract PanguErrno permissionsSetUserAndGroups(String user, List<String> groups);

    public abstract PanguVersionInfoData versionInfo();

    public abstract PanguSetXattrResult setXattr(PanguFS panguFS, String path, String xattrName, String xattrValue, PanguSetXattrOptions opts);

    public abstract PanguGetXattrsResult getXattrs(PanguFS panguFS, String path, List<String> xattrNames, PanguGetXattrsOptions opts);

    /**
     * Same lookup as getXattrs, but addressed through an open handle instead of a path.
     */
    public abstract PanguGetXattrsResult getHandleXattrs(PanguFS panguFS, PanguFileHandle fileHandle, List<String> xattrNames, PanguGetXattrsOptions opts);

    public abstract PanguRemoveXattrResult removeXattr(PanguFS panguFS, String path, String xattrName, PanguRemoveXattrOptions opts);

    public abstract PanguGetDomainsResult getDomains(PanguFS panguFS, String path, PanguGetDomainsOptions opts);

    /**
     * expiryTimeInUs is read according to expiryType: it is ignored for NONE, is microseconds
     * since the epoch for ABSOLUTE, and is a span from now for RELATIVE. For example, RELATIVE
     * with 60000000 expires the path one minute after the call.
     */
    public abstract PanguSetExpiryResult setExpiry(PanguFS panguFS, String path, PanguExpiryType expiryType, long expiryTimeInUs, PanguSetExpiryOptions opts);
}
