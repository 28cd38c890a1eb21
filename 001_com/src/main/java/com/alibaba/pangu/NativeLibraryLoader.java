/*
 * Copies a Linux native library (.so) from the classpath into a directory under the temp base path
 * and returns a path to load it from, unless a file of that name is already on java.library.path.
 * By default the directory is named after the library's expected MD5, so processes with the same
 * library share one copy. When pangu.library.useRandomPath is set, a random directory is used
 * instead. A file lock in that directory serializes copying across processes, and shouldCopy
 * compares a sidecar .md5 file with the expected MD5 to decide whether the file there must be
 * rewritten. doCopy writes each file under a temporary name and moves it into place atomically.
 */
package com.alibaba.pangu;

import com.alibaba.pangu.thirdparty.org.apache.commons.codec.digest.DigestUtils;
import com.alibaba.pangu.thirdparty.org.apache.commons.io.IOUtils;
import com.alibaba.pangu.util.FSLockFactory;
import com.alibaba.pangu.util.Lock;
import com.alibaba.pangu.util.LockFactory;
import com.alibaba.pangu.util.LockObtainFailedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.StringTokenizer;

public class NativeLibraryLoader {

    protected static final String JAVA_TMPDIR = "java.io.tmpdir";
    protected static final String ALTR_TMPDIR = "./tmplib";
    protected static final String TMP_PREFIX = "nativelib-loader_";
    /**
     * Falls back to ./tmplib when java.io.tmpdir is unset; the static initializer creates this
     * directory, and every library directory and hard-link directory lives under it.
     */
    private static final Path LIB_LOAD_BASE_PATH =
            Paths.get(System.getProperty(JAVA_TMPDIR, ALTR_TMPDIR));
    private static final String OS;
    private static final String ARCH;
    private static final String DYLIB_SUFFIX;
    private static final String DYLIB_MD5_SUFFIX;
    private static final String TMP_SUFFIX;
    private static final LockFactory LOCK_FACTORY = FSLockFactory.getDefault();

    /**
     * Pause between lock attempts in prepareLibrary; with the default 500 and 10 attempts, waiting
     * adds up to about 5 seconds. A non-numeric value fails class initialization with
     * NumberFormatException.
     */
    private static final int OBTAIN_LOCK_SLEEP_TIME_MS = Integer.parseInt(System.getProperty("pangu.lock.sleepTimeInMs", "500"));

    /**
     * Boolean.getBoolean is true only when the property equals "true", ignoring case; otherwise
     * MD5-named shared directories are used.
     */
    private static final boolean USE_RANDOM_LIBRARY_PATH = Boolean.getBoolean("pangu.library.useRandomPath");

    static {
        // An unsupported OS or architecture throws IllegalStateException out of loadOs or
        // loadArch, which fails class initialization just like a directory creation failure.
        try {
            OS = loadOs();
            ARCH = loadArch();
            DYLIB_SUFFIX = ".so";
            DYLIB_MD5_SUFFIX = ".md5";
            TMP_SUFFIX = ".__TMP__";
            createDirectory(LIB_LOAD_BASE_PATH);
        } catch (IOException e) {
            throw new IllegalStateException("Create base temp dir failed", e);
        }
    }

    /**
     * Matches by substring on the lowercased os.name, so only names containing "linux" pass.
     */
    private static String loadOs() {
        final String os = System.getProperty("os.name").toLowerCase(Locale.getDefault());
        if (os.contains("linux")) {
            return "linux";
        } else {
            throw new IllegalStateException("Unsupported OS: " + os);
        }
    }

    /**
     * Both "x86_64" and "amd64" map to "x86_64", so one resource directory serves both spellings.
     */
    private static String loadArch() {
        final String arch = System.getProperty("os.arch").toLowerCase(Locale.getDefault());
        if (arch.contains("aarch64")) {
            return "aarch64";
        } else if (arch.contains("x86_64") || arch.contains("amd64")) {
            return "x86_64";
        } else {
            throw new IllegalStateException("Unsupported arch: " + arch);
        }
    }

    /**
     * deleteOnExit deletes in reverse registration order, and a directory is only removed if
     * empty, so a directory must be registered before the files inside it.
     */
    private static void registerToRemove(Path path) {
        path.toFile().deleteOnExit();
    }

