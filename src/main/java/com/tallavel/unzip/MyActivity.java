/*
 * Base activity that can lay a full-screen guide image over its content once creation completes. A
 * subclass opts in by returning a drawable id from getGuideDrawableId and true from showGuideView.
 * With the defaults, 0 and false, nothing is added. A tap on the image removes it.
 */
package com.tallavel.unzip;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 页面基类：第一次打开时在内容上盖一层新手引导图，点击后消失。
 */
public abstract class MyActivity extends AppCompatActivity {

    /**
     * 引导图，0 为没有。
     */
    protected int getGuideDrawableId() {
        return 0;
    }

    /**
     * 是否显示引导（通常由 GuideUtils 决定，只显示一次）。
     */
    protected boolean showGuideView() {
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate and onStart, so the subclass layout is already in place and the
        // guide, added last, draws above it.
        super.onPostCreate(savedInstanceState);
        if (getGuideDrawableId() != 0 && showGuideView()) {
            final FrameLayout content = findViewById(android.R.id.content);
            final ImageView guide = new ImageView(this);
            // FIT_XY stretches the picture to the whole frame regardless of its aspect ratio.
            guide.setScaleType(ImageView.ScaleType.FIT_XY);
            guide.setImageResource(getGuideDrawableId());
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.removeView(guide);
                }
            });
            content.addView(guide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
