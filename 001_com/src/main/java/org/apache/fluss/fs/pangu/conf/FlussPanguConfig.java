package org.apache.fluss.fs.pangu.conf;

import org.apache.fluss.config.ConfigOption;

/** Options of the dfs file system; the plugin forwards "client.fs.dfs." and "dfs." keys here. */
public class FlussPanguConfig {

    public static final String PREFIX = "fs.dfs.";

    public static final ConfigOption<String> ACCESS_KEY_ID =
            ConfigOption.stringOption(PREFIX + "access-key-id");

    public static final ConfigOption<String> ACCESS_KEY_SECRET =
            ConfigOption.stringOption(PREFIX + "access-key-secret");

    /** Set with temporary credentials; the file system then follows the tokens the host receives. */
    public static final ConfigOption<String> SECURITY_TOKEN =
            ConfigOption.stringOption(PREFIX + "security-token");
}
