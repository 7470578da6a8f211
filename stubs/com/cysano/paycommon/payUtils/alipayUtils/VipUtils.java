/*
 * Stand-in for the local VIP record of the maker's older pay SDK (com.cysano.paycommon, never
 * published): hands on to the app's own com.tallavel.unzip.util.VipUtils, which keeps the same
 * record (state and length of a local membership) in the app's "vip" preferences.
 */
package com.cysano.paycommon.payUtils.alipayUtils;

import com.wm.common.CommonConfig;

public class VipUtils {

    private static void init() {
        if (com.tallavel.unzip.util.VipUtils.context == null) {
            com.tallavel.unzip.util.VipUtils.init(CommonConfig.getInstance().getContext());
        }
    }

    public static void keepVipDuration(int vipDuration) {
        init();
        com.tallavel.unzip.util.VipUtils.keepVipDuration(vipDuration);
    }

    public static void setUserVip(int type) {
        init();
        com.tallavel.unzip.util.VipUtils.setUserVip(type);
    }

    public static int getVipState() {
        init();
        return com.tallavel.unzip.util.VipUtils.getVipState();
    }

    public static int getVipDuration() {
        init();
        return com.tallavel.unzip.util.VipUtils.getVipDuration();
    }
}
