/*
 * Pairs a string key with a parser from the stored text to the option's type. Configuration looks
 * the key up and hands the raw text to the option to parse.
 */
package org.apache.fluss.config;

import java.util.function.Function;

/** A typed configuration key; an unset key reads as null. */
public class ConfigOption<T> {

    private final String key;
    private final Function<String, T> parser;

    private ConfigOption(String key, Function<String, T> parser) {
        this.key = key;
        this.parser = parser;
    }

    public static ConfigOption<String> stringOption(String key) {
        return new ConfigOption<>(key, Function.identity());
    }

    public String key() {
        return key;
    }

    /**
     * Package-private, so only Configuration parses. A missing value yields null without calling
     * the parser.
     */
    T parse(String value) {
        return value == null ? null : parser.apply(value);
    }
}
