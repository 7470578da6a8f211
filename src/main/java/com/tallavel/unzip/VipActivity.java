/*
 * Runs the VIP purchase screen. onCreate binds the views, strikes through the three list-price
 * labels, registers this activity as the click listener and calls buyUIset to choose between the
 * expiry view and the plan list. onClick stores the chosen plan code in chooseVipTime (2 month, 3
 * season, 4 year) and calls alipay, which turns that code into PayCommonConfig.subPayType and
 * starts payment. The payment callback reads the same chooseVipTime field, so it records whichever
 * plan was clicked last.
 */
package com.tallavel.unzip;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cysano.login.jobcreator.TokenSyncJob;
import com.cysano.login.utils.ViewUtils;
import com.cysano.paycommon.PayCommonConfig;
import com.cysano.paycommon.aliPay.PayCallBack;
import com.cysano.paycommon.payUtils.LocalDataUtil.LocalDataUtil;
import com.cysano.paycommon.payUtils.alipayUtils.VipUtils;
import com.tallavel.unzip.ui.pref.PurchaseDescriptionActivity;
import com.tallavel.unzip.util.CheckUtils;

public class VipActivity extends AppCompatActivity implements View.OnClickListener {
	private RelativeLayout rl_vip_month, rl_vip_season, rl_vip_year, iv_black,rl_vip_vip,rl_vip_back,rl_vip_setting;
    private TextView tv_month, tv_season, tv_year,Bmonth,Bseason,Byear;
    LinearLayout oldVipLayout;
    LinearLayout newVipLayout;
    TextView vipTime;

    //判断是否展示炸窗 默认不展示
    private boolean istanchuang = false;
    /**
     * Replaced with the matching PayCommonConfig price each time a plan is clicked.
     */
    private double payCount = 2.99;
    /**
     * Plan code shared by onClick, alipay and the success callback; it uses the same 2/3/4 values
     * that VipUtils.getVipDuration returns in buyUIset.
     */
    private int chooseVipTime = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        rl_vip_month = findViewById(R.id.rl_vip_month);
        rl_vip_season = findViewById(R.id.rl_vip_season);
        rl_vip_year = findViewById(R.id.rl_vip_year);

        Bmonth = findViewById(R.id.Bmonth);
        Bseason = findViewById(R.id.Bseason);
        Byear = findViewById(R.id.Byear);
        iv_black = findViewById(R.id.iv_black);
        tv_month = findViewById(R.id.tv_month);   
        tv_season = findViewById(R.id.tv_season);
        tv_year = findViewById(R.id.tv_year);

        oldVipLayout = findViewById(R.id.old_vip_layout);
        newVipLayout = findViewById(R.id.new_vip_layout);
        vipTime = findViewById(R.id.tv_time);

        tv_month.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_season.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_year.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        TextView buyText = findViewById(R.id.buydetail);
        buyText.setOnClickListener(this);

        rl_vip_month.setOnClickListener(this);
        rl_vip_season.setOnClickListener(this);
        rl_vip_year.setOnClickListener(this);
        iv_black.setOnClickListener(this);
        // Runs before the intent extra is read, so the layout choice never depends on istanchuang.
        buyUIset();


        if (getIntent() != null) {
            istanchuang = getIntent().getBooleanExtra("istanchuang", false);
        }
    }


    /**
     * Logged-in users with VIP access see only their expiry date; everyone else sees the plan
     * list, where a logged-out user's locally stored plan is marked as bought.
     */
    private void buyUIset() {
        //还得判断是否登录用户
        if (CheckUtils.checkLogin()) {

            //如果已登录用体
            if (ViewUtils.isCanUseVip(this)) {
                newVipLayout.setVisibility(View.VISIBLE);
                oldVipLayout.setVisibility(View.GONE);
                // The stored expiry text is shown exactly as saved in the "user_info" preferences,
                // with no date parsing.
                String vipTimeData = SPUtils.getInstance("user_info").getString("timeExpire");
                vipTime.setText("会员有效期至 : " + vipTimeData);
            } else {
                oldVipLayout.setVisibility(View.VISIBLE);
                newVipLayout.setVisibility(View.GONE);
            }


        } else {
            //没登录
            newVipLayout.setVisibility(View.GONE);
            oldVipLayout.setVisibility(View.VISIBLE);

            // Only state 1 changes the plan buttons; any other value leaves all three visible and
            // clickable.
            int vipState = VipUtils.getVipState();
            if (vipState == 1) {
                int vipDuration = VipUtils.getVipDuration();
                // For example, duration 3 sets the season button to "已购买" and hides the month and
                // year buttons; a value outside 2 to 4 changes nothing.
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


    private void alipay() {
        // If the code is not 2, 3 or 4, subPayType keeps whatever value it already had.
        switch (chooseVipTime) {
            case 2:
                PayCommonConfig.subPayType = "oneMonth";
                break;
            case 3:
                PayCommonConfig.subPayType = "threeMonth";
                break;
            case 4:
                PayCommonConfig.subPayType = "oneYear";
                break;
        }

        PayCommonConfig.sharedCommonConfig.alipay(PayCommonConfig.subPayType, this, new PayCallBack() {
            @Override
            public void paySuccess() {
                // Login is checked when payment completes. A logged-in user's VIP status comes
                // from the token sync, while a logged-out user's plan is only stored locally.
                if (SPUtils.getInstance("user_info").getBoolean("isLogin", false)) {
                    TokenSyncJob.runTokenJobImmediately();
                    LocalDataUtil.sharedLocalUtil.showDialog(VipActivity.this, getString(R.string.dialog9));
                } else {
                    //没登录
                    VipUtils.keepVipDuration(chooseVipTime);
                    VipUtils.setUserVip(chooseVipTime);

                    ToastUtils.showShort("您已成功订阅VIP服务！");


                }
            }

            @Override
            public void payFailure(String errorCode) {

                ToastUtils.showShort("订阅VIP服务失败！");

            }
        });
    }




    @Override
    public void onClick(View v) {
        int i = v.getId();
        // These are separate if blocks, so every click also reaches the VIP check below; only a
        // plan id starts a purchase.
        if (i == R.id.buydetail) {
            //购买说明
            Intent intent = new Intent(this,PurchaseDescriptionActivity.class);
            startActivity(intent);
        }

        if(i == R.id.iv_black){
            //返回
            finish();
        }

        //只有不是会员的时候才能点击购买
        if (!CheckUtils.checkVip(this)) {
            if (i == R.id.rl_vip_month) {
                payCount = PayCommonConfig.ONEMONTH_PRICE;
                chooseVipTime = 2;
                //购买月功能
                alipay();
            } else if (i == R.id.rl_vip_season) {
                payCount = PayCommonConfig.THREEMONTH_PRICE;
                chooseVipTime = 3;
                //购买季功能
                alipay();
            } else if (i == R.id.rl_vip_year) {
                payCount = PayCommonConfig.ONEYEAR_PRICE;
                chooseVipTime = 4;
                //购买年功能
                alipay();
            }

        }
    }
}
