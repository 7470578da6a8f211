/*
 * Lets the user type feedback and a contact address, checks both on the device, then posts them as
 * form fields to the feedback URL from CommonConfig. Clicks on close, submit and the email link
 * arrive through onClick. Submit runs verifyInput, builds the field map and lets the HTTP callback
 * drive the loading dialog and the result toast. Only a successful response closes the screen; any
 * other result leaves the typed text in place.
 */
package com.wm.common.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.util.AppInfoUtil;
import com.wm.common.util.HttpUtil;
import com.wm.common.util.LoadingUtil;
import com.wm.common.util.LogUtil;
import com.wm.common.util.ToastUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = FeedbackActivity.class.getSimpleName();

    private EditText content;
    private EditText contact;
    private static final String EMAIL = "feedback@mail.example";

    @Override
    public void onClick(View v) {
        // Every click is reported to the tracker before the view id picks an action, and ids other
        // than the three below do nothing.
        Tracker.onClick(v);
        if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.btn_commit) {
            commit();
        } else if (v.getId() == R.id.email) {
            jumpEmail();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_activity_feedback);
        content = findViewById(R.id.et_feedback_content);
        contact = findViewById(R.id.et_contact);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.email).setOnClickListener(this);
    }

    private void commit() {
        // Nothing is sent unless both fields pass, and verifyInput has already shown the reason
        // for a failure.
        if (!verifyInput()) {
            return;
        }
        Map<String, String> params = new HashMap<>(10);
        CommonConfig commonConfig = CommonConfig.getInstance();
        params.put("product_name", commonConfig.getAppName());
        params.put("package_name", getPackageName());
        params.put("device_type", AppInfoUtil.getDeviceType());
        params.put("product_type", "Android");
        params.put("comments", content.getText().toString());
        // The timestamp is device-local time in this pattern, with digits in the default locale.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        params.put("comments_date", format.format(new Date()));
        params.put("feedback_email", contact.getText().toString());
        params.put("device_id", "null");
        params.put("product_version", AppInfoUtil.getVersionName(this));
        params.put("region", AppInfoUtil.getRegionCode());
        params.put("product_language", AppInfoUtil.getLanguageCode());

        // onStart shows the loading dialog, and both onSuccess and onError dismiss it, so every
        // path ends with the dialog closed.
        HttpUtil.post(CommonConfig.getInstance().getFeedbackUrl(), null, params, new HttpUtil.Callback() {
            @Override
            public void onStart() {
                LoadingUtil.showLoading(FeedbackActivity.this, getString(R.string.wm_feedback_commit_loading_text));
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, result);
                LoadingUtil.dismissLoading();
                // The code starts as "-1", so unparsable JSON or a missing code key leads to the
                // failure toast. Only the exact text "200" counts as success.
                String code = "-1";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (TextUtils.equals(code, "200")) {
                    ToastUtil.show(getString(R.string.wm_feedback_success));
                    // Because the screen finishes only on success, the typed text stays for a
                    // retry after a failure.
                    finish();
                } else {
                    ToastUtil.show(getString(R.string.wm_feedback_fail));
                }
            }

            @Override
            public void onError() {
                LoadingUtil.dismissLoading();
                ToastUtil.show(getString(R.string.wm_network_error));
            }
        });
    }

    private boolean verifyInput() {
        String tips = null;
        // These locals shadow the fields of the same names, which is why the right-hand side uses
        // this.
        String content = this.content.getText().toString();
        String contact = this.contact.getText().toString();
        if (TextUtils.isEmpty(content)) {
            tips = getString(R.string.wm_feedback_content_input_tip);
        } else if (TextUtils.isEmpty(contact)) {
            tips = getString(R.string.wm_feedback_contact_input_tip);
        } else if (!contact.matches("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")) {
            tips = getString(R.string.wm_feedback_contact_input_not_match);
        }
        if (tips != null) {
            ToastUtil.show(tips);
            return false;
        }
        return true;
    }

    private void jumpEmail() {
        Uri uri = Uri.parse("mailto:" + EMAIL);
        // ACTION_SENDTO with a mailto URI offers only apps that handle that scheme, and the
        // chooser lets the user pick one.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // The subject is the app name followed by the version in angle brackets, so an app named
        // Foo at version 1.2 gives Foo<1.2>.
        String subject = CommonConfig.getInstance().getAppName() + "<" + AppInfoUtil.getVersionName(this) + ">";
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        startActivity(Intent.createChooser(intent, getString(R.string.wm_feedback_please_select_email_app)));
    }
}
