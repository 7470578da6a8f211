/*
 * Stand-in for the pay settings and entry points of the maker's older pay SDK
 * (com.cysano.paycommon, never published). Billing is not rebuilt: every payment ends unpaid
 * (Alipay answers payFailure, WeChat posts an error WxPayEvent) and no product is ever valid.
 */
package com.cysano.paycommon;

import android.app.Activity;
import android.content.Context;

import com.cysano.paycommon.aliPay.PayCallBack;
import com.cysano.paycommon.weChat.WxPayEvent;

import org.greenrobot.eventbus.EventBus;

public class PayCommonConfig {

    public static final String PAY_UNAVAILABLE = "pay_unavailable";

    public static final double ONEMONTH_PRICE = 2.99;
    public static final double THREEMONTH_PRICE = 6.99;
    public static final double ONEYEAR_PRICE = 19.99;

    public static String subPayType = "oneMonth";

    public static final PayCommonConfig sharedCommonConfig = new PayCommonConfig();

    public void alipay(String payType, Activity activity, PayCallBack callBack) {
        callBack.payFailure(PAY_UNAVAILABLE);
    }

    public void weChatPay(String payType, Activity activity) {
        EventBus.getDefault().post(new WxPayEvent(-1));
    }

    public void dissmissDialog() {
    }

    public boolean getProductIsValid(Context context) {
        return false;
    }

    public String getDeadTime(Context context) {
        return "";
    }
}
