/*
 * Stand-in for KProgressHUD (com.kaopiz:kprogresshud, not served): a plain progress dialog with a
 * label, a details line and, in the determinate style, a progress bar out of the max progress.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE, ANNULAR_DETERMINATE
    }

    private final Dialog dialog;
    private final TextView label;
    private final TextView details;
    private final ProgressBar spinner;
    private final ProgressBar bar;
    private final LinearLayout box;

    private KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        spinner = new ProgressBar(context);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setVisibility(android.view.View.GONE);
        label = new TextView(context);
        details = new TextView(context);
        label.setTextColor(0xFFFFFFFF);
        details.setTextColor(0xFFFFFFFF);
        box.addView(spinner);
        box.addView(bar, new LinearLayout.LayoutParams(padding * 8, LinearLayout.LayoutParams.WRAP_CONTENT));
        box.addView(label);
        box.addView(details);
        dialog.setContentView(box);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        // This stub shows a horizontal bar for the determinate style, where KProgressHUD draws an
        // annular ring.
        boolean determinate = style == Style.ANNULAR_DETERMINATE;
        spinner.setVisibility(determinate ? android.view.View.GONE : android.view.View.VISIBLE);
        bar.setVisibility(determinate ? android.view.View.VISIBLE : android.view.View.GONE);
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        return this;
    }

    public KProgressHUD setDetailsLabel(String text) {
        details.setText(text);
        return this;
    }

    public KProgressHUD setBackgroundColor(int color) {
        box.setBackgroundColor(color);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        // Any value reaches the window in this stub, whereas KProgressHUD keeps only values from 0
        // to 1 and ignores the rest.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(dimAmount);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        bar.setMax(maxProgress);
        return this;
    }

    public void setProgress(int progress) {
        bar.setProgress(progress);
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
