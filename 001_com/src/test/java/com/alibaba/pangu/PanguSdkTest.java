/*
 * Exercises the Pangu SDK the way callers use it. Each test gets a fresh native file system and a
 * directory named with a random UUID, and checks most outcomes by errno rather than by exceptions.
 * The helpers create files with content, open handles, read back up to 64 bytes and compute
 * reference CRCs with java.util.zip. The tests cover directories, synchronous and asynchronous I/O
 * over arrays, buffers and vectors, and handle states. They also cover metadata, inline files,
 * checksums, admin calls, sharing of native handlers between instances, and argument and state
 * errors.
 */
package com.alibaba.pangu;

import com.alibaba.pangu.model.IOVectorByteArray;
import com.alibaba.pangu.model.IOVectorByteBuffer;
import com.alibaba.pangu.model.InlinefileCondition;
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
import com.alibaba.pangu.model.result.PanguApiResult;
import com.alibaba.pangu.model.result.PanguListDirectoryResult;
import com.alibaba.pangu.model.result.PanguPreadResult;
import com.alibaba.pangu.model.result.PanguStatResult;
import com.alibaba.pangu.model.result.PanguUpdateInlinefileResult;
import com.alibaba.pangu.model.result.PanguVersionInfoData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.CRC32C;
import java.util.zip.Checksum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The SDK's jobs through Pangu as a caller gets it, over the stand-in native client. */
class PanguSdkTest {
    /**
     * Option objects built once with defaults and reused by every call.
     */
    private static final PanguStatOptions STAT = PanguStatOptions.newBuilder().build();
    private static final PanguAppendOptions APPEND = PanguAppendOptions.newBuilder().build();
    private static final PanguPreadOptions PREAD = PanguPreadOptions.newBuilder().build();
    private static final PanguCloseFileOptions CLOSE = PanguCloseFileOptions.newBuilder().build();

    private final Pangu pangu = Pangu.getInstance();
    private PanguFS fs;
    private String dir;

    @BeforeEach
    void createFileSystem() {
        // A fresh file system and a random directory per test keep tests from seeing each other's
        // files.
        fs = pangu.fsCreate(PanguFSCreateOptions.newBuilder().build()).getPanguFS();
        dir = "/test-" + UUID.randomUUID() + "/";
        ok(pangu.createDirectory(fs, dir, PanguCreateDirectoryOptions.newBuilder().build()));
    }

    @AfterEach
    void destroyFileSystem() {
        // Recursive delete removes whatever the test left. Its result is not checked, so teardown
        // does not fail when a test already removed the contents.
        pangu.delete(fs, dir, PanguDeleteOptions.newBuilder().setRecursive(true).build());
        pangu.fsDestroy(fs);
    }

    /**
     * Asserting on the errno itself makes a failure show the actual errno in the message.
     */
    private static void ok(PanguApiResult result) {
        assertEquals(PanguErrno.PANGUFS_EOK, result.getErrno());
    }

    private static void fails(PanguErrno expected, PanguApiResult result) {
        assertEquals(expected, result.getErrno());
    }

    private String file(String name, String content) {
        String path = dir + name;
        ok(pangu.createFile(fs, path, PanguCreateFileOptions.newBuilder().build()));
        // With no content the writer is skipped, so the file is only created.
        if (!content.isEmpty()) {
            PanguFileHandle writer = open(path, PanguOpenMode.PANGU_OPEN_MODE_APPEND);
            // The character count is passed as the byte count; callers pass ASCII text, where the
            // two are equal.
            ok(pangu.append(fs, writer, content.getBytes(StandardCharsets.UTF_8), 0, content.length(), APPEND));
            ok(pangu.closeFile(fs, writer, CLOSE));
        }
        return path;
    }

    private PanguFileHandle open(String path, PanguOpenMode mode) {
        return pangu.open(fs, path, mode, PanguOpenOptions.newBuilder().build()).getFileHandle();
    }

