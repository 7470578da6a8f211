/*
 * Contract for a third-party login and payment provider; each outcome is reported through
 * UserManager.Callback.
 */
package com.wm.common.user;

import android.app.Activity;

/**
 * 第三方登录与支付（微信、支付宝）。
 */
public interface AccountAdapter {

    void login(Activity activity, UserManager.Callback callback);

    void pay(Activity activity, String type, double price, UserManager.Callback callback, String source);

    void pay(Activity activity, String type, UserManager.Callback callback, String source);
}
