// Stand-in for com.dou361.dialogui.DialogUIUtils (jjdxm-dialogui): input, confirm and loading
// dialogs on the platform AlertDialog/ProgressDialog, and toasts.
package com.dou361.dialogui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;

public class DialogUIUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    /** A dialog with up to two inputs; an input shows only when its hint is not empty. */
    public static BuildBean showAlert(Activity activity, CharSequence title, CharSequence msg,
                                      CharSequence hint1, CharSequence hint2, CharSequence firstTxt,
                                      CharSequence secondTxt, boolean isVertical, boolean cancleable,
                                      boolean outsideTouchable, final DialogUIListener listener) {
        LinearLayout inputs = new LinearLayout(activity);
        inputs.setOrientation(LinearLayout.VERTICAL);
        final EditText input1 = addInput(inputs, hint1);
        final EditText input2 = addInput(inputs, hint2);
        // isVertical is ignored here, so the buttons keep the platform layout; dialogui stacks
        // them vertically when it is true.
        AlertDialog dialog = builder(activity, title, msg, secondTxt, cancleable, listener)
                .setView(inputs)
                .setPositiveButton(firstTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onPositive();
                        listener.onGetInput(input1.getText().toString().trim(),
                                input2.getText().toString().trim());
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return new BuildBean(dialog);
    }

    /** A confirm dialog: firstTxt calls onPositive, secondTxt onNegative. */
    public static BuildBean showMdAlert(Activity activity, CharSequence title, CharSequence msg,
                                        CharSequence firstTxt, CharSequence secondTxt,
                                        boolean cancleable, boolean outsideTouchable,
                                        final DialogUIListener listener) {
        AlertDialog dialog = builder(activity, title, msg, secondTxt, cancleable, listener)
                .setPositiveButton(firstTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onPositive();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return new BuildBean(dialog);
    }

    public static BuildBean showLoading(Context context, CharSequence msg, boolean isVertical,
                                        boolean cancleable, boolean outsideTouchable, boolean isWhiteBg) {
        // isVertical and isWhiteBg are ignored in this stub; dialogui picks the loading layout and
        // background from them.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancleable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return new BuildBean(dialog);
    }

    public static void showToast(CharSequence msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The common part: title, message and the button that calls onNegative. */
    private static AlertDialog.Builder builder(Activity activity, CharSequence title, CharSequence msg,
                                               CharSequence secondTxt, boolean cancleable,
                                               final DialogUIListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title)
                .setCancelable(cancleable)
                .setNegativeButton(secondTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onNegative();
                    }
                });
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        return builder;
    }

    private static EditText addInput(LinearLayout inputs, CharSequence hint) {
        EditText input = new EditText(inputs.getContext());
        input.setHint(hint);
        if (!TextUtils.isEmpty(hint)) {
            inputs.addView(input);
        }
        return input;
    }
}