    private String read(String path) {
        PanguFileHandle reader = open(path, PanguOpenMode.PANGU_OPEN_MODE_READ);
        // One pread from offset 0 into 64 bytes, so at most the first 64 bytes come back, which
        // covers the short files used here.
        byte[] buf = new byte[64];
        PanguPreadResult result = pangu.pread(fs, reader, buf, 0, buf.length, 0, PREAD);
        ok(result);
        ok(pangu.closeFile(fs, reader, CLOSE));
        // Only the bytes the pread reported are decoded; the rest of the buffer is ignored.
        return new String(buf, 0, result.getSuccessBytes(), StandardCharsets.UTF_8);
    }

    private PanguStatResult stat(String path) {
        return pangu.stat(fs, path, STAT);
    }

    /**
     * Callers pass a new Checksum each time, so the value covers only these bytes.
     */
    private static long crc(Checksum checksum, byte[] bytes) {
        checksum.update(bytes);
        return checksum.getValue();
    }

    @Test
    void fileSystemIsCreatedAndDestroyed() throws IOException {
        // A second instance, made with a null library path. Its own file system sees dir, which
        // the test's file system created, and closing it marks the instance released.
        Pangu other = Pangu.newInstance(null);
        PanguFS created = other.fsCreate(PanguFSCreateOptions.newBuilder().setIoThreadCount(1).build()).getPanguFS();
        ok(other.stat(created, dir, STAT));
        other.fsDestroy(created);
        other.close();
        assertTrue(other.isReleased());
    }

    @Test
    void directoriesAreCreatedListedRenamedAndDeleted() {
        PanguCreateDirectoryOptions plain = PanguCreateDirectoryOptions.newBuilder().build();
        // Without recursive, a missing parent gives ENOENT. With it, both levels are made. An
        // existing directory gives EEXIST.
        fails(PanguErrno.PANGUFS_ENOENT, pangu.createDirectory(fs, dir + "a/b/", plain));
        ok(pangu.createDirectory(fs, dir + "a/b/", PanguCreateDirectoryOptions.newBuilder().setRecursive(true).build()));
        fails(PanguErrno.PANGUFS_EEXIST, pangu.createDirectory(fs, dir + "a/", plain));
        file("a/f", "abc");

        PanguListDirectoryResult list = pangu.listDirectory(fs, dir + "a/", PanguListDirectoryOptions.newBuilder().build());
        ok(list);
        // Entries come back as b then f; b is flagged as a directory and f has its 3 bytes.
        assertEquals(List.of("b", "f"), list.getEntries().stream().map(PanguListDirectoryResult.Entry::getName).collect(Collectors.toList()));
        assertTrue(list.getEntries().get(0).isDir());
        assertEquals(3, list.getEntries().get(1).getSize());

        PanguRenameOptions rename = PanguRenameOptions.newBuilder().build();
        // Renaming a directory moves its contents: a/ no longer exists and c/f reads abc.
        ok(pangu.rename(fs, dir + "a/", dir + "c/", rename));
        fails(PanguErrno.PANGUFS_ENOENT, stat(dir + "a/"));
        assertEquals("abc", read(dir + "c/f"));
        // Renaming a file onto an existing directory gives EEXIST.
        fails(PanguErrno.PANGUFS_EEXIST, pangu.rename(fs, dir + "c/f", dir + "c/b/", rename));

        // A non-empty directory needs a recursive delete.
        fails(PanguErrno.PANGUFS_ENOTEMPTY, pangu.delete(fs, dir + "c/", PanguDeleteOptions.newBuilder().build()));
        ok(pangu.delete(fs, dir + "c/", PanguDeleteOptions.newBuilder().setRecursive(true).build()));
        fails(PanguErrno.PANGUFS_ENOENT, stat(dir + "c/"));
    }

