/*
 * Stand-in for steamcrafted's LoadToast (load-toast, served by no registry): a small label laid
 * over the top of the activity's content while something loads; success() and error() show the
 * outcome in its colour and take it away after a moment.
 */
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadToast {

    private static final long HIDE_DELAY_MS = 1000;

    private final TextView label;
    private final ViewGroup parent;

    public LoadToast(Context context) {
        label = new TextView(context);
        label.setPadding(32, 16, 32, 16);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.DKGRAY);
        label.setVisibility(View.GONE);
        parent = context instanceof Activity
                ? (ViewGroup) ((Activity) context).findViewById(android.R.id.content) : null;
        if (parent != null) {
            parent.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
    }

    public LoadToast setTranslationY(int pixels) {
        label.setTranslationY(pixels);
        return this;
    }

    public LoadToast setText(String message) {
        label.setText(message);
        return this;
    }

    /**
     * No spinner is drawn; the real LoadToast animates one while loading.
     */
    public LoadToast show() {
        label.setBackgroundColor(Color.DKGRAY);
        label.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Only the colour changes here; the real LoadToast draws a check mark, or a cross for error,
     * before fading out.
     */
    public void success() {
        finish(Color.rgb(0x2e, 0x7d, 0x32));
    }

    public void error() {
        finish(Color.rgb(0xc6, 0x28, 0x28));
    }

    private void finish(int color) {
        label.setBackgroundColor(color);
        label.postDelayed(new Runnable() {
            @Override
            public void run() {
                label.setVisibility(View.GONE);
                if (parent != null) {
                    parent.removeView(label);
                }
            }
        }, HIDE_DELAY_MS);
    }

}
