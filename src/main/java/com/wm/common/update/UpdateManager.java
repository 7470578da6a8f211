/*
 * Shows an update prompt when the version in CommonConfig is newer than the installed build, with
 * the update log as the message. Policy 1 gives a dialog that can be dismissed and has a later
 * button. Policy 2 gives a dialog that stays open. Any other value shows nothing. The update
 * button opens the app-store page through ScoreManager.
 */
package com.wm.common.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.bean.VersionBean;
import com.wm.common.score.ScoreManager;
import com.wm.common.util.AppInfoUtil;

import java.util.List;

/**
 * 版本更新提示：远程配置的版本号高于本应用时，按 updatePolicy 提示（0 不提示，1 可取消，2 强制）。
 */
public final class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void update(final Activity activity) {
        VersionBean versionBean = CommonConfig.getInstance().getVersionBean();
        // Equal codes count as up to date: remote 12 against installed 12 returns here.
        if (versionBean == null || versionBean.getVersionCode() <= AppInfoUtil.getVersionCode()) {
            return;
        }
        int policy = versionBean.getUpdatePolicy();
        if (policy != 1 && policy != 2) {
            return;
        }
        StringBuilder logs = new StringBuilder();
        List<String> updateLogs = versionBean.getUpdateLogs();
        if (updateLogs != null) {
            for (String log : updateLogs) {
                // A newline goes only between entries, so ["a", "b"] becomes "a\nb"; a null list
                // leaves the message empty.
                if (logs.length() > 0) {
                    logs.append('\n');
                }
                logs.append(log);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.wm_update_title)
                .setMessage(logs.toString())
                .setPositiveButton(R.string.wm_update_now, null);
        if (policy == 1) {
            builder.setNegativeButton(R.string.wm_update_later, null);
        } else {
            // With no negative button, and with back presses and outside taps ignored, nothing
            // shown here can close a policy 2 dialog.
            builder.setCancelable(false);
        }
        // The positive listener is replaced after show(), because the button exists only then and
        // the builder's own handler would always dismiss.
        final AlertDialog dialog = builder.show();
        final boolean force = policy == 2;
        // 强制更新时点击“立即更新”不关闭对话框。
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreManager.getInstance().toScore(activity);
                if (!force) {
                    dialog.dismiss();
                }
            }
        });
    }
}
