/*
 * Splash screen that shows a full-screen splash ad and then always opens the subclass's target
 * screen. It registers AdLogicReceiver in onCreate, and adLogic starts either at once or only when
 * a BROADCAST_RECEIVER_ACTION broadcast arrives. adLogic builds a timeout timer and preloads the
 * ad with a listener, then passes the privacy dialog and the runtime permission check before
 * showSplash starts the timer and shows the ad. The flags isAdShow, isClickAd, adShowFinish and
 * hasJump are shared between the ad listener and onPause and onResume. Together they decide
 * whether the timer, the ad callbacks or the return from an ad click leads to toTargetActivity.
 */
package com.wm.common.ad.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.util.AdUtil;
import com.wm.common.privacy.PrivacyManager;
import com.wm.common.util.LogUtil;
import com.wm.common.util.RemoteConfigUtil;
import com.wm.common.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏页面，负责广告展示，以及广告加载失败、点击广告返回、权限获取等逻辑
 */
public abstract class BaseSplashActivity extends AppCompatActivity {

    private static final String TAG = BaseSplashActivity.class.getSimpleName();
    /**
     * 广播，通知闪屏页处理广告
     */
    public static final String BROADCAST_RECEIVER_ACTION =
            "com.wm.ad.splash.adlogic";
    /**
     * 权限返回码
     */
    private static final int REQUEST_PERMISSIONS_CODE = 1;
    /**
     * 是否展示了广告
     */
    private boolean isAdShow;
    /**
     * Registered in onCreate and unregistered in onDestroy, so one receiver lives as long as the
     * activity.
     */
    private AdLogicReceiver adLogicReceiver;
    private ImageView splashPlaceholder;
    /**
     * Set when the activity pauses without finishing, i.e. another screen covered it while the
     * splash was still alive. Cleared when the splash comes back before any ad click.
     */
    private boolean hasJump;
    /**
     * 广告展示超时计时器
     */
    private CountDownTimer countDownTimer;
    /**
     * 是否点击了广告
     */
    private boolean isClickAd;
    /**
     * Set by the ad listener's onClose, so that a later onResume goes on to the target screen even
     * when no ad was clicked.
     */
    private boolean adShowFinish;

