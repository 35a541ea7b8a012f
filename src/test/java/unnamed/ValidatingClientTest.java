/*
 * Checks that ValidatingClient rejects a server answer whose XML return code is not 2000, even
 * when the HTTP status is 200. A throwaway local HttpServer gives the same 4030 answer on every
 * path, so the rejection can come only from the body.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerResponseException;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidatingClientTest {

    @Test
    public void responseWhoseReturnCodeIsNot2000IsRejected() throws Exception {
        EnforcementManager.initManager(RuntimeEnvironment.getApplication(), "test-distribution", "test-password", "http://127.0.0.1:9/core");
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets HTTP 200 with return code 4030 and a reason. A rejection therefore has
        // to come from the return code in the body, not from the status.
        server.createContext("/", exchange -> {
            byte[] body = "<response><returnCode>4030</returnCode><reason>refused</reason></response>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // The answer carries no data element.
            new ValidatingClient().setRequireData(false).executeGet("http://127.0.0.1:" + server.getAddress().getPort() + "/core/cl/rs/time/now", null);
            fail("a response with return code 4030 was accepted");
        } catch (ServerResponseException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("expected return code 2000, got 4030"));
        } finally {
            // The server is stopped in finally, so its port is freed whether the request passes or
            // fails.
            server.stop(0);
        }
    }
}
