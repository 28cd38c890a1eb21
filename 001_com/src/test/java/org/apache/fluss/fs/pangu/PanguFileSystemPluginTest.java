/*
 * Exercises the dfs scheme end to end: ServiceLoader finds the plugin, which builds a file system
 * that writes, reads, lists and deletes files. The tests also check how client configuration keys
 * are rewritten under the fs.dfs. prefix and where credentials come from, either configured keys
 * or received security tokens. Shared underlying file systems are keyed by scheme and authority.
 * receiveToken sends credentials through a serialized token response, and a new receiver instance
 * still reaches file systems created earlier. So the token state is shared across tests, and
 * credentials received in one test can be seen by later ones.
 */
package org.apache.fluss.fs.pangu;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import com.alibaba.ververica.pangu.common.CommonPanguFileSystem;
import com.alibaba.ververica.pangu.common.CommonPanguFsRegistry;
import org.apache.fluss.config.Configuration;
import org.apache.fluss.fs.FileSystem;
import org.apache.fluss.fs.FileSystemPlugin;
import org.apache.fluss.fs.pangu.token.PanguSecurityTokenReceiver;
import org.apache.fluss.rpc.messages.GetFileSystemSecurityTokenResponse;
import org.junit.jupiter.api.Test;

class PanguFileSystemPluginTest {

    /**
     * Scans every registered plugin and returns the first with scheme dfs; the test fails if there
     * is none.
     */
    private static FileSystemPlugin findPlugin() {
        for (FileSystemPlugin plugin : ServiceLoader.load(FileSystemPlugin.class)) {
            if (plugin.getScheme().equals("dfs")) {
                return plugin;
            }
        }
        throw new AssertionError("no dfs plugin registered");
    }

    private static Configuration config(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // Arguments alternate key and value; with an odd count, reading the missing value of the
        // last key throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return Configuration.fromMap(map);
    }

    private static void receiveToken(String id, String secret, String token) throws Exception {
        // Token text is one key=value line per credential, each key under the fs.dfs. prefix.
        String text = "fs.dfs.access-key-id=" + id + "\nfs.dfs.access-key-secret=" + secret
                + "\nfs.dfs.security-token=" + token + "\n";
        GetFileSystemSecurityTokenResponse response = new GetFileSystemSecurityTokenResponse()
                .setSchema("dfs")
                .setToken(text.getBytes(StandardCharsets.UTF_8))
                .setExpirationTime(Long.MAX_VALUE);
        GetFileSystemSecurityTokenResponse received = new GetFileSystemSecurityTokenResponse();
        // Encoding and parsing into a fresh response gives the receiver what would arrive over the
        // wire, not the object that was built.
        received.parseFrom(response.toByteArray());
        new PanguSecurityTokenReceiver().onNewTokensObtained(received);
    }

    @Test
    void pluginFoundByServiceLoaderWritesReadsListsAndDeletes() throws Exception {
        FileSystem fs = findPlugin().create(URI.create("dfs://plugin-test/"),
                config("dfs.access-key-id", "id", "dfs.access-key-secret", "secret"));
        URI dir = URI.create("dfs://plugin-test/plugin-dir");
        URI file = URI.create("dfs://plugin-test/plugin-dir/data.txt");
        byte[] bytes = "hello dfs".getBytes(StandardCharsets.UTF_8);
        // Two writes of 5 and 4 bytes check that output appends across calls before close.
        try (OutputStream out = fs.create(file, true)) {
            out.write(bytes, 0, 5);
            out.write(bytes, 5, bytes.length - 5);
        }
        try (InputStream in = fs.open(file)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // list returns child names relative to the directory, not full paths.
        assertArrayEquals(new String[] {"data.txt"}, fs.list(dir));
        // A second close does nothing.
        InputStream in = fs.open(file);
        in.close();
        in.close();
        OutputStream out = fs.create(file, true);
        out.close();
        out.close();
        // Recursive delete removes the directory and its file, so deleting the file afterwards
        // returns false.
        assertTrue(fs.delete(dir, true));
        assertFalse(fs.delete(file, false));
    }

    @Test
    void prefixedKeysAreForwardedToFsDfs() {
        // client.fs.dfs.a and dfs.a both become fs.dfs.a, and the dfs.a value wins;
        // client.fs.dfs.b becomes fs.dfs.b, while fs.dfs.c and other keep their names.
        Map<String, String> forwarded = new PanguFileSystemPlugin().mayForwardClientConfig(config(
                "client.fs.dfs.a", "legacy", "dfs.a", "stripped",
                "client.fs.dfs.b", "legacy-b", "fs.dfs.c", "kept", "other", "x")).toMap();
        Map<String, String> expected = new HashMap<>();
        expected.put("fs.dfs.a", "stripped");
        expected.put("fs.dfs.b", "legacy-b");
        expected.put("fs.dfs.c", "kept");
        expected.put("other", "x");
        assertEquals(expected, forwarded);
    }

    @Test
    void credentialsComeFromTheConfigurationOrTheTokens() throws Exception {
        receiveToken("tid1", "tsecret1", "token1");
        PanguFileSystem withKey = (PanguFileSystem) findPlugin().create(
                URI.create("dfs://with-key/"), config("fs.dfs.access-key-id", "id", "fs.dfs.access-key-secret", "s"));
        // With an empty configuration the credentials come from the received token.
        PanguFileSystem withToken = (PanguFileSystem) findPlugin().create(URI.create("dfs://with-token/"), config());
        assertEquals("id:s", withKey.getPanguFs().getCredentials());
        assertEquals("tid1:tsecret1:token1", withToken.getPanguFs().getCredentials());

        // A later token reaches the token-based file system already created, while the one with
        // configured keys keeps them.
        receiveToken("tid2", "tsecret2", "token2");
        assertEquals("tid2:tsecret2:token2", withToken.getPanguFs().getCredentials());
        assertEquals("id:s", withKey.getPanguFs().getCredentials());
    }

    @Test
    void oneSharedFileSystemPerSchemeAndAuthority() throws Exception {
        // getOrCreate keys on scheme and authority only, so paths x and y share one instance while
        // authority other gets its own.
        CommonPanguFileSystem a = CommonPanguFileSystem.getOrCreate(URI.create("dfs://shared/x"));
        assertSame(a, CommonPanguFileSystem.getOrCreate(URI.create("dfs://shared/y")));
        assertNotSame(a, CommonPanguFileSystem.getOrCreate(URI.create("dfs://other/x")));

        CommonPanguFsRegistry registry = new CommonPanguFsRegistry();
        registry.registerFileSystem(URI.create("dfs://c1/a"), a);
        // A second registration for authority c1 throws even though the path differs.
        assertThrows(IllegalStateException.class, () -> registry.registerFileSystem(URI.create("dfs://c1/b"), a));
        // Deregistering returns the removed instance and leaves no entry for that authority.
        assertSame(a, registry.deRegisterFileSystem(URI.create("dfs://c1/")).get());
        assertFalse(registry.getFileSystem(URI.create("dfs://c1/")).isPresent());
    }
}
