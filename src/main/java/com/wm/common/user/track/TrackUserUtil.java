/*
 * Sends one payment outcome for Alipay or WeChat to several analytics channels through
 * AnalysisManager. trackAlipay and trackWechat only fix the platform label and hand off to track.
 * track turns the VIP type code into a duration label and formats the price. It then sends a
 * "purchase" event to Firebase and Huawei as a Bundle, and to the Datarangers channel, either as a
 * plain JSON event for cancels or through its purchase API otherwise. Finally it sends the same
 * event to TalkingData as a map.
 */
package com.wm.common.user.track;

import android.os.Bundle;

import com.wm.common.analysis.AnalysisManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackUserUtil {

    private TrackUserUtil() {
    }

    public static final String TRACK_STATE_SUCCESS = "success";
    public static final String TRACK_STATE_FAIL = "fail";
    public static final String TRACK_STATE_CANCEL = "cancel";
    private static final String TRACK_PLATFORM_ALIPAY = "alipay";
    private static final String TRACK_PLATFORM_WECHAT = "wechat";

    public static void trackAlipay(String state, String vipTypeValue, double price, String source) {
        track(state, TRACK_PLATFORM_ALIPAY, vipTypeValue, price, source);
    }

    public static void trackWechat(String state, String vipTypeValue, double price, String source) {
        track(state, TRACK_PLATFORM_WECHAT, vipTypeValue, price, source);
    }

    private static void track(String state, String platform, String vipTypeValue, double price, String source) {
        String length = "";
        // Codes other than "1", "3", "12" and "13" leave the label empty. A null vipTypeValue
        // throws NullPointerException, because a switch on a String dereferences it.
        switch (vipTypeValue) {
            case "1":
                length = "one_month";
                break;
            case "3":
                length = "three_month";
                break;
            case "12":
                length = "one_year";
                break;
            case "13":
                length = "permanent";
                break;
        }

        // The "0.00" pattern rounds to two decimals, so 9.999 becomes "10.00". Double.valueOf then
        // turns that back into 10.0 for the JSON and map payloads.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String newPrice = decimalFormat.format(price);

        //Firebase、华为
        Bundle bundle = new Bundle();
        // Converts to an integer number of cents by truncating, not rounding, so a price of 12.5
        // is sent as 1250.
        int purchaseAmount = (int) (price * 100);
        try {
            bundle.putInt("purchase_amount", purchaseAmount);
            bundle.putString("purchase_length", length);
            bundle.putString("purchase_mode", platform);
            bundle.putString("purchase_state", state);
            bundle.putString("purchase_source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalysisManager.getInstance().logFirebaseEvent("purchase", bundle);
        AnalysisManager.getInstance().onHuaweiEvent("purchase", bundle);

        //火山引擎
        if (TRACK_STATE_CANCEL.equals(state)) {
            JSONObject json = new JSONObject();
            try {
                json.put("purchase_mode", platform);
                json.put("purchase_length", length);
                json.put("purchase_amount", Double.valueOf(newPrice));
                json.put("purchase_state", state);
                json.put("purchase_source", source);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalysisManager.getInstance().onDatarangersAnalysisEvent("purchase", json);
        } else {
            AnalysisManager.getInstance().onDatarangersEventPurchase("purchase", length, source, 1
                    , platform, "￥", TRACK_STATE_SUCCESS.equals(state), Double.valueOf(newPrice));
        }

        //TalkingData
        Map<String, Object> parameter = new HashMap<>(3);
        try {
            parameter.put("purchase_mode", platform);
            parameter.put("purchase_length", length);
            parameter.put("purchase_amount", Double.valueOf(newPrice));
            parameter.put("purchase_state", state);
            parameter.put("purchase_source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalysisManager.getInstance().onTalkingdataAnalysisEvent("purchase", null, parameter);
    }
}
