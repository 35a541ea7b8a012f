// Stand-in: replaces the licence server (the library's endpoint, e.g. https://lme.onlotaris.com/core).
// It always refuses the licence: every server flow gets a refusal form, and it never sends a rights object.
package stubs.licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LicenceServerStandIn {

    /** The button that ends the conversation. */
    public static final String END_BUTTON = "End";

    /** The answer to every server flow. */
    public static final String REFUSAL_FORM = "<response><returnCode>2000</returnCode>"
            + "<data type=\"form\" title=\"Licence\"><text type=\"error\">Your licence was refused.</text>"
            + "<buttongroup><button name=\"close\" label=\"" + END_BUTTON + "\" type=\"exit\"/></buttongroup></data></response>";

    /** The requests received, each as "METHOD uri body". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;

    /** Starts the stand-in on 127.0.0.1 at the given port (0 picks a free one). */
    public LicenceServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The endpoint URL to give the library. */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/core";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The status and body for a request (a null body sends none). A test may override it for its
     * own paths.
     */
    protected Object[] answer(String method, URI uri, String body) {
        String path = uri.getPath();
        if (method.equals("POST") && path.endsWith("/cl/flowDispatcher.do")) {
            return new Object[] { 200, REFUSAL_FORM };
        } else if (method.equals("GET") && path.endsWith("/cl/rs/time/now")) {
            return new Object[] { 200, "<response><returnCode>2000</returnCode><data>" + System.currentTimeMillis() + "</data></response>" };
        } else if (method.equals("POST") && path.endsWith("/cl/rs/messages/unread")) {
            return new Object[] { 304, null };
        } else if (path.endsWith("/cl/rs/itemPurchase/catalog") || path.endsWith("/cl/rs/itemPurchase/purchasehistory")) {
            return new Object[] { 200, "<response><returnCode>2000</returnCode><data/></response>" };
        } else if (path.endsWith("/cl/rs/binding")) {
            return new Object[] { 200, "<response><returnCode>4030</returnCode><reason>licence refused</reason></response>" };
        } else if (path.contains("/cl/rs/")) {
            return new Object[] { 200, "<response><returnCode>2000</returnCode></response>" };
        }
        return new Object[] { 404, null };
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        try (InputStream body = exchange.getRequestBody()) {
            body.transferTo(in);
        }
        String method = exchange.getRequestMethod();
        String request = in.toString(StandardCharsets.UTF_8);
        requests.add(method + " " + exchange.getRequestURI() + " " + request);
        Object[] reply = answer(method, exchange.getRequestURI(), request);
        int status = (Integer) reply[0];
        if (reply[1] == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/xml; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** java -cp target/test-classes stubs.licence.LicenceServerStandIn [port] */
    public static void main(String[] args) throws IOException {
        LicenceServerStandIn standIn = new LicenceServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Licence server stand-in (always refuses) at " + standIn.endpoint()
                + " (port " + standIn.server.getAddress().getPort() + ")");
    }
}
