/*
 * Base for platform managers that records the banner adapters they register. Those banners can
 * then be destroyed all at once or only for one container.
 */
package com.wm.common.ad;

import android.widget.RelativeLayout;

import com.wm.common.ad.banner.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdManager {
    private List<BannerAdapter> banners = new ArrayList<>();

    protected BaseAdManager() {
    }

    protected void addBanner(BannerAdapter banner) {
        banners.add(banner);
    }

    public void destroyBanner() {
        for (BannerAdapter banner : banners) {
            banner.destroyBanner();
        }
        banners.clear();
    }

    /**
     * 销毁指定布局的广告
     */
    public void destroyBannerByContainer(RelativeLayout container) {
        // Matches are gathered first and removed after the loop, because removing from banners
        // while iterating over it would throw ConcurrentModificationException.
        List<BannerAdapter> destroys = new ArrayList<>();
        for (BannerAdapter banner : banners) {
            if (banner.isCurrentAdContainer(container)) {
                banner.destroyBanner();
                destroys.add(banner);
            }
        }
        banners.removeAll(destroys);
    }
}
