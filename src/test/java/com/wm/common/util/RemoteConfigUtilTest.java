/*
 * Covers the remote-config path. Config is filled from the bundled defaults at start, kept when
 * the remote fetch fails, and replaced and stored when the remote answers with code 200. It also
 * checks that HttpUtil.get puts its parameters in the query string. Both fetch tests expect the
 * com.wm.ad.splash.adlogic broadcast whatever the outcome, and wait for it before reading
 * CommonConfig and SPUtil.
 */
package com.wm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.wm.common.CommonConfig;
import com.wm.common.bean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RemoteConfigUtilTest {

    private static final String ADLOGIC = "com.wm.ad.splash.adlogic";

    /** Runs the main looper until the remote-config request has answered with its broadcast. */
    private static void awaitAdLogicBroadcast() throws InterruptedException {
        // Scans every broadcast the application has sent so far, not only those after the fetch
        // began; 200 rounds of 25 ms give about 5 s.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (ADLOGIC.equals(intent.getAction())) {
                    return;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + ADLOGIC + " broadcast");
    }

    /**
     * True when any configured ad matches both type and platform exactly.
     */
    private static boolean hasAd(String type, String platform) {
        List<AdBean> beans = CommonConfig.getInstance().getAdBeans();
        for (AdBean bean : beans) {
            if (type.equals(bean.getType()) && platform.equals(bean.getPlatform())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appStartFillsConfigFromDefaultJsonWhenRemoteIsUnreachable() throws Exception {
        // DemoApplication's start already parsed assets/defaultConfig.json.
        assertEquals(35.99, CommonConfig.getInstance().getOneYearPrice(), 0.001);
        assertEquals(5.99, CommonConfig.getInstance().getOneMonthPrice(), 0.001);
        assertTrue(hasAd("launch", "tencent"));

        // The splash's fetch fails (nothing listens on this port): defaults stay, the splash is told.
        CommonConfig.getInstance().setRemoteConfigUrl("http://127.0.0.1:9/remoteConfig");
        RemoteConfigUtil.getRemoteConfig();
        awaitAdLogicBroadcast();
        // The three-month price and policyCode still hold the values from defaultConfig.json after
        // the failed fetch.
        assertEquals(12.99, CommonConfig.getInstance().getThreeMonthsPrice(), 0.001);
        assertEquals(1, SPUtil.getInt("policyCode"));
    }

    @Test
    public void remoteAnswerWithCode200IsStoredAndParsed() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/remoteConfig", exchange -> {
            // Here code is a number; the answer sets only vipPrice and privacyPolicyConfig, and
            // the test reads back one price and both policy fields.
            byte[] body = ("{\"code\":200,\"data\":{\"vipPrice\":{\"oneMonthPrice\":1,\"threeMonthsPrice\":2,"
                    + "\"oneYearPrice\":3,\"permanentPrice\":4},\"privacyPolicyConfig\":{\"policyCode\":7,"
                    + "\"isExitWhenDisagreePrivacyPolicy\":true}}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            CommonConfig.getInstance().setRemoteConfigUrl(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/remoteConfig");
            RemoteConfigUtil.getRemoteConfig();
            awaitAdLogicBroadcast();
        } finally {
            // Stopped only after the broadcast, so the answer has already been read.
            server.stop(0);
        }
        assertEquals(3, CommonConfig.getInstance().getOneYearPrice(), 0.001);
        assertEquals(7, SPUtil.getInt("policyCode"));
        assertTrue(SPUtil.getBoolean("isExitWhenDisagreePrivacyPolicy"));
        // The answered config is also kept as a string in SPUtil under REMOTE_CONFIG.
        assertTrue(SPUtil.getString(RemoteConfigUtil.REMOTE_CONFIG).contains("\"oneYearPrice\":3"));
    }

    @Test
    public void getSendsItsParamsInTheQuery() throws Exception {
        CompletableFuture<String> query = new CompletableFuture<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/info", exchange -> {
            query.complete(exchange.getRequestURI().getQuery());
            // Length -1 sends the 200 with no body; the test needs only the query.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            HttpUtil.get("http://127.0.0.1:" + server.getAddress().getPort() + "/info", Collections.singletonMap("code", "a b"), null);
            // URI.getQuery decodes percent escapes, so a space sent as %20 reads back as a space,
            // while one sent as + would not match.
            assertEquals("code=a b", query.get(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
