/*
 * Collects a problem description and optional contact text, sends them through a
 * FeedbackOperation, and offers QQ and e-mail contact shortcuts. A click on a button is routed by
 * view id through onClickFeedback. Submitting is guarded by the isCommitting flag, which is set
 * when a send starts and cleared by whichever of the listener's success or failure callbacks runs.
 * Each outcome stops the progress toast and shows a one-button NDialog, and success also empties
 * both input fields.
 */
package com.tallavel.unzip;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tallavel.unzip.feedback.FeedbackOperation;
import com.tallavel.unzip.feedback.JumpContactOperation;
import com.tallavel.unzip.util.DisplayUtil;
import com.tallavel.unzip.widget.NDialog;

import net.steamcrafted.loadtoast.LoadToast;

public class FeedbackActivity extends AppCompatActivity {

    private static final String TAG = FeedbackActivity.class.getSimpleName();

    private EditText problemEditText;
    private EditText contactEditText;

    /**
     * True from the start of a send until its success or failure callback runs, so a second tap on
     * submit is refused with a toast instead of sending twice.
     */
    private boolean isCommitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        problemEditText = (EditText) findViewById(R.id.ed_opinion);
        contactEditText = (EditText) findViewById(R.id.ed_contact);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles the cancel, submit, QQ and mail buttons by their view id, and ignores any other id;
     * cancel simply closes the activity.
     */
    public void onClickFeedback(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                finish();
                break;
            case R.id.bt_submit:
                if (feedbackSubmit())
                    return;
                break;
            case R.id.bt_contact_qq:
                // Opening QQ is attempted only when installQQ reports it is present; otherwise a
                // toast is shown and nothing else happens.
                if (!JumpContactOperation.installQQ(this)) {
                    Toast.makeText(this, getString(R.string.no_install_qq), Toast.LENGTH_SHORT).show();
                    return;
                }

                JumpContactOperation operation = new JumpContactOperation(this);
                operation.jumpQQ();
                break;
            case R.id.bt_contact_mail:
                operation = new JumpContactOperation(this);
                operation.jumpEmail();
                break;
        }
    }

    /**
     * Returns true when the submission was refused because a send is already running or the
     * problem text is empty or only whitespace. It returns false once a send has been started, and
     * the contact text may be empty.
     */
    private boolean feedbackSubmit() {
        if (isCommitting) {
            Toast.makeText(this, getString(R.string.is_submitting), Toast.LENGTH_SHORT).show();
            return true;
        }

        if (problemEditText.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.no_message), Toast.LENGTH_SHORT).show();
            return true;
        }

        final LoadToast lt = new LoadToast(this);
        // Moves the progress toast down by 86 dip, converted to pixels for the device's screen
        // density.
        lt.setTranslationY(DisplayUtil.dip2px(this, 86));

        isCommitting = true;

        FeedbackOperation feedbackOperation = new FeedbackOperation();
        feedbackOperation.setListener(new FeedbackOperation.OnStatusListener() {
            @Override
            public void onSendFailed(Exception e) {
                lt.error();
                // Clearing the flag here lets the user retry after a failure; the typed text is
                // kept.
                isCommitting = false;

                new NDialog(FeedbackActivity.this)
                        .setTitle(getString(R.string.submit_failed))
                        .setTitleSize(21)
                        .setMessage(getString(R.string.submit_fail_message))
                        .setMessageSize(18)
                        .setPositiveButtonText(getString(R.string.ok))
                        .setOnConfirmListener(new NDialog.OnConfirmListener() {
                            @Override
                            public void onClick(int which) {
                            }
                        })
                        .create(100, 1)
                        .show();
            }

            @Override
            public void onSendSuccessful() {
                // The inputs are cleared only on success, so a failed send leaves the user's text
                // in place.
                problemEditText.getText().clear();
                contactEditText.getText().clear();

                lt.success();
                isCommitting = false;

                new NDialog(FeedbackActivity.this)
                        .setTitle(getString(R.string.submit_success))
                        .setTitleSize(21)
                        .setMessage(getString(R.string.submit_success_message))
                        .setMessageSize(18)
                        .setPositiveButtonText(getString(R.string.ok))
                        .setOnConfirmListener(new NDialog.OnConfirmListener() {
                            @Override
                            public void onClick(int which) {
                            }
                        })
                        .create(100, 1)
                        .show();
            }
        });
        // The listener is attached before send() is called, so either callback can reach this
        // activity.
        feedbackOperation.putContact(contactEditText.getText().toString())
                .putFeedbackContent(problemEditText.getText().toString())
                .send();
        lt.setText(getString(R.string.sending));
        lt.show();
        return false;
    }
}
