/*
 * Analytics adapter contract with three event overloads of growing detail, plus global key-value
 * pairs that are set and removed by key.
 */
package com.wm.common.analysis;

import java.util.Map;

public interface TalkingdataAnalysisAdapter extends BaseAnalysisAdapter {

    void onTalkingdataAnalysisEvent(String eventNameKey);

    void onTalkingdataAnalysisEvent(String eventNameKey, String eventKey);

    void onTalkingdataAnalysisEvent(String eventNameKey, String eventKey, Map<String, Object> value);

    void setTalkingdataAnalysisGlobalKV(String keyValue, Object value);

    void removeTalkingdataAnalysisGlobalKV(String keyValue);
}
