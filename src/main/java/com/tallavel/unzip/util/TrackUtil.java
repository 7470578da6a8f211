/*
 * Sends each usage event to two analytics SDKs, ZhugeSDK and TCAgent, under the same event name.
 * The archive and unarchive helpers prefix the caller's id with a fixed label, then call both
 * senders inside a try that swallows any exception, so tracking never reaches the caller.
 */
package com.tallavel.unzip.util;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

/**
 * 诸葛IO和TalkingData track工具类
 */
public class TrackUtil {

    /**
     * The label is joined directly to the caller's id, so an id of zip becomes this label followed
     * by zip.
     */
    public final static String ARCHIVE_EVENT_ID = "压缩 - ";
    public final static String UNARCHIVE_EVENT_ID = "解压缩 - ";

    /**
     * 压缩使用情况统计
     */
    public static void trackArchiveUse(Context context, String eventId) {
        try {
            // Both senders share one try, so an exception from the first skips the second.
            track(context, ARCHIVE_EVENT_ID + eventId);
            trackUseTCAgent(context, ARCHIVE_EVENT_ID + eventId);
        } catch (Exception e) {
            // 忽略统计异常
        }
    }

    /**
     * 解压缩使用情况统计
     */
    public static void trackUnarchiveUse(Context context, String eventId) {
        try {
            track(context, UNARCHIVE_EVENT_ID + eventId);
            trackUseTCAgent(context, UNARCHIVE_EVENT_ID + eventId);
        } catch (Exception e) {
            // 忽略统计异常
        }
    }

    /**
     * 诸葛IO使用情况统计
     */
    public static void track(Context context, String eventId) {
        // Null input is dropped silently, and the application context is passed on instead of a
        // possibly short-lived activity context.
        if (context == null || eventId == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        ZhugeSDK.getInstance().track(appContext, eventId);
    }

    /**
     * TalkingData使用情况统计
     */
    public static void trackUseTCAgent(Context context, String eventId) {
        if (context == null || eventId == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        TCAgent.onEvent(appContext, eventId);
    }
}
