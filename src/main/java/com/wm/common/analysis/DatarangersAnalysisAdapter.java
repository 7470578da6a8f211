/*
 * Analytics adapter contract with an A/B config lookup, plain or JSONObject-carrying events, and a
 * purchase event that records order, product, quantity, channel, currency, success and amount
 * paid.
 */
package com.wm.common.analysis;

import org.json.JSONObject;

public interface DatarangersAnalysisAdapter extends BaseAnalysisAdapter {

    <T> void getDatarangersAnalysisAbConfig(String abConfiguration, T defaultValue);

    void onDatarangersAnalysisEvent(String eventKey);

    void onDatarangersAnalysisEvent(String eventKey, JSONObject value);

    void onDatarangersEventPurchase(String orderNumber, String productNumber, String productName, int quantity,
                                    String channel, String currency, boolean isSuccess, double realPayAmount);
}
