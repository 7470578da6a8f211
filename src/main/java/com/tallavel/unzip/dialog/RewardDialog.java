/*
 * A plain Dialog with the default theme; it adds no content or behaviour of its own.
 */
package com.tallavel.unzip.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 激励视频提示弹窗。
 */
public class RewardDialog extends Dialog {

    public RewardDialog(Context context) {
        super(context);
    }
}
