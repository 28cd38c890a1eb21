/*
 * Keeps settings as a string map guarded by the instance lock. Typed reads go through a
 * ConfigOption, which looks up its key and parses the stored text.
 */
package org.apache.fluss.config;

import java.util.HashMap;
import java.util.Map;

/** String key/value settings handed to a file-system plugin. */
public class Configuration {

    private final Map<String, String> confData;

    public Configuration() {
        this.confData = new HashMap<>();
    }

    /**
     * Copies the entries, so later changes to the given map do not reach this configuration.
     */
    public static Configuration fromMap(Map<String, String> map) {
        Configuration configuration = new Configuration();
        configuration.confData.putAll(map);
        return configuration;
    }

    public synchronized <T> T get(ConfigOption<T> option) {
        return option.parse(confData.get(option.key()));
    }

    public synchronized void setString(String key, String value) {
        confData.put(key, value);
    }

    /** A copy of every setting. */
    public synchronized Map<String, String> toMap() {
        // Returns a new map, so callers may change it without touching these settings.
        return new HashMap<>(confData);
    }
}
