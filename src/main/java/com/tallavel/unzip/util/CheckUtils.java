/*
 * Thin static wrappers over UserManager's membership and login flags.
 */
package com.tallavel.unzip.util;

import android.content.Context;

import com.wm.common.user.UserManager;

/**
 * The user's state from the account service.
 */
public class CheckUtils {

    /**
     * The context is unused; the answer comes from the UserManager singleton.
     */
    public static boolean checkVip(Context context) {
        return UserManager.getInstance().isVip();
    }

    public static boolean checkLogin() {
        return UserManager.getInstance().isLogin();
    }
}
