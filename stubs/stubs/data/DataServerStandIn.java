// Stand-in: replaces the game's data server (Common.DL_DOMAIN, http://downloads.example/data/) for tests and the start.
// It serves the files of one folder over plain HTTP as httpConnect expects them: the file, its CRC32 in 4 big-endian
// bytes, then one byte. A name it does not hold answers 404. The game reaches it through the JVM's HTTP proxy setting
// (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so the code's constants stay as they are.
// Command line: java stubs/stubs/data/DataServerStandIn.java <port, 0 picks a free one> [folder]
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public class DataServerStandIn {

    /** The placeholders: one for each name of Common.commonImageFile, stored under the name the game queues. */
    public static final File FILES = new File("stubs/stubs/data/files");

    private final HttpServer server;
    private final File folder;
    private final Set<String> wrongCrc = ConcurrentHashMap.newKeySet();
    private final Set<String> hidden = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();

    public DataServerStandIn(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/", this::serve);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests only: the name is served with a CRC that does not match, or again with the right one. */
    public void serveWrongCrc(String name, boolean wrong) {
        if (wrong) {
            wrongCrc.add(name);
        } else {
            wrongCrc.remove(name);
        }
    }

    /** For tests only: the server no longer holds the name. */
    public void hide(String name) {
        hidden.add(name);
    }

    /** How often the name was asked for. */
    public int requests(String name) {
        return requests.getOrDefault(name, 0);
    }

    /** How many requests the server had. */
    public int requests() {
        return requests.values().stream().mapToInt(Integer::intValue).sum();
    }

    private void serve(HttpExchange exchange) throws IOException {
        // Through a proxy the request line holds the absolute URI (GET http://downloads.example/data/mainr/etc_gif_00);
        // its path is the same as for a direct request.
        String name = exchange.getRequestURI().getPath().substring("/data/".length());
        requests.merge(name, 1, Integer::sum);
        File file = new File(folder, name);
        if (hidden.contains(name) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        CRC32 crc = new CRC32();
        crc.update(data);
        int value = (int) crc.getValue();
        if (wrongCrc.contains(name)) {
            value = ~value;
        }
        byte[] body = Arrays.copyOf(data, data.length + 5);
        ByteBuffer.wrap(body, data.length, 4).putInt(value);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = args.length > 1 ? new File(args[1]) : FILES;
        DataServerStandIn server = new DataServerStandIn(folder, Integer.parseInt(args[0]));
        System.out.println(server.port());
    }
}
