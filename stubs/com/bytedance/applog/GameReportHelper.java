/*
 * Stand-in for ByteDance's DataRangers GameReportHelper (not served): the events are dropped.
 */
package com.bytedance.applog;

public final class GameReportHelper {

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean success) {
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
    }
}
