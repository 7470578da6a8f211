/*
 * Shows the VIP subscription screen with three price tiers, the login state and the membership
 * expiry, and runs purchase and login from it. Tapping a tier records the price, the shared
 * PayCommonConfig.subPayType and the chooseVipTime code, then opens the pay dialog. Results come
 * back through payCallBack or, for WeChat, through the WxPayEvent subscriber. Any String posted on
 * the EventBus is taken as a finished login: it refreshes the labels and, if a pay dialog was
 * opened first (isPay), starts payment again for that platform. The activity stays registered on
 * the EventBus from onCreate until onDestroy.
 */
package com.tallavel.unzip.ui.pref;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cysano.login.jobcreator.TokenSyncJob;
import com.cysano.login.utils.ViewUtils;
import com.cysano.paycommon.OtherLoginManager;
import com.cysano.paycommon.PayCommonConfig;
import com.cysano.paycommon.aliPay.PayCallBack;
import com.cysano.paycommon.payUtils.LocalDataUtil.LocalDataUtil;
import com.cysano.paycommon.payUtils.alipayUtils.VipUtils;
import com.cysano.paycommon.payWindow.PayDialog;
import com.cysano.paycommon.weChat.WxPayEvent;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tallavel.unzip.R;
import com.tallavel.unzip.util.CheckUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_month ;
    private TextView tv_season ;
    private TextView tv_year ;
    private TextView Bmonth ;
    private TextView Bseason ;
    private TextView Byear ;
    private RelativeLayout rl_vip_month ;
    private RelativeLayout rl_vip_season ;
    private RelativeLayout rl_vip_year ;
    private RelativeLayout rl_vip_vip;

    private static final String TAG = "VipActivity";

    /**
     * Overwritten with the tier price in onClick just before toPay runs.
     */
    private double payCount = 2.99;

    private RelativeLayout iv_black ;
    private RelativeLayout rl_vip_back;
    private RelativeLayout rl_vip_setting;
    LinearLayout oldVipLayout, newVipLayout;
    TextView vipTime;
    TextView tvLogin, tvLoginout;

    /**
     * Read by payCallBack when the user is not logged in, so it must be set before the pay dialog
     * opens.
     */
    private int chooseVipTime = 2;//2.一个月 3.三个月 4.一年


    /**
     * Dismisses the shared dialog first in both outcomes. On success, a logged-in user gets a
     * token sync and a dialog, since the membership is expected from the server. Otherwise the
     * bought tier is stored locally through VipUtils using chooseVipTime.
     */
    private PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void paySuccess() {
            PayCommonConfig.sharedCommonConfig.dissmissDialog();
            if (SPUtils.getInstance("user_info").getBoolean("isLogin", false)) {
                TokenSyncJob.runTokenJobImmediately();
                LocalDataUtil.sharedLocalUtil.showDialog(VipActivity.this, VipActivity.this.getString(R.string.dialog9));
            } else {
                VipUtils.keepVipDuration(chooseVipTime);
                VipUtils.setUserVip(chooseVipTime);
                ToastUtils.showShort("您已成功订阅VIP服务！");
            }
        }

        @Override
        public void payFailure(String errorCode) {
            PayCommonConfig.sharedCommonConfig.dissmissDialog();
            ToastUtils.showShort("订阅VIP服务失败！");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // Must stay paired with the unregister in onDestroy. Both Event methods only receive posts
        // while this activity is registered.
        EventBus.getDefault().register(this);
        rl_vip_month = (RelativeLayout) findViewById(R.id.rl_vip_month);
        rl_vip_season = (RelativeLayout) findViewById(R.id.rl_vip_season);
        rl_vip_year = (RelativeLayout) findViewById(R.id.rl_vip_year);
        Bmonth = (TextView) findViewById(R.id.Bmonth);
        Bseason = (TextView) findViewById(R.id.Bseason);
        Byear = (TextView) findViewById(R.id.Byear);
        iv_black = (RelativeLayout) findViewById(R.id.iv_black);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_season = (TextView) findViewById(R.id.tv_season);
        tv_year = (TextView) findViewById(R.id.tv_year);
        oldVipLayout = (LinearLayout) findViewById(R.id.old_vip_layout);
        newVipLayout = (LinearLayout) findViewById(R.id.new_vip_layout);
        vipTime = (TextView) findViewById(R.id.tv_time);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvLoginout = (TextView) findViewById(R.id.tv_login_out);


        // setFlags replaces the paint's whole flag set with strike-through only. These TextViews
        // show the crossed-out prices.
        tv_month.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_season.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_year.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        TextView buyText = (TextView) findViewById(R.id.buydetail);
        buyText.setOnClickListener(this);
        rl_vip_month.setOnClickListener(this);
        rl_vip_season.setOnClickListener(this);
        rl_vip_year.setOnClickListener(this);
        iv_black.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvLoginout.setOnClickListener(this);

        // Runs before the intent extra is read, so the layout choice does not depend on
        // istanchuang.
        buyUIset();

        if (getIntent() != null) {
            // Defaults to false when the extra is absent.
            istanchuang = getIntent().getBooleanExtra("istanchuang", false);
        }
    }

    /**
     * Picks between the new layout, which shows the server expiry, and the old tier layout.
     * Logged-in users without a usable VIP still see the tiers. Logged-out users fall back to the
     * VIP state stored locally by VipUtils.
     */
    private void buyUIset() {
        if (CheckUtils.checkLogin()) {
            if (ViewUtils.isCanUseVip(this)) {
                newVipLayout.setVisibility(View.VISIBLE);
                oldVipLayout.setVisibility(View.GONE);
                vipTime.setText("会员有效期至 : " + SPUtils.getInstance("user_info").getString("timeExpire"));
            } else {
                oldVipLayout.setVisibility(View.VISIBLE);
                newVipLayout.setVisibility(View.GONE);
            }
        } else {
            //兼容老用户数据
            newVipLayout.setVisibility(View.GONE);
            oldVipLayout.setVisibility(View.VISIBLE);
            // Durations 2, 3 and 4 match the chooseVipTime codes. Only the bought tier's label
            // changes, and the other two are hidden. Any other stored duration leaves all three
            // labels as they are.
            if (VipUtils.getVipState() == 1) {
                int vipDuration = VipUtils.getVipDuration();
                switch (vipDuration) {
                    case 2:
                        Bmonth.setText("已购买");
                        Bseason.setVisibility(View.GONE);
                        Byear.setVisibility(View.GONE);
                        break;
                    case 3:
                        Bseason.setText("已购买");
                        Bmonth.setVisibility(View.GONE);
                        Byear.setVisibility(View.GONE);
                        break;
                    case 4:
                        Byear.setText("已购买");
                        Bseason.setVisibility(View.GONE);
                        Bmonth.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Result code 0 repeats the logged-in success path of payCallBack, -1 and -2 show a toast, and
     * any other code only dismisses the dialog. This path never writes the local VipUtils state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WxPayEvent messageEvent) {
        PayCommonConfig.sharedCommonConfig.dissmissDialog();
        switch (messageEvent.getWxResultCode()) {
            case 0://成功
                TokenSyncJob.runTokenJobImmediately();
                LocalDataUtil.sharedLocalUtil.showDialog(VipActivity.this, VipActivity.this.getString(R.string.dialog9));
                break;
            case -1:
                ToastUtils.showShort("支付错误！");
                break;
            case -2:
                ToastUtils.showShort("用户取消支付！");
                break;
        }
    }

    /**
     * Every String posted on the default bus lands here and is treated as a login platform code.
     * The screen is refreshed first, and payment resumes only if toPay set isPay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String loginPlatform) {
        Log.e(TAG, "-------------");
        toLoginSuccess(loginPlatform);
        if (isPay) {
            toLoginPay(loginPlatform);

        }
    }

    /**
     * The expiry text is chosen in order: the PayCommonConfig deadline if the product is valid,
     * then the stored timeExpire when the isR flag is set, then a generic line. A timeExpire of
     * "2099-01-01" is shown as permanent.
     */
    void toLoginSuccess(String loginPlatform) {
        if (PayCommonConfig.sharedCommonConfig.getProductIsValid(this)) {
            vipTime.setText("订阅截至时间:" + PayCommonConfig.sharedCommonConfig.getDeadTime(this));

        } else {
            if (SPUtils.getInstance("user_info").getBoolean("isR", false)) {
                // Takes the first 10 characters as the date, so the stored value must be at least
                // that long. A shorter one throws StringIndexOutOfBoundsException.
                String timeExpire = SPUtils.getInstance("user_info").getString("timeExpire").substring(0, 10);
                if (timeExpire.equals("2099-01-01")) {
                    vipTime.setText("订阅有效期：永久");
                } else {
                    vipTime.setText("订阅有效期：" + timeExpire);
                }
            } else {
                vipTime.setText("订阅提供以下时间段");
            }

        }
        if (SPUtils.getInstance("user_info").getBoolean("isLogin", false)) {
            tvLoginout.setVisibility(View.VISIBLE);
            SPUtils.getInstance("user_info").getString("mobile", "");
            OtherLoginManager.getInstance().loginDialogDismiss();
            String nickName = "";
            String userId = "";
            String platForm = "";

            // For WX with nickName N and openId O, the label reads "微信：N", a newline, the login_ok
            // text, then "[ID：O]". ALI leaves the nickname empty. Unknown codes show the stored
            // mobile number as the ID.
            if (loginPlatform.equals("WX")) {
                nickName = SPUtils.getInstance("user_info").getString("nickName", "");
                userId = SPUtils.getInstance("user_info").getString("openId", "");
                platForm = "微信：";
            } else if (loginPlatform.equals("WB")) {
                nickName = SPUtils.getInstance("user_info").getString("nickName", "");
                userId = SPUtils.getInstance("user_info").getString("openId", "");
                platForm = "微博：";
            } else if (loginPlatform.equals("QQ")) {
                nickName = SPUtils.getInstance("user_info").getString("nickName", "");
                userId = SPUtils.getInstance("user_info").getString("openId", "");
                platForm = "QQ：";
            } else if (loginPlatform.equals("ALI")) {
                userId = SPUtils.getInstance("user_info").getString("openId", "");
                platForm = "支付宝";
            } else {
                userId = SPUtils.getInstance("user_info").getString("mobile", "");
                platForm = "账户";
            }
            tvLogin.setText(platForm.concat(nickName) + "\n" + getString(R.string.login_ok) + "[ID：" + userId + "]");
        } else {
            tvLoginout.setVisibility(View.GONE);
            tvLogin.setText(getString(R.string.login_info));
        }
    }

    /**
     * Refuses to charge lifetime members, judged by either the isLifetime flag in the pay module's
     * own preferences or the 2099-01-01 expiry. The empty check keeps substring off an empty
     * string, though a non-empty value under 10 characters would still throw.
     */
    private void toLoginPay(String loginPlatform) {
        boolean isLifeTime = (boolean) com.cysano.paycommon.payUtils.wechatUtils.SPUtils.get(this, "isLifetime", false);

        String timeExpire = SPUtils.getInstance("user_info").getString("timeExpire", "");
        if (!TextUtils.isEmpty(timeExpire))
            timeExpire = timeExpire.substring(0, 10);

        if (isLifeTime || timeExpire.equals("2099-01-01")) {
            ToastUtils.showShort("您已经是永久VIP用户,无需重复购买");
        } else {
            // Only Alipay gets payCallBack. The WeChat call takes no callback, so its outcome
            // reaches this class only through the WxPayEvent subscriber.
            if (loginPlatform.equals("ALI"))
                PayCommonConfig.sharedCommonConfig.alipay(PayCommonConfig.subPayType, this, payCallBack);
            else
                PayCommonConfig.sharedCommonConfig.weChatPay(PayCommonConfig.subPayType, this);
        }

    }

    boolean istanchuang;

    /**
     * The first switch handles the non-tier views. The second runs on every click but only matches
     * tier ids, and VIP users get no response from the tiers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buydetail:
                Intent intent = new Intent(this, PurchaseDescriptionActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_black:
                finish();
                break;
            case R.id.tv_login:
                if (ViewUtils.isLogin()) {
                    ToastUtils.showShort("您已登录！");

                } else {
                    OtherLoginManager.getInstance().showLoginDialog(this);
                    // Clears isPay so that a login started from this label only refreshes the
                    // screen and does not resume a payment.
                    isPay = false;
                }
                break;
            case R.id.tv_login_out:
                if (ViewUtils.isLogin()) {
                    // Resets the labels to the same state the logged-out branch of toLoginSuccess
                    // produces.
                    ViewUtils.toLogout();
                    vipTime.setText("订阅提供以下时间段");
                    tvLogin.setText(getString(R.string.login_info));
                    tvLoginout.setVisibility(View.GONE);
                    ToastUtils.showShort("您已退出登录！");
                } else {
                    ToastUtils.showShort("您还未登录！");
                }

                break;
        }

        if (!CheckUtils.checkVip(this)) {
            switch (v.getId()) {
                case R.id.rl_vip_month:
                    // subPayType is static and shared with toPay, toLoginPay and the pay dialog,
                    // so it and chooseVipTime must be set before toPay.
                    payCount = PayCommonConfig.ONEMONTH_PRICE;
                    PayCommonConfig.subPayType = "oneMonth";
                    chooseVipTime = 2;
                    toPay();
                    break;
                case R.id.rl_vip_season:
                    payCount = PayCommonConfig.THREEMONTH_PRICE;
                    PayCommonConfig.subPayType = "threeMonth";
                    chooseVipTime = 3;
                    toPay();
                    break;
                case R.id.rl_vip_year:
                    payCount = PayCommonConfig.ONEYEAR_PRICE;
                    PayCommonConfig.subPayType = "oneYear";
                    chooseVipTime = 4;
                    toPay();
                    break;
            }
        }
    }

    /**
     * Starts at 0, so the first tap always passes the debounce because the current time is far
     * past 500 ms.
     */
    long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted tier taps.
     */
    static final int FAST_CLICK_DELAY_TIME = 500;

    /**
     * Set by toPay and cleared by the login label. A login event only continues into payment while
     * this is true.
     */
    boolean isPay = false;

    /**
     * Taps at 1000 ms and 1300 ms are 300 ms apart, so the second is dropped. A third at 1600 ms
     * is 600 ms after the last accepted tap and opens the dialog.
     */
    void toPay() {
        if (System.currentTimeMillis() - lastClickTime >= FAST_CLICK_DELAY_TIME) {
            lastClickTime = System.currentTimeMillis();
            PayDialog.sharedPayDialog.showPayDialog(this, getSupportFragmentManager(), PayCommonConfig.subPayType, payCallBack);
            // Marks that a purchase was started, so a login finished afterwards goes straight on
            // to toLoginPay.
            isPay = true;
        }
    }

    /**
     * The QQ listener only receives the two listed request codes, while the Weibo SsoHandler
     * receives every result. Each is skipped when OtherLoginManager holds none.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tencent QQ login request codes
        if (requestCode == 11101 ||
                requestCode == 10102) {
            IUiListener loginListener = OtherLoginManager.getInstance().getLoginListener();
            if (loginListener != null)
                Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        SsoHandler ssoHandler = OtherLoginManager.getInstance().getmSsoHandler();
        if (ssoHandler != null)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        // Runs after the login SDKs have seen the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops posts from reaching a destroyed activity and keeps the bus from
        // holding a reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
