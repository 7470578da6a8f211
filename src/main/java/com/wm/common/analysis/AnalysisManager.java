/*
 * Routes analytics calls to per-platform adapters that are loaded by reflection and kept in a
 * static map keyed by platform name. The constructor fills a key-to-class-name table, and init is
 * the only place adapters are created, so init must run before any event call has an effect. Each
 * forwarding method looks up its platform's adapter by key, casts it to that platform's interface
 * and passes the arguments through unchanged. When that adapter is absent, the call does nothing.
 */
package com.wm.common.analysis;

import android.content.Context;
import android.os.Bundle;

import com.wm.common.util.AppInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AnalysisManager implements BaiduAnalysisAdapter, TalkingdataAnalysisAdapter
        , FirebaseAnalysisAdapter, DatarangersAnalysisAdapter, HuaweiAnalysisAdapter {
    /**
     * These keys link each class name in analysisManagerClassNames to its live adapter in
     * analysisManagers, so both maps must use the same key or every lookup returns null.
     */
    private static final String // 百度统计
            ANALYSIS_PLATFORM_BAIDU = "baiduAnalysis";
    private static final String // 头条统计
            ANALYSIS_PLATFORM_DATARANGERS = "datarangersAnalysis";
    private static final String // TalkingData统计
            ANALYSIS_PLATFORM_TALKINGDATA = "talkingdataAnalysis";
    private static final String // 各平台Firebase统计
            ANALYSIS_PLATFORM_FIREBASE = "firebaseAnalysis";
    private static final String // Huawei统计
            ANALYSIS_PLATFORM_HUAWEI = "huaweiAnalysis";
    /**
     * Maps a platform key to a fully qualified adapter class name; it is filled once in the
     * constructor and read only by init.
     */
    private static HashMap<String, String> analysisManagerClassNames;
    /**
     * Maps a platform key to a live adapter and stays empty until init runs. It holds every
     * adapter that was created, even one whose own init then threw.
     */
    private static HashMap<String, BaseAnalysisAdapter> analysisManagers;

    // 持有者单例
    private static final class AnalysisManagerHolder {
        /**
         * The holder defers building the instance, and with it both maps, until getInstance first
         * touches it, and class initialisation runs that construction once.
         */
        private static final AnalysisManager INSTANCE = new AnalysisManager();
    }

    public static AnalysisManager getInstance() {
        return AnalysisManagerHolder.INSTANCE;
    }

    /**
     * The static maps are assigned here. Because the private constructor is reached only through
     * the holder, this happens once per process.
     */
    private AnalysisManager() {
        analysisManagerClassNames = new HashMap<>();
        analysisManagerClassNames.put(ANALYSIS_PLATFORM_BAIDU
                , "com.wm.baiduanalysis.BaiduAnalysisManager");
        analysisManagerClassNames.put(ANALYSIS_PLATFORM_TALKINGDATA
                , "com.wm.talkingdataanalysis.TalkingdataAnalysisManager");
        analysisManagerClassNames.put(ANALYSIS_PLATFORM_DATARANGERS
                , "com.wm.datarangersanalysis.DatarangersAnalysisManager");
        analysisManagerClassNames.put(ANALYSIS_PLATFORM_FIREBASE
                , "com.wm.firebaseanalysis.FirebaseAnalysisManager");
        analysisManagerClassNames.put(ANALYSIS_PLATFORM_HUAWEI
                , "com.wm.huaweianalysis.HuaweiAnalysisManager");
        analysisManagers = new HashMap<>();
    }

    /**
     * This returns nothing, so any configuration value the adapter reads does not come back
     * through this call; defaultValue is only passed along.
     */
    @Override
    public final <T> void getDatarangersAnalysisAbConfig(String abConfiguration
            , T defaultValue) {
        DatarangersAnalysisAdapter datarangersAnalysisManager
                = (DatarangersAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_DATARANGERS);
        if (datarangersAnalysisManager != null)
            datarangersAnalysisManager.getDatarangersAnalysisAbConfig(abConfiguration
                    , defaultValue);
    }

    /**
     * Calling this again creates fresh adapter objects, replaces the stored entries and runs init
     * on each new one.
     */
    @Override
    public final void init() {
        // Outside the main process the adapter map stays empty, so every forwarding method there
        // is a no-op.
        if (AppInfoUtil.isMainProcess()) {
            // HashMap key order is unspecified, so platforms start in no fixed order and none may
            // rely on another being initialised first.
            for (String classKey : analysisManagerClassNames.keySet())
                try {
                    // 通过反射加载各平台的统计实现，未集成的平台会被跳过
                    String className = analysisManagerClassNames.get(classKey);
                    if (className == null)
                        continue;
                    // newInstance needs an accessible no-argument constructor, and the cast needs
                    // the class to implement BaseAnalysisAdapter. A failure at either point throws
                    // before the map is touched, so that platform is left out.
                    BaseAnalysisAdapter manager = (BaseAnalysisAdapter) Class.forName(className).newInstance();
                    // The adapter is stored before manager.init() runs, so an adapter whose own
                    // init throws stays in the map and keeps receiving forwarded calls.
                    analysisManagers.put(classKey, manager);
                    manager.init();
                } catch (Exception e) {
                    // An exception from one platform is printed and the loop moves on to the next
                    // key. Only Exception subclasses are caught, so an Error propagates out of
                    // init.
                    e.printStackTrace();
                }
        }
    }

    /**
     * The cast requires the adapter stored under this key to implement FirebaseAnalysisAdapter as
     * well; when none was stored, the event is dropped without error.
     */
    @Override
    public final void logFirebaseEvent(String eventKey, Bundle value) {
        FirebaseAnalysisAdapter firebaseAnalysisManager
                = (FirebaseAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_FIREBASE);
        if (firebaseAnalysisManager != null)
            firebaseAnalysisManager.logFirebaseEvent(eventKey, value);
    }

    @Override
    public final void logFirebaseEventForSpendVirtualCurrency(String itemName
            , String virtualCurrencyNumber, double count) {
        FirebaseAnalysisAdapter firebaseAnalysisManager
                = (FirebaseAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_FIREBASE);
        if (firebaseAnalysisManager != null)
            firebaseAnalysisManager.logFirebaseEventForSpendVirtualCurrency(itemName
                    , virtualCurrencyNumber, count);
    }

    /**
     * The three Baidu overloads differ only in the label, value or parameter map they pass. Each
     * one re-reads the map, so an adapter stored by a later init is picked up.
     */
    @Override
    public final void onBaiduAnalysisEvent(Context context, String eventKey, String paramsKey) {
        BaiduAnalysisAdapter baiduAnalysisManager
                = (BaiduAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_BAIDU);
        if (baiduAnalysisManager != null)
            baiduAnalysisManager.onBaiduAnalysisEvent(context, eventKey, paramsKey);
    }

    @Override
    public final void onBaiduAnalysisEvent(Context context, String eventKey
            , String eventLabel, int value) {
        BaiduAnalysisAdapter baiduAnalysisManager
                = (BaiduAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_BAIDU);
        if (baiduAnalysisManager != null)
            baiduAnalysisManager.onBaiduAnalysisEvent(context, eventKey, eventLabel, value);
    }

    @Override
    public final void onBaiduAnalysisEvent(Context context, String eventKey, String attributeKey
            , int value, Map<String, String> parameters) {
        BaiduAnalysisAdapter baiduAnalysisManager
                = (BaiduAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_BAIDU);
        if (baiduAnalysisManager != null)
            baiduAnalysisManager.onBaiduAnalysisEvent(context, eventKey, attributeKey, value, parameters);
    }

    /**
     * Page end and page start are separate calls on the same pageKey, and this class does not pair
     * them, so callers must send both.
     */
    @Override
    public final void onBaiduAnalysisPageEnd(Context context, String pageKey) {
        BaiduAnalysisAdapter baiduAnalysisManager
                = (BaiduAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_BAIDU);
        if (baiduAnalysisManager != null)
            baiduAnalysisManager.onBaiduAnalysisPageEnd(context, pageKey);
    }

    @Override
    public final void onBaiduAnalysisPageStart(Context context, String pageKey) {
        BaiduAnalysisAdapter baiduAnalysisManager
                = (BaiduAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_BAIDU);
        if (baiduAnalysisManager != null)
            baiduAnalysisManager.onBaiduAnalysisPageStart(context, pageKey);
    }

    @Override
    public final void onDatarangersAnalysisEvent(String eventKey) {
        DatarangersAnalysisAdapter datarangersAnalysisManager
                = (DatarangersAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_DATARANGERS);
        if (datarangersAnalysisManager != null)
            datarangersAnalysisManager.onDatarangersAnalysisEvent(eventKey);
    }

    @Override
    public final void onDatarangersAnalysisEvent(String eventKey, JSONObject value) {
        DatarangersAnalysisAdapter datarangersAnalysisManager
                = (DatarangersAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_DATARANGERS);
        if (datarangersAnalysisManager != null)
            datarangersAnalysisManager.onDatarangersAnalysisEvent(eventKey, value);
    }

    /**
     * Purchase fields pass through one for one, with no check on quantity or amount here.
     */
    @Override
    public final void onDatarangersEventPurchase(String orderNumber, String productNumber
            , String productName, int quantity, String channel, String currency
            , boolean isSuccess, double realPayAmount) {
        DatarangersAnalysisAdapter datarangersAnalysisManager
                = (DatarangersAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_DATARANGERS);
        if (datarangersAnalysisManager != null)
            datarangersAnalysisManager.onDatarangersEventPurchase(orderNumber, productNumber
                    , productName, quantity, channel, currency, isSuccess, realPayAmount);
    }

    @Override
    public final void onHuaweiEvent(String eventKey, Bundle bundle) {
        HuaweiAnalysisAdapter huaweiAnalysisManager
                = (HuaweiAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_HUAWEI);
        if (huaweiAnalysisManager != null)
            huaweiAnalysisManager.onHuaweiEvent(eventKey, bundle);
    }

    /**
     * The TalkingData overloads add an event key and then a value map; all are dropped when no
     * TalkingData adapter was stored.
     */
    @Override
    public final void onTalkingdataAnalysisEvent(String eventNameKey) {
        TalkingdataAnalysisAdapter talkingdataAnalysisManager
                = (TalkingdataAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_TALKINGDATA);
        if (talkingdataAnalysisManager != null)
            talkingdataAnalysisManager.onTalkingdataAnalysisEvent(eventNameKey);
    }

    @Override
    public final void onTalkingdataAnalysisEvent(String eventNameKey, String eventKey) {
        TalkingdataAnalysisAdapter talkingdataAnalysisManager
                = (TalkingdataAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_TALKINGDATA);
        if (talkingdataAnalysisManager != null)
            talkingdataAnalysisManager.onTalkingdataAnalysisEvent(eventNameKey, eventKey);
    }

    @Override
    public final void onTalkingdataAnalysisEvent(String eventNameKey, String eventKey, Map<String, Object> value) {
        TalkingdataAnalysisAdapter talkingdataAnalysisManager
                = (TalkingdataAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_TALKINGDATA);
        if (talkingdataAnalysisManager != null)
            talkingdataAnalysisManager.onTalkingdataAnalysisEvent(eventNameKey, eventKey, value);
    }

    /**
     * This class keeps no copy of the global key-value pairs, so setting and removing them affects
     * only the adapter.
     */
    @Override
    public final void removeTalkingdataAnalysisGlobalKV(String keyValue) {
        TalkingdataAnalysisAdapter talkingdataAnalysisManager
                = (TalkingdataAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_TALKINGDATA);
        if (talkingdataAnalysisManager != null)
            talkingdataAnalysisManager.removeTalkingdataAnalysisGlobalKV(keyValue);
    }

    @Override
    public final void setTalkingdataAnalysisGlobalKV(String keyValue, Object value) {
        TalkingdataAnalysisAdapter talkingdataAnalysisManager
                = (TalkingdataAnalysisAdapter) analysisManagers.get(ANALYSIS_PLATFORM_TALKINGDATA);
        if (talkingdataAnalysisManager != null)
            talkingdataAnalysisManager.setTalkingdataAnalysisGlobalKV(keyValue, value);
    }

}
