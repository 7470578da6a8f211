/*
 * Analytics adapter contract with three event overloads, from a key with a params key up to an
 * attribute key with an int value and a String map, plus page start and end hooks that take a
 * Context and a page key.
 */
package com.wm.common.analysis;

import android.content.Context;

import java.util.Map;

public interface BaiduAnalysisAdapter extends BaseAnalysisAdapter {

    void onBaiduAnalysisEvent(Context context, String eventKey, String paramsKey);

    void onBaiduAnalysisEvent(Context context, String eventKey, String eventLabel, int value);

    void onBaiduAnalysisEvent(Context context, String eventKey, String attributeKey, int value, Map<String, String> parameters);

    void onBaiduAnalysisPageStart(Context context, String pageKey);

    void onBaiduAnalysisPageEnd(Context context, String pageKey);
}
