package org.apache.fluss.config;

import java.util.function.Function;

/** A typed configuration key with the default used when the key is not set. */
public class ConfigOption<T> {

    private final String key;
    private final T defaultValue;
    private final Function<String, T> parser;

    private ConfigOption(String key, T defaultValue, Function<String, T> parser) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.parser = parser;
    }

    /** A string option with no default. */
    public static ConfigOption<String> stringOption(String key) {
        return new ConfigOption<>(key, null, Function.identity());
    }

    public String key() {
        return key;
    }

    T parse(String value) {
        return value == null ? defaultValue : parser.apply(value);
    }
}
