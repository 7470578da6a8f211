/*
 * Singleton that shows a notice when a logged-in user's VIP has lapsed. A chain of guards skips
 * the notice if the activity is finishing, nobody is logged in, no expiry date is stored, the user
 * is still VIP, or the "showVipOverdueAgain" preference (default true) is false. Only when every
 * guard passes is the notice inflated, showing the expiry date. Both buttons store the inverse of
 * the checkbox in that preference, so ticking it stops later notices. The go button also opens the
 * given activity class.
 */
package com.wm.common.user.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.R;
import com.wm.common.user.UserManager;
import com.wm.common.util.SPUtil;

public class OtherDialogManager {

    private static final String TAG = OtherDialogManager.class.getSimpleName();

    private OtherDialogManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily, and the JVM's class initialization makes that creation thread-safe.
     */
    private static final class OtherDialogManagerHolder {
        private static final OtherDialogManager INSTANCE = new OtherDialogManager();
    }

    public static OtherDialogManager getInstance() {
        return OtherDialogManagerHolder.INSTANCE;
    }

    public void showVipOverdueDialogWhenOverdue(final Activity activity, final Class indexActivityClass) {
        if (activity.isFinishing())
            return;

        if (!UserManager.getInstance().isLogin())
            return;

        // Users with no stored expiry are skipped, so only users who have an expiry date and are
        // no longer VIP reach the dialog.
        if (TextUtils.isEmpty(UserManager.getInstance().getVipTimeExpire()))
            return;

        if (UserManager.getInstance().isVip())
            return;

        if (!SPUtil.getBoolean("showVipOverdueAgain", true))
            return;

        View vipOverdueDialogView = LayoutInflater.from(activity).inflate(R.layout.wm_dialog_vip_overdue_notice, null);

        TextView vipOverdueText = (TextView) vipOverdueDialogView.findViewById(R.id.tv_vipoverduemsg);
        vipOverdueText.setText(activity.getString(R.string.wm_dialog_vip_overdue_notice_content, UserManager.getInstance().getVipTimeExpire()));

        final CheckBox checkBox = (CheckBox) vipOverdueDialogView.findViewById(R.id.cb_ok);

        TextView knowText = (TextView) vipOverdueDialogView.findViewById(R.id.tv_vipoverdueknow);
        TextView goText = (TextView) vipOverdueDialogView.findViewById(R.id.tv_vipoverduego);

        final AlertDialog vipOverdueDialog = new AlertDialog.Builder(activity).setView(vipOverdueDialogView).create();
        // The dialog can only be closed by the two buttons, and both write the preference before
        // dismissing.
        vipOverdueDialog.setCancelable(false);
        goText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // An unchecked box stores true, which keeps the notice enabled; a checked box
                // stores false, which the guard above then skips.
                SPUtil.putBoolean("showVipOverdueAgain", !checkBox.isChecked());
                vipOverdueDialog.dismiss();

                // The dialog is already dismissed here, so any exception from starting the
                // activity is only printed and the user stays on the current screen.
                try {
                    activity.startActivity(new Intent(activity, indexActivityClass));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                SPUtil.putBoolean("showVipOverdueAgain", !checkBox.isChecked());
                vipOverdueDialog.dismiss();
            }
        });
        vipOverdueDialog.show();
    }
}
