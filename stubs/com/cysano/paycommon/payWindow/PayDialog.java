/*
 * Stand-in for the pay sheet of the maker's older pay SDK (com.cysano.paycommon, never
 * published): billing is not rebuilt, so the sheet names the plan, says payment is unavailable
 * and, when closed, answers payFailure. It never pays.
 */
package com.cysano.paycommon.payWindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.cysano.paycommon.PayCommonConfig;
import com.cysano.paycommon.aliPay.PayCallBack;

public class PayDialog {

    public static final PayDialog sharedPayDialog = new PayDialog();

    public void showPayDialog(Activity activity, FragmentManager fragmentManager, String payType,
                              final PayCallBack payCallBack) {
        new AlertDialog.Builder(activity)
                .setTitle(payType)
                .setMessage("支付服务不可用")
                .setPositiveButton("确定", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        payCallBack.payFailure(PayCommonConfig.PAY_UNAVAILABLE);
                    }
                })
                .show();
    }
}