    /**
     * A null md5 gives a fresh random directory that is deleted at exit; otherwise the path is
     * deterministic, e.g. <base>/nativelib-loader_<md5>, and is kept so later runs can reuse it.
     */
    protected static Path prepareTempDir(String md5) throws IOException {
        final Path dirPath;
        if (md5 == null) {
            // if md5 is null, create a random path.
            dirPath = Files.createTempDirectory(LIB_LOAD_BASE_PATH, TMP_PREFIX).toAbsolutePath();
            registerToRemove(dirPath);
        } else {
            dirPath = Paths.get(LIB_LOAD_BASE_PATH.toAbsolutePath() + File.separator + TMP_PREFIX + md5);
            createDirectory(dirPath);
        }
        return dirPath;
    }

    /**
     * The synchronized block serializes creation only within this JVM; the second check turns a
     * failed creation into an IOException that names the path.
     */
    private static void createDirectory(Path path) throws IOException {
        if (!Files.isDirectory(path)) {
            synchronized (NativeLibraryLoader.class) {
                Files.createDirectories(path);
            }
            if (!Files.isDirectory(path)) {
                throw new IOException("Unable to create directory: " + path);
            }
        }
    }

    /**
     * Stops when read returns -1 at end of stream; only the bytes actually read are written.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        final byte[] tmp = new byte[IOUtils.DEFAULT_BUFFER_SIZE];
        int len = 0;
        while (true) {
            len = in.read(tmp);
            if (len <= 0) {
                break;
            }
            out.write(tmp, 0, len);
        }
    }

    /**
     * For example, libname "libfoo" with ".so" on Linux x86_64 gives
     * "native_lib/linux/x86_64/libfoo.so".
     */
    private static String toClasspathResource(String libname, String suffix) {
        return "native_lib" + "/" + OS + "/"
                + ARCH + "/" + libname + suffix;
    }

    /**
     * prepare native library path in local fs
     *
     * @param libname libname
     * @return the absolute path of library in local fs
     * @throws IOException on error
     */
    public static Path prepareLibrary(String libname) throws IOException {
        final String classpathResource = toClasspathResource(libname, DYLIB_SUFFIX);
        Path resourcePath = Paths.get(classpathResource);
        String fileName = resourcePath.getFileName().toString();
        // The expected MD5 comes from the bundled .md5 resource if it holds 32 bytes, otherwise
        // from hashing the .so resource itself.
        String targetFileMd5 = getLibraryMd5(libname);
        Path targetDirPath;
        if (!USE_RANDOM_LIBRARY_PATH) {
            targetDirPath = prepareTempDir(targetFileMd5);
        } else {
            targetDirPath = prepareTempDir(null);
        }
        System.out.println("[PanguFS]Using library path: " + targetDirPath);
        Path targetFilePath = Paths.get(targetDirPath.toString(), fileName);
        int retry = 10;
        // The lock file sits next to the library, e.g. libfoo.so.lock, so each target directory
        // has its own lock.
        Path lockFile = Paths.get(targetDirPath.toString(), fileName + ".lock");
        // Random directories belong to this process only, so their library, sidecar and lock file
        // are registered for deletion; they are registered after the directory and are therefore
        // deleted before it.
        if (USE_RANDOM_LIBRARY_PATH) {
            registerToRemove(targetFilePath);
            registerToRemove(Paths.get(targetFilePath + DYLIB_MD5_SUFFIX));
            registerToRemove(lockFile);
        }
        // Each attempt takes the lock, copies only if the file is missing or stale, and breaks on
        // success. The three caught exceptions mean the lock is busy, so the loop sleeps and
        // retries; any other IOException propagates at once.
        while (retry-- > 0) {
            try (final Lock lock = LOCK_FACTORY.obtainLock(targetDirPath, lockFile.getFileName().toString())) {
                if (shouldCopy(targetFilePath, targetFileMd5)) {
                    doCopy(classpathResource, targetFilePath.toString());
                }
                lock.ensureValid();
                break;
            } catch (LockObtainFailedException | OverlappingFileLockException | NoSuchFileException e) {
                // copying, retry
                try {
                    Thread.sleep(OBTAIN_LOCK_SLEEP_TIME_MS);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    throw new IOException("Interrupted while waiting for file lock", ie);
                }
            }
        }
        // Checked again after the loop because all 10 attempts may fail to get the lock while
        // another process still completes the copy; in that case the method succeeds.
        if (shouldCopy(targetFilePath, targetFileMd5)) {
            throw new IOException("Failed to copy library: " + targetFilePath);
        }
        return targetFilePath;
    }