    @Test
    void writesAndReadsSyncAsyncArraysBuffersAndVectors() throws Exception {
        String path = file("data", "");
        PanguFileHandle writer = open(path, PanguOpenMode.PANGU_OPEN_MODE_APPEND);
        // Appends bytes 1..3 of "xabcx", that is abc. The returned offset is the file length after
        // the append, here 0 + 3 = 3.
        assertEquals(3, pangu.append(fs, writer, "xabcx".getBytes(), 1, 3, APPEND).getOffset());
        // The direct buffer is filled at absolute index 0 and sent with an explicit offset and
        // length, so its position plays no part.
        ByteBuffer direct = ByteBuffer.allocateDirect(8).put(0, "def".getBytes());
        assertEquals(6, pangu.append(fs, writer, direct, 0, 3, APPEND).getOffset());
        // A vector of a heap buffer holding g and the reused direct buffer, now holding hi,
        // appends 3 bytes: 6 + 3 = 9.
        assertEquals(9, pangu.appendv(fs, writer, IOVectorByteBuffer.newBuilder(2)
                .add(ByteBuffer.wrap("g".getBytes()), 0, 1).add(direct.put(0, "hi".getBytes()), 0, 2).build(), APPEND).getOffset());
        CompletableFuture<PanguAppendResult> appended = new CompletableFuture<>();
        // The asynchronous forms report through a callback. Completing a future lets the test wait
        // with a timeout: 9 + 3 = 12, then 12 + 2 = 14.
        pangu.appendv(fs, writer, IOVectorByteArray.newBuilder(2).add("jk".getBytes(), 0, 2).add("l".getBytes(), 0, 1).build(),
                APPEND, appended::complete);
        assertEquals(12, appended.get(10, TimeUnit.SECONDS).getOffset());
        CompletableFuture<PanguAppendResult> appended2 = new CompletableFuture<>();
        pangu.append(fs, writer, ByteBuffer.wrap("mn".getBytes()), 0, 2, APPEND, appended2::complete);
        assertEquals(14, appended2.get(10, TimeUnit.SECONDS).getOffset());
        ok(pangu.closeFile(fs, writer, CLOSE));

        // Opening with CRC32 makes pread also return a checksum of the bytes read, which is
        // compared with java.util.zip.CRC32 of the same text.
        PanguFileHandle reader = pangu.open(fs, path, PanguOpenMode.PANGU_OPEN_MODE_READ,
                PanguOpenOptions.newBuilder().setChecksumType(PanguChecksumType.PANGU_CHECKSUM_CRC32).build()).getFileHandle();
        byte[] bytes = new byte[20];
        // Asks for 18 bytes at array offset 2. Only the 14 bytes in the file come back, placed at
        // bytes[2..15].
        PanguPreadResult whole = pangu.pread(fs, reader, bytes, 2, 18, 0, PREAD);
        assertEquals(14, whole.getSuccessBytes());
        assertEquals("abcdefghijklmn", new String(bytes, 2, 14));
        assertEquals(crc(new CRC32(), "abcdefghijklmn".getBytes()), whole.getChecksum());

        ByteBuffer heap = ByteBuffer.allocate(4);
        // Reads 3 bytes at file offset 3 into buffer index 1, giving def.
        ok(pangu.pread(fs, reader, heap, 1, 3, 3, PREAD));
        assertEquals("def", new String(heap.array(), 1, 3));
        ByteBuffer direct2 = ByteBuffer.allocateDirect(2);
        byte[] tail = new byte[3];
        // Reads 3 bytes at offset 9 (jkl) and 2 at offset 6 (gh): 3 + 2 = 5.
        assertEquals(5, pangu.preadv(fs, reader, IOVectorByteArray.newBuilder(1).add(tail, 0, 3).build(), 9, PREAD).getSuccessBytes()
                + pangu.preadv(fs, reader, IOVectorByteBuffer.newBuilder(2).add(direct2, 0, 2).build(), 6, PREAD).getSuccessBytes());
        assertEquals("jkl", new String(tail));
        assertEquals('g', direct2.get(0));

        byte[] async = new byte[4];
        CompletableFuture<PanguPreadResult> read = new CompletableFuture<>();
        pangu.pread(fs, reader, async, 0, 4, 12, PREAD, read::complete);
        // At offset 12 only 2 of the 4 requested bytes remain, so the read is short and returns 2.
        assertEquals(2, read.get(10, TimeUnit.SECONDS).getSuccessBytes());
        assertEquals("mn", new String(async, 0, 2));
        CompletableFuture<PanguPreadResult> readv = new CompletableFuture<>();
        ByteBuffer asyncHeap = ByteBuffer.allocate(2);
        pangu.preadv(fs, reader, IOVectorByteBuffer.newBuilder(1).add(asyncHeap, 0, 2).build(), 0, PREAD, readv::complete);
        ok(readv.get(10, TimeUnit.SECONDS));
        assertEquals("ab", new String(asyncHeap.array()));
        ok(pangu.closeFile(fs, reader, CLOSE));
    }

