/*
 * Collects title, message and button styling in fields through chained setters; create() then
 * builds a platform AlertDialog with one positive button. Title and message get their spans when
 * the dialog is built. Message alignment and button color and size are applied in an
 * OnShowListener, because those views exist only once the dialog is shown. Each create() call
 * builds a new dialog from the current fields.
 */
package com.tallavel.unzip.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

/**
 * 提示弹窗：标题、内容与一个确定按钮，链式设置文字、字号、颜色与对齐。
 */
public class NDialog {

    public interface OnConfirmListener {
        void onClick(int which);
    }

    private final Context context;
    private CharSequence title;
    /**
     * In every color and size field, 0 means unset and keeps the platform look, so a fully
     * transparent color 0x00000000 cannot be chosen.
     */
    private int titleColor;
    private int titleSize;
    private CharSequence message;
    private int messageColor;
    private int messageSize;
    private boolean messageCenter;
    private String positiveText;
    private int positiveTextColor;
    private int buttonSize;
    private OnConfirmListener listener;

    public NDialog(Context context) {
        this.context = context;
        // Defaults to the platform's own OK text.
        this.positiveText = context.getString(android.R.string.ok);
    }

    public NDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public NDialog setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    public NDialog setTitleSize(int size) {
        this.titleSize = size;
        return this;
    }

    /** 标题与按钮按平台弹窗的对齐方式显示。 */
    public NDialog setTitleCenter(boolean center) {
        return this;
    }

    public NDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public NDialog setMessageColor(int color) {
        this.messageColor = color;
        return this;
    }

    public NDialog setMessageSize(int size) {
        this.messageSize = size;
        return this;
    }

    public NDialog setMessageCenter(boolean center) {
        this.messageCenter = center;
        return this;
    }

    public NDialog setPositiveButtonText(String text) {
        this.positiveText = text;
        return this;
    }

    public NDialog setPositiveTextColor(int color) {
        this.positiveTextColor = color;
        return this;
    }

    public NDialog setButtonSize(int size) {
        this.buttonSize = size;
        return this;
    }

    public NDialog setButtonCenter(boolean center) {
        return this;
    }

    public NDialog setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 生成只有确定按钮的弹窗；按下确定时回调 which = 1。
     */
    public AlertDialog create(int width, int type) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(styled(title, titleColor, titleSize))
                .setMessage(styled(message, messageColor, messageSize))
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // Always passes 1, not the platform's which, which here is
                            // DialogInterface.BUTTON_POSITIVE (-1); the platform dismisses the
                            // dialog after this click.
                            listener.onClick(1);
                        }
                    }
                })
                .create();
        // The show listener reads messageCenter, positiveTextColor and buttonSize when it runs, so
        // changing them after create() but before show() still applies, unlike title and message.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                TextView messageView = dialog.findViewById(android.R.id.message);
                if (messageView != null && messageCenter) {
                    messageView.setGravity(Gravity.CENTER);
                }
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positiveTextColor != 0) {
                    button.setTextColor(positiveTextColor);
                }
                if (buttonSize != 0) {
                    // setTextSize takes sp, while the spans in styled() use dip, so the same
                    // number can render at different sizes on the button and in the text.
                    button.setTextSize(buttonSize);
                }
            }
        });
        return dialog;
    }

    private static CharSequence styled(CharSequence text, int color, int size) {
        // A null title or message stays null and gets no spans.
        if (text == null) {
            return null;
        }
        SpannableString span = new SpannableString(text);
        if (color != 0) {
            // Each span covers the whole text, from 0 to length.
            span.setSpan(new ForegroundColorSpan(color), 0, span.length(), 0);
        }
        if (size != 0) {
            span.setSpan(new AbsoluteSizeSpan(size, true), 0, span.length(), 0);
        }
        return span;
    }
}
