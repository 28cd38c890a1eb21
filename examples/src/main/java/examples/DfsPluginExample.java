/*
 * Plays the host side of the dfs plugin in one run. It builds a security-token response,
 * serializes it, parses it back and hands it to the token receiver. It then finds the dfs plugin
 * among the registered file system plugins and creates a file system for a cluster root. With that
 * file system it writes one file, reads it back, lists its directory and deletes the directory,
 * printing each step.
 */
package examples;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.ServiceLoader;

import org.apache.fluss.config.Configuration;
import org.apache.fluss.fs.FileSystem;
import org.apache.fluss.fs.FileSystemPlugin;
import org.apache.fluss.fs.pangu.token.PanguSecurityTokenReceiver;
import org.apache.fluss.rpc.messages.GetFileSystemSecurityTokenResponse;

/** Does the host's part for the dfs plugin: hands on a token, finds the plugin, uses its file system. */
public class DfsPluginExample {

    public static void main(String[] args) throws Exception {
        // The server's answer, as it crosses the wire: the token holds the credentials.
        String credentials = "fs.dfs.access-key-id=example-id\n"
                + "fs.dfs.access-key-secret=example-secret\n"
                + "fs.dfs.security-token=example-token\n";
        // The expiration is now plus 3_600_000 ms, one hour, and the token field carries the three
        // credential lines as UTF-8 bytes.
        byte[] wire = new GetFileSystemSecurityTokenResponse()
                .setSchema("dfs")
                .setToken(credentials.getBytes(StandardCharsets.UTF_8))
                .setExpirationTime(System.currentTimeMillis() + 3_600_000L)
                .toByteArray();
        // Parsing the serialized bytes gives the receiver a message as it would arrive from a
        // server, not the object that was built.
        GetFileSystemSecurityTokenResponse token = new GetFileSystemSecurityTokenResponse();
        token.parseFrom(wire);
        new PanguSecurityTokenReceiver().onNewTokensObtained(token);
        System.out.println("token received for scheme " + token.getSchema() + " (" + wire.length + " bytes on the wire)");

        FileSystemPlugin plugin = null;
        // The loop does not stop at a match, so if two plugins report dfs the later one found is
        // kept.
        for (FileSystemPlugin candidate : ServiceLoader.load(FileSystemPlugin.class)) {
            if (candidate.getScheme().equals("dfs")) {
                plugin = candidate;
            }
        }
        System.out.println("plugin for dfs: " + plugin.getClass().getName());

        FileSystem fs = plugin.create(URI.create("dfs://example-cluster/"), new Configuration());
        URI dir = URI.create("dfs://example-cluster/example");
        URI file = URI.create("dfs://example-cluster/example/hello.txt");
        // Closing the stream at the end of the try block finishes the write before the file is
        // opened for reading.
        try (OutputStream out = fs.create(file, true)) {
            out.write("hello from the dfs plugin".getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("wrote " + file);
        try (InputStream in = fs.open(file)) {
            System.out.println("read back: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        System.out.println("list " + dir + ": " + Arrays.toString(fs.list(dir)));
        System.out.println("deleted: " + fs.delete(dir, true));
    }
}
