/*
 * Fragment that lets the user pick a yearly, three-month or monthly VIP plan, claim a coupon, log
 * in and open a payment dialog. Selecting a plan card sets payType and payPrice, which toPay
 * passes to the pay dialog; onPurchase reprices the yearly plan from coupon state just before
 * paying. Coupon claim and use are stored through VipHelper, and payDialogListener records use
 * after a paid yearly plan. toLoginSuccess refreshes the account label on resume, after login or
 * payment, and through vipViewUpdata. onViewCreated must run initView first, since initListener
 * and initData use the views it looks up.
 */
package com.tallavel.unzip.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class VipFragmentA extends Fragment implements View.OnClickListener {

    /**
     * Shown through Html.fromHtml so the login part of the prompt is underlined.
     */
    private static final String LOGIN_HTML = "已购买VIP？<u>去登录</u>";

    // 支付金额
    private double payPrice = CommonConfig.getInstance().getOneYearPrice();
    /**
     * Plan code handed to the pay dialog together with payPrice: "12" yearly, "3" three-month, "1"
     * monthly, set in onClick. The coupon checks compare against "12".
     */
    private String payType = "12";

    TextView tvLoginInfo;
    TextView tvPurchaseInfo;
    Button btPurchase;
    /**
     * Host activity captured in onAttach; used for the login and pay dialogs and for starting the
     * description screen.
     */
    FragmentActivity activity;

    TextView tvTitle;
    TextView tvTakeCoupon;
    ConstraintLayout yearContainer;
    ConstraintLayout seasonContainer;
    ConstraintLayout monthContainer;
    TextView tvYearPrice;
    TextView tvSeasonPrice;
    TextView tvMonthPrice;
    TextView tvOriYearPrice;
    TextView tvOriSeasonPrice;
    TextView tvOriMonthPrice;

    /**
     * After login only the account label is refreshed; a purchase tap that triggered the login has
     * to be repeated to pay.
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
     * Keeps coupon state in step with the payment result. The coupon is marked used only when a
     * yearly plan is paid while a coupon is held, and marked unused on any other success, error or
     * cancel.
     */
    private UserManager.Callback payDialogListener = new UserManager.Callback() {

        @Override
        public void onSuccess() {
            // 关闭 banner 广告，此处只针对支付成功隐藏 banner
            EventBus.getDefault().post(new RemoveAdEvent(true));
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
    private static final int FAST_CLICK_DELAY_TIME = 500;  // 快速点击间隔
    /**
     * Starting at zero means the first pay tap always passes the throttle in toPay.
     */
    private long lastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip_a, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a FragmentActivity host; any other host throws ClassCastException
        // here.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initView(View view) {
        tvLoginInfo = view.findViewById(R.id.tv_login_info);
        tvPurchaseInfo = view.findViewById(R.id.tv_purchase_info);
        btPurchase = view.findViewById(R.id.bt_purchase);

        tvTitle = view.findViewById(R.id.tv_vip_title);
        tvTakeCoupon = view.findViewById(R.id.tv_take_coupon);
        yearContainer = view.findViewById(R.id.cl_year_container);
        seasonContainer = view.findViewById(R.id.cl_season_container);
        monthContainer = view.findViewById(R.id.cl_month_container);
        tvYearPrice = view.findViewById(R.id.tv_year_price);
        tvSeasonPrice = view.findViewById(R.id.tv_season_price);
        tvMonthPrice = view.findViewById(R.id.tv_month_price);
        tvOriYearPrice = view.findViewById(R.id.tv_tv_year_ori_price);
        tvOriSeasonPrice = view.findViewById(R.id.tv_tv_season_ori_price);
        tvOriMonthPrice = view.findViewById(R.id.tv_tv_month_ori_price);
    }

    private void initListener() {
        tvPurchaseInfo.setOnClickListener(this);
        btPurchase.setOnClickListener(this);
        tvLoginInfo.setOnClickListener(this);
        tvTakeCoupon.setOnClickListener(this);
        yearContainer.setOnClickListener(this);
        seasonContainer.setOnClickListener(this);
        monthContainer.setOnClickListener(this);
    }

    private void initData() {
        // The yearly card starts selected to match the payType "12" set below.
        yearContainer.setSelected(true);
        tvPurchaseInfo.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvOriYearPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriSeasonPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriMonthPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // A price of 0 from CommonConfig shows fixed fallback text instead. Otherwise the double
        // is shown through string concatenation, so a config price of 36 prints as "36.0".
        if (CommonConfig.getInstance().getOneYearPrice() == 0) {
            tvYearPrice.setText("35.99");
        } else {
            tvYearPrice.setText(CommonConfig.getInstance().getOneYearPrice() + "");
        }
        if (CommonConfig.getInstance().getThreeMonthsPrice() == 0) {
            tvSeasonPrice.setText("12.99");
        } else {
            tvSeasonPrice.setText(CommonConfig.getInstance().getThreeMonthsPrice() + "");
        }
        if (CommonConfig.getInstance().getOneMonthPrice() == 0) {
            tvMonthPrice.setText("5.99");
        } else {
            tvMonthPrice.setText(CommonConfig.getInstance().getOneMonthPrice() + "");
        }

        tvTitle.setVisibility(View.GONE);
        // The coupon button reflects stored state: once claimed it is selected, shows the claimed
        // label and is disabled, so onTakeCoupon cannot run again from it.
        tvTakeCoupon.setSelected(VipHelper.hasTakeCoupon());
        tvTakeCoupon.setText(VipHelper.hasTakeCoupon() ? "已领取" : "点击领取");
        tvTakeCoupon.setEnabled(!VipHelper.hasTakeCoupon());

        // 一年支付类型置为 12，其他类型待选择
        payType = "12";
        // A claimed but unused coupon sets the yearly price to 25.99; onPurchase recomputes it
        // anyway before paying.
        if (VipHelper.hasTakeCoupon() && !VipHelper.hasCouponUsed()) {
            payPrice = 25.99;
        }
    }

    @Override
    public void onResume() {
        // Refreshing the label on each resume picks up login or VIP changes made while the
        // fragment was in the background.
        Tracker.onResume(this);
        super.onResume();
        toLoginSuccess();
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        switch (view.getId()) {
            case R.id.tv_take_coupon:
                onTakeCoupon(view);
                break;
            case R.id.tv_login_info:
                onLogin(view);
                break;
            case R.id.tv_purchase_info:
                onPurchaseInfo(view);
                break;
            // Paying requires a login; without one, the login dialog is shown instead of the pay
            // dialog.
            case R.id.bt_purchase:
                if (UserManager.getInstance().isLogin()) {
                    onPurchase(view);
                } else {
                    // The app id is set right before each login or pay dialog, since login and pay
                    // use different ids on the shared CommonConfig.
                    CommonConfig.getInstance().setAliAppId("YOUR_ALIPAY_LOGIN_APP_ID");
                    UserManager.getInstance().getLoginDialog(activity, loginListener).show();
                }
                break;
            // Each plan card sets its code and config price, then setSelect keeps exactly one card
            // selected.
            case R.id.cl_year_container:
                payType = "12";
                payPrice = CommonConfig.getInstance().getOneYearPrice();
                setSelect(view);
                break;
            case R.id.cl_season_container:
                payType = "3";
                payPrice = CommonConfig.getInstance().getThreeMonthsPrice();
                setSelect(view);
                break;
            case R.id.cl_month_container:
                payType = "1";
                payPrice = CommonConfig.getInstance().getOneMonthPrice();
                setSelect(view);
                break;
        }
    }

    private void onTakeCoupon(View view) {
        // Claiming is one-time and the stored flag in VipHelper decides it, so a repeat tap only
        // shows a toast.
        if (VipHelper.hasTakeCoupon()) {
            ToastUtils.showShort("已领取优惠券");
        } else {
            tvTakeCoupon.setSelected(true);
            tvTakeCoupon.setText("已领取");
            tvTakeCoupon.setEnabled(false);
            VipHelper.setTakeCoupon(true);
        }
    }

    private void onLogin(View view) {
        if (UserManager.getInstance().isLogin()) {
            ToastUtils.showShort("您已登录！");
        } else {
            CommonConfig.getInstance().setAliAppId("YOUR_ALIPAY_LOGIN_APP_ID");
            UserManager.getInstance().getLoginDialog(activity, loginListener).show();
        }
    }

    private void onPurchaseInfo(View view) {
        Intent intent = new Intent(activity, PurchaseDescriptionActivity.class);
        startActivity(intent);
    }

    private void onPurchase(View view) {
        // 一年期套餐，按优惠券状态确定价格
        if (payType.equals("12")) {
            if (VipHelper.hasTakeCoupon()) {
                if (!VipHelper.hasCouponUsed()) {
                    payPrice = 25.99;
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
     * Public entry point that refreshes the account label the same way onResume does.
     */
    public void vipViewUpdata() {
        toLoginSuccess();
    }

    private void setSelect(View view) {
        yearContainer.setSelected(false);
        seasonContainer.setSelected(false);
        monthContainer.setSelected(false);
        view.setSelected(true);
    }

    private void toPay() {
        // Throttle: taps within 500 ms of the last accepted one are dropped, so a tap 300 ms after
        // an accepted one returns without opening a second dialog.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        CommonConfig.getInstance().setAliAppId("YOUR_ALIPAY_PAY_APP_ID");
        // The pay dialog gets the plan code, the price and payDialogListener, which settles coupon
        // state and refreshes the label.
        UserManager.getInstance().getPayDialog(activity, payType, payPrice, payDialogListener, "direct_purchase").show();
    }

    private void toLoginSuccess() {
        // Three states: logged out shows the unselected, underlined login prompt; logged in
        // without VIP shows the non-member text; VIP removes the banner ad and shows the expiry,
        // or a permanent marker for a permanent VIP.
        if (UserManager.getInstance().isLogin()) {
            if (UserManager.getInstance().isVip()) {
                // The banner is destroyed whenever VIP state is seen here, not only after a
                // payment on this screen.
                AdManager.getInstance().destroyBanner();
                if (tvLoginInfo != null) {
                    tvLoginInfo.setSelected(true);
                    if (UserManager.getInstance().isPermanentVip()) {
                        tvLoginInfo.setText("VIP有效期至：" + "永久");
                    } else {
                        String vipTimeExpire = UserManager.getInstance().getVipTimeExpire();
                        tvLoginInfo.setText("VIP有效期至：" + vipTimeExpire);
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
    public void onHiddenChanged(boolean hidden) {
        // Each lifecycle and visibility hook reports to Tracker before delegating to super.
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
        Tracker.setUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
