/*
 * Gives the feedback tests a real HTTP endpoint: the constructor binds a free port, starts the
 * server and rewrites CommonConfig's feedback URL to it. The handler queues each request body, and
 * nextPost hands the bodies to the test thread in arrival order.
 */
package com.wm.common.feedback;

import com.sun.net.httpserver.HttpServer;
import com.wm.common.CommonConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A feedback address on 127.0.0.1 (port chosen at run time) that CommonConfig points at while it
 * runs: it answers code 200 and keeps the JSON bodies it got.
 */
public final class FeedbackServer implements AutoCloseable {

    private final HttpServer server;
    /**
     * Filled on the server's handler thread and drained by nextPost on the test thread, so a
     * blocking queue is used.
     */
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    public FeedbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feedback", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Every post gets the same answer, with code as the string "200", whatever the body
            // holds.
            byte[] body = "{\"code\":\"200\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        CommonConfig.getInstance().setFeedbackUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/feedback");
    }

    /** The next body posted, waiting up to 10 s. */
    public JSONObject nextPost() throws InterruptedException, JSONException {
        String body = bodies.poll(10, TimeUnit.SECONDS);
        if (body == null) {
            throw new AssertionError("nothing was posted");
        }
        return new JSONObject(body);
    }

    public boolean nothingMorePosted() {
        return bodies.isEmpty();
    }

    @Override
    public void close() {
        // Stops at once; CommonConfig keeps pointing at the stopped port afterwards.
        server.stop(0);
    }
}
