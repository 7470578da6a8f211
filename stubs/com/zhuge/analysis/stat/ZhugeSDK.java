/*
 * Stand-in for the Zhuge IO analytics SDK (not served by any registry): events are accepted and
 * dropped.
 */
package com.zhuge.analysis.stat;

import android.content.Context;

public class ZhugeSDK {

    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void openExceptionTrack() {
    }

    public void track(Context context, String eventName) {
    }

    public void flush(Context context) {
    }
}
