package org.apache.fluss.fs;

import java.io.IOException;
import java.net.URI;

import org.apache.fluss.config.Configuration;

/**
 * A file system the host finds through {@link java.util.ServiceLoader} by its URI scheme, and asks
 * to create a {@link FileSystem} for a URI of that scheme.
 */
public interface FileSystemPlugin {

    String getScheme();

    FileSystem create(URI fsUri, Configuration configuration) throws IOException;
}
