/*
 * Sends the user to this app's page in an app store through a market: link, either directly or
 * after a rate-now or later dialog. One eagerly created instance serves all callers and keeps no
 * state. UpdateManager also uses toScore for its update button.
 */
package com.wm.common.score;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.wm.common.R;
import com.wm.common.util.ToastUtil;

/**
 * 去应用市场评分。
 */
public final class ScoreManager {

    private static final ScoreManager INSTANCE = new ScoreManager();

    private ScoreManager() {
    }

    public static ScoreManager getInstance() {
        return INSTANCE;
    }

    /**
     * 打开本应用在应用市场的详情页；没有应用市场时提示。
     */
    public void toScore(Activity activity) {
        // The id is the calling activity's package name, so the page opened is always the running
        // app's own.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the market scheme, so a toast is shown instead
            // of a store page.
            ToastUtil.show(activity.getString(R.string.wm_score_no_market));
        }
    }

    public void showScoreDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.wm_score_title)
                .setMessage(R.string.wm_score_content)
                .setPositiveButton(R.string.wm_score_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toScore(activity);
                    }
                })
                .setNegativeButton(R.string.wm_score_later, null)
                .show();
    }
}
