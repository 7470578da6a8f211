/*
 * Drives the get-code TextView from a CountDownTimer that ticks every 1000 ms; the caller chooses
 * the total time and calls start().
 */
package com.wm.common.user.phone;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.wm.common.R;

/**
 * 获取验证码按钮的倒计时：计时中显示剩余秒数且不可点击，结束后恢复。
 */
public class GetCodeCountDown extends CountDownTimer {

    private final Activity activity;
    private final TextView getCodeView;

    public GetCodeCountDown(Activity activity, long millisInFuture, TextView getCodeView) {
        super(millisInFuture, 1000L);
        this.activity = activity;
        this.getCodeView = getCodeView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        getCodeView.setEnabled(false);
        // Rounds up: 59,001 ms left shows 60 and 1 ms left shows 1, so 0 never appears before
        // onFinish.
        getCodeView.setText(activity.getString(R.string.wm_phone_get_code_again, (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        getCodeView.setEnabled(true);
        getCodeView.setText(R.string.wm_phone_get_code);
    }
}
