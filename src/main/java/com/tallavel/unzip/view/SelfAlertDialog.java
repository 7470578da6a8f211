/*
 * A yes/no Dialog built from a layout that holds title, yes and no views; subclasses pass their
 * own layout through the protected constructor. Callers set the question and register one callback
 * per button. Neither button closes the dialog on its own.
 */
package com.tallavel.unzip.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tallavel.unzip.R;

/**
 * Confirm dialog: a title holding the question, and yes / no buttons.
 */
public class SelfAlertDialog extends Dialog {

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    private final TextView titleView;
    private final TextView yesView;
    private final TextView noView;

    public SelfAlertDialog(Context context) {
        this(context, R.layout.self_alert_dialog_layout);
    }

    /**
     * layoutRes must contain the ids title, yes and no, or the view fields stay null and the
     * setters throw.
     */
    protected SelfAlertDialog(Context context, int layoutRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        // Touch outside does not close it, but the back key still cancels, since cancelable keeps
        // the Dialog default.
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.title);
        yesView = findViewById(R.id.yes);
        noView = findViewById(R.id.no);
    }

    /**
     * A String argument selects this overload, which fills the layout's title view; a non-String
     * CharSequence goes to Dialog.setTitle instead, whose window title FEATURE_NO_TITLE removes.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** A null text keeps the button's own word. */
    public void setYesOnclickListener(String text, final onYesOnclickListener listener) {
        if (text != null) {
            yesView.setText(text);
        }
        // Each call replaces the button's previous click handler; the handler only calls the
        // listener, so the listener must dismiss the dialog if it should close.
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onYesClick();
                }
            }
        });
    }

    /** A null text keeps the button's own word. */
    public void setNoOnclickListener(String text, final onNoOnclickListener listener) {
        if (text != null) {
            noView.setText(text);
        }
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNoClick();
                }
            }
        });
    }
}
