package com.alibaba.pangu.thirdparty.org.apache.commons.io.file;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * An interface to be used when selecting files when walking a directory tree.
 */
@FunctionalInterface
public interface PathFilter {

    /**
     * Tests the specified File.
     * <p>
     * Implementations will likely use the following attributes:
     * </p>
     * <ul>
     * <li>{@link BasicFileAttributes#isDirectory()} or
     * {@link BasicFileAttributes#isRegularFile()}</li>
     * <li>{@link BasicFileAttributes#isRegularFile()}</li>
     * <li>{@link BasicFileAttributes#isSymbolicLink()}</li>
     * <li>{@link BasicFileAttributes#size()}</li>
     * <li>{@link BasicFileAttributes#lastModifiedTime()}</li>
     * </ul>
     *
     * @param path The path to test.
     * @param attributes The file attributes.
     * @return {@link FileVisitResult#CONTINUE} if the pathname should be included, otherwise another {@link FileVisitResult}.
     * @see BasicFileAttributes
     */
    FileVisitResult accept(Path path, BasicFileAttributes attributes);
}
