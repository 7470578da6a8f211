/*
 * Posts feedback with the app name, package, platform and version to the configured URL, and
 * reports back through FeedBackListener: success only for a JSON reply whose code is "200", error
 * for anything else.
 */
package com.tallavel.unzip.util;

import com.wm.common.CommonConfig;
import com.wm.common.util.AppInfoUtil;
import com.wm.common.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 把弹窗里的意见反馈提交到反馈地址（CommonConfig 的设置）。
 */
public class FeedBackUtils {

    public interface FeedBackListener {
        void success();

        void error();
    }

    public static void commit(String title, String text, final FeedBackListener listener) {
        CommonConfig config = CommonConfig.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("product_name", config.getAppName());
        params.put("package_name", config.getContext().getPackageName());
        params.put("product_type", "Android");
        // Title and text are joined by a newline into the one comments field.
        params.put("comments", title + "\n" + text);
        params.put("product_version", AppInfoUtil.getVersionName(config.getContext()));
        HttpUtil.post(config.getFeedbackUrl(), null, params, new HttpUtil.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                listener.error();
            }

            @Override
            public void onSuccess(String str) {
                try {
                    // getString coerces a numeric code, so both 200 and "200" pass.
                    if ("200".equals(new JSONObject(str).getString("code"))) {
                        listener.success();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for any other code, a missing code or a reply that is not JSON.
                listener.error();
            }
        });
    }
}
