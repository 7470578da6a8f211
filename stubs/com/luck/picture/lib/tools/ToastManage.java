/*
 * Stand-in for the PictureSelector 2.x library (com.luck.picture.lib, not served by any registry):
 * only the members the app calls.
 */
package com.luck.picture.lib.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastManage {

    /** Shows s as a short toast. */
    public static void s(Context context, String s) {
        Toast.makeText(context.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }
}
