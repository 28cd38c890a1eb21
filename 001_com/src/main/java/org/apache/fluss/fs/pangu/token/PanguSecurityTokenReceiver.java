package org.apache.fluss.fs.pangu.token;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.apache.fluss.config.Configuration;
import org.apache.fluss.fs.pangu.PanguFileSystemPlugin;
import org.apache.fluss.rpc.messages.GetFileSystemSecurityTokenResponse;

/**
 * Receives the dfs security token the host obtains from the server. The token holds the
 * credentials as properties text under their "fs.dfs." keys; the latest ones are kept for the
 * file systems created after it and handed on to the running ones that follow tokens.
 */
public class PanguSecurityTokenReceiver {

    private static volatile Map<String, String> credentials;

    private static final List<Consumer<Configuration>> LISTENERS = new CopyOnWriteArrayList<>();

    public String scheme() {
        return PanguFileSystemPlugin.SCHEME;
    }

    public void onNewTokensObtained(GetFileSystemSecurityTokenResponse token) throws IOException {
        if (!scheme().equals(token.getSchema())) {
            throw new IllegalArgumentException("Not a " + scheme() + " token: " + token.getSchema());
        }
        Properties properties = new Properties();
        properties.load(
                new InputStreamReader(
                        new ByteArrayInputStream(token.getToken()), StandardCharsets.UTF_8));
        Map<String, String> received = new HashMap<>();
        properties.stringPropertyNames().forEach(key -> received.put(key, properties.getProperty(key)));
        credentials = received;
        Configuration update = new Configuration();
        updateConfig(update);
        LISTENERS.forEach(listener -> listener.accept(update));
    }

    /** Puts the credentials of the latest token, if one came, into the configuration. */
    public static void updateConfig(Configuration config) {
        Map<String, String> current = credentials;
        if (current != null) {
            current.forEach(config::setString);
        }
    }

    /** The listener is handed a configuration holding the credentials of each later token. */
    public static void addListener(Consumer<Configuration> listener) {
        LISTENERS.add(listener);
    }
}
