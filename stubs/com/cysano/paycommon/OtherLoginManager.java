/*
 * Stand-in for the third-party login manager of the maker's older SDK (com.cysano.paycommon,
 * never published): QQ/Weibo/WeChat sign-in is not rebuilt, so the login dialog only says so and
 * the user stays logged out.
 */
package com.cysano.paycommon;

import android.app.Activity;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;

public class OtherLoginManager {

    private static final OtherLoginManager INSTANCE = new OtherLoginManager();

    public static OtherLoginManager getInstance() {
        return INSTANCE;
    }

    public void showLoginDialog(Activity activity) {
        Toast.makeText(activity, "登录服务不可用", Toast.LENGTH_SHORT).show();
    }

    public void loginDialogDismiss() {
    }

    public IUiListener getLoginListener() {
        return null;
    }

    public SsoHandler getmSsoHandler() {
        return null;
    }
}
