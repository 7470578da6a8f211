/*
 * Text-entry dialog that uses the CustomDialog style and the dialog_edit_input layout. onCreate
 * binds the confirm button, the cancel button and the name field, then initEvent wires them.
 * Confirm passes the field's current text to the yes listener, and cancel calls the no listener;
 * neither button dismisses the dialog itself. Once the field is attached, it takes focus and the
 * soft keyboard is requested.
 */
package com.tallavel.unzip.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.R;

/**
 *@description: 自定义AlertDialog
 */
public class FancyAlertDialog extends Dialog {
    public static final String TAG=FancyAlertDialog.class.getSimpleName();
    /**
     * Both listeners are read at click time, so they may be set before or after the dialog is
     * shown. A null listener makes its button do nothing beyond the Tracker call.
     */
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;
    private EditText editText;
    public FancyAlertDialog(Context context) {
        super(context, R.style.CustomDialog);

    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesClick(String text);
    }

    public void setNoOnclickListener(onNoOnclickListener onNoOnclickListener) {
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setYesOnclickListener(onYesOnclickListener onYesOnclickListener) {
        this.yesOnclickListener = onYesOnclickListener;
    }

    private Button yes;
    private Button no;
    private String etnewName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Being cancelable, the back key dismisses the dialog without calling either listener.
        setCancelable(true);
        setContentView(R.layout.dialog_edit_input);
        yes = (Button) findViewById(R.id.btn_commit);
        no = (Button) findViewById(R.id.btn_cancel);

        editText = (EditText)findViewById(R.id.et_newName);

        initEvent();
        super.onCreate(savedInstanceState);

    }

    private void initEvent() {

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (yesOnclickListener != null) {
                    // The text is read when confirm is pressed, so an empty field yields "".
                    // etnewName keeps the last confirmed text.
                    etnewName =  editText.getText().toString();
                    yesOnclickListener.onYesClick(etnewName);
                }

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

        // post defers focusing and the keyboard request until the field is attached to its window,
        // so showSoftInput targets a view that can receive input.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();

                //自动调出输入法
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        });
    }

}
