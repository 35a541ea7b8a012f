// Stand-in: replaces the Twitter service (api.twitter.com) for tests and the start.
// It speaks https on 127.0.0.1 with its own certificate and answers twitter4j 3.0.6's xAuth
// access-token request and the status update with media; it keeps what it received.
package stubs.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TwitterStandIn {

    /** The keystore with the stand-in's key and self-signed certificate, and its password. */
    public static final String KEYSTORE_PASSWORD = "changeit";

    /** A status that the stand-in accepted. */
    public static class Status {
        public final String text;
        public final byte[] media;

        Status(String text, byte[] media) {
            this.text = text;
            this.media = media;
        }
    }

    /** Statuses received from holders of an issued token, oldest first. */
    public final List<Status> statuses = new CopyOnWriteArrayList<>();

    /** The access tokens issued by xAuth: token to screen name. */
    private final Map<String, String> tokens = new HashMap<>();

    public final File keystore;

    private final HttpsServer server;

    /**
     * Starts the stand-in on 127.0.0.1 (port 0 for any free port). The keystore is made with
     * keytool when it does not exist yet.
     */
    public TwitterStandIn(int port, File keystore) throws Exception {
        this.keystore = keystore;
        if (!keystore.exists()) {
            makeKeystore(keystore);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/oauth/access_token", this::accessToken);
        server.createContext("/1.1/statuses/update_with_media.json", this::updateWithMedia);
        server.start();
    }

    private static void makeKeystore(File keystore) throws Exception {
        keystore.getAbsoluteFile().getParentFile().mkdirs();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", KEYSTORE_PASSWORD,
                "-keypass", KEYSTORE_PASSWORD, "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "3650")
                .inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL of the service, e.g. for twitter4j.restBaseURL (append "1.1/"). */
    public String url() {
        return "https://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** xAuth: a token for a non-empty user name and password, 401 otherwise. */
    private void accessToken(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String user = form.getOrDefault("x_auth_username", "");
        String password = form.getOrDefault("x_auth_password", "");
        // Any non-empty user name and password get a token here. Twitter checks them against a
        // real account and refuses wrong ones.
        if (user.isEmpty() || password.isEmpty()) {
            reply(ex, 401, "text/plain", "Invalid user name or password");
            return;
        }
        int userId;
        String token;
        synchronized (this) {
            userId = tokens.size() + 1;
            token = userId + "-standin" + Integer.toHexString(user.hashCode());
            tokens.put(token, user);
        }
        reply(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=secret" + userId
                + "&user_id=" + userId + "&screen_name=" + URLEncoder.encode(user, "UTF-8"));
    }

    /** The status update with media (multipart): only for a holder of an issued token. */
    private void updateWithMedia(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Matcher m = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(auth == null ? "" : auth);
        String user;
        synchronized (this) {
            // Only the oauth_token value is looked up. The OAuth signature, consumer key and
            // timestamp are not checked, whereas Twitter verifies the signature of each request
            // and refuses one that does not match.
            user = m.find() ? tokens.get(URLDecoder.decode(m.group(1), "UTF-8")) : null;
        }
        if (user == null) {
            reply(ex, 401, "application/json", "{\"errors\":[{\"message\":\"Could not authenticate you\",\"code\":32}]}");
            return;
        }
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
        b.find();
        String text = null;
        byte[] media = null;
        byte[] body = readAll(ex.getRequestBody());
        // each part: --boundary CRLF headers CRLF CRLF content CRLF
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int next = indexOf(body, delimiter, start + delimiter.length);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            if (headers.contains("name=\"status\"")) {
                text = new String(content, StandardCharsets.UTF_8);
            } else if (headers.contains("name=\"media[]\"")) {
                media = content;
            }
            start = next;
        }
        statuses.add(new Status(text, media));
        System.out.println("Twitter stand-in: status from @" + user + ": " + text + " ("
                + (media == null ? 0 : media.length) + " bytes of media)");
        // Every reply carries the same fixed creation time and user id 1. Twitter reports the real
        // time and the account's own id.
        String created = "\"created_at\":\"Wed Dec 16 13:00:00 +0000 2026\"";
        reply(ex, 200, "application/json", "{\"id\":" + statuses.size() + "," + created + ",\"text\":" + json(text)
                + ",\"user\":{\"id\":1,\"screen_name\":" + json(user) + "," + created + "}}");
    }

    private static String json(String s) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : String.valueOf(s).toCharArray()) {
            json.append(c < 0x20 || c == '"' || c == '\\' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return json.append('"').toString();
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * On its own: java -cp target/test-classes stubs.twitter.TwitterStandIn PORT [KEYSTORE].
     * Prints the settings that point twitter4j at it and the received statuses.
     */
    public static void main(String[] args) throws Exception {
        File keystore = new File(args.length > 1 ? args[1] : "target/twitter-standin.p12");
        TwitterStandIn standIn = new TwitterStandIn(Integer.parseInt(args[0]), keystore);
        System.out.println("Twitter stand-in at " + standIn.url() + "\n  -Dtwitter4j.restBaseURL=" + standIn.url()
                + "1.1/ -Dtwitter4j.oauth.accessTokenURL=" + standIn.url() + "oauth/access_token\n  -Djavax.net.ssl.trustStore="
                + keystore.getAbsolutePath() + " -Djavax.net.ssl.trustStorePassword=" + KEYSTORE_PASSWORD
                + " -Djavax.net.ssl.trustStoreType=PKCS12");
    }
}
