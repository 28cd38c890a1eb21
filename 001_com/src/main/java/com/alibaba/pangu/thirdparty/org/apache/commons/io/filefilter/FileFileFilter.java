package com.alibaba.pangu.thirdparty.org.apache.commons.io.filefilter;

import java.io.File;
import java.io.Serializable;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * A file filter that accepts files but not directories.
 * <p>
 * For example, to print all files and not directories in the current directory:
 * </p>
 *
 * <pre>
 * File dir = new File(".");
 * String[] files = dir.list(FileFileFilter.INSTANCE);
 * for (int i = 0; i &lt; files.length; i++) {
 *     System.out.println(files[i]);
 * }
 * </pre>
 */
public class FileFileFilter extends AbstractFileFilter implements Serializable {

    /**
     * Singleton instance of file filter.
     */
    public static final IOFileFilter INSTANCE = new FileFileFilter();

    /**
     * Singleton instance of file filter.
     * @deprecated Use {@link #INSTANCE}.
     */
    @Deprecated
    public static final IOFileFilter FILE = FileFileFilter.INSTANCE;

    /**
     * Fixed so that instances serialized earlier still deserialize; changing it breaks that.
     */
    private static final long serialVersionUID = 5345244090827540862L;

    /**
     * Restrictive constructor.
     */
    protected FileFileFilter() {
    }

    /**
     * Checks to see if the File is a file.
     *
     * @param file
     *            the File to check.
     * @return true if the file is a file.
     */
    @Override
    public boolean accept(final File file) {
        return isFile(file);
    }

    /**
     * Checks to see if the file is a file.
     *
     * @param file the file to check.
     * @return a {@link FileVisitResult} enum.
     */
    @Override
    public FileVisitResult accept(final Path file, final BasicFileAttributes attributes) {
        // A null path yields false without touching the file system. The attributes argument is
        // ignored and the file system is queried again. Files.isRegularFile follows symbolic links
        // by default, so a link to a regular file is accepted, while directories and missing paths
        // are not.
        return toFileVisitResult(file != null && Files.isRegularFile(file));
    }

}
