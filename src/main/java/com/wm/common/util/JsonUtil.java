/*
 * Parses the remote config reply and copies its parts into CommonConfig and SPUtil. parseConfig is
 * the entry point: it needs a top-level "data" object and then runs the privacy, update, ad, VIP
 * price and shared-link parsers in turn. Each parser catches its own JSONException, so a missing
 * or malformed section is skipped while the others still apply. remoteConfigResponseOk is a
 * separate check on the reply's "code" field.
 */
package com.wm.common.util;

import android.text.TextUtils;

import com.wm.common.CommonConfig;
import com.wm.common.ad.AdConstant;
import com.wm.common.bean.AdBean;
import com.wm.common.bean.VersionBean;
import com.wm.common.flavor.FlavorConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类。
 */
final class JsonUtil {

    private static final String TAG = JsonUtil.class.getSimpleName();

    private JsonUtil() {

    }

    /**
     * 解析广告配置。
     */
    private static void parseAdConfig(JSONObject data) {
        try {
            // 广告配置
            JSONArray adConfigArray = data.getJSONArray("allAdConfig");
            for (int i = 0; i < adConfigArray.length(); i++) {
                try {
                    Object adConfigObj = adConfigArray.get(i);
                    if (adConfigObj instanceof JSONObject) {
                        JSONObject adConfigJson = (JSONObject) adConfigObj;
                        String pmFlag = adConfigJson.getString("platMarketFlag");
                        // Entries for another market flag are ignored.
                        if (TextUtils.equals(FlavorConstant.getMarketFlag(), pmFlag)) {
                            String platFlag = adConfigJson.getString("platFlag");
                            // In CN mode only CN ad platforms are kept, and otherwise only non-CN
                            // ones, so each entry passes at most one of the two tests.
                            boolean show = CommonConfig.getInstance().isCN() && AdConstant.isCNAdPlatform(platFlag);
                            boolean showForeign = !CommonConfig.getInstance().isCN() && !AdConstant.isCNAdPlatform(platFlag);
                            if (show || showForeign) {
                                AdBean adBean = new AdBean();
                                adBean.setType(adConfigJson.getString("adTypeFlag"));
                                adBean.setPlatform(platFlag);
                                adBean.setAppId(adConfigJson.getString("appId"));
                                adBean.setAdId(adConfigJson.getString("adId"));
                                // adProbability becomes first and adProbabilityBank becomes
                                // second; a missing one drops the whole entry.
                                adBean.setFirst(adConfigJson.getInt("adProbability"));
                                adBean.setSecond(adConfigJson.getInt("adProbabilityBank"));
                                CommonConfig.getInstance().addAdBean(adBean);
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "json字符串异常");
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "json字符串异常");
            e.printStackTrace();
        }
    }

    static void parseConfig(String jsonString) {
        // Null or empty input returns before anything is parsed, leaving the stored config as it
        // was.
        if (TextUtils.isEmpty(jsonString)) {
            LogUtil.e(TAG, "无json字符串");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.getJSONObject("data");
            // 隐私政策配置。
            parsePrivacyConfig(data);
            // 更新日志配置
            parseUpdateConfig(data);
            // 广告配置
            parseAdConfig(data);
            // vip价格配置。
            parseVipPriceConfig(data);
            // 分享App链接配置。
            parseSharedAppLinksConfig(data);
        } catch (JSONException e) {
            LogUtil.e(TAG, "json字符串异常");
            // Invalid JSON or a missing data object clears the stored remoteConfig string; errors
            // inside one section do not reach this catch.
            SPUtil.putString("remoteConfig", null);
            e.printStackTrace();
        }
    }

    private static void parsePrivacyConfig(JSONObject data) {
        try {
            // 隐私政策配置
            JSONObject privacy = data.getJSONObject("privacyPolicyConfig");
            // Both fields must be present; if either is missing, neither is stored.
            int policyCode = privacy.getInt("policyCode");
            boolean isExitWhenDisagreePrivacyPolicy = privacy.getBoolean("isExitWhenDisagreePrivacyPolicy");
            SPUtil.putInt("policyCode", policyCode);
            SPUtil.putBoolean("isExitWhenDisagreePrivacyPolicy", isExitWhenDisagreePrivacyPolicy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void parseSharedAppLinksConfig(JSONObject data) {
        try {
            JSONArray sharedAppLinksArray = data.getJSONArray("sharedAppLinks");
            // One bad entry stops the loop, but links added before it stay in CommonConfig.
            for (int i = 0; i < sharedAppLinksArray.length(); i++) {
                JSONObject appLinkConfig = sharedAppLinksArray.getJSONObject(i);
                String flavor = appLinkConfig.getString("flavor");
                String link = appLinkConfig.getString("link");
                CommonConfig.getInstance().addSharedAppLink(flavor, link);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void parseUpdateConfig(JSONObject data) {
        try {
            // 更新策略
            JSONObject appUpdate = data.getJSONObject("appUpdate");
            // A VersionBean is set only when versionCode, updatePolicy and every updateLogs entry
            // parse; otherwise the previous bean is kept.
            int versionCode = appUpdate.getInt("versionCode");
            int updatePolicy = appUpdate.getInt("updatePolicy");
            JSONArray array = appUpdate.getJSONArray("updateLogs");
            List<String> logs = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                String currentLog = array.getString(i);
                logs.add(currentLog);
            }
            VersionBean bean = new VersionBean();
            bean.setVersionCode(versionCode);
            bean.setUpdatePolicy(updatePolicy);
            bean.setUpdateLogs(logs);
            CommonConfig.getInstance().setVersionBean(bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析服务端获取的各类vip价格。
     */
    private static void parseVipPriceConfig(JSONObject data) {
        try {
            // vip价格配置
            JSONObject vipPrice = data.getJSONObject("vipPrice");
            double oneMonthPrice = vipPrice.getDouble("oneMonthPrice");
            double threeMonthsPrice = vipPrice.getDouble("threeMonthsPrice");
            double oneYearPrice = vipPrice.getDouble("oneYearPrice");
            double permanentPrice = vipPrice.getDouble("permanentPrice");
            // All four prices must parse, or none are set; these are the fallback prices PayDialog
            // shows for a price of zero or less.
            CommonConfig.getInstance().setVipPrice(oneMonthPrice, threeMonthsPrice, oneYearPrice, permanentPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断服务端返回的response是否正常。
     */
    static boolean remoteConfigResponseOk(String response) {
        int code;
        try {
            JSONObject json = new JSONObject(response);
            // Any parse failure, including a null reply or a missing code, returns false.
            code = json.getInt("code");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return code == 200;
    }
}
