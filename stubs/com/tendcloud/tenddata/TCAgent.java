/*
 * Stand-in for the TalkingData analytics SDK (TCAgent; shipped only as a jar download, on no
 * registry): events are accepted and dropped.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String eventLabel) {
    }
}