    /**
     * attempt to reuse the library from java.library.path. If not found, the lib will be copied into a
     * tmp dir, and the path to the lib file is returned.
     *
     * @return the path of lib file to load.
     * @throws IOException IOException
     */
    public static String setupLibrary(String libname) throws IOException {
        // A library already on java.library.path is returned as is and nothing is copied.
        Optional<String> foundPath = findLibraryPath(libname, initPaths("java.library.path"));
        if (foundPath.isPresent()) {
            // found in java.library.path, do not copy
            System.out.println("[PanguFS]: Using library from java.library.path, path:" + foundPath.get());
            return foundPath.get();
        } else {
            if (USE_RANDOM_LIBRARY_PATH) {
                System.out.println("[PanguFS]: Using library from random path");
                // other logic related with copying library is in this method.
                return NativeLibraryLoader.prepareLibrary(libname).toString();
            } else {
                // create a hard link to the prepared library file in a fresh temp dir.
                return NativeLibraryLoader.createHardLink(NativeLibraryLoader.prepareLibrary(libname));
            }
        }
    }

    /**
     * A missing or empty property gives an empty list; tokens are split on File.pathSeparator,
     * e.g. "/a:/b" on Linux gives ["/a", "/b"].
     */
    static List<String> initPaths(String key) {
        String value = System.getProperty(key, "");
        if ("".equals(value)) {
            return Collections.emptyList();
        }
        final StringTokenizer st = new StringTokenizer(value, File.pathSeparator);
        final List<String> list = new ArrayList<>();
        while (st.hasMoreTokens()) {
            String path = st.nextToken();
            if (!"".equals(path)) {
                list.add(path);
            }
        }
        return list;
    }

    /**
     * An absolute name is returned without checking that it exists; otherwise the first search
     * directory that contains libName + ".so" wins.
     */
    static Optional<String> findLibraryPath(String libName, List<String> searchPath) {
        String libNameWithSuffix = libName + DYLIB_SUFFIX;
        if (new File(libNameWithSuffix).isAbsolute()) {
            return Optional.of(libNameWithSuffix);
        } else {
            for (String path : searchPath) {
                File file = new File(path, libNameWithSuffix);
                if (file.exists()) {
                    return Optional.of(file.getAbsolutePath());
                }
            }
            return Optional.empty();
        }
    }

    /**
     * Failures are logged instead of thrown; the "delete" message is printed even when the file
     * did not exist.
     */
    public static void cleanupPath(Path path) {
        try {
            Files.deleteIfExists(path);
            System.out.println("delete library path: " + path);
        } catch (IOException e) {
            System.err.println("Failed to delete temp library file: " + path + ", " + e);
        }
    }

    /**
     * Returns true when the library is missing, when its sidecar is missing, unreadable or shorter
     * than 32 bytes, or when the stored MD5 differs from expectedMd5. Only a matching sidecar lets
     * an existing copy be reused.
     */
    private static boolean shouldCopy(Path path, String expectedMd5) throws IOException {
        if (!Files.exists(path)) {
            System.out.println("[PanguFS] " + path + " not exists, need copy");
            return true;
        }
        String existedMd5 = null;
        Path md5Path = Paths.get(path + DYLIB_MD5_SUFFIX);
        if (!Files.exists(md5Path)) {
            System.out.println("[PanguFS] " + md5Path + " not exists, need copy");
            return true;
        }
        // validate md5
        try (InputStream in = Files.newInputStream(md5Path)) {
            Optional<String> md5 = getLibraryMd5(in);
            if (md5.isPresent()) {
                existedMd5 = md5.get();
            }
        } catch (IOException e) {
            // maybe no file, ignore exception.
        }
        if (existedMd5 == null || !existedMd5.equals(expectedMd5)) {
            System.out.println("[PanguFS] md5 mismatchd, need copy, path: " + path + " md5 path: "
                    + md5Path + " existedMd5 md5: " + existedMd5 + " expectedMd5: " + expectedMd5);

            return true;
        }
        return false;
    }

