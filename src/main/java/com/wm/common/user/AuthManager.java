/*
 * Posts a third-party identity to the account server's /login. On a successful reply it stores the
 * returned user id, token and expiry through UserInfoManager and tells the caller. Every outcome
 * closes any loading indicator, shows a toast and, if a callback was given, calls onSuccess or
 * onError; onCancel is never called here. The request never shows a loading indicator itself,
 * because onStart is empty.
 */
package com.wm.common.user;

import android.app.Activity;

import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.user.bean.LoginBean;
import com.wm.common.user.util.UserJsonUtil;
import com.wm.common.util.HttpUtil;
import com.wm.common.util.LoadingUtil;
import com.wm.common.util.LogUtil;
import com.wm.common.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方账号在账号服务器上登录（首次即注册），成功后保存登录信息。
 */
public final class AuthManager {

    private static final String TAG = AuthManager.class.getSimpleName();

    private AuthManager() {
    }

    /**
     * loginWay：1 支付宝，2 微信，3 手机号。callback 可以为 null。
     */
    public static void login(final Activity activity, final String thirdId, final int loginWay, final String nickName, final UserManager.Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("thirdId", thirdId);
        paramsMap.put("loginWay", String.valueOf(loginWay));
        paramsMap.put("nickName", nickName);
        paramsMap.put("packageName", activity.getPackageName());
        HttpUtil.post(CommonConfig.getInstance().getAccountUrl() + "/login", null, paramsMap, new HttpUtil.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                LoadingUtil.dismissLoading();
                ToastUtil.show(activity.getString(R.string.wm_network_error));
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(String str) {
                // The raw reply is logged at error level on every successful response.
                LogUtil.e(TAG, "login:" + str);
                LoadingUtil.dismissLoading();
                LoginBean loginBean = UserJsonUtil.parseLoginResult(str);
                // A reply marked successful but without a user id still counts as a failure, so
                // nothing is saved unless the id is present.
                if (loginBean.isSucc() && loginBean.getUserId() != null) {
                    // thirdId is stored as the open id, and the server's expiry overwrites any
                    // expiry already stored.
                    UserInfoManager.saveLoginInfo(loginBean.getUserId(), loginBean.getAccessToken(), thirdId,
                            nickName, loginBean.getTimeExpire(), loginWay);
                    ToastUtil.show(activity.getString(R.string.wm_login_success));
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    ToastUtil.show(activity.getString(R.string.wm_login_fail));
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
    }
}
