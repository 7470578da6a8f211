/*
 * Shows a message and a clamped percentage from a layout, and turns the platform's cancel event
 * into a call on its own OnCancelListener. While the dialog is shown, callers update it through
 * setLoadingMsg and setLoadingPercent and choose back-key cancel with showCancel.
 */
package com.tallavel.unzip.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.tallavel.unzip.R;

/**
 * Progress dialog with a message and a percent. It can't be dismissed by the user unless
 * showCancel(true) was called; then the back key cancels it and the OnCancelListener is told.
 */
public class LoadingDialog extends Dialog {

    public interface OnCancelListener {
        void onCancel();
    }

    private final TextView msgView;
    private final TextView percentView;
    private OnCancelListener cancelListener;

    public LoadingDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // Only the layout's own dark box shows, without the dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Both ids must exist in dialog_loading; otherwise these fields are null and the setters
        // throw NullPointerException.
        msgView = findViewById(R.id.tv_loading_msg);
        percentView = findViewById(R.id.tv_loading_percent);
        // The bridge is registered once and reads cancelListener at cancel time, so a listener set
        // later, or cleared to null, still takes effect.
        super.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    public void setLoadingMsg(String msg) {
        msgView.setText(msg);
    }

    /** percent is a fraction (0.5 shows "50%"); the shown value is kept within 0%..100%. */
    public void setLoadingPercent(float percent) {
        // Example: 0.456 gives 45.6, rounded to 46; 1.2 gives 120, shown as 100; -0.1 gives -10,
        // shown as 0.
        int shown = Math.max(0, Math.min(100, Math.round(percent * 100)));
        percentView.setText(shown + "%");
    }

    /** Whether the user may cancel the dialog with the back key. */
    public void showCancel(boolean show) {
        // Touch outside stays disabled either way, because setCancelable leaves that setting
        // alone.
        setCancelable(show);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }
}
