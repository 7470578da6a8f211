/*
 * Client for the phone-account endpoints of the account server. Each public method checks its
 * input first; on bad input it shows a toast and calls onFail without sending a request. Otherwise
 * it goes through post, which shows a loading text while the request runs, parses the reply with a
 * Parser given per endpoint, and ends in onSuccess or onFail. Callbacks may be null.
 */
package com.wm.common.user.phone;

import android.app.Activity;
import android.text.TextUtils;

import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.user.bean.BaseBean;
import com.wm.common.user.util.UserJsonUtil;
import com.wm.common.util.HttpUtil;
import com.wm.common.util.LoadingUtil;
import com.wm.common.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号账号：获取短信验证码、校验手机号、重设密码。输入有误或请求失败时弹出提示并回调 onFail。
 */
public final class PhoneUserManager {

    public interface Callback {
        void onSuccess();

        void onFail();
    }

    private static final PhoneUserManager INSTANCE = new PhoneUserManager();

    private PhoneUserManager() {
    }

    public static PhoneUserManager getInstance() {
        return INSTANCE;
    }

    /**
     * codeType：验证码用途，由账号服务器区分（2 为找回密码）。
     */
    public void getCode(final Activity activity, String mobile, final Callback callback, int codeType) {
        // No request is sent for an empty or malformed number, and checkMobile has already shown
        // the reason.
        if (!checkMobile(activity, mobile, callback)) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("codeType", String.valueOf(codeType));
        post(activity, "/getCode", paramsMap, R.string.wm_phone_get_code_loading, new Parser() {
            @Override
            public BaseBean parse(String json) {
                return UserJsonUtil.parseCodeResult(json);
            }
        }, R.string.wm_phone_get_code_success, callback);
    }

    public void verifyPhone(final Activity activity, String mobile, String code, final Callback callback) {
        if (!checkMobile(activity, mobile, callback)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            fail(activity.getString(R.string.wm_phone_code_input_tip), callback);
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("code", code);
        // Passes 0 for successTip, so a correct code shows no toast and only reaches onSuccess.
        post(activity, "/verifyPhone", paramsMap, R.string.wm_phone_verify_loading, new Parser() {
            @Override
            public BaseBean parse(String json) {
                return UserJsonUtil.parseVerifyPhoneResult(json);
            }
        }, 0, callback);
    }

    public void resetPwd(final Activity activity, String mobile, String pwd, String pwdAgain, final Callback callback) {
        // A password needs at least six characters: "12345" is refused before any comparison with
        // pwdAgain.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            fail(activity.getString(R.string.wm_phone_pwd_input_tip), callback);
            return;
        }
        // Only the passwords are checked here; mobile is sent exactly as passed in.
        if (!pwd.equals(pwdAgain)) {
            fail(activity.getString(R.string.wm_phone_pwd_not_same), callback);
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("password", pwd);
        post(activity, "/resetPwd", paramsMap, R.string.wm_phone_reset_pwd_loading, new Parser() {
            @Override
            public BaseBean parse(String json) {
                return UserJsonUtil.parseResetPwdResult(json);
            }
        }, R.string.wm_phone_reset_pwd_success, callback);
    }

    /**
     * Lets post turn each endpoint's JSON into a BaseBean subclass without knowing which one it
     * is.
     */
    private interface Parser {
        BaseBean parse(String json);
    }

    private boolean checkMobile(Activity activity, String mobile, Callback callback) {
        if (TextUtils.isEmpty(mobile)) {
            fail(activity.getString(R.string.wm_phone_input_tip), callback);
            return false;
        }
        // Requires a 1 followed by exactly ten more digits, 11 in all. matches() tests the whole
        // string, so a 10-digit number, a leading 2 or trailing spaces all fail.
        if (!mobile.matches("^1\\d{10}$")) {
            fail(activity.getString(R.string.wm_phone_input_not_match), callback);
            return false;
        }
        return true;
    }

    /**
     * Shared by the input checks and the request failures, so every failure both shows a toast and
     * reaches onFail.
     */
    private static void fail(String tip, Callback callback) {
        ToastUtil.show(tip);
        if (callback != null) {
            callback.onFail();
        }
    }

    /**
     * successTip 为 0 时成功不提示；失败时提示服务器的 msg。
     */
    private void post(final Activity activity, String path, Map<String, String> paramsMap, final int loadingText,
                      final Parser parser, final int successTip, final Callback callback) {
        HttpUtil.post(CommonConfig.getInstance().getAccountUrl() + path, null, paramsMap, new HttpUtil.Callback() {
            @Override
            public void onStart() {
                // loadingText is a string resource id, resolved when the request starts.
                LoadingUtil.showLoading(activity, activity.getString(loadingText));
            }

            @Override
            public void onError() {
                // In both failure paths the loading indicator is closed before the failure toast
                // is shown.
                LoadingUtil.dismissLoading();
                fail(activity.getString(R.string.wm_network_error), callback);
            }

            @Override
            public void onSuccess(String str) {
                LoadingUtil.dismissLoading();
                BaseBean bean = parser.parse(str);
                if (bean.isSucc()) {
                    if (successTip != 0) {
                        ToastUtil.show(activity.getString(successTip));
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // The server's msg is preferred; an empty or missing msg falls back to the
                    // network-error text.
                    fail(TextUtils.isEmpty(bean.getMsg()) ? activity.getString(R.string.wm_network_error) : bean.getMsg(), callback);
                }
            }
        });
    }
}
