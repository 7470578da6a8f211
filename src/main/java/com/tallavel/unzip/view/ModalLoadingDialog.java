/*
 * A LoadingDialog that repeats the base's non-cancelable settings; the inherited showCancel(true)
 * can still turn on back-key cancel.
 */
package com.tallavel.unzip.view;

import android.content.Context;

/**
 * 不能取消的加载弹窗。
 */
public class ModalLoadingDialog extends LoadingDialog {

    public ModalLoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
