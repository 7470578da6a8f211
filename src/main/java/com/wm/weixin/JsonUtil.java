/*
 * Turns a pay-order JSON reply into a WXPayOrderBean: the status fields succ, statusCode, msg and
 * time come from the top level, and the signed payment fields come from the nested data object.
 */
package com.wm.weixin;

import com.wm.common.user.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {


    private JsonUtil() {

    }

    /**
     * Each getter throws on a missing or mistyped key, so fields after the first failure stay
     * unset; the exception is only printed, and the caller keeps the partly filled bean.
     */
    private static void parseBaseResult(String jsonStr, BaseBean bean) {

        if (bean == null) {

            return;
        }
        try {

            JSONObject jsonObject = new JSONObject(jsonStr);
            bean.setSucc(jsonObject.getBoolean("succ"));
            bean.setStatusCode(jsonObject.getInt("statusCode"));
            bean.setMsg(jsonObject.getString("msg"));
            bean.setTime(jsonObject.getLong("time"));
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public static WXPayOrderBean parsePayOrderResult(String jsonStr) {

        WXPayOrderBean payOrderBean = new WXPayOrderBean();
        // Base fields are filled first, so a reply without data still yields succ and msg for the
        // caller to check.
        parseBaseResult(jsonStr, payOrderBean);
        try {

            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            payOrderBean.setPackageName(dataObject.getString("package"));
            payOrderBean.setAppid(dataObject.getString("appid"));
            payOrderBean.setSign(dataObject.getString("sign"));
            payOrderBean.setPartnerid(dataObject.getString("partnerid"));
            payOrderBean.setPrepayid(dataObject.getString("prepayid"));
            payOrderBean.setNoncestr(dataObject.getString("noncestr"));
            payOrderBean.setTimestamp(dataObject.getString("timestamp"));
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return payOrderBean;
    }
}
