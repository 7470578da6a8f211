/*
 * Runs WeChat login, payment and link sharing through the WeChat open SDK. Login is a chain: login
 * sends an auth request, getWxTaken exchanges the authorization code for an access token and
 * openid, and getWxUserInfo fetches the nickname and unionid and hands them to AuthManager.
 * Payment asks the server to sign an order, sends the signed PayReq to WeChat, and payCallback
 * receives the result. Each flow's activity and callback sit in static fields between these steps,
 * so a new login or payment replaces the pending one's state.
 */
package com.wm.weixin;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wm.common.CommonConfig;
import com.wm.common.user.AccountAdapter;
import com.wm.common.user.AuthManager;
import com.wm.common.user.ShareAdapter;
import com.wm.common.user.UserInfoManager;
import com.wm.common.user.UserManager;
import com.wm.common.user.track.TrackUserUtil;
import com.wm.common.user.util.UserCommonUtil;
import com.wm.common.util.HttpUtil;
import com.wm.common.util.LoadingUtil;
import com.wm.common.util.LogUtil;
import com.wm.common.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WxManager implements AccountAdapter, ShareAdapter {

    // Minimum WeChat app API level required for login, pay and share
    private static final int TIMELINE_SUPPORTED_VERSION = 570425345;

    private final String TAG = WxManager.class.getSimpleName();

    /**
     * Set by login and read at the end of the chain in getWxUserInfo; cleared once it has been
     * handed to AuthManager.login.
     */
    private static UserManager.Callback loginCallback;
    /**
     * Held weakly so a pending login does not keep the activity alive; every use checks that get()
     * is still non-null.
     */
    private static WeakReference<Activity> loginCallActivity;

    /**
     * Payment state written by pay and read by payCallback when WeChat reports the result;
     * payCallback clears vipType, payCallback and source afterwards, while price and
     * payCallActivity keep their last values.
     */
    private static UserManager.Callback payCallback;
    private static WeakReference<Activity> payCallActivity;
    private static String vipType;
    private static String source;
    /**
     * The final amount is recorded only after the WeChat support check passes, so tracking reports
     * the price that was sent to the order server.
     */
    private static double price;

    private WxManager() {

    }

    /**
     * Appends the current time in milliseconds to the given type, so "webpage" at time 12345 gives
     * "webpage12345"; null gives the time alone.
     */
    private String buildTransaction(String type) {

        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The holder class is loaded, and the single instance is created, on the first call.
     */
    public static WxManager getInstance() {

        return WxManagerHolder.INSTANCE;
    }

    /**
     * Walks every interface and address in enumeration order and returns the first non-loopback
     * IPv4 address as text; returns an empty string when none is found or the interface list can't
     * be read.
     */
    private String getLocalHostIP() {

        String ip = "";
        try {

            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {

                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {

                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {

                        if (inetAddress instanceof Inet4Address) {

                            ip = inetAddress.getHostAddress();
                            return ip;
                        }
                    }
                }
            }
        } catch (SocketException e) {

            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Second step of login: the reply must contain both nickname and unionid, otherwise the
     * JSONException branch hides the loading dialog and shows the failure toast.
     */
    private void getWxUserInfo(String accessToken, String openId) {

        String url = "https://api.weixin.qq.com/sns/userinfo" + "?access_token=" + accessToken +
                "&openid=" + openId;
        HttpUtil.get(url, null, new HttpUtil.Callback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

                LogUtil.e(TAG, "wxUserInfo:" + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String nickName = jsonObject.getString("nickname");
                    String unionId = jsonObject.getString("unionid");
                    // If the activity is gone, AuthManager.login is not called and loginCallback
                    // stays set.
                    if (loginCallActivity != null && loginCallActivity.get() != null) {

                        // The unionid, not the openid, is what goes to AuthManager.login.
                        AuthManager.login(loginCallActivity.get(), unionId, 2, nickName, loginCallback);
                        loginCallback = null;
                    }
                } catch (JSONException e) {

                    LoadingUtil.dismissLoading();
                    if (loginCallActivity != null && loginCallActivity.get() != null) {

                        ToastUtil.show(loginCallActivity.get().getString(R.string.wm_wx_login_fail));
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

                LoadingUtil.dismissLoading();
                if (loginCallActivity != null && loginCallActivity.get() != null) {

                    ToastUtil.show(loginCallActivity.get().getString(R.string.wm_wx_login_fail));
                }
            }
        });
    }

    /**
     * First step after the WeChat auth reply: exchanges the authorization code, using the
     * configured app id and secret, for access_token and openid, then continues with
     * getWxUserInfo.
     */
    public void getWxTaken(String code) {

        String url = "https://api.weixin.qq.com/sns/oauth2/access_token" + "?appid=" + CommonConfig.getInstance().getWxAppId() +
                "&secret=" + CommonConfig.getInstance().getWxSecret() +
                "&code=" + code +
                "&grant_type=authorization_code";
        HttpUtil.get(url, null, new HttpUtil.Callback() {

            @Override
            public void onStart() {

                // The loading dialog shown here stays up through getWxUserInfo; only the failure
                // paths in these two methods dismiss it.
                if (loginCallActivity != null && loginCallActivity.get() != null) {

                    LoadingUtil.showLoading(loginCallActivity.get(), loginCallActivity.get().getString(R.string.wm_progress_dialog_login_loading));
                }
            }

            @Override
            public void onSuccess(String response) {

                LogUtil.e(TAG, "wxToken received");

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String accessToken = jsonObject.getString("access_token");
                    String openId = jsonObject.getString("openid");
                    getWxUserInfo(accessToken, openId);
                } catch (JSONException e) {

                    LoadingUtil.dismissLoading();
                    if (loginCallActivity != null && loginCallActivity.get() != null) {

                        ToastUtil.show(loginCallActivity.get().getString(R.string.wm_wx_login_fail));
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

                LoadingUtil.dismissLoading();
                if (loginCallActivity != null && loginCallActivity.get() != null) {

                    ToastUtil.show(loginCallActivity.get().getString(R.string.wm_wx_login_fail));
                }
            }
        });
    }

    /**
     * Refuses with a toast when WeChat is missing or its API level is below
     * TIMELINE_SUPPORTED_VERSION; the pending state is stored only after that check, so a refused
     * call leaves the previous login state untouched.
     */
    @Override
    public void login(Activity activity, UserManager.Callback callback) {

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, CommonConfig.getInstance().getWxAppId(), false);
        iwxapi.registerApp(CommonConfig.getInstance().getWxAppId());
        if (!iwxapi.isWXAppInstalled() || iwxapi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {

            ToastUtil.show(activity.getString(R.string.wm_wx_auth_not_support));
            return;
        }
        loginCallActivity = new WeakReference<>(activity);
        loginCallback = callback;
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope, which the sns/userinfo call in getWxUserInfo depends
        // on.
        req.scope = "snsapi_userinfo";
        req.state = "snsapi_login_lnint";
        iwxapi.sendReq(req);
    }

    /**
     * Stores the payment state, then either starts an order when the user is logged in or logs in
     * first and re-enters pay with the same arguments; only a successful login continues, because
     * the login callback's onError and onCancel do nothing.
     */
    @Override
    public void pay(Activity activity, String type, double price, UserManager.Callback callback, String source) {

        WxManager.source = source;
        payCallActivity = new WeakReference<>(activity);
        payCallback = callback;
        vipType = type;
        if (UserInfoManager.isLogin()) {

            double truePrice = 0;
            // Picks the configured price for plan types "1", "3", "12" and "13"; any other type
            // leaves 0. A positive price argument overrides it: type "3" with price 0 uses the
            // three-month price, and with 19.9 it uses 19.9.
            switch (type) {

                case "1":
                    truePrice = CommonConfig.getInstance().getOneMonthPrice();
                    break;

                case "3":
                    truePrice = CommonConfig.getInstance().getThreeMonthsPrice();
                    break;

                case "12":
                    truePrice = CommonConfig.getInstance().getOneYearPrice();
                    break;

                case "13":
                    truePrice = CommonConfig.getInstance().getPermanentPrice();
                    break;

                default:
                    break;
            }
            if (price > 0) {

                truePrice = price;
            }
            // Read before the support check and sent as spbill_create_ip; it is empty if no IPv4
            // address is found.
            String ip = getLocalHostIP();
            // Created without an app id and then registered with the configured one; this same api
            // object later sends the PayReq.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
            api.registerApp(CommonConfig.getInstance().getWxAppId());
            if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {

                ToastUtil.show(activity.getString(R.string.wm_wx_auth_not_support));
                return;
            }
            WxManager.price = truePrice;

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("appid", CommonConfig.getInstance().getWxAppId());
            paramsMap.put("body", UserCommonUtil.getPayDesc(type));
            paramsMap.put("spbill_create_ip", ip);
            // Formatted with two decimals, so 6.5 is sent as "6.50" and 25 as "25.00".
            paramsMap.put("total_fee", new DecimalFormat("0.00").format(truePrice));
            paramsMap.put("vipType", type);
            // The logged-in user's openid identifies the buyer to the order server.
            paramsMap.put("userId", UserInfoManager.getOpenId());
            paramsMap.put("packageName", activity.getPackageName());

            HttpUtil.post("https://pay.example/appPay/api/weixin/order/sign", null, paramsMap, new HttpUtil.Callback() {
                @Override
                public void onStart() {

                    LoadingUtil.showLoading(activity, activity.getString(R.string.wm_progress_dialog_pay_loading));
                }

                @Override
                public void onSuccess(String response) {

                    Log.e(TAG, "wxPay:" + response);
                    // The dialog is dismissed before parsing, so it is gone in both the success
                    // branch and the message branch.
                    LoadingUtil.dismissLoading();

                    WXPayOrderBean payOrderBean = JsonUtil.parsePayOrderResult(response);
                    // The signed fields from the server's data object are copied one to one into
                    // the PayReq; WeChat's result then arrives through payCallback.
                    if (payOrderBean.isSucc()) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {

                                PayReq request = new PayReq();
                                request.appId = payOrderBean.getAppid();
                                request.partnerId = payOrderBean.getPartnerid();
                                request.prepayId = payOrderBean.getPrepayid();
                                request.packageValue = payOrderBean.getPackageName();
                                request.nonceStr = payOrderBean.getNoncestr();
                                request.timeStamp = payOrderBean.getTimestamp();
                                request.sign = payOrderBean.getSign();
                                api.sendReq(request);
                            }
                        };
                        // sendReq runs on a new background thread instead of the HTTP callback's
                        // thread.
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {

                        // Shows the server's msg as the reason; the caller's callback is not
                        // invoked on this path.
                        ToastUtil.show(payOrderBean.getMsg());
                    }
                }

                @Override
                public void onError() {

                    LoadingUtil.dismissLoading();
                    ToastUtil.show(activity.getString(R.string.wm_network_error));
                }
            });
        } else {

            login(activity, new UserManager.Callback() {
                @Override
                public void onSuccess() {

                    pay(activity, type, price, callback, source);
                }

                @Override
                public void onError() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void pay(Activity activity, String type, UserManager.Callback callback, String source) {

        // Delegates with price 0, so the configured price for the plan type is used.
        pay(activity, type, 0, callback, source);
    }

    /**
     * Handles WeChat's pay result: success tracks the payment, saves VIP status for vipType and
     * notifies the caller; cancel and send failure track, show a toast and notify through onCancel
     * or onError. Any other code only clears the state, with nothing tracked or reported.
     */
    public void payCallback(BaseResp baseResp) {

        switch (baseResp.errCode) {

            case BaseResp.ErrCode.ERR_OK:

                TrackUserUtil.trackWechat("success", vipType, price, source);
                UserInfoManager.saveVipInfo(vipType);
                if (payCallback != null) {

                    payCallback.onSuccess();
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:

                TrackUserUtil.trackWechat("cancel", vipType, price, source);
                if (payCallActivity != null && payCallActivity.get() != null) {

                    ToastUtil.show(payCallActivity.get().getString(R.string.wm_pay_dialog_pay_cancel));
                }
                if (payCallback != null) {

                    payCallback.onCancel();
                }
                break;

            case BaseResp.ErrCode.ERR_SENT_FAILED:

                TrackUserUtil.trackWechat("fail", vipType, price, source);
                if (payCallActivity != null && payCallActivity.get() != null) {

                    ToastUtil.show(payCallActivity.get().getString(R.string.wm_pay_dialog_pay_fail));
                }
                if (payCallback != null) {

                    payCallback.onError();
                }
                break;

            default:
                break;

        }
        // After clearing, a further result reaches no callback; price keeps its value until the
        // next pay.
        vipType = null;
        payCallback = null;
        source = null;
    }

    /**
     * Shares a web page to a chat (type 1) or the timeline (type 2) after the same install and API
     * level check as login; any other type leaves scene at the initial value of
     * SendMessageToWX.Req.
     */
    @Override
    public void shareUrl(Activity activity, String shareUrl, String title, String desc, int type) {

        IWXAPI api = WXAPIFactory.createWXAPI(activity, CommonConfig.getInstance().getWxAppId(), false);
        api.registerApp(CommonConfig.getInstance().getWxAppId());
        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {

            ToastUtil.show(activity.getString(R.string.wm_wx_auth_not_support));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        switch (type) {

            case 1:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;

            case 2:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;

            default:
                break;
        }
        api.sendReq(req);
    }

    private static class WxManagerHolder {

        private static final WxManager INSTANCE = new WxManager();
    }
}
