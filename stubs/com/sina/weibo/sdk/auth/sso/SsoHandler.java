/*
 * Stand-in for Weibo SDK 4.x's SSO handler (not served in that form): Weibo sign-in is not
 * rebuilt, so results are ignored.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
