/*
 * Tests native library extraction and the file lock factory. The first test writes random
 * non-library bytes into the native_lib resource tree for this machine's architecture. It checks
 * that prepareLibrary extracts them into a directory named after their MD5 with an .md5 sidecar
 * file. It then checks that the copy is reused while the sidecar matches and copied again when it
 * does not. The other tests check that setupLibrary takes a library found on java.library.path and
 * that a lock file refuses a second holder until released.
 */
package com.alibaba.pangu;

import com.alibaba.pangu.thirdparty.org.apache.commons.codec.digest.DigestUtils;
import com.alibaba.pangu.util.FSLockFactory;
import com.alibaba.pangu.util.Lock;
import com.alibaba.pangu.util.LockObtainFailedException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class NativeLibraryLoaderTest {

    @Test
    void extractsOnceAndCopiesAgainWhenTheMd5Differs() throws Exception {
        // Only aarch64 is told apart; any other architecture uses the x86_64 resource directory.
        String arch = System.getProperty("os.arch").contains("aarch64") ? "aarch64" : "x86_64";
        Path classes = Paths.get(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
        Path resource = classes.resolve("native_lib/linux/" + arch + "/libloadertest.so");
        // A random UUID changes the content, and so the MD5 directory name, on every run, so a
        // copy left by an earlier run is never reused.
        byte[] content = ("not a real library " + UUID.randomUUID()).getBytes();
        String md5 = DigestUtils.md5Hex(content);
        Files.createDirectories(resource.getParent());
        Files.write(resource, content);
        Path extracted = null;
        try {
            extracted = NativeLibraryLoader.prepareLibrary("libloadertest");
            Path sidecar = Paths.get(extracted + ".md5");
            assertEquals("nativelib-loader_" + md5, extracted.getParent().getFileName().toString());
            assertArrayEquals(content, Files.readAllBytes(extracted));
            assertEquals(md5, Files.readString(sidecar));

            // The extracted file is overwritten while the sidecar is left alone. prepareLibrary
            // still returns the same path and keeps the changed content, so reuse is decided by
            // the sidecar, not by the file itself.
            Files.writeString(extracted, "reused");
            assertEquals(extracted, NativeLibraryLoader.prepareLibrary("libloadertest"));
            assertEquals("reused", Files.readString(extracted));

            // A sidecar that no longer matches the resource's MD5 forces a fresh copy and a
            // rewritten sidecar.
            Files.writeString(sidecar, "0".repeat(32));
            NativeLibraryLoader.prepareLibrary("libloadertest");
            assertArrayEquals(content, Files.readAllBytes(extracted));
            assertEquals(md5, Files.readString(sidecar));

            // setupLibrary's result lies in a different directory from the extracted copy but
            // holds the same bytes.
            Path linked = Paths.get(NativeLibraryLoader.setupLibrary("libloadertest"));
            assertNotEquals(extracted.getParent(), linked.getParent());
            assertArrayEquals(content, Files.readAllBytes(linked));

            // A library with no resource fails with an IOException.
            assertThrows(IOException.class, () -> NativeLibraryLoader.prepareLibrary("libmissing"));
        } finally {
            Files.delete(resource);
            if (extracted != null) {
                // Reverse order deletes files before the directories that hold them, since a
                // directory must be empty to be deleted.
                try (Stream<Path> files = Files.walk(extracted.getParent())) {
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
        }
    }

    @Test
    void usesALibraryFoundOnJavaLibraryPath(@TempDir Path dir) throws IOException {
        Path lib = Files.write(dir.resolve("libonpath.so"), new byte[] {1});
        String saved = System.getProperty("java.library.path");
        // The first path entry does not exist, so the lookup has to skip it and find the file in
        // the second entry; the original property is restored in finally.
        System.setProperty("java.library.path", dir.resolve("missing") + File.pathSeparator + dir);
        try {
            assertEquals(lib.toAbsolutePath().toString(), NativeLibraryLoader.setupLibrary("libonpath"));
        } finally {
            System.setProperty("java.library.path", saved);
        }
    }

    @Test
    void fileLockRefusesASecondHolderUntilReleased(@TempDir Path dir) throws IOException {
        FSLockFactory factory = FSLockFactory.getDefault();
        Lock lock = factory.obtainLock(dir, "lib.so.lock");
        // In the same JVM, a second obtain on a held lock file is refused.
        assertThrows(LockObtainFailedException.class, () -> factory.obtainLock(dir, "lib.so.lock"));
        lock.ensureValid();
        lock.close();
        assertThrows(IOException.class, lock::ensureValid);
        // After close, the same file can be locked again. A missing directory gives an IOException
        // instead.
        factory.obtainLock(dir, "lib.so.lock").close();
        assertThrows(IOException.class, () -> factory.obtainLock(dir.resolve("missing"), "lib.so.lock"));
    }
}
