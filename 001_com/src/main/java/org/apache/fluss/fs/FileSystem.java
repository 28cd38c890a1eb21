package org.apache.fluss.fs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/** The file system the host writes, reads, lists and deletes files through. */
public abstract class FileSystem {

    public abstract URI getUri();

    /** Creates the file, replacing an existing one when overwrite is true. */
    public abstract OutputStream create(URI path, boolean overwrite) throws IOException;

    public abstract InputStream open(URI path) throws IOException;

    /** The names of the entries in a directory. */
    public abstract String[] list(URI path) throws IOException;

    /** Returns false when there is nothing to delete. */
    public abstract boolean delete(URI path, boolean recursive) throws IOException;
}
