/*
 * Builds the payment description: app name, a fixed VIP service label, the Chinese duration for
 * the VIP type code (empty for unknown codes) and the flavor. A flavor longer than two characters
 * is cut to its first letter in upper case, so "huawei" becomes "H", while "vo" and null pass
 * through unchanged.
 */
package com.wm.common.user.util;

import com.wm.common.CommonConfig;

public final class UserCommonUtil {

    private UserCommonUtil() {
    }

    public static String getPayDesc(String vipType) {
        String length = "";
        switch (vipType) {
            case "1":
                length = "一个月";
                break;
            case "3":
                length = "三个月";
                break;
            case "12":
                length = "一年";
                break;
            case "13":
                length = "永久";
                break;
        }

        String flavor = CommonConfig.getInstance().getFlavor();
        String usePrice = flavor != null && flavor.length() > 2 ? flavor.substring(0, 1).toUpperCase() : flavor;
        return CommonConfig.getInstance().getAppName() + " - VIP增值服务 -" + "(" + length + ") - " + usePrice;
    }
}
