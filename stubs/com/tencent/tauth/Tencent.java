/*
 * Stand-in for Tencent's QQ open SDK entry (qqopensdk, served by no registry): QQ sign-in is not
 * rebuilt, so no result belongs to it.
 */
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
