/*
 * Shows the privacy-consent dialog and keeps the consent record in SPUtil as an agree flag and the
 * policy version agreed to. The first-run dialog always shows. The update dialog shows only when
 * the stored policyCode has moved past the agreed version. Both share one dialog builder.
 */
package com.wm.common.privacy;

import android.app.Activity;
import android.app.AlertDialog;

import com.wm.common.R;
import com.wm.common.util.SPUtil;

/**
 * 隐私政策：首次启动时请求同意，政策版本更新后再次请求同意。
 */
public final class PrivacyManager {

    public interface Callback {
        void onSure();

        void onCancel();
    }

    private static final String KEY_AGREE = "isPrivacyPolicyAgree";
    private static final String KEY_AGREED_CODE = "agreedPolicyCode";

    private static final PrivacyManager INSTANCE = new PrivacyManager();

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public void showPolicyDescriptionDialog(Activity activity, Callback callback) {
        show(activity, R.string.wm_privacy_title, R.string.wm_privacy_content, callback);
    }

    /**
     * 只在用户同意过旧版本、而远程配置的政策版本（policyCode）更高时弹出。
     */
    public void showPolicyUpdateDialog(Activity activity, Callback callback) {
        // Example: agreed with agreedPolicyCode 2 and policyCode 3 gives 3 <= 2, which is false,
        // so the dialog shows; a user who never agreed returns at once.
        if (!SPUtil.getBoolean(KEY_AGREE, false)
                || SPUtil.getInt("policyCode", 0) <= SPUtil.getInt(KEY_AGREED_CODE, 0)) {
            return;
        }
        show(activity, R.string.wm_privacy_update_title, R.string.wm_privacy_update_content, callback);
    }

    private void show(final Activity activity, int title, int message, final Callback callback) {
        // The dialog is not cancelable, so the back key cannot close it without a choice.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.wm_privacy_agree, (dialog, which) -> {
                    SPUtil.putBoolean(KEY_AGREE, true);
                    // Storing the current policyCode as the agreed version keeps the update dialog
                    // from showing again for the same version.
                    SPUtil.putInt(KEY_AGREED_CODE, SPUtil.getInt("policyCode", 0));
                    // callback must not be null, because this button calls it without a check.
                    callback.onSure();
                })
                .setNegativeButton(R.string.wm_privacy_disagree, (dialog, which) -> {
                    // 远程配置要求不同意即退出时，关闭当前页面。
                    if (SPUtil.getBoolean("isExitWhenDisagreePrivacyPolicy", false)) {
                        // Disagreeing writes nothing, so the agree flag keeps its earlier value,
                        // and onCancel is not called on this path.
                        activity.finish();
                    } else {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
