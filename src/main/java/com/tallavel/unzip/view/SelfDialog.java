/*
 * Adds an input line to the confirm dialog. It passes its own layout up so the base sets the
 * content before the message view is looked up, and that layout needs the message id besides the
 * base's three.
 */
package com.tallavel.unzip.view;

import android.content.Context;
import android.widget.EditText;

import com.tallavel.unzip.R;

/**
 * Text-input dialog (e.g. the name of a new folder): a title, an input line, and yes / no
 * buttons with the listeners of SelfAlertDialog.
 */
public class SelfDialog extends SelfAlertDialog {

    private final EditText messageView;

    public SelfDialog(Context context) {
        super(context, R.layout.self_dialog_layout);
        messageView = findViewById(R.id.message);
    }

    /** The text entered, as typed. */
    public String getMessage() {
        return messageView.getText().toString();
    }
}