    /**
     * 收到通知后，则在这里开始进行广告逻辑
     */
    public class AdLogicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e(TAG, "receive");
            // Posting to the placeholder view queues adLogic on the main thread instead of running
            // it inside onReceive.
            splashPlaceholder.post(new Runnable() {
                @Override
                public void run() {
                    adLogic();
                }
            });
        }
    }

    /**
     * 广告逻辑
     */
    private void adLogic() {
        // VIP users go straight on, so the timer is never built and checkPermissions and
        // showSplash are never reached in this case.
        if (AdUtil.isVip()) {
            toTargetActivity();
            return;
        }
        // Runs 4000 ms with ignored ticks and is only started in showSplash, so the timeout counts
        // from the show request. If onShow has not cancelled it by then, the user is sent on.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    if (!isAdShow) {
                        toTargetActivity();
                    }
                }
            }
        };
        AdManager.getInstance().preloadSplash(this, getSplashTag(), new SplashAdapter.SplashListener() {
            @Override
            public void onLoaded() {

            }

            @Override
            public void onError(String code, String msg) {
                // The isFinishing checks here and below keep a second path from starting the
                // target screen after another path already finished the splash.
                if (!isFinishing()) {
                    toTargetActivity();
                }
            }

            @Override
            public void onShow() {
                isAdShow = true;
                // Stops the timeout once the ad is visible, so from then on only onClose or
                // onResume end the splash.
                countDownTimer.cancel();
            }

            @Override
            public void onClose() {
                adShowFinish = true;
                if (!isFinishing()) {
                    // After a click the ad may open another screen. Waiting 1000 ms and checking
                    // hasJump again lets onPause mark that jump, and in that case onResume
                    // navigates on return instead. If hasJump is already true, nothing is done
                    // here for the same reason.
                    if (isClickAd && !hasJump) {
                        splashPlaceholder.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!hasJump) {
                                    toTargetActivity();
                                }
                            }
                        }, 1000);
                    } else if (!isClickAd) {
                        toTargetActivity();
                    }
                }
            }

            @Override
            public void onClick() {
                isClickAd = true;
            }
        });
        // onSure and onCancel both call checkPermissions, so the privacy answer does not change
        // the ad flow here.
        if (SPUtil.getBoolean("isPrivacyPolicyAgree", false)) {
            checkPermissions();
        } else {
            PrivacyManager.getInstance().showPolicyDescriptionDialog(this, new PrivacyManager.Callback() {
                @Override
                public void onSure() {
                    checkPermissions();
                }

                @Override
                public void onCancel() {
                    checkPermissions();
                }
            });
        }
    }

    /**
     * 跳转到下一个页面
     */
    private void toTargetActivity() {
        Intent mainIntent = new Intent(this, getTargetClass());
        startActivity(mainIntent);
        // Finishing removes the splash from the back stack, so Back from the target screen does
        // not return to it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        //竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.wm_activity_splash);

        splashPlaceholder = findViewById(R.id.splash_placeholder);

        //注册广播，监听广告开始执行
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_RECEIVER_ACTION);
        adLogicReceiver = new AdLogicReceiver();
        // Registered before the remote config branch, so the broadcast can be received whichever
        // way onCreate continues.
        registerReceiver(adLogicReceiver, intentFilter);

        try {
            // A bad resource id from the subclass only prints a stack trace and leaves the
            // placeholder without an image.
            splashPlaceholder.setImageResource(getBackgroundResId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //如果进入闪屏页前，已经执行过相关逻辑，则直接开始广告相关的逻辑
        if (CommonConfig.getInstance().isHasHandleApplication()) {
            // The application work was already done, so the ad logic starts at once.
            adLogic();
        } else {
            //如果没有执行过相关逻辑，则开始执行
            CommonConfig.getInstance().setHasHandleApplication(true);
            // In this branch adLogic runs only when a BROADCAST_RECEIVER_ACTION broadcast reaches
            // adLogicReceiver.
            RemoteConfigUtil.getRemoteConfig();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when the activity is destroyed before adLogic ran, or for VIP users.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AdManager.getInstance().destroySplash();
        if (adLogicReceiver != null) {
            unregisterReceiver(adLogicReceiver);
        }
    }

    /**
     * 返回当前activity需要使用的背景图片
     *
     * @return
     */
    public abstract int getBackgroundResId();

    /**
     * 返回闪屏页广告的位置
     *
     * @return
     */
    public abstract String getSplashTag();

    /**
     * 返回首页面
     *
     * @return
     */
    public abstract Class getTargetClass();

    /**
     * 需要普通权限的权限集合
     *
     * @return
     */
    public String[] getPermissions() {
        // Empty by default, so checkPermissions goes straight to showSplash. Subclasses override
        // this to request permissions.
        return new String[]{

        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing without finishing means another screen, such as an ad landing page or a
        // permission prompt, now covers the splash.
        if (!isFinishing()) {
            hasJump = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denied, granted and cancelled (empty grantResults) all end in showSplash, so permissions
        // never block the ad.
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                // If request is cancelled, the result arrays are empty.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        showSplash();
                        return;
                    }
                }
                showSplash();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFinishing()) {
            // A click or a closed ad means the user is coming back from the ad, so the splash
            // moves on. On first start both flags are false, and only hasJump is reset.
            if (isClickAd || adShowFinish) {
                toTargetActivity();
            } else {
                // Back from a screen that was not the ad's (e.g. a permission prompt).
                hasJump = false;
            }
        }
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        // Only permissions not yet granted are collected. For example, two declared permissions
        // with one already granted yields a request for one.
        List<String> needPermissions = new ArrayList<>();
        for (String permission : getPermissions()) {
            if (ActivityCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }
        // With nothing missing the ad is shown now. Otherwise the request's result arrives in
        // onRequestPermissionsResult.
        if (needPermissions.size() == 0) {
            showSplash();
        } else {
            String[] newPermissions = new String[needPermissions.size()];
            needPermissions.toArray(newPermissions);
            ActivityCompat.requestPermissions(this, newPermissions,
                    REQUEST_PERMISSIONS_CODE);
        }
    }

    public void showSplash() {
        // Needs countDownTimer from adLogic, which is built before either path can reach here.
        countDownTimer.start();
        AdManager.getInstance().showSplash((ViewGroup) findViewById(R.id.splash));
    }

    /**
     * 全屏
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            String flavor = CommonConfig.getInstance().getFlavor();
            // Only the "oppo" and "vivo" flavors get immersive mode. The flags are applied again
            // on every focus gain.
            if ("oppo".equals(flavor) || "vivo".equals(CommonConfig.getInstance().getFlavor())) {
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

}
