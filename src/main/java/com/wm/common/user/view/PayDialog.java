/*
 * Builds a bottom-anchored payment sheet that shows a VIP price and lets the user choose between
 * two payment adapters before paying. A caller first runs create, which inflates the layout, fills
 * in the fields and wires one shared click listener; the optional visibility setters and then show
 * must come after it, because they use the views that create stores. The selected way lives in
 * payWay and is read only when the confirm button is tapped, so it can change freely until then.
 * Confirming always closes the dialog and then hands off to the chosen adapter, unless the user
 * already holds permanent VIP.
 */
package com.wm.common.user.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.user.AccountAdapter;
import com.wm.common.user.UserInfoManager;
import com.wm.common.user.UserManager;
import com.wm.common.util.ToastUtil;

import java.text.DecimalFormat;

/**
 * 支付对话框类。
 */
public final class PayDialog {
    //dialog实例
    private AlertDialog payDialog;
    /**
     * Selected way: 1 picks the ali adapter and 2 picks the wx adapter; changePayWay is the only
     * place that sets it.
     */
    private int payWay = 1;
    //支付方式
    private ImageView aliChoose;
    private ImageView wxChoose;
    //按钮
    private View wxBtn;
    private View aliBtn;

    /**
     * Stores way and swaps the two check images; a value other than 1 or 2 is stored but leaves
     * both images as they were.
     */
    private void changePayWay(int way) {
        payWay = way;
        if(payWay == 1) {
            aliChoose.setImageResource(R.drawable.wm_ic_pay_choose);
            wxChoose.setImageResource(R.drawable.wm_ic_pay_no_choose);
        } else if(payWay == 2) {
            aliChoose.setImageResource(R.drawable.wm_ic_pay_no_choose);
            wxChoose.setImageResource(R.drawable.wm_ic_pay_choose);
        }
    }

    public PayDialog create(final Activity activity, final String vipType, final double price,
                            final AccountAdapter wx, final AccountAdapter ali,
                            final UserManager.Callback callback, final String eventPosition) {
        View dialog = LayoutInflater.from(activity).inflate(R.layout.wm_dialog_pay, null);
        payDialog = new AlertDialog.Builder(activity)
                .setView(dialog)
                .create();
        // Back press and outside taps do nothing, so only the close icon or the confirm button
        // dismisses the dialog.
        payDialog.setCancelable(false);
        aliChoose = dialog.findViewById(R.id.iv_ali_choice);
        wxChoose = dialog.findViewById(R.id.iv_wx_choice);
        // Every new dialog starts with ali selected, even when create is called again on the same
        // instance.
        changePayWay(1);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported to the app-log tracker before the view id is checked, so
                // close and selection taps are logged too.
                Tracker.onClick(v);
                if(v.getId() ==R.id.iv_close){
                    payDialog.dismiss();
                } else if(v.getId() == R.id.rl_ali) {
                    changePayWay(1);
                } else if(v.getId() == R.id.rl_wx) {
                    changePayWay(2);
                } else if(v.getId() == R.id.tv_sure) {
                    // The dialog is dismissed before the VIP check, so the user sees the toast or
                    // the payment flow without it.
                    payDialog.dismiss();
                    // The permanent-VIP state is read at tap time, not at create time.
                    if(UserInfoManager.isPermanentVip()){
                        //如果已经是永久vip，提示用户不需要再购买
                        ToastUtil.show(activity.getString(R.string.wm_pay_dialog_permanent_vip_tip));
                    } else {
                        if(payWay == 1){
                            // A null adapter for the selected way makes confirm just close the
                            // dialog.
                            if(ali != null) {
                                // The adapter gets the caller's price, not showPrice, so a zero
                                // price stays zero here even when a configured price was
                                // displayed.
                                ali.pay(activity, vipType, price, callback, eventPosition);
                            }
                        }else if(payWay ==2){
                            if(wx != null) {
                                wx.pay(activity, vipType, price, callback, eventPosition);
                            }
                        }
                    }
                }
            }
        };

        // 未指定价格时，显示对应vip类型的配置价格
        double showPrice = price;
        // Only a price of zero or less is replaced. For example, with price 0 and vipType "3", the
        // three-month price from CommonConfig is shown; an unknown vipType keeps the original
        // value, so 0 is shown as 0.00.
        if (price <= 0) {
            double DEFAULT_PRICE;
            switch (vipType) {
                case "1":
                    DEFAULT_PRICE = CommonConfig.getInstance().getOneMonthPrice();
                    break;
                case "3":
                    DEFAULT_PRICE = CommonConfig.getInstance().getThreeMonthsPrice();
                    break;
                case "12":
                    DEFAULT_PRICE = CommonConfig.getInstance().getOneYearPrice();
                    break;
                case "13":
                    DEFAULT_PRICE = CommonConfig.getInstance().getPermanentPrice();
                    break;
                default:
                    DEFAULT_PRICE = price;
                    break;
            }
            showPrice = DEFAULT_PRICE;
        }

        //数字格式化
        TextView tvMount = dialog.findViewById(R.id.tv_pay_money);
        // The "0.00" pattern always gives two decimals, so 9.9 is shown as 9.90.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String pay = decimalFormat.format(showPrice);
        tvMount.setText(activity.getString(R.string.wm_pay_dialog_amount, pay));
        dialog.findViewById(R.id.iv_close).setOnClickListener(listener);
        TextView tvSure = dialog.findViewById(R.id.tv_sure);
        // The label is chosen from the login state at create time and does not update if the user
        // logs in while the dialog is open.
        tvSure.setText(activity.getString(UserInfoManager.isLogin() ? R.string.wm_pay_dialog_pay : R.string.wm_pay_dialog_login_pay));
        tvSure.setOnClickListener(listener);
        wxBtn = dialog.findViewById(R.id.rl_wx);
        aliBtn = dialog.findViewById(R.id.rl_ali);
        wxBtn.setOnClickListener(listener);
        aliBtn.setOnClickListener(listener);

        return this;
    }

    public PayDialog create(final Activity activity, final String vipType,
                            final AccountAdapter wx, final AccountAdapter ali,
                            final UserManager.Callback callback, final String eventPosition) {
        return create(activity, vipType, 0.00D, wx, ali, callback, eventPosition);
    }

    /**
     * Hiding ali also moves the selection to wx, so a hidden way cannot stay selected.
     */
    public PayDialog setAlipayVisible(boolean visible) {
        if (!visible) {
            changePayWay(2);
        }
        // When both setters hide their buttons, the later call decides which way stays selected,
        // even though neither button is visible.
        aliBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Hiding wx also moves the selection to ali.
     */
    public PayDialog setWeixinVisible(boolean visible) {
        if (!visible) {
            changePayWay(1);
        }
        wxBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Does nothing if create was never called.
     */
    public void show() {
        if (payDialog != null) {
            payDialog.show();
            Window window = payDialog.getWindow();
            if (window != null) {
                // Gravity, full-width layout and the transparent background are set after show(),
                // so the dialog's own sizing when it is shown does not replace them.
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
