/*
 * Tests HttpClient against a JDK HttpServer bound to loopback on a free port. Its /echo handler
 * replies with the request method, a colon and the raw request body, so one reply proves both the
 * method used and what was sent. Each test waits up to ten seconds on a one-count latch that the
 * callback releases, then reads the tag, status code and body the callback stored.
 */
package com.ss.lib_ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;
    private final CountDownLatch answered = new CountDownLatch(1);
    /**
     * result[0] is the tag, result[1] the status code as text, result[2] the body.
     */
    private final String[] result = new String[3];

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onResponse(String tag, int code, String body) {
            result[0] = tag;
            result[1] = String.valueOf(code);
            result[2] = body;
            answered.countDown();
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            in.transferTo(received);
            byte[] reply = (exchange.getRequestMethod() + ":" + received.toString("UTF-8"))
                    .getBytes(StandardCharsets.UTF_8);
            // A fixed length equal to the reply's byte count; the reply is never empty, as it
            // always holds the colon.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getHandsCodeAndBodyToTheCallback() throws Exception {
        new HttpClient(callback, "config").get(base + "/echo");

        // await returns false on timeout, failing the check instead of hanging.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals("config", result[0]);
        assertEquals("200", result[1]);
        assertEquals("GET:", result[2]);
    }

    @Test
    public void postSendsTheEncodedForm() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "a b");
        params.put("id", "7");
        // LinkedHashMap keeps insertion order, so the form is name then id, and the space in "a b"
        // is form-encoded as a plus.
        new HttpClient(callback, "report").post(base + "/echo", params, "UTF-8");

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals("200", result[1]);
        assertEquals("POST:name=a+b&id=7", result[2]);
    }

    @Test
    public void refusedConnectionReachesTheCallbackAsMinusOne() throws Exception {
        int closedPort;
        // Binds a free loopback port and closes the socket at once, leaving a port with nothing
        // listening, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        new HttpClient(callback, "down").get("http://127.0.0.1:" + closedPort + "/echo");

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals("down", result[0]);
        assertEquals("-1", result[1]);
        assertEquals("", result[2]);
    }

    @Test
    public void errorStatusReachesTheCallbackWithItsCode() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", "7");
        // No context is registered for /missing, so HttpServer answers 404; the callback is
        // expected to get that code and an empty body.
        new HttpClient(callback, "report").post(base + "/missing", params, "UTF-8");

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals("404", result[1]);
        assertEquals("", result[2]);
    }
}
