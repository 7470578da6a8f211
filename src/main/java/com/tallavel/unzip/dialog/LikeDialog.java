/*
 * Two-button dialog whose title is like_dialog_title formatted with the feature name. Either
 * button closes the dialog and then reports the choice.
 */
package com.tallavel.unzip.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallavel.unzip.R;

/**
 * 询问某个功能是否好用。
 */
public class LikeDialog extends Dialog implements View.OnClickListener {

    public interface LikeDialogListener {
        void likeClick();

        void unLikeClick();
    }

    private final String funName;
    private final LikeDialogListener listener;

    public LikeDialog(Context context, int themeResId, String funName, LikeDialogListener listener) {
        super(context, themeResId);
        this.funName = funName;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_like);
        ((TextView) findViewById(R.id.tv_like_title)).setText(getContext().getString(R.string.like_dialog_title, funName));
        findViewById(R.id.tv_like).setOnClickListener(this);
        findViewById(R.id.tv_unlike).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so anything the listener opens appears after this dialog
        // is gone.
        dismiss();
        // Any view other than tv_like counts as a dislike; only the two buttons are wired to this
        // handler.
        if (v.getId() == R.id.tv_like) {
            listener.likeClick();
        } else {
            listener.unLikeClick();
        }
    }
}
