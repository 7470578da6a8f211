/*
 * Stand-in for the login state helpers of the maker's older sign-in SDK (com.cysano.login, never
 * published): sign-in is not rebuilt, so the user is never logged in and has no account VIP.
 */
package com.cysano.login.utils;

import android.app.Activity;

public class ViewUtils {

    public static boolean isLogin() {
        return false;
    }

    public static boolean isCanUseVip(Activity activity) {
        return false;
    }

    public static void toLogout() {
    }
}
