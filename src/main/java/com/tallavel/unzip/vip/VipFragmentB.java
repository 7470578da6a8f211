/*
 * Shows a membership purchase screen with yearly, quarterly and monthly plans, a one-time coupon
 * and a login status line. Each click goes through onClick. A plan button opens the login dialog
 * when logged out. When logged in, it sets payType and payPrice and reaches the pay dialog through
 * onPurchase and toPay. The coupon's taken and used flags are kept by VipHelper and are read by
 * initData and onPurchase and written by onTakeCoupon and the pay callback. toLoginSuccess redraws
 * the status line on resume, after login or payment, and from vipViewUpdata.
 */
package com.tallavel.unzip.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.applog.tracker.Tracker;
import com.wm.common.CommonConfig;
import com.wm.common.ad.AdManager;
import com.wm.common.user.UserManager;
import com.tallavel.unzip.R;
import com.tallavel.unzip.event.RemoveAdEvent;
import com.tallavel.unzip.ui.pref.PurchaseDescriptionActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 会员界面
 */
public class VipFragmentB extends Fragment implements View.OnClickListener {

    /**
     * These stay null until onViewCreated runs initView.
     */
    TextView tvLoginInfo;
    TextView tvPurchaseInfo;
    TextView tvYearPurchase;
    TextView tvSeasonPurchase;
    TextView tvMonthPurchase;
    TextView tvTakeCoupon;
    TextView tvYearPrice;
    TextView tvSeasonPrice;
    TextView tvMonthPrice;
    TextView tvOriYearPrice;
    TextView tvOriSeasonPrice;
    TextView tvOriMonthPrice;

    /**
     * Rendered with Html.fromHtml only in the logged-out state, so the "去登录" part appears
     * underlined.
     */
    private static final String LOGIN_HTML = "已购买VIP？<u>去登录</u>";
    /**
     * Starts at the yearly price to match the yearly payType; onClick overwrites both before every
     * payment.
     */
    private double payPrice = CommonConfig.getInstance().getOneYearPrice();
    /**
     * Plan code handed to the pay dialog: onClick sets "12" for yearly, "3" for quarterly and "1"
     * for monthly.
     */
    private String payType = "12";

    /**
     * Captured in onAttach and used as the context for the login and pay dialogs and for the
     * description intent.
     */
    FragmentActivity activity;

