/*
 * Serves the account endpoints the user code calls, on a local port that the constructor writes
 * into CommonConfig's account URL. Each POST under /account/ is parsed as JSON, recorded by its
 * path and answered by answer. That answer is a success unless the test called refuse for that
 * path, and for /login and /userInfo it adds account data carrying the current timeExpire. Tests
 * read what was sent through requests and wait for the asynchronous answers with idleUntil, which
 * runs the main looper.
 */
package com.wm.common.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.wm.common.CommonConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test stand-in for the account server: a local HTTP handler on 127.0.0.1 (port chosen at run
 * time) that CommonConfig's account URL points at. Every account it knows has not paid
 * (timeExpire ""), unless a test calls {@link #paidUntil}. It keeps the JSON bodies it got.
 */
public final class AccountStandIn implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, List<JSONObject>> requests = new ConcurrentHashMap<>();
    private final Map<String, String> refusals = new ConcurrentHashMap<>();
    /**
     * Written by the test thread and read by the handler thread, hence volatile; the empty default
     * is how an account that never paid is answered.
     */
    private volatile String timeExpire = "";

    public AccountStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/account/", exchange -> {
            // Strips the context prefix, so /account/login is recorded and answered as /login.
            String path = exchange.getRequestURI().getPath().substring("/account".length());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer;
            try {
                requests.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(new JSONObject(body));
                answer = answer(path).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                // A body that is not JSON is never recorded, because the JSONObject is built
                // before the add, and it gets only an empty 200.
                answer = new byte[0];
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        CommonConfig.getInstance().setAccountUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/account");
    }

    private JSONObject answer(String path) throws JSONException {
        String refusal = refusals.get(path);
        JSONObject json = new JSONObject()
                .put("succ", refusal == null)
                .put("statusCode", refusal == null ? 200 : 400)
                .put("msg", refusal == null ? "ok" : refusal)
                .put("time", System.currentTimeMillis());
        // A refused call gets succ false, statusCode 400, its msg and no data.
        if (refusal == null && ("/login".equals(path) || "/userInfo".equals(path))) {
            json.put("data", new JSONObject()
                    .put("timeExpire", timeExpire)
                    .put("isR", false)
                    .put("accessToken", "token-1")
                    .put("userId", "user-1")
                    .put("isSync", false)
                    .put("isNewUser", 0)
                    .put("createDate", "2024-01-01 00:00:00"));
        }
        return json;
    }

    /** Only a test's own call makes the account answer paid (or expired) up to this time. */
    public void paidUntil(String time) {
        timeExpire = time;
    }

    public void refuse(String path, String msg) {
        refusals.put(path, msg);
    }

    public List<JSONObject> requests(String path) {
        // An unseen path gives a fresh empty list, which is not stored.
        return requests.getOrDefault(path, new CopyOnWriteArrayList<>());
    }

    /** Logs in through the app's own WeChat-login tail (AuthManager) as way 2. */
    public void login(Activity activity) {
        AuthManager.login(activity, "union-1", 2, "测试用户", null);
        idleUntil(UserInfoManager::isLogin);
    }

    /** Runs the main looper until the condition holds (HTTP answers come back on it). */
    public static void idleUntil(BooleanSupplier condition) {
        // At most 200 rounds of idle plus a 25 ms sleep, about 5 s, before failing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met");
    }

    @Override
    public void close() {
        // CommonConfig keeps the account URL of the stopped port, so later account calls can't
        // connect; UserManagerTest relies on this.
        server.stop(0);
    }
}
