/*
 * Splash screen that runs a six-second skip countdown, loads a remote splash image and asks for
 * phone-state and storage permissions. The screen leaves for MainActivity in one of four ways: the
 * countdown ends, the user taps skip, the user returns from the ad page opened by tapping the
 * image, or a permission is denied. The timer is cancelled on every early exit, so it cannot start
 * MainActivity a second time. The image is loaded only once both permissions are granted.
 */
package com.tallavel.unzip.ui.ad;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.MainActivity;
import com.tallavel.unzip.R;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class FastActivity extends Activity implements View.OnClickListener {
    ImageView ivSplash;
    FancyButton fbtCountDownTime;
    CountDownTimer mTimer;
    static FastActivity fastActivity;

    public static Activity getFastActivity() {
        return fastActivity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast);
        initViews();
        initCountDownTimer();
        checkAndRequestPermissions();
    }

    private void initViews() {
        ivSplash = findViewById(R.id.iv_splash);
        fbtCountDownTime = findViewById(R.id.fbt_count_down_time);
        ivSplash.setOnClickListener(this);
        fbtCountDownTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int viewId=v.getId();
        if (viewId==R.id.fbt_count_down_time) {
            jumpMianActivity();
        }else if(viewId==R.id.iv_splash){
            // The timer is stopped before opening the ad page so it cannot start MainActivity
            // behind it; coming back from that page is handled in onActivityResult.
            cencelCountDownTIme();
            String url=getString(R.string.fast_splash_ad_url);
            Intent intent=new Intent(FastActivity.this, EventAdAvtivity.class);
            intent.putExtra("key_ad",url);
            startActivityForResult(intent,1);
        }
    }

    private void initSplashImage() {
        Glide.with(FastActivity.this)
                .load(getString(R.string.fast_splash_image_url))
                .into(ivSplash);
    }

    private void initCountDownTimer() {
        // Counts 6000 ms in 1000 ms steps; onTick shows whole seconds left, so 5400 ms left is
        // shown as 5 because integer division truncates.
        mTimer = new CountDownTimer(1000*6, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFinishing()) {
                    int countTime = (int) (millisUntilFinished / 1000);
                    fbtCountDownTime.setText(countTime + " 跳过");
                }
            }

            @Override
            public void onFinish() {
                // Reached only if the timer was never cancelled, because cencelCountDownTIme stops
                // it before any other exit.
                startActivity(new Intent(FastActivity.this, MainActivity.class));
                finish();
            }
        };
        mTimer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the ad page opened from the splash image; any result from it continues
        // to MainActivity.
        if(requestCode==1){
            jumpMianActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cencelCountDownTIme();
    }

    public void jumpMianActivity() {
        cencelCountDownTIme();
        startActivity(new Intent(FastActivity.this, MainActivity.class));
        finish();
    }

    public void cencelCountDownTIme() {
        // The null check and reset make repeated calls harmless, for example from jumpMianActivity
        // followed by onDestroy.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    static final int REQUEST_PERMISSIONS_CODE = 100;
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    private void checkAndRequestPermissions() {
        // Only permissions not yet granted are collected; when none are missing, the image loads
        // at once without showing a prompt.
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (mNeedRequestPMSList.size() == 0) {
            initSplashImage();
        } else {
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            ActivityCompat.requestPermissions(this, temp, REQUEST_PERMISSIONS_CODE);
        }
    }
    private boolean hasNecessaryPMSGranted() {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                && PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // Both permissions are checked again rather than reading grantResults, so a permission
            // granted by any route counts.
            if (hasNecessaryPMSGranted()){
                initSplashImage();
            }else {
                // On denial the app continues to MainActivity, shows a notice, and opens this
                // app's system settings page so the user can grant the permissions there.
                jumpMianActivity();
                Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Tracker.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
