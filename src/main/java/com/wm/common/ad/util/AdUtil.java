/*
 * Non-instantiable helper whose check asks UserManager afresh on each call, so it never caches VIP
 * status.
 */
package com.wm.common.ad.util;

import com.wm.common.user.UserManager;

/**
 * 广告相关的判断。
 */
public final class AdUtil {

    private AdUtil() {
    }

    /**
     * vip用户不展示广告。
     */
    public static boolean isVip() {
        return UserManager.getInstance().isVip();
    }
}
