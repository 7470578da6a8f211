/*
 * Screen that sends a new password for a phone account. The back icon closes it. The reset button
 * passes both trimmed fields to PhoneUserManager.resetPwd, and the screen closes only when the
 * server accepts.
 */
package com.wm.common.user.phone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.R;

/**
 * 手机号校验通过后设置新密码；号码由 VerifyPhoneActivity 以 "mobile" 传入。
 */
public class ResetPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private String mobile;
    private EditText pwd;
    private EditText pwdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_activity_reset_pwd);

        // Null if the starting intent has no "mobile" extra; resetPwd sends whatever value is
        // here.
        mobile = getIntent().getStringExtra("mobile");
        pwd = (EditText) findViewById(R.id.et_pwd);
        pwdAgain = (EditText) findViewById(R.id.et_pwd_again);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_reset_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Reports the click to Tracker before it is handled.
        Tracker.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_reset_pwd) {
            // Trimming means surrounding spaces count neither toward the six-character minimum nor
            // in the match between the two fields.
            PhoneUserManager.getInstance().resetPwd(this, mobile, pwd.getText().toString().trim(),
                    pwdAgain.getText().toString().trim(), new PhoneUserManager.Callback() {
                        @Override
                        public void onSuccess() {
                            finish();
                        }

                        // Nothing to do here, because resetPwd has already shown why it failed.
                        @Override
                        public void onFail() {
                        }
                    });
        }
    }
}