    /**
     * Only a successful login has an effect, a status refresh; the user must tap a plan again to
     * pay.
     */
    private UserManager.Callback loginListener = new UserManager.Callback() {
        @Override
        public void onSuccess() {
            toLoginSuccess();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError() {
        }
    };

    /**
     * A success posts RemoveAdEvent(true) before recording coupon use and refreshing the status.
     * An error or cancel resets the used flag to false.
     */
    private UserManager.Callback payDialogListener = new UserManager.Callback() {
        @Override
        public void onSuccess() {
            EventBus.getDefault().post(new RemoveAdEvent(true));
            // 支付成功后优惠券使用状态的处理
            if (VipHelper.hasTakeCoupon() && payType.equals("12")) {
                VipHelper.setCouponUsed(true);
            } else {
                VipHelper.setCouponUsed(false);
            }
            toLoginSuccess();
        }

        @Override
        public void onError() {
            VipHelper.setCouponUsed(false);
        }

        @Override
        public void onCancel() {
            VipHelper.setCouponUsed(false);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_vip_b, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, since initData sets listeners on the views it finds.
        initView(view);
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a FragmentActivity makes this cast throw ClassCastException.
        activity = (FragmentActivity) context;
    }

    /**
     * Every id must exist in fragment_vip_b; a missing one leaves a null field that fails in
     * initData.
     */
    private void initView(View view) {
        tvLoginInfo = (TextView) view.findViewById(R.id.tv_login_info);
        tvPurchaseInfo = (TextView) view.findViewById(R.id.tv_purchase_info);
        tvYearPurchase = (TextView) view.findViewById(R.id.tv_year_purchase);
        tvSeasonPurchase = (TextView) view.findViewById(R.id.tv_season_purchase);
        tvMonthPurchase = (TextView) view.findViewById(R.id.tv_month_purchase);
        tvTakeCoupon = (TextView) view.findViewById(R.id.tv_take_coupon);
        tvYearPrice = (TextView) view.findViewById(R.id.tv_year_price);
        tvSeasonPrice = (TextView) view.findViewById(R.id.tv_season_price);
        tvMonthPrice = (TextView) view.findViewById(R.id.tv_month_price);
        tvOriYearPrice = (TextView) view.findViewById(R.id.tv_tv_year_ori_price);
        tvOriSeasonPrice = (TextView) view.findViewById(R.id.tv_tv_season_ori_price);
        tvOriMonthPrice = (TextView) view.findViewById(R.id.tv_tv_month_ori_price);
    }

    private void initData() {
        tvLoginInfo.setOnClickListener(this);
        tvYearPurchase.setOnClickListener(this);
        tvSeasonPurchase.setOnClickListener(this);
        tvMonthPurchase.setOnClickListener(this);
        tvTakeCoupon.setOnClickListener(this);
        tvPurchaseInfo.setOnClickListener(this);
        // Underline marks the description link; strike-through marks the original prices shown
        // beside the current ones.
        tvPurchaseInfo.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvOriYearPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriSeasonPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriMonthPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // A configured price of 0 shows a fixed fallback, e.g. "35.99" for the year. Otherwise the
        // double is concatenated, so 36.0 shows as "36.0".
        if (CommonConfig.getInstance().getOneYearPrice() == 0) {
            tvYearPrice.setText("35.99");
        } else {
            tvYearPrice.setText("" + CommonConfig.getInstance().getOneYearPrice());
        }
        if (CommonConfig.getInstance().getThreeMonthsPrice() == 0) {
            tvSeasonPrice.setText("12.99");
        } else {
            tvSeasonPrice.setText("" + CommonConfig.getInstance().getThreeMonthsPrice());
        }
        if (CommonConfig.getInstance().getOneMonthPrice() == 0) {
            tvMonthPrice.setText("5.99");
        } else {
            tvMonthPrice.setText("" + CommonConfig.getInstance().getOneMonthPrice());
        }
        // The button reflects the stored flag. Taken means selected, "已领取" and disabled, so it
        // cannot be tapped again.
        tvTakeCoupon.setSelected(VipHelper.hasTakeCoupon());
        tvTakeCoupon.setText(VipHelper.hasTakeCoupon() ? "已领取" : "点击领取");
        tvTakeCoupon.setEnabled(!VipHelper.hasTakeCoupon());
        // Resets to the yearly plan and, for a taken but unused coupon, preloads the coupon price;
        // onPurchase recomputes it anyway.
        payType = "12";
        if (VipHelper.hasTakeCoupon()) {
            if (!VipHelper.hasCouponUsed()) {
                payPrice = VipHelper.COUPON_PRICE;
            }
        }
    }

    @Override
    public void onResume() {
        // Tracker hooks wrap each lifecycle callback before delegating to super.
        Tracker.onResume(this);
        super.onResume();
        // Redraws the status on every resume, so login or VIP changes made elsewhere show up.
        toLoginSuccess();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        // Dispatches by view id; other ids are ignored.
        if (id == R.id.tv_take_coupon) {
            onTakeCoupon(v);
        } else if (id == R.id.tv_login_info) {
            onLogin(v);
        } else if (id == R.id.tv_purchase_info) {
            onPurchaseInfo(v);
        } else if (id == R.id.tv_year_purchase) {
            // Plan prices come straight from CommonConfig; only the yearly plan is later adjusted
            // for the coupon.
            if (UserManager.getInstance().isLogin()) {
                payType = "12";
                payPrice = CommonConfig.getInstance().getOneYearPrice();
                onPurchase(v);
            } else {
                // The login app id is set before each login dialog because toPay swaps in the pay
                // id, and CommonConfig holds one id at a time.
                CommonConfig.getInstance().setAliAppId("YOUR_ALI_LOGIN_APP_ID");

                UserManager.getInstance().getLoginDialog(activity, loginListener).show();
            }

        } else if (id == R.id.tv_season_purchase) {
            if (UserManager.getInstance().isLogin()) {
                payType = "3";
                payPrice = CommonConfig.getInstance().getThreeMonthsPrice();
                onPurchase(v);
            } else {
                CommonConfig.getInstance().setAliAppId("YOUR_ALI_LOGIN_APP_ID");
                UserManager.getInstance().getLoginDialog(activity, loginListener).show();
            }

        } else if (id == R.id.tv_month_purchase) {
            if (UserManager.getInstance().isLogin()) {
                payType = "1";
                payPrice = CommonConfig.getInstance().getOneMonthPrice();
                onPurchase(v);
            } else {
                CommonConfig.getInstance().setAliAppId("YOUR_ALI_LOGIN_APP_ID");
                UserManager.getInstance().getLoginDialog(activity, loginListener).show();
            }

        }
    }

    /**
     * A repeat tap only shows a toast. The first tap updates the button and persists the taken
     * flag.
     */
    private void onTakeCoupon(View v) {
        if (VipHelper.hasTakeCoupon()) {
            ToastUtils.showShort("已领取优惠券");
            return;
        }
        tvTakeCoupon.setSelected(true);
        tvTakeCoupon.setText("已领取");
        tvTakeCoupon.setEnabled(false);
        VipHelper.setTakeCoupon(true);
    }

    private void onLogin(View v) {
        // A logged-in user gets a toast and no dialog.
        if (UserManager.getInstance().isLogin()) {
            ToastUtils.showShort("您已登录！");
            return;
        }
        CommonConfig.getInstance().setAliAppId("YOUR_ALI_LOGIN_APP_ID");
        UserManager.getInstance().getLoginDialog(activity, loginListener).show();
        return;
    }

    private void onPurchaseInfo(View v) {
        Intent intent = new Intent(activity, PurchaseDescriptionActivity.class);
        startActivity(intent);
    }

    /**
     * Yearly price: coupon taken and unused gives COUPON_PRICE (25.99); otherwise the configured
     * yearly price. Quarterly and monthly keep the price set in onClick.
     */
    private void onPurchase(View v) {
        if (payType.equals("12")) {
            if (VipHelper.hasTakeCoupon()) {
                if (!VipHelper.hasCouponUsed()) {
                    payPrice = VipHelper.COUPON_PRICE;
                } else {
                    payPrice = CommonConfig.getInstance().getOneYearPrice();
                }
            } else {
                payPrice = CommonConfig.getInstance().getOneYearPrice();
            }
        }
        toPay();
    }

    /**
     * Public entry point for refreshing the status line from outside the fragment.
     */
    public void vipViewUpdata() {
        toLoginSuccess();
    }

    /**
     * Time of the last pay dialog opened, used for the 500 ms throttle below.
     */
    private long lastClickTime = 0L;
    private static final int FAST_CLICK_DELAY_TIME = 500;  // 快速点击间隔

    private void toPay() {
        // Example: a call 300 ms after the last opened dialog returns early since 300 < 500; at
        // 600 ms it proceeds. Skipped calls leave lastClickTime unchanged.
        if ((System.currentTimeMillis() - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Switches CommonConfig to the pay app id before building the pay dialog.
        CommonConfig.getInstance().setAliAppId("YOUR_ALI_PAY_APP_ID");
        UserManager.getInstance().getPayDialog(activity, payType, payPrice,
                payDialogListener, "direct_purchase").show();
    }

    /**
     * Has three states. Logged out shows the HTML prompt, unselected. Logged in without VIP shows
     * "非会员用户". VIP removes the banner ad and shows "永久" or the expiry string from
     * getVipTimeExpire.
     */
    void toLoginSuccess() {
        // 获取登录信息 用户界面根据登录结果显示具体内容
        if (UserManager.getInstance().isLogin()) {
            if (UserManager.getInstance().isVip()) {
                // Runs on every refresh while VIP, whether or not the view exists.
                AdManager.getInstance().destroyBanner();
                if (tvLoginInfo != null) {
                    tvLoginInfo.setSelected(true);
                    if (UserManager.getInstance().isPermanentVip()) {
                        tvLoginInfo.setText("VIP有效期至：永久");
                    } else {
                        String exp = UserManager.getInstance().getVipTimeExpire();
                        tvLoginInfo.setText("VIP有效期至：" + exp);
                    }
                }
            } else {
                tvLoginInfo.setSelected(true);
                tvLoginInfo.setText("非会员用户");
            }
        } else {
            if (tvLoginInfo != null) {
                tvLoginInfo.setSelected(false);
                tvLoginInfo.setText(Html.fromHtml(LOGIN_HTML));
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Forwards visibility changes to Tracker before the base handling.
        Tracker.onHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        Tracker.onPause(this);
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the visibility hint to Tracker before the base handling.
        Tracker.setUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
