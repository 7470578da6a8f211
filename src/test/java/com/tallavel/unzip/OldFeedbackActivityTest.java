package com.tallavel.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.wm.common.CommonConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The feedback screen of another version: refuses an empty text, sends to the feedback address. */
@RunWith(RobolectricTestRunner.class)
public class OldFeedbackActivityTest {

    @Test
    public void feedbackIsRefusedWhenEmptyAndSentToTheFeedbackAddress() throws Exception {
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(2);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feedback", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"code\":\"200\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            CommonConfig.getInstance().setFeedbackUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/feedback");
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            EditText opinion = feedback.findViewById(R.id.ed_opinion);
            opinion.setText("   ");
            feedback.findViewById(R.id.bt_submit).performClick();
            assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());

            opinion.setText("解压很快");
            ((EditText) feedback.findViewById(R.id.ed_contact)).setText("qq 12345");
            feedback.findViewById(R.id.bt_submit).performClick();
            feedback.findViewById(R.id.bt_submit).performClick();
            assertEquals("正在提交，请稍候", ShadowToast.getTextOfLatestToast());
            String posted = bodies.poll(10, TimeUnit.SECONDS);
            assertNotNull(posted);
            assertEquals("qq 12345\n解压很快", new JSONObject(posted).getString("comments"));
            AppStart.waitFor(() -> opinion.getText().length() == 0);
            assertTrue(bodies.isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
