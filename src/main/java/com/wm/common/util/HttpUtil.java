/*
 * Sends HTTP GET and POST requests on a new background thread for each call, and reports the
 * outcome through a Handler-posted Callback. The public get and post methods only shape their
 * arguments; the six-argument request does all network work, and the other overloads fill in an
 * 8000 ms timeout. A POST body is always a flat JSON object: the caller's params plus noncestr,
 * timestamp, sign and a head field that carries app details. Only an HTTP 200 reply counts as
 * success; any other status or any exception ends in onError.
 */
package com.wm.common.util;

import android.net.Uri;
import android.os.Handler;

import com.wm.common.CommonConfig;
import com.wm.common.user.Api;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET、POST请求网络的工具类。
 */
public final class HttpUtil {

    /**
     * onStart runs first, then exactly one of onError or onSuccess, all on the handler's thread.
     */
    public interface Callback {

        void onStart();

        void onError();

        void onSuccess(String str);

    }

    /**
     * Made without a Looper argument, it binds to the thread that first loads HttpUtil, so that
     * thread must have a Looper (normally the main thread), and every callback runs there.
     */
    private static final Handler handler = new Handler();

    private static final String POST = "POST";

    private static final String GET = "GET";

    private static final String TAG = HttpUtil.class.getSimpleName();

    private HttpUtil() {

    }

    /**
     * Null gives "". Each value goes in as a JSON string, so the head value ends up as an escaped
     * string inside the body, not as a nested object.
     */
    private static String createParamsJson(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            return "";
        }
        Set<String> keySet = paramsMap.keySet();
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : keySet) {
                jsonObject.put(key, paramsMap.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static void get(String url, Map<String, String> paramsMap, Callback callback) {
        // A GET sends no headers or body, so the params go into the query string.
        if (paramsMap != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : paramsMap.keySet()) {
                builder.appendQueryParameter(key, paramsMap.get(key));
            }
            url = builder.toString();
        }
        // GET passes no headers, so its request skips the POST branch and only reads the reply.
        request(url, GET, null, null, callback);
    }

    public static void post(String url, int readTimeout, Map<String, String> headerMap, Map<String, String> paramsMap, Callback callback) {
        // readTimeout is in milliseconds and is also used as the connect timeout.
        request(url, readTimeout, POST, headerMap, paramsMap, callback);
    }

    public static void post(String url, Map<String, String> headerMap, Map<String, String> paramsMap, Callback callback) {
        request(url, POST, headerMap, paramsMap, callback);
    }

    private static void request(String url, int readTimeout, String method, Map<String, String> headerMap, Map<String, String> paramsMap, Callback callback) {
        // Lines are appended without their line breaks, so a multi-line reply arrives as one
        // joined string.
        final StringBuilder stringBuilder = new StringBuilder();
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Posted from the worker before connecting, so onStart runs before either
                        // result callback on the same handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onStart();
                                }
                            }
                        });
                        HttpURLConnection connection = null;
                        BufferedReader reader = null;
                        try {
                            URL requestUrl = new URL(url);
                            // Every request URL, including GET query parameters, is written to the
                            // error log.
                            LogUtil.e(TAG, url);
                            connection = (HttpURLConnection) requestUrl.openConnection();
                            connection.setConnectTimeout(readTimeout);
                            connection.setReadTimeout(readTimeout);
                            connection.setRequestMethod(method);
                            if (POST.equals(method)) {
                                connection.setDoOutput(true);
                                connection.setDoInput(true);
                                connection.setUseCaches(false);
                                if (headerMap != null) {
                                    for (String key : headerMap.keySet()) {
                                        connection.addRequestProperty(key, headerMap.get(key));
                                    }
                                }
                                // Added after the caller's headers with addRequestProperty, so a
                                // caller-supplied Content-Type is kept alongside this one rather
                                // than replaced.
                                connection.addRequestProperty("Content-Type", "application/json;charset=utf-8");
                                // Getting the output stream opens the connection, so the method
                                // and all headers must already be set by this point.
                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8));
                                // 公共参数
                                JSONObject head = new JSONObject();
                                try {
                                    head.put("versioncode", AppInfoUtil.getVersionCode());
                                    head.put("packagename", AppInfoUtil.getPackageName());
                                    head.put("flavorName", CommonConfig.getInstance().getFlavor());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // 内部参数
                                String nonceStr = Api.genNonceStr();
                                String timestamp = Api.getTimeStamp();
                                Map<String, String> innerParamsMap = null;
                                // Without caller params, a private map carries the signing fields.
                                // Otherwise the caller's own map gains noncestr, timestamp, sign
                                // and head, overwriting any keys with those names.
                                if (paramsMap == null) {
                                    innerParamsMap = new HashMap<>();
                                    innerParamsMap.put("noncestr", nonceStr);
                                    innerParamsMap.put("timestamp", timestamp);
                                    // The signature covers only the nonce and timestamp, not the
                                    // caller's params.
                                    innerParamsMap.put("sign", Api.sign(nonceStr, timestamp));
                                    innerParamsMap.put("head", head.toString());
                                } else {
                                    paramsMap.put("noncestr", nonceStr);
                                    paramsMap.put("timestamp", timestamp);
                                    paramsMap.put("sign", Api.sign(nonceStr, timestamp));
                                    paramsMap.put("head", head.toString());
                                }
                                // 将所有参数封装成json字符串，写入流
                                writer.write(createParamsJson(paramsMap != null ? paramsMap : innerParamsMap));
                                // Closing the writer flushes the body; it must happen before
                                // getResponseCode, which sends the request and waits for the
                                // reply.
                                writer.close();
                            }
                            // Any status other than 200, even another 2xx, is reported as onError
                            // and the body is not read.
                            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                InputStream in = connection.getInputStream();
                                // No charset is given, so the platform default decodes the reply.
                                reader = new BufferedReader(new InputStreamReader(in));
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    stringBuilder.append(line);
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(stringBuilder.toString());
                                        }
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onError();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onError();
                                    }
                                }
                            });
                            e.printStackTrace();
                        } finally {
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (connection != null) {
                                // Runs on every path, after the reader is closed, so the socket is
                                // released even when the request fails.
                                connection.disconnect();
                            }
                        }
                    }
                }
        ).start();
    }

    private static void request(String url, String method, Map<String, String> headerMap, Map<String, String> paramsMap, Callback callback) {
        // 8000 ms is the default for both the connect and read timeouts.
        request(url, 8000, method, headerMap, paramsMap, callback);
    }
}
