/*
 * Public entry point for account state and for the login and pay dialogs. The state queries
 * delegate to UserInfoManager, which reads stored values, so they make no network call.
 * updateUserInfo is the only server request here and writes only the vip expiry. Both dialogs are
 * built around WxManager.getInstance(), with null passed for the other provider.
 */
package com.wm.common.user;

import android.app.Activity;

import com.wm.common.CommonConfig;
import com.wm.common.user.bean.LoginBean;
import com.wm.common.user.util.UserJsonUtil;
import com.wm.common.user.view.LoginDialog;
import com.wm.common.user.view.OtherDialogManager;
import com.wm.common.user.view.PayDialog;
import com.wm.common.util.HttpUtil;
import com.wm.weixin.WxManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号与vip的入口。
 */
public final class UserManager {

    /**
     * Result listener shared by logins and payments; AuthManager calls onSuccess and onError.
     */
    public interface Callback {
        void onSuccess();

        void onCancel();

        void onError();
    }

    private static final UserManager INSTANCE = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return UserInfoManager.isLogin();
    }

    public boolean isVip() {
        return UserInfoManager.isVip();
    }

    public boolean isPermanentVip() {
        return UserInfoManager.isPermanentVip();
    }

    public String getVipTimeExpire() {
        return UserInfoManager.getTimeExpire();
    }

    /**
     * 从账号服务器刷新已登录用户的vip到期时间；未登录或请求失败时什么也不做。
     */
    public void updateUserInfo() {
        if (!isLogin()) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", UserInfoManager.getUserId());
        // The stored user id and token are sent, and the reply is parsed as a login reply.
        paramsMap.put("accessToken", UserInfoManager.getAccessToken());
        HttpUtil.post(CommonConfig.getInstance().getAccountUrl() + "/userInfo", null, paramsMap, new HttpUtil.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(String str) {
                LoginBean bean = UserJsonUtil.parseLoginResult(str);
                // Login is checked again because the reply arrives later; if the stored user id is
                // empty by then, the expiry is not written.
                if (bean.isSucc() && isLogin()) {
                    UserInfoManager.saveTimeExpire(bean.getTimeExpire());
                }
            }
        });
    }

    public void showVipOverdueDialogWhenOverdue(Activity activity, Class indexActivityClass) {
        // Only forwards to OtherDialogManager.
        OtherDialogManager.getInstance().showVipOverdueDialogWhenOverdue(activity, indexActivityClass);
    }

    /**
     * 登录方式：微信；支付宝模块不在本应用中，因此隐藏。
     */
    public LoginDialog getLoginDialog(Activity activity, Callback callback) {
        // Each call builds a new dialog, and nothing is cached.
        return new LoginDialog().create(activity, WxManager.getInstance(), null, callback)
                .setWeixinVisible(true)
                .setAlipayVisible(false);
    }

    /**
     * 支付方式：微信（setAlipayVisible 最后调用，选中微信）；支付宝隐藏。
     */
    public PayDialog getPayDialog(Activity activity, String vipType, double price, Callback callback, String source) {
        return new PayDialog().create(activity, vipType, price, WxManager.getInstance(), null, callback, source)
                .setWeixinVisible(true)
                .setAlipayVisible(false);
    }
}
