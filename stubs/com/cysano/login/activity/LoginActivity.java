/*
 * Stand-in for the login screen of the maker's older sign-in SDK (com.cysano.login, never
 * published): sign-in is not rebuilt, so the screen says so and closes, and the user stays
 * logged out.
 */
package com.cysano.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "登录服务不可用", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