    /**
     * The library and then its sidecar are each written to a ".__TMP__" path and moved atomically
     * with REPLACE_EXISTING, so the final names never hold a partly written file.
     */
    private static void doCopy(String resource, String target) throws IOException {
        System.out.println("[PanguFS] Copying " + resource + " to " + target + " time: " + System.currentTimeMillis());
        Path targetFilePath = Paths.get(target);
        Path tempFilePath = Paths.get(targetFilePath + TMP_SUFFIX);
        // copy files
        try (InputStream resourceInputStream = NativeLibraryLoader.class.getClassLoader()
                .getResourceAsStream(resource);
             OutputStream out = new FileOutputStream(tempFilePath.toFile())) {
            // copy file
            if (resourceInputStream == null) {
                // The temporary file has already been created by this point, so the catch below
                // deletes it before the exception is rethrown.
                throw new IOException("Cannot find resource " + resource);
            }
            copy(resourceInputStream, out);
        } catch (IOException e) {
            cleanupPath(tempFilePath);
            throw e;
        }
        Files.move(tempFilePath, targetFilePath,
                StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        System.out.println("[PanguFS] Copied " + resource + " to " + targetFilePath);

        // save md5
        String targetFileMd5 = calculateFileMd5(targetFilePath);
        Path md5Path = Paths.get(targetFilePath + DYLIB_MD5_SUFFIX);
        Path tempMd5Path = Paths.get(md5Path + TMP_SUFFIX);
        try (OutputStream md5Out = Files.newOutputStream(tempMd5Path)) {
            md5Out.write(targetFileMd5.getBytes());
        }
        Files.move(tempMd5Path, md5Path,
                StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        System.out.println("[PanguFS] Saved md5 to " + md5Path + ", md5: " + targetFileMd5);
    }

    /**
     * Reads exactly 32 bytes, the length of a hex MD5; a null stream or a shorter read gives
     * empty, and anything after 32 bytes is ignored.
     */
    private static Optional<String> getLibraryMd5(InputStream in) throws IOException {
        if (in != null) {
            byte[] md5Bytes = new byte[32];
            int readBytes = IOUtils.read(in, md5Bytes);
            if (readBytes == 32) {
                return Optional.of(new String(md5Bytes).trim());
            }
        }
        return Optional.empty();
    }

    /**
     * Closes the possibly null resource stream before falling back to hashing the whole .so
     * resource.
     */
    private static String getLibraryMd5(String libname) throws IOException {
        final String classpathResource = toClasspathResource(libname, DYLIB_MD5_SUFFIX);
        try (InputStream resourceInputStream = NativeLibraryLoader.class.getClassLoader()
                .getResourceAsStream(classpathResource)) {
            Optional<String> md5 = getLibraryMd5(resourceInputStream);
            if (md5.isPresent()) {
                return md5.get();
            }
        }

        return calculateResourceMd5(toClasspathResource(libname, DYLIB_SUFFIX));
    }

    /**
     * The IOException is wrapped so that the message names the file that failed.
     */
    private static String calculateFileMd5(Path path) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            return DigestUtils.md5Hex(in);
        } catch (IOException e) {
            throw new IOException("calculate file md5 failed: " + path, e);
        }
    }

    /**
     * A missing resource is reported as IOException, which is then rewrapped with the resource
     * name.
     */
    private static String calculateResourceMd5(String classpathResource) throws IOException {
        try (InputStream resourceInputStream = NativeLibraryLoader.class.getClassLoader().getResourceAsStream(classpathResource)) {
            if (resourceInputStream == null) {
                throw new IOException("Cannot find resource " + classpathResource);
            }
            return DigestUtils.md5Hex(resourceInputStream);
        } catch (IOException e) {
            throw new IOException("calculate resource md5 failed: " + classpathResource, e);
        }
    }

    /**
     * Creates a new random directory under the same base as the shared copy, so both are in one
     * location for the hard link. The link keeps the library's file name. The directory is
     * registered before the link, so the link is deleted first at exit and the directory is then
     * empty.
     */
    private static String createHardLink(Path path) throws IOException {
        final Path dirPath = Files.createTempDirectory(LIB_LOAD_BASE_PATH, TMP_PREFIX).toAbsolutePath();
        registerToRemove(dirPath);
        Path tmpPath = dirPath.resolve(path.getFileName());
        Files.createLink(tmpPath, path);
        registerToRemove(tmpPath);
        return tmpPath.toString();
    }
}
