/*
 * Exercises VerifyPhoneActivity against a fresh AccountStandIn for each test, created before the
 * activity so the account URL already points at it. The tests cover sending a code request and
 * starting the countdown, and the clear icon beside the number field. They also cover the local
 * check that rejects a malformed number, a server refusal that leaves the button as it was, and a
 * successful verification that closes the screen and opens ResetPwdActivity with the number.
 */
package com.wm.common.user.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wm.common.R;
import com.wm.common.user.AccountStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneActivityTest {

    private AccountStandIn account;
    private VerifyPhoneActivity activity;
    private TextView getCode;

    @Before
    public void setUp() throws Exception {
        account = new AccountStandIn();
        activity = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
        getCode = (TextView) activity.findViewById(R.id.tv_get_code);
    }

    @After
    public void tearDown() {
        account.close();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void getCodeAsksTheAccountServerAndStartsTheCountdown() throws Exception {
        type(R.id.et_phone, "13800138000");
        getCode.performClick();
        // The countdown starts from 60 s; the button turning disabled is the sign the test waits
        // on before reading the recorded request.
        AccountStandIn.idleUntil(() -> !getCode.isEnabled());
        assertEquals("13800138000", account.requests("/getCode").get(0).getString("mobile"));
        assertEquals("2", account.requests("/getCode").get(0).getString("codeType"));
        assertEquals("60s后重新获取", getCode.getText().toString());
    }

    @Test
    public void deleteIconClearsTheNumber() {
        View delete = activity.findViewById(R.id.iv_phone_delete);
        assertEquals(View.INVISIBLE, delete.getVisibility());
        type(R.id.et_phone, "138");
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.et_phone)).getText().toString());
        assertEquals(View.INVISIBLE, delete.getVisibility());
    }

    @Test
    public void badNumberOrRefusalLeavesGetCodeIdle() throws Exception {
        // Five digits fail the local check, so the toast comes with no request sent.
        type(R.id.et_phone, "12345");
        getCode.performClick();
        assertEquals(activity.getString(R.string.wm_phone_input_not_match), ShadowToast.getTextOfLatestToast());
        assertTrue(account.requests("/getCode").isEmpty());

        account.refuse("/getCode", "发送过于频繁");
        type(R.id.et_phone, "13800138000");
        getCode.performClick();
        // A refusal shows the server's own msg as the toast, and the button keeps its enabled
        // state and original label.
        AccountStandIn.idleUntil(() -> "发送过于频繁".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(getCode.isEnabled());
        assertEquals(activity.getString(R.string.wm_phone_get_code), getCode.getText().toString());
    }

    @Test
    public void verifiedNumberOpensResetPwd() throws Exception {
        type(R.id.et_phone, "13800138000");
        type(R.id.et_phone_code, "123456");
        activity.findViewById(R.id.tv_verify_phone).performClick();
        // /verifyPhone is not refused, so it gets the plain success answer with no data, and the
        // activity finishes after passing the number on as the mobile extra.
        AccountStandIn.idleUntil(activity::isFinishing);
        assertEquals("123456", account.requests("/verifyPhone").get(0).getString("code"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPwdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("13800138000", started.getStringExtra("mobile"));
    }
}
