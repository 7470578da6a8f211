/*
 * Custom dialog, styled with R.style.CustomDialog, that shows the dialog_edit_input layout: a text
 * field with a confirm button and a cancel button. Callers register a yes listener, which receives
 * the field's text, and a no listener. Both listeners are plain fields read at click time, so they
 * can be set before or after the dialog is shown. The dialog never dismisses itself on either
 * button, so closing it is left to the listeners or to back-key cancel, which onCreate enables.
 */
package com.tallavel.unzip.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tallavel.unzip.R;

public class FancyAlertDialog extends Dialog {
    public static final String TAG = FancyAlertDialog.class.getSimpleName();

    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器
    private Button yes;//确定按钮
    private Button no;//取消按钮
    private EditText editText;
    /**
     * Holds the text from the last confirm click, and it is written only when a yes listener is
     * set.
     */
    private String etnewName;

    /**
     * 设置取消按钮的监听器
     */
    public void setNoOnclickListener(onNoOnclickListener onNoOnclickListener) {
        this.noOnclickListener = onNoOnclickListener;
    }

    public FancyAlertDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setYesOnclickListener(onYesOnclickListener onYesonClickListener) {
        this.yesOnclickListener = onYesonClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setCancelable(true);
        // The views must be looked up after setContentView and before initEvent, because initEvent
        // dereferences yes and no.
        setContentView(R.layout.dialog_edit_input);
        yes = ((Button) findViewById(R.id.btn_commit));
        no = ((Button) findViewById(R.id.btn_cancel));
        editText = ((EditText) findViewById(R.id.et_newName));
        initEvent();
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化界面控件的事件
     */
    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a yes listener a click does nothing, and the text is not even read.
                if (yesOnclickListener != null) {
                    etnewName = editText.getText().toString();
                    yesOnclickListener.onYesClick(etnewName);
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    // A missing no listener leaves the click with no effect, and the dialog stays
                    // open.
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * 从外界Activity为Dialog设置确定按钮的事件
     */
    public interface onYesOnclickListener {
        void onYesClick(String name);
    }

    /**
     * 从外界Activity为Dialog设置取消按钮的事件
     */
    public interface onNoOnclickListener {
        void onNoClick();
    }

}
