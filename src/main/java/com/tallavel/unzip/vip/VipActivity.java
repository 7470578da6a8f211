/*
 * Screen hosting the VIP purchase layout. start launches it, and onCreate picks one of two layouts
 * by a VipHelper channel check. It then makes the status bar transparent and wires the close image
 * to finish the activity.
 */
package com.tallavel.unzip.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.R;

public class VipActivity extends AppCompatActivity {

    ImageView ivClose;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VipActivity.class);
        activity.startActivity(intent);
    }

    /**
     * From API 21 on, lets content draw under a transparent status bar; on older versions it does
     * nothing.
     */
    private void transparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (VipHelper.isHuaWeiChannel()) {
            setContentView(R.layout.activity_vip_a);
        } else {
            setContentView(R.layout.activity_vip_b);
        }
        transparentStatusBar();
        // Both layouts must contain iv_vip_close, otherwise ivClose is null and setting its
        // listener throws.
        ivClose = findViewById(R.id.iv_vip_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                finish();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