    @Test
    void fileHandlesFlushSyncSealReleaseTruncateLinkAndRefresh() {
        String path = file("f", "12345");
        PanguFileHandle reader = open(path, PanguOpenMode.PANGU_OPEN_MODE_READ);
        PanguFileHandle writer = open(path, PanguOpenMode.PANGU_OPEN_MODE_APPEND);
        // While one append handle is open, a second append open fails with EBUSY; the reader
        // opened earlier stays valid.
        fails(PanguErrno.PANGUFS_EBUSY, pangu.open(fs, path, PanguOpenMode.PANGU_OPEN_MODE_APPEND, PanguOpenOptions.newBuilder().build()));
        ok(pangu.append(fs, writer, "67".getBytes(), 0, 2, APPEND));
        ok(pangu.flushFile(fs, writer, PanguFlushFileOptions.newBuilder().build()));
        ok(pangu.syncFile(fs, writer, PanguSyncFileOptions.newBuilder().build()));
        // After flush and sync, refreshing the reader shows the new length: 5 + 2 = 7.
        assertEquals(7, pangu.refreshFile(fs, reader, PanguRefreshFileOptions.newBuilder().build()).getFileLength());

        // Releasing the file lock by path takes writing away from the old handle, which now gets
        // EBUSY, and lets a new append handle open.
        ok(pangu.releaseFileLock(fs, path, PanguReleaseFileLockOptions.newBuilder().build()));
        fails(PanguErrno.PANGUFS_EBUSY, pangu.append(fs, writer, "8".getBytes(), 0, 1, APPEND));
        PanguFileHandle second = open(path, PanguOpenMode.PANGU_OPEN_MODE_APPEND);
        ok(pangu.append(fs, second, "8".getBytes(), 0, 1, APPEND));
        // A sealed handle refuses further appends with EPERM, but it can still be closed.
        ok(pangu.sealFileHandle(fs, second, PanguSealFileOptions.newBuilder().build()));
        fails(PanguErrno.PANGUFS_EPERM, pangu.append(fs, second, "9".getBytes(), 0, 1, APPEND));
        ok(pangu.closeFile(fs, second, CLOSE));
        ok(pangu.closeFile(fs, writer, CLOSE));
        // Closing a handle that is already closed gives EBADF.
        fails(PanguErrno.PANGUFS_EBADF, pangu.closeFile(fs, writer, CLOSE));

        String other = file("g", "abcdef");
        PanguTruncateFileOptions truncate = PanguTruncateFileOptions.newBuilder().build();
        // Truncating to 7, beyond the 6-byte length, gives EINVAL; truncating to 2 keeps ab.
        fails(PanguErrno.PANGUFS_EINVAL, pangu.truncateFile(fs, other, 7, truncate));
        ok(pangu.truncateFile(fs, other, 2, truncate));
        assertEquals("ab", read(other));
        ok(pangu.sealFile(fs, other, PanguSealFileOptions.newBuilder().build()));
        // A sealed file cannot be opened for append.
        fails(PanguErrno.PANGUFS_EPERM, pangu.open(fs, other, PanguOpenMode.PANGU_OPEN_MODE_APPEND, PanguOpenOptions.newBuilder().build()));

        PanguLinkFileOptions link = PanguLinkFileOptions.newBuilder().build();
        // The link reads the same 8 bytes as the original (12345 + 67 + 8). Linking onto an
        // existing file gives EEXIST.
        ok(pangu.linkFile(fs, path, dir + "linked", link));
        assertEquals("12345678", read(dir + "linked"));
        fails(PanguErrno.PANGUFS_EEXIST, pangu.linkFile(fs, path, other, link));
        ok(pangu.closeFile(fs, reader, CLOSE));
    }

