/*
 * Turns server response JSON for user operations into beans. Each parse method creates a new bean
 * and fills the shared fields succ, statusCode, msg and time through parseBaseResult. The
 * find-account, login and register parsers also read fields from the nested "data" object.
 * Malformed or missing keys are printed rather than thrown, so a bean is still returned with
 * fields filled only up to the first failing key.
 */
package com.wm.common.user.util;

import com.wm.common.user.bean.BaseBean;
import com.wm.common.user.bean.CodeBean;
import com.wm.common.user.bean.FindAccountBean;
import com.wm.common.user.bean.LoginBean;
import com.wm.common.user.bean.RegisterBean;
import com.wm.common.user.bean.ResetPwdBean;
import com.wm.common.user.bean.UnregisterBean;
import com.wm.common.user.bean.VerifyPhoneBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserJsonUtil {

    private UserJsonUtil() {
    }

    /**
     * A null bean returns early. Fields are set in order, so if "statusCode" is missing, succ is
     * already set while statusCode, msg and time keep their defaults.
     */
    private static void parseBaseResult(String json, BaseBean bean) {
        if (bean == null)
            return;

        try {
            JSONObject jsonObject = new JSONObject(json);
            bean.setSucc(jsonObject.getBoolean("succ"));
            bean.setStatusCode(jsonObject.getInt("statusCode"));
            bean.setMsg(jsonObject.getString("msg"));
            bean.setTime(jsonObject.getLong("time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static CodeBean parseCodeResult(String json) {
        CodeBean codeBean = new CodeBean();

        // The code, reset-password, unregister and verify-phone responses carry only the shared
        // base fields, so these parsers add nothing beyond parseBaseResult.
        parseBaseResult(json, codeBean);
        return codeBean;
    }

    public static FindAccountBean parseFindAccountResult(String json) {
        FindAccountBean findAccountBean = new FindAccountBean();

        parseBaseResult(json, findAccountBean);
        try {
            // The whole string is parsed a second time to reach "data". This catch is for any
            // Exception, unlike the JSONException catches in the other parsers.
            JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
            // expirationTime is read as an int, while payAccount, loginPlatform and userId are
            // read as strings.
            findAccountBean.setExpirationTime(jsonObject.getInt("expirationTime"));
            findAccountBean.setPayAccount(jsonObject.getString("payAccount"));
            findAccountBean.setLoginPlatform(jsonObject.getString("loginPlatform"));
            findAccountBean.setUserId(jsonObject.getString("userId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findAccountBean;
    }

    public static LoginBean parseLoginResult(String json) {
        LoginBean loginBean = new LoginBean();

        parseBaseResult(json, loginBean);
        try {
            JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
            loginBean.setTimeExpire(jsonObject.getString("timeExpire"));
            // The JSON keys "isR" and "isSync" are stored through setR and setSync, and
            // "isNewUser" is read as an int rather than a boolean.
            loginBean.setR(jsonObject.getBoolean("isR"));
            loginBean.setAccessToken(jsonObject.getString("accessToken"));
            loginBean.setUserId(jsonObject.getString("userId"));
            loginBean.setSync(jsonObject.getBoolean("isSync"));
            loginBean.setIsNewUser(jsonObject.getInt("isNewUser"));
            loginBean.setCreateDate(jsonObject.getString("createDate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginBean;
    }

    public static RegisterBean parseRegisterResult(String json) {
        RegisterBean registerBean = new RegisterBean();

        parseBaseResult(json, registerBean);
        try {
            JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
            // Register reads only the first four data fields that login reads; the sync, new-user
            // and create-date fields are not parsed here.
            registerBean.setTimeExpire(jsonObject.getString("timeExpire"));
            registerBean.setR(jsonObject.getBoolean("isR"));
            registerBean.setAccessToken(jsonObject.getString("accessToken"));
            registerBean.setUserId(jsonObject.getString("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return registerBean;
    }

    public static ResetPwdBean parseResetPwdResult(String json) {
        ResetPwdBean resetPwdBean = new ResetPwdBean();
        parseBaseResult(json, resetPwdBean);
        return resetPwdBean;
    }

    public static UnregisterBean parseUnregisterResult(String json) {
        UnregisterBean unregisterBean = new UnregisterBean();

        parseBaseResult(json, unregisterBean);
        return unregisterBean;
    }

    public static VerifyPhoneBean parseVerifyPhoneResult(String json) {
        VerifyPhoneBean verifyPhoneBean = new VerifyPhoneBean();

        parseBaseResult(json, verifyPhoneBean);
        return verifyPhoneBean;
    }
}
