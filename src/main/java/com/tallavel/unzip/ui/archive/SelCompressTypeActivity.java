/*
 * Lets the user choose the settings for a new archive (name, format, output folder and an optional
 * password) and hands them back to the calling screen as extras on this screen's own launch
 * intent. The name field is prefilled from the path passed under KEY_COMPRESS_NAME, the format
 * comes from the ZipTypeAdapter list, and the folder choice is kept in the shared static
 * MyFilePath.packTempPath. Password protection needs CheckUtils.checkVip; otherwise an upgrade
 * dialog opens and reports back through request code 110. Pressing the compress row either
 * finishes at once or first plays a rewarded video, depending on hasVideoAd, which
 * refreshPreloadAdConfig computes from stored counters. The video listener finishes the screen
 * only when onReward has already set isReward.
 */
package com.tallavel.unzip.ui.archive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPStaticUtils;
import com.bytedance.applog.tracker.Tracker;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.luck.picture.lib.tools.ScreenUtils;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.user.UserManager;
import com.tallavel.unzip.MyActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.ZipTypeAdapter;
import com.tallavel.unzip.util.CheckUtils;
import com.tallavel.unzip.util.DateUtil;
import com.tallavel.unzip.util.GuideUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.util.ProgressHUD;
import com.tallavel.unzip.util.TrackUtil;
import com.tallavel.unzip.utils.AnalysisUtils;
import com.tallavel.unzip.utils.Preferences;
import com.tallavel.unzip.view.ImgTextBtn;
import com.tallavel.unzip.vip.VipActivity;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SelCompressTypeActivity extends MyActivity implements ZipTypeAdapter.SelTypeListener, View.OnClickListener {

    RecyclerView select_rl;
    EditText select_edittext;
    ImgTextBtn navi_leftbtn;

    TextView navi_textView;

    /*设置密码*/
    private TextView tv_pwd_tip;
    EditText etv_password;
    TextView tv_ziptishi;
    ImageView iv_clock;

    ZipTypeAdapter zipTypeAdapter;

    /**
     * Archive format from the adapter's type list. onCreate sets it to "zip", and selTypeViewClick
     * replaces it.
     */
    String curSelType;

    /*设置路径*/
    TextView tv_default_dir;
    /**
     * Set by the custom-folder checkbox and sent back as the "isDiy" extra and the "pack_list"
     * analytics flag.
     */
    boolean isDiy;
    /**
     * Changed only when a VIP user toggles the password checkbox. When true, goResult refuses to
     * finish on an empty password.
     */
    boolean isjiami;
    CheckBox cx_custom_dir;
    CheckBox cx_jiami;

    AlertDialog vipdialog;


    public static final String KEY_COMPRESS_NAME = "key_compress_name";

    static final String TAG = "CompressType - ";

    /**
     * Base name derived from the incoming path. goResult compares it with the edited name to
     * report whether the user renamed the archive.
     */
    private String defaultFileName = "";

    /**
     * Reset to false just before the upgrade dialog shows and set by its button, so the dismiss
     * listener can tell a confirmed dialog from a cancelled one.
     */
    private boolean vipSure = false;
    /**
     * Recomputed by refreshPreloadAdConfig. It decides whether the compress button plays a video
     * first and whether the video icon and hint are visible.
     */
    private boolean hasVideoAd = false;// 是否有广告
    /**
     * Reward flow: handleReward shows the video, onReward marks it earned and updates counters,
     * and onClose then either returns the result or reports the video as unfinished.
     */
    private final RewardVideoAdapter.RewardVideoListener rewardVideoListener = new RewardVideoAdapter.RewardVideoListener() {
        // On a load or play failure the video option is turned off, so the next press of the
        // compress button finishes directly without a video.
        @Override
        public void onError(String arg1, String arg2) {
            Log.v("===reward===", "onError");
            ProgressHUD.dismiss();
            hasVideoAd = false;
            refreshVideoUI();
        }

        // Closing the video finishes the screen only if onReward fired first. isReward is cleared
        // afterwards so a later video must earn its own reward.
        @Override
        public void onClose() {
            Log.v("===reward===", "onClose");
            ProgressHUD.dismiss();
            if (isReward) {
                goResult(true);
                isReward = false;
            } else {
                Toast.makeText(SelCompressTypeActivity.this, "观看未完成！", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onClick() {
            Log.v("===reward===", "onClick");
        }

        @Override
        public void onLoaded() {
            Log.v("===reward===", "onLoaded");
        }

        @Override
        public void onShow() {
            Log.v("===reward===", "onShow");
        }

        // For new users, the time of the reward is stored in sp_compress_time, which starts the
        // one-day window used by refreshPreloadAdConfig. The reward counter is then incremented,
        // and the ad decision is recomputed so the icon can disappear once enough rewards are
        // stored.
        @Override
        public void onReward() {
            Log.v("===reward===", "onReward");
            ProgressHUD.dismiss();
            AnalysisUtils.onEvent("reward_succcess", "");
            if (isNewUser()) {
                SPStaticUtils.put("sp_compress_time", System.currentTimeMillis());
            }
            int num = SPStaticUtils.getInt("sp_reward_num", 0);
            SPStaticUtils.put("sp_reward_num", ++num);
            isReward = true;
            refreshPreloadAdConfig();
            refreshVideoUI();
        }
    };


    RelativeLayout bannerViewContainer;
    LinearLayout llCompress;
    TextView tvHint;
    ImageView ivVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seltype);
        // Resets the chosen output folder to the default on every launch, so a folder picked
        // during an earlier visit does not carry over.
        MyFilePath.packTempPath = MyFilePath.packPath;

        initView();
        initEven();
        // Set after initEven; setDefaultName runs before this line but does not read the format.
        curSelType = "zip";
        // Non-VIP users see a lock icon instead of the password tip. onActivityResult repeats this
        // check after returning from the upgrade screen.
        if (CheckUtils.checkVip(this)) {
            iv_clock.setVisibility(View.GONE);
            tv_pwd_tip.setVisibility(View.VISIBLE);
        } else {
            iv_clock.setVisibility(View.VISIBLE);
            tv_pwd_tip.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The decision is recomputed on every resume because the stored counters and VIP state may
        // have changed while the screen was away. A video is preloaded only when one would be
        // shown.
        refreshPreloadAdConfig();
        refreshVideoUI();
        if (hasVideoAd) {
            Log.v("===reward===", "预加载广告");
            AdManager.getInstance().preloadRewardVideo(this, "reward", rewardVideoListener, "selcampress_reward");
        }
    }

    @Override
    protected void onDestroy() {
        Log.v("===reward===", "删除广告");
        // Releases the rewarded video that onResume may have preloaded with this screen's
        // listener.
        AdManager.getInstance().destroyRewardVideo();
        super.onDestroy();

    }

    /*初始化布局*/
    private void initView() {
        tv_pwd_tip = findViewById(R.id.pwd_tip);
        navi_leftbtn = (ImgTextBtn) findViewById(R.id.navi_leftBtn);
        select_rl = findViewById(R.id.select_rl);
        select_edittext = (EditText) findViewById(R.id.select_edittext);
        navi_textView = (TextView) findViewById(R.id.navi_textView);
        navi_textView.setText(getResources().getString(R.string.compress));
        etv_password = (EditText) findViewById(R.id.etv_password);
        tv_ziptishi = findViewById(R.id.tv_ziptishi);

        iv_clock = findViewById(R.id.iv_clock);
        tv_default_dir = findViewById(R.id.tv_default_dir);

        // Combining the text class with the password variation masks the typed characters.
        etv_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        cx_custom_dir = (CheckBox) findViewById(R.id.cx_custom_dir);
        cx_jiami = findViewById(R.id.cx_jiami);

        ivVideo = findViewById(R.id.iv_video);
        tvHint = findViewById(R.id.tv_hint);
        llCompress = findViewById(R.id.ll_select_com);
        // New users get a different hint text, and the hint is moved to start-aligned with a 28dp
        // left margin, converted to pixels for this screen's density.
        if (isNewUser()) {
            tvHint.setText("观看一次视频，本日内可无限制使用（累积观看2次后，即可永久使用）");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvHint.getLayoutParams();
            layoutParams.leftMargin = ScreenUtils.dip2px(this, 28);
            layoutParams.gravity = Gravity.START;
            tvHint.setLayoutParams(layoutParams);
        }

        // Hides or shows the video icon and hint at once. hasVideoAd is still false here because
        // refreshPreloadAdConfig first runs in onResume.
        refreshVideoUI();

    }

    @Override
    protected boolean showGuideView() {
        return GuideUtils.getInstances().showGuide("guide_02");
    }

    /*初始化相关事件*/
    private void initEven() {
        navi_leftbtn.setBtnImageResource(R.drawable.ic_close);
        // Two rows laid out horizontally, so the format options scroll sideways.
        select_rl.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        zipTypeAdapter = new ZipTypeAdapter(this);
        select_rl.setAdapter(zipTypeAdapter);
        navi_leftbtn.setOnClickListener(this);
        zipTypeAdapter.setSelTypeListener(this);

        tv_default_dir.setText(MyFilePath.packPath);
        // Checking the box opens the folder picker. Unchecking restores the default folder in both
        // the label and packTempPath, and the picker's dismiss handler unchecks the box itself
        // when no new folder was chosen.
        cx_custom_dir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracker.onCheckedChanged(buttonView, isChecked);
                isDiy = isChecked;
                if (isChecked) {
                    TrackUtil.trackArchiveUse(SelCompressTypeActivity.this, "自定义目录");
                    cx_custom_dir.setButtonDrawable(R.drawable.butt_password_checked);
                    showFileSelectDialog();
                } else {
                    cx_custom_dir.setButtonDrawable(R.drawable.butt_password);
                    tv_default_dir.setText(MyFilePath.packPath);
                    MyFilePath.packTempPath = MyFilePath.packPath;
                }
            }
        });
        // Only VIP users can switch encryption on or off. For others the checkbox still toggles,
        // but isjiami stays unchanged and the upgrade dialog opens instead.
        cx_jiami.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracker.onCheckedChanged(buttonView, isChecked);
                if (CheckUtils.checkVip(SelCompressTypeActivity.this)) {
                    if (isChecked) {
                        isjiami = true;
                        cx_jiami.setButtonDrawable(R.drawable.butt_password_checked);
                        select_rl.setVisibility(View.VISIBLE);
                        tv_ziptishi.setVisibility(View.GONE);
                        etv_password.setVisibility(View.VISIBLE);
                    } else {
                        isjiami = false;
                        cx_jiami.setButtonDrawable(R.drawable.butt_password);
                        select_rl.setVisibility(View.VISIBLE);
                        tv_ziptishi.setVisibility(View.GONE);
                        etv_password.setVisibility(View.INVISIBLE);
                    }
                } else {
                    creatvipdialog();
                }
            }
        });
        setDefaultName();
        llCompress.setOnClickListener(this);
    }

    /**
     * Prefills the name only when the extra names a file that exists; a missing extra or missing
     * file leaves the field and defaultFileName empty. The cursor is placed after the last
     * character.
     */
    void setDefaultName() {
        Intent intent = getIntent();
        if (null != intent) {
            String path = intent.getStringExtra(KEY_COMPRESS_NAME);
            if (null != path) {
                File f = new File(path);
                if (f.exists()) {
                    String file_name = f.getName();
                    defaultFileName = file_name == null ? "" : getFileDisplayName(file_name);
                    select_edittext.setText(defaultFileName);
                    int pos = select_edittext.getText().length();
                    select_edittext.setSelection(pos);
                }
            }
        }
    }

    /**
     * Cuts at the first dot, not the last, so "report.tar.gz" becomes "report", and a name
     * starting with a dot becomes an empty string.
     */
    private String getFileDisplayName(String name) {
        try {
            int idx = name.indexOf(".");
            if (idx == -1) {
                return name;
            }
            return name.substring(0, idx);
        } catch (Exception e) {
            return "";
        }
    }


    //弹出文件选择框
    private void showFileSelectDialog(){
        DialogProperties properties = new DialogProperties();
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.DIR_SELECT;
        properties.root = new File(MyFilePath.rootPath);
        properties.error_dir = new File(MyFilePath.rootPath);
        properties.offset = new File(MyFilePath.rootPath);
        properties.extensions = null;
        FilePickerDialog dialog = new FilePickerDialog(SelCompressTypeActivity.this,properties);
        dialog.setTitle("选择目录");
        dialog.setNegativeBtnName("取消");
        dialog.setPositiveBtnName("确定");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // If packTempPath still equals the default after the dialog closes, the choice
                // counts as a cancel and the checkbox is unchecked. That in turn resets the label
                // through the checkbox listener.
                if(MyFilePath.packPath.equals(MyFilePath.packTempPath)){
                    Map<String, String> map = new HashMap<>();
                    map.put("list_select", "cancel");
                    AnalysisUtils.onEvent("pack_list", "压缩_目录弹窗", map);
                    if (cx_custom_dir != null) {
                        cx_custom_dir.setChecked(false);
                    }
                }else{
                    Map<String, String> map = new HashMap<>();
                    map.put("list_select", "sure");
                    AnalysisUtils.onEvent("pack_list", "压缩_目录弹窗", map);
                }

            }
        });
        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                if(files != null){
                    if(files.length > 0){
                        String file = files[0];
                        Log.e(TAG,file);
                        tv_default_dir.setText(file);
                        // The separator is appended so later code can join a file name directly
                        // onto packTempPath.
                        MyFilePath.packTempPath = file+ File.separator;
                    }else{
                        MyFilePath.packTempPath = MyFilePath.packPath;
                    }
                }else{
                    MyFilePath.packTempPath = MyFilePath.packPath;
                }
            }
        });
        dialog.show();
    }


    /**
     * Builds and shows the upgrade prompt. Its button opens VipActivity for a result with request
     * code 110 and closes the prompt; any other dismissal is logged as a cancel.
     */
    private void creatvipdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.vipdialogitem,
                null);
        builder.setView(view);
        Button startvip = (Button) view.findViewById(R.id.btn_start_vip);

        startvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                Map<String, String> map = new HashMap<>();
                map.put("lock_select", "sure");
                AnalysisUtils.onEvent("lock", "压缩_密码弹窗", map);
                vipSure = true;
                Intent intent = new Intent();
                intent.setClass(SelCompressTypeActivity.this, VipActivity.class);
                intent.putExtra("istanchuang", true);
                // The VIP screen is started for a result so onActivityResult can refresh the lock
                // icon and the format list afterwards.
                startActivityForResult(intent, 110);
                vipdialog.dismiss();

            }
        });


        vipdialog = builder.create();
        vipdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!vipSure) {
                    Map<String, String> map = new HashMap<>();
                    map.put("lock_select", "cancel");
                    AnalysisUtils.onEvent("lock", "压缩_密码弹窗", map);
                }
            }
        });
        Window mWindow = vipdialog.getWindow();
        if (vipdialog != null && mWindow != null) {
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            if (lp != null) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;

            }
        }
        // Cleared right before showing so the dismiss listener logs a cancel unless the button is
        // pressed during this showing.
        vipSure = false;
        vipdialog.show();
    }




    @Override
    public void selTypeViewClick(int position) {
        Log.i(TAG, zipTypeAdapter.getTypeList().get(position));
        curSelType = zipTypeAdapter.getTypeList().get(position);
        zipTypeAdapter.notifyDataSetChanged();
        if ("zip".equalsIgnoreCase(curSelType)) {
            TrackUtil.trackArchiveUse(this, "压缩格式-zip");
        } else if ("rar".equalsIgnoreCase(curSelType)) {
            TrackUtil.trackArchiveUse(this, "压缩格式-rar");
        }
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        int id = view.getId();
        if (id == R.id.ll_select_com) {
            TrackUtil.trackArchiveUse(this, "开始压缩");
            clickComBtn();
        } else if (id == R.id.navi_leftBtn) {
            clickleftBtn();
        }

    }


    private void clickleftBtn() {
        // The launch intent is returned unchanged with RESULT_CANCELED. The back key instead uses
        // result code 1.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    private void clickComBtn() {
        AnalysisUtils.onEvent("CompressActivity_compress_click", "");
        handleReward();
    }

    /**
     * Without a video, the result returns at once with isLookVideo false. With one, the video
     * plays only when a network is active, and the progress overlay stays until a listener
     * callback dismisses it.
     */
    private void handleReward() {
        refreshVideoUI();
        if (!hasVideoAd) {
            goResult(false);
        } else {
            AnalysisUtils.onEvent("Compress_save_btn_reward", "");
            // 有广告
            if (isNetworkConnected(this)) {
                Log.v("===reward===", "显示广告");
                AdManager.getInstance().showRewardVideo(this);
                ProgressHUD.show(this, null, null);
            } else {
                Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
            }


        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        AnalysisUtils.onEvent("compress_key_home", "");
    }

    /*返回结果*/
    private void goResult(boolean isLookVideo) {
        String fileName = select_edittext.getText().toString();
        Intent intent = getIntent();
        intent.putExtra("filename", fileName);
        intent.putExtra("seltype", curSelType);
        String password = etv_password.getText().toString();
        intent.putExtra("password", password);
        intent.putExtra("isjiami", isjiami);
        intent.putExtra("isDiy",isDiy);
        intent.putExtra("isLookVideo", isLookVideo);
        Map<String, String> map = new HashMap<>();
        map.put("pack_type", curSelType);
        if (defaultFileName.equals(fileName)) {
            map.put("pack_name", "0");
        } else {
            map.put("pack_name", "1");
        }
        if (isDiy) {
            map.put("pack_list", "1");
        } else {
            map.put("pack_list", "0");
        }
        if (isjiami) {
            map.put("pack_lock", "1");
        } else {
            map.put("pack_lock", "0");
        }
        AnalysisUtils.onEvent("pack_finish", "压缩_完成", map);
        // Encryption with an empty password shows a message and keeps the screen open, so the user
        // can type a password and press compress again.
        if (isjiami && TextUtils.isEmpty(password)) {
            Toast.makeText(this, "加密压缩的密码不能为空", Toast.LENGTH_LONG).show();
        } else {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the upgrade screen redraws the format list. Every result, whatever its
        // request code, re-evaluates VIP status for the lock icon.
        if (requestCode == 110) {
            zipTypeAdapter.notifyDataSetChanged();
        }
        if (CheckUtils.checkVip(this)) {
            iv_clock.setVisibility(View.GONE);
            tv_pwd_tip.setVisibility(View.VISIBLE);
        } else {
            iv_clock.setVisibility(View.VISIBLE);
            tv_pwd_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            AnalysisUtils.onEvent("compress_key_back", "");
            // Back is consumed here with result code 1, which the caller sees as neither RESULT_OK
            // nor RESULT_CANCELED, and the key event is not passed on.
            setResult(1, getIntent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Posted to the UI thread so the same method can be called from the reward listener callbacks
     * as well as from lifecycle methods.
     */
    private void refreshVideoUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!hasVideoAd) {
                    ivVideo.setVisibility(View.GONE);
                    tvHint.setVisibility(View.GONE);
                } else {
                    ivVideo.setVisibility(View.VISIBLE);
                    tvHint.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Set by onReward and consumed by onClose. It is true only between an earned reward and the
     * closing of that video.
     */
    private boolean isReward = false;

    // 是否有激励视频广告
    private void refreshPreloadAdConfig() {
        if (!(Boolean) Preferences.getSharedPreference().getValue("CompressLike", false)) {
            hasVideoAd = false;
            return;
        }
        // When no time has been stored, the fallback comes from
        // SystemClock.currentThreadTimeMillis rather than System.currentTimeMillis.
        long lastCompressTime = SPStaticUtils.getLong("sp_compress_time", SystemClock.currentThreadTimeMillis());
        long dayOfDistance = DateUtil.getDayOfDistance(new Date(lastCompressTime), new Date());
        int compressNum = SPStaticUtils.getInt("sp_compress_num", 0);
        int rewardNum = SPStaticUtils.getInt("sp_reward_num", 0);
        if (isNewUser()) {
            // A new user who has not compressed anything yet, with sp_compress_num at 0, gets no
            // video. Apart from this check, the new-user rules match the ones below.
            if (compressNum == 0) {
                hasVideoAd = false;
            } else {
                if (dayOfDistance < 1) {
                    if (rewardNum >= 1) {
                        hasVideoAd = false;
                    } else {
                        hasVideoAd = !UserManager.getInstance().isVip();
                    }
                } else {
                    if (rewardNum >= 2) {
                        hasVideoAd = false;
                    } else {
                        hasVideoAd = !UserManager.getInstance().isVip();
                    }
                }
            }
        } else {
            if (dayOfDistance < 1) {
                if (rewardNum >= 1) {
                    hasVideoAd = false;
                } else {
                    hasVideoAd = !UserManager.getInstance().isVip();
                }
            } else {
                if (rewardNum >= 2) {
                    hasVideoAd = false;
                } else {
                    hasVideoAd = !UserManager.getInstance().isVip();
                }
            }
        }
    }

    /**
     * Reads the newUser flag from Preferences, defaulting to false, and logs it.
     */
    private boolean isNewUser() {
        boolean newUser = (Boolean) Preferences.getSharedPreference().getValue("newUser", false);
        Log.i(TAG, "isNewUser:" + newUser);
        return newUser;
    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise it returns
     * whether the active network reports itself available.
     */
    private boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    @Override
    protected int getGuideDrawableId() {
        return R.drawable.guide_02;
    }
}