    @Test
    void statXattrsDomainsAndExpiry() throws Exception {
        String path = file("f", "abc");
        PanguStatResult st = pangu.stat(fs, path, STAT);
        assertFalse(st.isDir());
        assertEquals(3, st.getSize());
        // The modify time is in microseconds; divided by 1000, it must be within a minute of the
        // wall clock.
        assertTrue(Math.abs(st.getModifyTimeInUs() / 1000 - System.currentTimeMillis()) < 60_000);
        assertTrue(pangu.stat(fs, dir, STAT).isDir());
        var fsStat = pangu.statFileSystem(fs, dir, PanguStatFileSystemOptions.newBuilder().build());
        assertTrue(fsStat.getTotalSize() >= fsStat.getFreeSize() && fsStat.getFreeSize() > 0);

        PanguSetXattrOptions set = PanguSetXattrOptions.newBuilder().build();
        PanguGetXattrsOptions get = PanguGetXattrsOptions.newBuilder().build();
        ok(pangu.setXattr(fs, path, "user.a", "1", set));
        ok(pangu.setXattr(fs, path, "user.b", "2", set));
        // Setting user.a again replaces its value, and an empty name list returns every attribute.
        ok(pangu.setXattr(fs, path, "user.a", "3", set));
        assertEquals(Map.of("user.a", "3", "user.b", "2"), pangu.getXattrs(fs, path, List.of(), get).getXattrs());
        PanguFileHandle reader = open(path, PanguOpenMode.PANGU_OPEN_MODE_READ);
        // A handle query with a name list returns only those attributes.
        assertEquals(Map.of("user.b", "2"), pangu.getHandleXattrs(fs, reader, List.of("user.b"), get).getXattrs());
        ok(pangu.closeFile(fs, reader, CLOSE));
        ok(pangu.removeXattr(fs, path, "user.b", PanguRemoveXattrOptions.newBuilder().build()));
        // Asking for a removed attribute gives ENODATA.
        fails(PanguErrno.PANGUFS_ENODATA, pangu.getXattrs(fs, path, List.of("user.b"), get));
        assertFalse(pangu.getDomains(fs, dir, PanguGetDomainsOptions.newBuilder().build()).getDomains().isEmpty());

        PanguSetExpiryOptions expiry = PanguSetExpiryOptions.newBuilder().build();
        // A relative expiry this far ahead leaves the file in place.
        ok(pangu.setExpiry(fs, path, PanguExpiryType.PANGU_EXPIRY_TYPE_RELATIVE, 3_600_000_000L, expiry));
        ok(pangu.stat(fs, path, STAT));
        // An absolute expiry of the current milliseconds times 1000, minus 1, is already past. The
        // file disappears at once: stat gives ENOENT and the directory lists empty.
        ok(pangu.setExpiry(fs, path, PanguExpiryType.PANGU_EXPIRY_TYPE_ABSOLUTE, System.currentTimeMillis() * 1000 - 1, expiry));
        fails(PanguErrno.PANGUFS_ENOENT, stat(path));
        assertTrue(pangu.listDirectory(fs, dir, PanguListDirectoryOptions.newBuilder().build()).getEntries().isEmpty());
    }

    @Test
    void inlineFileUpdatesOnlyFromTheKnownContent() {
        String path = file("inline", "");
        PanguUpdateInlinefileOptions update = PanguUpdateInlinefileOptions.newBuilder().build();
        // Updates are compare-and-set on the content. Going from empty to v1 succeeds; repeating
        // from the old content conflicts.
        PanguUpdateInlinefileResult first = pangu.updateInlinefile(fs, path, "", "v1", update);
        ok(first);
        fails(PanguErrno.PANGUFS_ECONFLICT, pangu.updateInlinefile(fs, path, "", "v2", update));
        var stat = pangu.statInlinefile(fs, path, PanguStatInlinefileOptions.newBuilder().build());
        assertEquals("v1", stat.getContent());
        assertEquals(first.getVersion(), stat.getVersion());
        // Each successful update raises the version above the one stat reported.
        assertTrue(pangu.updateInlinefile(fs, path, "v1", "v2", update).getVersion() > first.getVersion());

        String data = file("data", "x");
        // An open with an inline-file condition succeeds only while that inline file holds the
        // given content. After the update to v2, a condition on v1 conflicts.
        fails(PanguErrno.PANGUFS_ECONFLICT, pangu.open(fs, data, PanguOpenMode.PANGU_OPEN_MODE_READ,
                PanguOpenOptions.newBuilder().setInlinefileCondition(new InlinefileCondition(path, "v1")).build()));
        ok(pangu.open(fs, data, PanguOpenMode.PANGU_OPEN_MODE_READ,
                PanguOpenOptions.newBuilder().setInlinefileCondition(new InlinefileCondition(path, "v2")).build()));
    }

