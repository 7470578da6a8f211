/*
 * Fetches the remote configuration in the main process, then initialises the ad SDK from the best
 * configuration it has. The POST reply is stored in preferences only when JsonUtil accepts it, so
 * a rejected or failed fetch leaves any earlier stored copy in place. Either way initSdk runs and
 * a broadcast is sent afterwards. initSdk reads the stored copy if there is one, and falls back to
 * the bundled asset file otherwise.
 */
package com.wm.common.util;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.wm.common.CommonConfig;
import com.wm.common.ad.AdManager;
import com.wm.common.flavor.FlavorConstant;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RemoteConfigUtil {

    /**
     * Preferences key holding the last accepted remote config response, shared within the package.
     */
    static final String REMOTE_CONFIG = "remoteConfig";

    private static final String TAG = RemoteConfigUtil.class.getSimpleName();

    private RemoteConfigUtil() {

    }

    public static void getRemoteConfig() {

        // Returns before any request when not in the main process, so other processes neither
        // fetch nor reach initSdk from here.
        if (!AppInfoUtil.isMainProcess()) {

            return;
        }
        String random = UUID.randomUUID().toString();
        // The token is the MD5 of the request id wrapped in a fixed prefix and suffix, so it
        // changes with every request id.
        String token = MD5Util.md5Encrypt("k" + random + "5");

        Map<String, String> headerParams = new HashMap<>(4);
        headerParams.put("request_id", random);
        headerParams.put("request_token", token);
        headerParams.put("oaid", CommonConfig.getInstance().getOaid());
        headerParams.put("phone_type", Build.MODEL);

        Map<String, String> bodyParams = new HashMap<>(2);
        bodyParams.put("marketFlag", FlavorConstant.getMarketFlag());
        bodyParams.put("appFlag", CommonConfig.getInstance().getRemoteConfigAppFlag());

        HttpUtil.post(CommonConfig.getInstance().getRemoteConfigUrl(), 1000, headerParams, bodyParams, new HttpUtil.Callback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

                LogUtil.e(TAG, response);

                if (JsonUtil.remoteConfigResponseOk(response)) {

                    SPUtil.putString(REMOTE_CONFIG, response);
                }

                // Runs in both outcomes and after the store, so a freshly accepted reply is the
                // one initSdk parses.
                initSdk(CommonConfig.getInstance().getContext());

                sendHandleAdLogicBroadcast();
            }

            @Override
            public void onError() {

                initSdk(CommonConfig.getInstance().getContext());

                sendHandleAdLogicBroadcast();
            }
        });
    }

    private static boolean hasRemoteConfig() {

        boolean hasRemoteConfig = false;
        String remoteConfig = SPUtil.getString(REMOTE_CONFIG);
        if (!TextUtils.isEmpty(remoteConfig)) {

            hasRemoteConfig = true;
        }
        return hasRemoteConfig;
    }

    public static void initSdk(Application application) {

        // An empty stored string, including what SPUtil returns when there is no context, counts
        // as no remote config.
        if (hasRemoteConfig()) {

            String config = SPUtil.getString(REMOTE_CONFIG);
            JsonUtil.parseConfig(config);
        } else {

            parseLocalJsonFile(application.getAssets());
        }

        // Runs after either parse path, so the ad SDK starts only after the configuration has been
        // handed to JsonUtil.
        AdManager.getInstance().initAdSdk(application);
    }

    private static void parseLocalJsonFile(AssetManager assets) {

        if (assets == null) {
            return;
        }
        StringBuilder resultStringBuilder = new StringBuilder();
        try {

            InputStream inputStream = assets.open("defaultConfig.json");
            // The asset is decoded as GBK and its lines are joined with no separator, so line
            // breaks are dropped before parsing.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "GBK");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {

                resultStringBuilder.append(line);
            }
            bufferedReader.close();
        } catch (Exception e) {

            e.printStackTrace();
            Log.e(TAG, "未发现本地默认配置json文件\"defaultConfig.json\"");
        }
        // Also reached after a read error, passing whatever was read so far, possibly nothing.
        JsonUtil.parseConfig(resultStringBuilder.toString());
    }

    private static void sendHandleAdLogicBroadcast() {

        Intent intent = new Intent("com.wm.ad.splash.adlogic");
        CommonConfig.getInstance().getContext().sendBroadcast(intent);
    }

}
