/*
 * Stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): an ad network that never
 * fills. Every load answers "no ad" on the main thread; nothing is shown.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        // True without initialising, unlike the real SDK.
        return true;
    }
}
