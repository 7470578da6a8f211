/*
 * Dialog with a contact field prefilled from the constructor and a content field. Cancel dismisses
 * it. Save trims the content; when the content is empty it shows a toast and stays open. Otherwise
 * it hands both trimmed values to the listener without dismissing, which leaves closing to the
 * listener.
 */
package com.tallavel.unzip.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tallavel.unzip.R;

/**
 * 意见反馈弹窗：联系方式与反馈内容，提交交给 DialogListener。
 */
public class FeedBackDialog extends Dialog {

    public interface DialogListener {
        void onSave(FeedBackDialog dialog, String name, String text);
    }

    private final String name;
    private final DialogListener listener;

    public FeedBackDialog(Context context, int themeResId, String name, DialogListener listener) {
        super(context, themeResId);
        this.name = name;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback);
        final EditText etName = findViewById(R.id.et_feedback_name);
        final EditText etText = findViewById(R.id.et_feedback_text);
        // The name given at construction is only a starting value; the user may edit it before
        // saving.
        etName.setText(name);
        findViewById(R.id.tv_feedback_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_feedback_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etText.getText().toString().trim();
                // Content made only of whitespace trims to empty and is refused the same way as no
                // content.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getContext(), R.string.feedback_text_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog itself is passed along, so the listener has what it needs to dismiss
                // it.
                listener.onSave(FeedBackDialog.this, etName.getText().toString().trim(), text);
            }
        });
    }
}
