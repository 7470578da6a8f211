/*
 * Application entry point that stores itself in a static field for global access. On creation it
 * fills the shared CommonConfig with the context, a region flag, the market flavour, and the app
 * name and service addresses taken from string resources. It then starts AnalysisManager and the
 * remote-config SDK.
 */
package com.tallavel.unzip;

import android.app.Application;

import com.wm.common.CommonConfig;
import com.wm.common.analysis.AnalysisManager;
import com.wm.common.flavor.FlavorConstant;
import com.wm.common.util.AppInfoUtil;
import com.wm.common.util.RemoteConfigUtil;

public class DemoApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static DemoApplication sharedApplication;

    public static DemoApplication getSharedApplication() {
        return sharedApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedApplication = this;
        // Filled first, so the two init calls below run after the shared configuration holds these
        // values.
        CommonConfig.getInstance()
                .setContext(this)
                .setCN(AppInfoUtil.isCN(this))
                .setFlavor(FlavorConstant.getMarketFlag())
                .setAppName(getString(R.string.app_name))
                .setRemoteConfigUrl(getString(R.string.remote_config_url))
                .setRemoteConfigAppFlag(getString(R.string.remote_config_app_flag))
                .setFeedbackUrl(getString(R.string.feedback_url))
                .setAccountUrl(getString(R.string.account_url));
        AnalysisManager.getInstance().init();
        RemoteConfigUtil.initSdk(this);
    }
}
