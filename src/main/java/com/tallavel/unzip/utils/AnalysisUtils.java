/*
 * Sends app events to several analytics channels through the AnalysisManager singleton, using
 * static methods that keep no state of their own. Both overloads first trim the event id and the
 * label to at most 30 characters. The label-only form passes the label as one Bundle entry keyed
 * by the event id. The metrics form copies every metric into a HashMap, a JSONObject and a Bundle,
 * so each channel gets the container type its call takes.
 */
package com.tallavel.unzip.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.wm.common.analysis.AnalysisManager;
import com.tallavel.unzip.DemoApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计分析辅助类
 */
public class AnalysisUtils {
    public static void onEvent(String eventId, String lable) {
        // A null or empty value skips the trim. A 45-character id keeps its first 30 characters,
        // while one of exactly 30 characters comes out unchanged.
        if (!TextUtils.isEmpty(eventId) && eventId.length() >= 30) {
            eventId = eventId.substring(0, 30);
        }
        if (!TextUtils.isEmpty(lable) && lable.length() >= 30) {
            lable = lable.substring(0, 30);
        }
        // An empty or null label skips Baidu, TalkingData and Firebase. Datarangers below still
        // receives the event id.
        if(!TextUtils.isEmpty(lable)){
            AnalysisManager.getInstance().onBaiduAnalysisEvent(DemoApplication.getSharedApplication(), eventId, lable);
            AnalysisManager.getInstance().onTalkingdataAnalysisEvent(eventId, lable);
            Bundle bundle = new Bundle();
            try {
                // With id "open" and label "zip", the Bundle holds the single entry open=zip.
                bundle.putString(eventId,lable);
            }catch (Exception e){
                e.printStackTrace();
            }
            AnalysisManager.getInstance().logFirebaseEvent(eventId, bundle);
        }

        AnalysisManager.getInstance().onDatarangersAnalysisEvent(eventId);

    }

    public static void onEvent(String eventId, String lable, Map<String, String> metrics) {
        if (!TextUtils.isEmpty(eventId) && eventId.length() >= 30) {
            eventId = eventId.substring(0, 30);
        }
        if (!TextUtils.isEmpty(lable) && lable.length() >= 30) {
            lable = lable.substring(0, 30);
        }
        // This overload has no empty-label check, so this channel and the label-taking call below
        // receive whatever label remains after trimming.
        AnalysisManager.getInstance().onBaiduAnalysisEvent(DemoApplication.getSharedApplication(), eventId, lable, 1, metrics);
        HashMap<String, Object> metricsTd = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        Bundle bundle=new Bundle();
        // All three containers receive the same key/value pairs in the map's iteration order, and
        // an empty map yields three empty containers.
        Iterator indexitor = metrics.entrySet().iterator();
        while (indexitor.hasNext()) {
            Map.Entry entry = (Map.Entry) indexitor.next();
            metricsTd.put((String) entry.getKey(), (String) entry.getValue());
            try {
                jsonObject.put((String) entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                bundle.putString((String) entry.getKey(), (String) entry.getValue());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        AnalysisManager.getInstance().onTalkingdataAnalysisEvent(eventId, lable,  metricsTd);
        AnalysisManager.getInstance().onDatarangersAnalysisEvent(eventId,jsonObject);
        AnalysisManager.getInstance().logFirebaseEvent(eventId, bundle);
    }
}
