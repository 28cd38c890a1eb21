/*
 * Builds Pangu file systems for the "dfs" scheme. create first rewrites the configuration through
 * mayForwardClientConfig, asks the token receiver to fill the configuration when no access key id
 * is set, then initializes the file system and starts its token updates before returning it.
 */
package org.apache.fluss.fs.pangu;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.fluss.annotation.VisibleForTesting;
import org.apache.fluss.config.Configuration;
import org.apache.fluss.fs.FileSystem;
import org.apache.fluss.fs.FileSystemPlugin;
import org.apache.fluss.fs.pangu.conf.FlussPanguConfig;
import org.apache.fluss.fs.pangu.token.PanguSecurityTokenReceiver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Simple factory for the Pangu file system. */
public class PanguFileSystemPlugin implements FileSystemPlugin {

    private static final Logger LOG = LoggerFactory.getLogger(PanguFileSystemPlugin.class);

    private static final String LEGACY_CLIENT_PANGU_OPTION_PREFIX = "client.fs.dfs.";
    private static final String STRIPPED_PANGU_OPTION_PREFIX = "dfs.";
    private static final String PANGU_OPTION_PREFIX = "fs.dfs.";

    /** The URI scheme of the Pangu file system. */
    public static final String SCHEME = "dfs";

    @Override
    public String getScheme() {
        return SCHEME;
    }

    @Override
    public FileSystem create(URI fsUri, Configuration flussConfig) throws IOException {
        // Forwarding runs first, so the access-key check and the file system both see the
        // rewritten keys rather than the caller's original ones.
        flussConfig = mayForwardClientConfig(flussConfig);
        // The token receiver is consulted only when no access key id is configured; an explicitly
        // set key bypasses it.
        if (flussConfig.get(FlussPanguConfig.ACCESS_KEY_ID) == null) {
            LOG.info("Pangu access key not set, try to obtain from Token Receiver.");
            PanguSecurityTokenReceiver.updateConfig(flussConfig);
        }
        // The file system is initialized before token updates are started on it.
        PanguFileSystem fs = new PanguFileSystem(fsUri, getScheme(), flussConfig).initPanguFs();
        fs.startTokenUpdate();
        return fs;
    }

    @VisibleForTesting
    Configuration mayForwardClientConfig(final Configuration flussConfig) {
        final Map<String, String> configs = new HashMap<>();
        for (Map.Entry<String, String> configEntry : flussConfig.toMap().entrySet()) {
            final String key = configEntry.getKey();
            // Keys under either prefix are dropped here and re-added below under the fs.dfs.
            // prefix; keys already under fs.dfs., and all other keys, are copied unchanged.
            if (key.startsWith(LEGACY_CLIENT_PANGU_OPTION_PREFIX)
                    || key.startsWith(STRIPPED_PANGU_OPTION_PREFIX)) {
                continue;
            }
            configs.put(configEntry.getKey(), configEntry.getValue());
        }
        for (Map.Entry<String, String> configEntry : flussConfig.toMap().entrySet()) {
            final String key = configEntry.getKey();
            if (key.startsWith(STRIPPED_PANGU_OPTION_PREFIX)) {
                final String panguOption =
                        PANGU_OPTION_PREFIX + key.substring(STRIPPED_PANGU_OPTION_PREFIX.length());
                // putIfAbsent sets precedence: fs.dfs. keys beat dfs. keys, which beat
                // client.fs.dfs. keys from the next loop. For example, dfs.endpoint=a plus
                // client.fs.dfs.endpoint=b gives fs.dfs.endpoint=a.
                configs.putIfAbsent(panguOption, configEntry.getValue());
            }
        }
        for (Map.Entry<String, String> configEntry : flussConfig.toMap().entrySet()) {
            final String key = configEntry.getKey();
            if (key.startsWith(LEGACY_CLIENT_PANGU_OPTION_PREFIX)) {
                // Removing the "client." prefix turns client.fs.dfs.x into fs.dfs.x.
                final String panguOption = key.substring("client.".length());
                configs.putIfAbsent(panguOption, configEntry.getValue());
            }
        }
        // A new Configuration is returned, and this method writes nothing to the one passed in.
        return Configuration.fromMap(configs);
    }
}