    @Test
    void checksumsAreCalculatedAndCombined() {
        byte[] a = "hello ".getBytes();
        byte[] b = "world".getBytes();
        byte[] ab = "hello world".getBytes();
        // For both CRC types, the CRC of "hello world" must equal three other results: the
        // combination of the CRCs of its two parts, the CRC over a two-entry array vector, and the
        // CRC over a one-entry buffer vector.
        for (PanguChecksumType type : List.of(PanguChecksumType.PANGU_CHECKSUM_CRC32, PanguChecksumType.PANGU_CHECKSUM_CRC32C)) {
            long expected = crc(type == PanguChecksumType.PANGU_CHECKSUM_CRC32 ? new CRC32() : new CRC32C(), ab);
            // Offset 0 and length 6 select "hello " from the whole text.
            long crcA = pangu.calculateChecksum(type, ab, 0, 6);
            // "world" is placed at index 1 of a direct buffer and read from there, so the offset
            // is honoured.
            long crcB = pangu.calculateChecksum(type, ByteBuffer.allocateDirect(8).put(1, b), 1, 5);
            // combineChecksum takes the second part's length, here 5.
            assertEquals(expected, pangu.combineChecksum(type, crcA, crcB, b.length));
            assertEquals(expected, pangu.calculateChecksum(type, IOVectorByteArray.newBuilder(2).add(a, 0, 6).add(b, 0, 5).build()));
            assertEquals(expected, pangu.calculateChecksum(type,
                    IOVectorByteBuffer.newBuilder(1).add(ByteBuffer.wrap(ab), 0, ab.length).build()));
        }
        // With checksums disabled the result is 0.
        assertEquals(0, pangu.calculateChecksum(PanguChecksumType.PANGU_CHECKSUM_DISABLED, ab, 0, ab.length));
    }

    @Test
    void adminCalls() throws IOException {
        assertEquals("No such file or directory", pangu.strerror(PanguErrno.PANGUFS_ENOENT.getErrno()));
        // ECONFLICT and EEXIST have different texts.
        assertNotEquals(pangu.strerror(PanguErrno.PANGUFS_ECONFLICT.getErrno()), pangu.strerror(PanguErrno.PANGUFS_EEXIST.getErrno()));
        PanguVersionInfoData version = pangu.versionInfo();
        assertFalse(version.getVersion().isEmpty() || version.getBuildInfo().isEmpty());

        assertEquals(PanguErrno.PANGUFS_EOK, pangu.permissionsSetUserAndGroups("alice", List.of("staff", "dev")));
        // An empty user name with no groups gives EINVAL.
        assertEquals(PanguErrno.PANGUFS_EINVAL, pangu.permissionsSetUserAndGroups("", List.of()));

        Path config = Files.createTempFile("pangu-log", ".conf");
        try {
            // Setting the log config path needs the file to exist; after it is deleted, the same
            // path gives ENOENT.
            ok(pangu.setLogConfigPath(config.toString()));
        } finally {
            Files.delete(config);
        }
        fails(PanguErrno.PANGUFS_ENOENT, pangu.setLogConfigPath(config.toString()));

        String path = file("recycled", "x");
        // The default is set on the shared instance, so finally restores direct deletes for later
        // tests. A recycle delete still makes the path vanish from stat.
        pangu.setDefaultDeleteType(PanguDeleteType.PANGU_DELETE_TYPE_RECYCLE);
        try {
            ok(pangu.delete(fs, path, PanguDeleteOptions.newBuilder().build()));
        } finally {
            pangu.setDefaultDeleteType(PanguDeleteType.PANGU_DELETE_TYPE_DIRECT);
        }
        fails(PanguErrno.PANGUFS_ENOENT, stat(path));
    }

