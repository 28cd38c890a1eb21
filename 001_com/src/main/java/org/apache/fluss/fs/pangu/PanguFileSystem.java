/*
 * Adapts the shared Pangu file system to the host's FileSystem API by passing on the path part of
 * each URI. initPanguFs must run before any file call. It checks the scheme, gets or creates the
 * shared file system and sets credentials from the configuration; until it runs, panguFs is null.
 * startTokenUpdate, called after init, subscribes to later security tokens, but only when the
 * configuration carries one.
 */
package org.apache.fluss.fs.pangu;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import com.alibaba.ververica.pangu.common.CommonPanguFileSystem;
import org.apache.fluss.config.Configuration;
import org.apache.fluss.fs.FileSystem;
import org.apache.fluss.fs.pangu.conf.FlussPanguConfig;
import org.apache.fluss.fs.pangu.token.PanguSecurityTokenReceiver;

/** The dfs file system: the shared Pangu file system of the URI's cluster. */
public class PanguFileSystem extends FileSystem {

    private final URI fsUri;
    private final String scheme;
    private final Configuration config;
    /**
     * Not final and set only by initPanguFs, so a file call made before init throws
     * NullPointerException.
     */
    private CommonPanguFileSystem panguFs;

    public PanguFileSystem(URI fsUri, String scheme, Configuration config) {
        this.fsUri = fsUri;
        this.scheme = scheme;
        this.config = config;
    }

    /** Gets or creates the shared Pangu file system, with the configured credentials. */
    public PanguFileSystem initPanguFs() throws IOException {
        // Only the scheme given at construction is accepted; a mismatch throws before any shared
        // file system is looked up or created.
        if (!scheme.equals(fsUri.getScheme())) {
            throw new IOException("Not a " + scheme + " URI: " + fsUri);
        }
        panguFs = CommonPanguFileSystem.getOrCreate(fsUri);
        // Set on the shared object, so these credentials replace those of any other
        // PanguFileSystem using the same registry entry.
        panguFs.setCredentials(credentials(config));
        return this;
    }

    /**
     * Temporary credentials (those with a security token) follow the tokens the host receives
     * later; fixed access keys stay as configured.
     */
    public void startTokenUpdate() {
        if (config.get(FlussPanguConfig.SECURITY_TOKEN) != null) {
            // The listener reads panguFs when a token arrives, so it must be added after
            // initPanguFs. Each later token rebuilds the credential string from that token's
            // fs.dfs. keys.
            PanguSecurityTokenReceiver.addListener(token -> panguFs.setCredentials(credentials(token)));
        }
    }

    private static String credentials(Configuration config) {
        return CommonPanguFileSystem.toCredentials(
                config.get(FlussPanguConfig.ACCESS_KEY_ID),
                config.get(FlussPanguConfig.ACCESS_KEY_SECRET),
                config.get(FlussPanguConfig.SECURITY_TOKEN));
    }

    CommonPanguFileSystem getPanguFs() {
        return panguFs;
    }

    @Override
    public URI getUri() {
        return fsUri;
    }

    @Override
    public OutputStream create(URI path, boolean overwrite) throws IOException {
        return panguFs.create(path.getPath(), overwrite);
    }

    @Override
    public InputStream open(URI path) throws IOException {
        return panguFs.open(path.getPath());
    }

    @Override
    public String[] list(URI path) throws IOException {
        return panguFs.list(path.getPath());
    }

    @Override
    public boolean delete(URI path, boolean recursive) throws IOException {
        return panguFs.delete(path.getPath(), recursive);
    }
}
