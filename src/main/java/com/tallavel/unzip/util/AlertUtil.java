/*
 * Hands the rating prompt to ScoreManager, which shows its rating dialog over the given activity.
 */
package com.tallavel.unzip.util;

import android.app.Activity;

import com.wm.common.score.ScoreManager;

/**
 * 设置页的评分提示。
 */
public class AlertUtil {

    public static void showAlertDialog(Activity activity) {
        ScoreManager.getInstance().showScoreDialog(activity);
    }
}
