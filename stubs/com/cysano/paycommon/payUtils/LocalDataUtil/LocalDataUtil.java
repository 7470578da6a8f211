/*
 * Stand-in for the message dialog helper of the maker's older pay SDK (com.cysano.paycommon,
 * never published): a plain dialog with the message and an OK button.
 */
package com.cysano.paycommon.payUtils.LocalDataUtil;

import android.app.Activity;
import android.app.AlertDialog;

public class LocalDataUtil {

    public static final LocalDataUtil sharedLocalUtil = new LocalDataUtil();

    public void showDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
    }
}
