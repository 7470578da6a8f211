/*
 * Configures a splash screen built on BaseSplashActivity: it supplies the splash drawable,
 * MainActivity as the target, the base class's permissions unchanged, and the tag "launch".
 */
package com.tallavel.unzip.ui.ad;

import com.wm.common.ad.splash.BaseSplashActivity;
import com.tallavel.unzip.MainActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.utils.AnalysisUtils;

import java.util.HashMap;
import java.util.Map;

public class SplashAdActivity extends BaseSplashActivity {
    @Override
    public int getBackgroundResId() {
        // An "app_launch" event with launch_source "splash" is sent each time this method is
        // called, before the drawable is returned.
        Map<String, String> map = new HashMap<>();
        map.put("launch_source", "splash");
        AnalysisUtils.onEvent("app_launch", "启动", map);
        return R.drawable.splash;
    }
    @Override
    public Class getTargetClass() {
        return MainActivity.class;
    }
    @Override
    public String[] getPermissions() {
        return super.getPermissions();
    }
    @Override
    public String getSplashTag() {
        return "launch";
    }
}
