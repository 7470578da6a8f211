/*
 * Keeps the membership coupon state as two booleans, taken and used, in a private
 * SharedPreferences file, and holds the coupon and default yearly prices. Reads default to false
 * when a key was never written. Writes use apply(), which updates memory at once so the next read
 * sees the value, while the disk write happens later.
 */
package com.tallavel.unzip.vip;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallavel.unzip.DemoApplication;

public class VipHelper {

    /**
     * Replaces the yearly price while the coupon is taken but not yet used.
     */
    public static final double COUPON_PRICE = 25.99;
    private static final String VIP_PREF_NAME = "new_vip_pref";
    private static final String KEY_HAS_TAKE_COUPON = "has_take_coupon";
    private static final String KEY_HAS_USED_COUPON = "has_used_coupon";
    public static double defaultYearPrice = 35.99;

    /**
     * 获取优惠券状态
     **/
    public static boolean hasTakeCoupon() {
        SharedPreferences sp = DemoApplication.getSharedApplication()
                .getSharedPreferences(VIP_PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_HAS_TAKE_COUPON, false);
    }

    public static boolean hasCouponUsed() {
        SharedPreferences sp = DemoApplication.getSharedApplication()
                .getSharedPreferences(VIP_PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_HAS_USED_COUPON, false);
    }

    public static void setCouponUsed(boolean isUsed) {
        DemoApplication.getSharedApplication()
                .getSharedPreferences(VIP_PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_HAS_USED_COUPON, isUsed)
                .apply();
    }

    /**
     * 启用领取成功后的UI状态，保持APP杀死再重新启动后不失效
     */
    public static void setTakeCoupon(boolean hasTakeCoupon) {
        DemoApplication.getSharedApplication()
                .getSharedPreferences(VIP_PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_HAS_TAKE_COUPON, hasTakeCoupon)
                .apply();
    }

    /**
     * Always returns false.
     */
    public static boolean isHuaWeiChannel() {
        return false;
    }
}
