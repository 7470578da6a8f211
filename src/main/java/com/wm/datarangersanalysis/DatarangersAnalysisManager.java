/*
 * Forwards analytics calls to the AppLog SDK: init configures it from the shared app id, flavor,
 * context and debug flag, and the event methods pass names, JSON properties and purchase details
 * straight through.
 */
package com.wm.datarangersanalysis;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.picker.Picker;
import com.wm.common.CommonConfig;
import com.wm.common.analysis.DatarangersAnalysisAdapter;

import org.json.JSONObject;

public final class DatarangersAnalysisManager implements DatarangersAnalysisAdapter {


    @Override
    public <T> void getDatarangersAnalysisAbConfig(String key, T defaultValue) {

        AppLog.getAbConfig(key, defaultValue);
    }

    @Override
    public void init() {

        InitConfig initConfig = new InitConfig(CommonConfig.getInstance().getDatarangersAppId(), CommonConfig.getInstance().getFlavor());
        initConfig.setUriConfig(0);
        AppLog.setEnableLog(CommonConfig.getInstance().isDebug());
        initConfig.setPicker(new Picker(CommonConfig.getInstance().getContext(), initConfig));
        // A/B config and automatic start are switched on before AppLog.init receives this
        // configuration.
        initConfig.setAbEnable(true);
        initConfig.setAutoStart(true);
        AppLog.init(CommonConfig.getInstance().getContext(), initConfig);
    }

    @Override
    public void onDatarangersAnalysisEvent(String name) {

        AppLog.onEventV3(name);
    }

    @Override
    public void onDatarangersAnalysisEvent(String name, JSONObject object) {

        AppLog.onEventV3(name, object);
    }

    @Override
    public void onDatarangersEventPurchase(String orderId, String productId, String productName, int count, String channel, String currency, boolean isSuccess, double price) {

        // The price goes in as hundredths in an int; the cast drops any smaller fraction, so 12.5
        // becomes 1250.
        GameReportHelper.onEventPurchase(orderId, productId, productName, count, channel, currency, isSuccess, ((int) (price * 100)));
    }

}