    @Test
    void opHandlersAreSharedByLibraryPathUntilTheLastRelease() throws IOException {
        // Instances made from the same library path share native handlers until the last one
        // closes.
        String libPath = NativeLibraryLoader.prepareLibrary("libpangudfs_pangu_client").toString();
        Pangu first = Pangu.newInstance(libPath);
        PanguFS held = first.fsCreate(PanguFSCreateOptions.newBuilder().build()).getPanguFS();
        // first is closed while its file system is still held; second, built from the same path,
        // can still use that file system.
        first.close();
        Pangu second = Pangu.newInstance(libPath);
        ok(second.stat(held, dir, STAT));
        // A file system belongs to the handlers that made it. The default instance and second each
        // reject the other's with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> pangu.stat(held, dir, STAT));
        assertThrows(IllegalArgumentException.class, () -> second.stat(fs, dir, STAT));
        second.fsDestroy(held);
        second.close();
        // second destroyed the file system and closed, freeing the handlers. A fresh instance on
        // the same path rejects the old file system but can make and use its own.
        try (Pangu fresh = Pangu.newInstance(libPath)) {
            assertThrows(IllegalArgumentException.class, () -> fresh.stat(held, dir, STAT));
            PanguFS own = fresh.fsCreate(PanguFSCreateOptions.newBuilder().build()).getPanguFS();
            ok(fresh.stat(own, dir, STAT));
            fresh.fsDestroy(own);
        }
        // newInstance(null) shares the default instance's handlers, so fs works through it, and
        // closing it leaves the default instance usable.
        Pangu shared = Pangu.newInstance(null);
        ok(shared.stat(fs, dir, STAT));
        shared.close();
        ok(pangu.stat(fs, dir, STAT));
    }

    @Test
    void errorPaths() throws IOException {
        fails(PanguErrno.PANGUFS_ENOENT, stat(dir + "missing"));
        fails(PanguErrno.PANGUFS_ENOENT, pangu.open(fs, dir + "missing", PanguOpenMode.PANGU_OPEN_MODE_READ, PanguOpenOptions.newBuilder().build()));
        fails(PanguErrno.PANGUFS_ENOENT, pangu.delete(fs, dir + "missing", PanguDeleteOptions.newBuilder().build()));
        fails(PanguErrno.PANGUFS_ENOENT, pangu.createFile(fs, dir + "missing/f", PanguCreateFileOptions.newBuilder().build()));
        String path = file("f", "");
        fails(PanguErrno.PANGUFS_EEXIST, pangu.createFile(fs, path, PanguCreateFileOptions.newBuilder().build()));

        PanguFileHandle writer = open(path, PanguOpenMode.PANGU_OPEN_MODE_APPEND);
        // An offset of 2 plus a length of 3 overruns the 4-byte array, and a negative offset is
        // out of bounds; both throw IndexOutOfBoundsException.
        assertThrows(IndexOutOfBoundsException.class, () -> pangu.append(fs, writer, new byte[4], 2, 3, APPEND));
        assertThrows(IndexOutOfBoundsException.class, () -> pangu.pread(fs, writer, ByteBuffer.allocate(4), -1, 1, 0, PREAD));
        // The checksum call reports its overrun as ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> pangu.calculateChecksum(PanguChecksumType.PANGU_CHECKSUM_CRC32, new byte[4], 3, 2));
        ok(pangu.closeFile(fs, writer, CLOSE));

        // A library path that does not exist fails when the instance is constructed.
        assertThrows(RuntimeException.class, () -> Pangu.newInstance(dir + "missing.so"));
        Pangu closed = Pangu.newInstance(null);
        closed.close();
        assertTrue(closed.isReleased());
        // On a released instance, null arguments still give NullPointerException, while non-null
        // calls give IllegalStateException.
        assertThrows(NullPointerException.class, () -> closed.stat(null, dir, STAT));
        assertThrows(NullPointerException.class, () -> closed.open(fs, dir, null, PanguOpenOptions.newBuilder().build()));
        assertThrows(NullPointerException.class, () -> closed.permissionsSetUserAndGroups("u", null));
        assertThrows(NullPointerException.class,
                () -> closed.setExpiry(fs, dir, null, 0, PanguSetExpiryOptions.newBuilder().build()));
        assertThrows(IllegalStateException.class, () -> closed.stat(fs, dir, STAT));
        assertThrows(IllegalStateException.class, () -> closed.fsCreate(PanguFSCreateOptions.newBuilder().build()));
        assertThrows(IllegalStateException.class, closed::versionInfo);
    }
}
