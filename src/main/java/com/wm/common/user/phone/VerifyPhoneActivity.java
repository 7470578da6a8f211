/*
 * Runs a phone check before a password reset. The user types a number, asks for an SMS code, types
 * the code and submits. Once verification succeeds, the screen opens ResetPwdActivity with the
 * trimmed number in the "mobile" extra and closes itself. The 60-second countdown is built in
 * initView, started only when a code request succeeds, and cancelled in onDestroy. Clicks on back,
 * clear, get-code and verify all go through the single onClick below.
 */
package com.wm.common.user.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.R;

public class VerifyPhoneActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText phone;
    private ImageView phoneDelete;
    private EditText phoneCode;
    private TextView getCode;

    private GetCodeCountDown getCodeCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_activity_verify_phone);

        // initView must run first, because initEvent attaches listeners to phoneDelete and
        // getCode, which only initView assigns.
        initView();
        initEvent();
    }

    private void initView() {
        phone = (EditText) findViewById(R.id.et_phone);
        phoneDelete = (ImageView) findViewById(R.id.iv_phone_delete);
        phoneDelete.setVisibility(View.INVISIBLE);
        phoneCode = (EditText) findViewById(R.id.et_phone_code);
        getCode = (TextView) findViewById(R.id.tv_get_code);

        // 60 * 1000L gives 60000 ms, so the countdown runs for one minute and is bound to the
        // get-code text view.
        getCodeCountDown = new GetCodeCountDown(this, 60 * 1000L, getCode);
    }

    private void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        phoneDelete.setOnClickListener(this);
        getCode.setOnClickListener(this);
        findViewById(R.id.tv_verify_phone).setOnClickListener(this);

        PhoneLoginUtil.observePhone(phone, phoneDelete);
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_phone_delete) {
            phone.setText("");
        } else if (id == R.id.tv_get_code) {
            getCode();
        } else if (id == R.id.tv_verify_phone) {
            verifyPhone();
        }
    }

    private void getCode() {
        final String mobile = phone.getText().toString().trim();

        // The countdown starts only in onSuccess, so a failed request leaves the button ready to
        // be tapped again; onFail does nothing on this screen.
        PhoneUserManager.getInstance().getCode(this, mobile, new PhoneUserManager.Callback() {
            @Override
            public void onSuccess() {
                getCodeCountDown.start();
            }

            @Override
            public void onFail() {

            }
        }, 2);
    }

    private void verifyPhone() {
        final String mobile = phone.getText().toString().trim();
        String code = phoneCode.getText().toString().trim();

        // mobile is final so this callback can forward the exact trimmed number that was verified
        // to the reset screen.
        PhoneUserManager.getInstance().verifyPhone(this, mobile, code, new PhoneUserManager.Callback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(VerifyPhoneActivity.this, ResetPwdActivity.class);
                intent.putExtra("mobile", mobile);
                startActivity(intent);

                // The activity finishes after starting the reset screen, so pressing back there
                // does not come back to verification.
                finish();
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops the countdown from updating getCode after the activity is destroyed.
        if (getCodeCountDown != null)
            getCodeCountDown.cancel();
    }
}
