/*
 * Contract for a banner shown in a caller's RelativeLayout; isCurrentAdContainer lets the caller
 * test which container the banner belongs to, and results come back through BannerListener.
 */
package com.wm.common.ad.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * 一个容器里的一条横幅广告。
 */
public interface BannerAdapter {

    void showBanner(Activity activity, RelativeLayout container, String posId, BannerListener listener);

    boolean isCurrentAdContainer(RelativeLayout container);

    void destroyBanner();

    interface BannerListener {
        void onLoaded();

        void onShow();

        void onClose();

        void onClick();

        void onError(String code, String message);
    }
}
