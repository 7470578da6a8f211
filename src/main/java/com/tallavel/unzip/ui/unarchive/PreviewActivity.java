/*
 * Extracts an archive into a temporary folder, lets the user browse the extracted tree, and on
 * save copies that folder to the default or a chosen unpack directory. The archive path comes from
 * the "filename"/"filepath" extras, or from a file or content URI or a shared stream for external
 * launches. UnZipAsync runs the native 7-Zip command; a result of 2 on an encrypted archive opens
 * a password dialog that starts UnzipEncryptedAsync. While either task runs, a poller on a
 * background HandlerThread reports progress to the main-thread handler, coordinated through
 * rootPath, unzipStartStatusFlag, unzipEndStatusFlag and stop. Saving may first require a rewarded
 * video, depending on counters kept in SPStaticUtils.
 */
package com.tallavel.unzip.ui.unarchive;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.hzy.libp7zip.P7ZipApi;
import com.luck.picture.lib.tools.ToastManage;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.user.UserManager;
import com.tallavel.unzip.MainActivity;
import com.tallavel.unzip.MyActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.LocAContentAdapter;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.adapter.LocTitleAdapter;
import com.tallavel.unzip.command.Command;
import com.tallavel.unzip.event.EventDIY;
import com.tallavel.unzip.event.EventPopEva;
import com.tallavel.unzip.greendao.bean.UnZipFileBean;
import com.tallavel.unzip.greendao.utils.UnZipFileDaoUtils;
import com.tallavel.unzip.model.FileBean;
import com.tallavel.unzip.model.FolderModel;
import com.tallavel.unzip.util.DateUtil;
import com.tallavel.unzip.util.FileType;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.util.ProgressHUD;
import com.tallavel.unzip.util.TestFileClass;
import com.tallavel.unzip.util.TrackUtil;
import com.tallavel.unzip.utils.AnalysisUtils;
import com.tallavel.unzip.utils.Preferences;
import com.tallavel.unzip.view.ImgTextBtn;
import com.tallavel.unzip.view.LoadingDialog;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 解压预览
 */
public class PreviewActivity extends MyActivity implements
        View.OnClickListener, LocContentAdapter.ContentItemClickListener, LocTitleAdapter.TitleItemClickListener {

    static final String TAG = "PreviewActivity--";

    /**
     * Message code the progress pollers send to handler; handler acts on no other value.
     */
    private static final int MSG_PROGRESS = 111;

    ImgTextBtn navi_leftBtn, navi_rightBtn;
    TextView navi_textview, nofile_text;
    LinearLayout pre_norecycler, pre_foot;
    RecyclerView title_recycler, content_recycler;
    RelativeLayout bannerViewContainer;
    LocTitleAdapter locTitleAdapter;
    LocContentAdapter preContentAdapter;
    /**
     * curName is the archive name without extension and names both the temporary and the saved
     * folder; curFilePath is the archive's filesystem path.
     */
    String curName, curFileName, curFilePath;
    File rootFile;
    /**
     * Temporary extraction folder, MyFilePath.jieyaPath + curName; doInBackground re-encodes it
     * before extracting, and later listing, copying and deletion all use the re-encoded value.
     */
    String rootPath;
    /**
     * Filled by the password dialog and read by UnzipEncryptedAsync to build the command.
     */
    String password;
    /**
     * Breadcrumb stack: the first entry is rootPath and the last is the folder on screen; the
     * title adapter holds this same list, so it is changed in place and then notified.
     */
    List<FolderModel> folderModels = new ArrayList<>();
    /**
     * Replaced as a whole reference by LoadBeanList.onPostExecute; contentItemClick indexes into
     * whichever list is current.
     */
    List<FileBean> fileBeanList = new ArrayList<>();
    CheckBox cx_custom_dir;
    TextView tv_default_dir;

    AlertDialog jieyapassworddialog;

    /**
     * Set only when the intent has no "filename" extra; on exit such launches open MainActivity
     * instead of returning a result to a caller.
     */
    boolean isOutside; //判断是不是外界跳转进来
    /**
     * Becomes true only when an extraction task returns 0; clickComBtn saves only when it is set,
     * and clickLeftBtn deletes the temporary folder when it is not.
     */
    boolean isSuccess = false;

    /**
     * Runs on the main looper; it drops messages once the activity is finishing or onStop has set
     * stop, so late poller updates never reach a dialog that is going away.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || isFinishing() || PreviewActivity.this.stop) {
                return;
            }
            switch (msg.what) {
                case MSG_PROGRESS:
                    // The percent is shown as received and is not clamped here, so well-compressed
                    // archives can report values above 1.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        final Bundle data = msg.peekData();
                        if (data != null) {
                            final float percent = data.getFloat("percent", 0F);
                            loadingDialog.setLoadingPercent(percent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //广告相关
    private boolean hasVideoAd = false;
    /**
     * Static and set only after a successful copy, to selPath + curName; finalSave records this
     * path in the database.
     */
    public static String savePath = "";
    /**
     * Set by onReward and cleared in onClose; a close without a prior reward counts as an
     * unfinished view.
     */
    private boolean isReward = false;
    /**
     * Set after a successful copy, so a reward that closes later only finalises instead of copying
     * again.
     */
    private boolean isSaveSuc = false;
    /**
     * Passed to EventPopEva by finalSave; it is true only when the save went through a watched
     * rewarded video.
     */
    private boolean isLookVideo = false;

    /**
     * Callbacks for the rewarded video shown by handleReward; the save continues from onClose, not
     * from onReward.
     */
    private RewardVideoAdapter.RewardVideoListener rewardVideoListener = new RewardVideoAdapter.RewardVideoListener() {
        @Override
        public void onError(String code, String msg) {
            ProgressHUD.dismiss();
            hasVideoAd = false;
            refreshVideoUI();
        }

        @Override
        public void onClose() {
            // The save continues only when onReward fired first; doSave copies the files, and
            // finalSave is used when the copy already succeeded.
            ProgressHUD.dismiss();
            if (isReward) {
                isReward = false;
                if (!isSaveSuc) {
                    isLookVideo = true;
                    doSave();
                } else {
                    isLookVideo = true;
                    finalSave();
                }
            } else {
                Toast.makeText(PreviewActivity.this, "观看未完成！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onReward() {
            AnalysisUtils.onEvent("reward_success", "");
            if (isNewUser()) {
                SPStaticUtils.put("sp_compress_time", System.currentTimeMillis());
            }
            isReward = true;
            SPStaticUtils.put("sp_reward_num", SPStaticUtils.getInt("sp_reward_num", 0) + 1);
            refreshPreloadAdConfig();
            refreshVideoUI();
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onLoaded() {
        }

        @Override
        public void onShow() {
        }
    };

    /**
     * Created in initData and shared by both extraction tasks and LoadBeanList; every path out of
     * them closes it through dismissLoadingDialog.
     */
    LoadingDialog loadingDialog;
    /**
     * Created lazily by getBackgroundHandler and reused by every poller; release quits its looper
     * and sets it back to null.
     */
    Handler mBackgroundHandler;

    /**
     * Set only when 7-Zip returns 2 and a temporary folder had been created;
     * UnZipAsync.onPostExecute uses it to tell an encrypted archive from a damaged one.
     */
    boolean hasEntrypted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // unpackTempPath is static, so a folder picked in an earlier preview would carry over;
        // each new preview starts from the default destination.
        MyFilePath.unpackTempPath = MyFilePath.unpackPath;
        isSuccess = false;
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // For external launches curFileName is null here; initData then derives curName from the
        // resolved path.
        curFileName = intent.getStringExtra("filename");
        curFilePath = intent.getStringExtra("filepath");
        curName = FileUtils.getFileNameNoEx(curFileName);
        Log.e(TAG, "" + intent.getData());
        // Without the "filename" extra the launch came from outside, and the path is resolved from
        // the intent data or a shared stream.
        if (curFileName == null) {
            Uri uri = intent.getData();
            Log.e(TAG, "onCreate,uri = " + uri);
            isOutside = true;
            if (uri != null) {
                String scheme = uri.getScheme();
                // A file URI carries the path directly; a content URI is looked up through the
                // MediaStore DATA column, and any failure falls back to the URI's own path.
                if (scheme.equals("file")) {
                    curFilePath = uri.getPath();
                } else if (scheme.equals("content")) {
                    try {
                        curFilePath = getFilePathFromContentUri(uri, this.getContentResolver());
                    } catch (Exception e) {
                        curFilePath = uri.getPath();
                    }
                } else {
                    curFilePath = uri.getPath();
                }
                // When a URI is present this leaves curFilePath non-null, using the raw URI path
                // as the last fallback.
                if (curFilePath == null) {
                    curFilePath = uri.getPath();
                }
            } else {
                // Without data the archive may arrive as a share-sheet EXTRA_STREAM; any value
                // other than a Uri leaves the path null.
                final Bundle extras = intent.getExtras();
                Object p = extras.get(Intent.EXTRA_STREAM);
                if (p == null) {
                    curFilePath = null;
                } else if (p instanceof Uri) {
                    curFilePath = getFilePathFromContentUri((Uri) p, this.getContentResolver());
                } else {
                    curFilePath = null;
                }
            }
        }
        Log.e(TAG, "onCreate,path = " + curFilePath);
        // initData runs first: executeOnExecutor calls onPreExecute on this thread, but
        // onPostExecute is posted to the main looper, so initView and initEven have set up the
        // views and adapters before results arrive.
        if (curFilePath != null) {
            try {
                initData();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
                initData();
            }
            initView();
            initEven();
        } else {
            // With no resolvable path the preview cannot start, so control returns to
            // MainActivity.
            ToastManage.s(this, "未知错误");
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }
    }

    private void initView() {
        cx_custom_dir = findViewById(R.id.cx_custom_dir);
        tv_default_dir = findViewById(R.id.tv_default_dir);
        navi_leftBtn = findViewById(R.id.navi_leftBtn);
        navi_rightBtn = findViewById(R.id.navi_rightBtn);
        navi_textview = findViewById(R.id.navi_textView);
        title_recycler = findViewById(R.id.pre_title);
        content_recycler = findViewById(R.id.pre_recycler);
        pre_norecycler = findViewById(R.id.pre_norecycler);
        nofile_text = findViewById(R.id.nofile_text);
        pre_foot = findViewById(R.id.pre_foot);
        pre_foot.setVisibility(View.GONE);

        // Both views must be assigned before any refreshVideoUI call, including the one just below
        // and the one in onResume.
        ivVideo = findViewById(R.id.iv_video);
        tvHint = findViewById(R.id.tv_hint);

        // New users get a different hint that matches the one-reward-per-day and two-rewards-total
        // rules in refreshPreloadAdConfig.
        if (isNewUser()) {
            tvHint.setText("观看一次视频，本日内可无限制使用（累积观看2次后，即可永久使用）");
        }
        refreshVideoUI();
    }


    private void initEven() {
        navi_leftBtn.setBtnImageResource(R.drawable.ic_close);
        navi_textview.setText(curFileName);
        navi_leftBtn.setOnClickListener(this);

        // The title list scrolls horizontally as a breadcrumb, and the content list vertically
        // below it.
        title_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        content_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Both adapters wrap the activity's own lists; folderModels is changed in place, while the
        // content list is swapped through setFileBeanList.
        locTitleAdapter = new LocTitleAdapter(this, folderModels);
        title_recycler.setAdapter(locTitleAdapter);
        preContentAdapter = new LocContentAdapter(this, fileBeanList);
        content_recycler.setAdapter(preContentAdapter);

        locTitleAdapter.setTitleItemClickListener(this);
        preContentAdapter.setContentItemClickListener(this);
        pre_foot.setOnClickListener(this);
        tv_default_dir.setText(MyFilePath.unpackPath);

        // Checking opens the folder picker; unchecking restores the default destination. The
        // picker's dismiss handler unchecks the box again if no folder was chosen.
        cx_custom_dir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracker.onCheckedChanged(buttonView, isChecked);
                if (isChecked) {
                    buttonView.setButtonDrawable(R.drawable.butt_password_checked);
                    showFileSelectDialog();
                } else {
                    buttonView.setButtonDrawable(R.drawable.butt_password);
                    tv_default_dir.setText(MyFilePath.unpackPath);
                    MyFilePath.unpackTempPath = MyFilePath.unpackPath;
                }
            }
        });
    }

    /**
     * Cancelling the loading dialog calls release, which quits the poller thread and removes the
     * main handler, so no more progress reaches the UI.
     */
    private void initData() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showCancel(true);
        loadingDialog.setOnCancelListener(new LoadingDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                dismissLoadingDialog();
                PreviewActivity.this.release();
            }
        });

        String fileNameZIP = FileUtils.getAllFileName(curFilePath);
        // External launches recompute curName from the file name up to its first dot, so
        // "photos.tar.gz" gives "photos"; when there is no dot, substring throws and curName keeps
        // its earlier value.
        if (isOutside) {
            try {
                curName = fileNameZIP.substring(0, fileNameZIP.indexOf("."));
            } catch (Exception e) {
                e.printStackTrace();
            }
            rootPath = MyFilePath.jieyaPath + curName;
        } else {
            rootPath = MyFilePath.jieyaPath + curName;
        }

        Log.e(TAG, "rootPath " + rootPath);
        // A new pool is created for each call, so this extraction does not wait behind other
        // AsyncTasks.
        ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5);
        new UnZipAsync().executeOnExecutor(fixedThreadPool);
    }

    /**
     * Opens a single-directory picker rooted at MyFilePath.rootPath. A chosen folder is stored
     * with a trailing separator so that selPath + curName forms a child path: "/sdcard/Download"
     * becomes "/sdcard/Download/", and the save goes to "/sdcard/Download/photos".
     */
    private void showFileSelectDialog() {
        DialogProperties properties = new DialogProperties();
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.DIR_SELECT;
        properties.root = new File(MyFilePath.rootPath);
        properties.error_dir = new File(MyFilePath.rootPath);
        properties.offset = new File(MyFilePath.rootPath);
        properties.extensions = null;
        FilePickerDialog dialog = new FilePickerDialog(this, properties);
        dialog.setTitle("选择目录");
        dialog.setNegativeBtnName("取消");
        dialog.setPositiveBtnName("确定");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // If unpackTempPath still equals the default when the picker closes, this counts
                // as a cancel and the checkbox is unchecked; this includes an empty or null
                // selection, which resets it to the default.
                if (MyFilePath.unpackPath.equals(MyFilePath.unpackTempPath)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("list_select", "cancel");
                    AnalysisUtils.onEvent("unpack_list", "解压_目录弹窗", params);

                    if (cx_custom_dir != null) {
                        cx_custom_dir.setChecked(false);
                    }
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("list_select", "sure");
                    AnalysisUtils.onEvent("unpack_list", "解压_目录弹窗", params);
                }
            }
        });
        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                if (files != null) {
                    if (files.length > 0) {
                        String selPath = files[0];
                        Log.e(TAG, selPath);
                        tv_default_dir.setText(selPath);
                        MyFilePath.unpackTempPath = selPath + File.separator;
                    } else {
                        MyFilePath.unpackTempPath = MyFilePath.unpackPath;
                    }
                } else {
                    MyFilePath.unpackTempPath = MyFilePath.unpackPath;
                }
            }
        });

        dialog.show();
    }

    /**
     * Returns the DATA column for the URI when the query finds a row, and otherwise the URI's own
     * path. A null URI or resolver starts MainActivity with "istiaozhuan" and returns null. A
     * query exception also starts MainActivity but still returns the URI path.
     */
    public String getFilePathFromContentUri(Uri contentUri,
                                            ContentResolver contentResolver) {
        if (contentUri != null) {
            if(contentResolver == null){
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("istiaozhuan", true);
                startActivity(intent);
                return null;
            }
            Log.e(TAG, "getFilePathFromContentUri " + contentUri.getPath());
            String filePath;
            String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndex returns -1 when the provider has no DATA column; the
                    // resulting exception is caught below.
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    filePath = cursor.getString(columnIndex);
                } else {
                    filePath = null;
                }
            } catch (Exception e) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("istiaozhuan", true);
                startActivity(intent);
                filePath = null;
            } finally {
                // The cursor is closed on every path, including after the catch.
                if (cursor != null) {
                    cursor.close();
                }
            }
            Log.e(TAG, "getFilePathFromContentUri filePath" + contentUri.getPath());
            if (filePath == null) {
                return contentUri.getPath();
            } else {
                return filePath;
            }
        }else{
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("istiaozhuan", true);
            startActivity(intent);
        }
        return null;
    }

    /**
     * Lists the folder only if it exists. LoadBeanList shows the loading dialog in its
     * constructor, so this must be called on the main thread.
     */
    public void getFile(String path) {
        if (FileUtils.isFileExit(path + File.separator)) {
            rootFile = new File(path + File.separator);
            new LoadBeanList(rootFile).execute();
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // The navigation button goes up one breadcrumb level or exits; the footer starts the save.
        switch (v.getId()) {
            case R.id.navi_leftBtn:
                clickLeftBtn();
                break;
            case R.id.pre_foot:
                TrackUtil.trackUnarchiveUse(this, "开始解压");
                clickComBtn();
                break;
            default:
                break;
        }
    }

    /**
     * At most one breadcrumb entry means the root is on screen, so the preview exits; otherwise
     * one level is popped and the new last folder is listed. Example: [root, A, B] pops B and
     * lists A. A temporary folder left after a failed extraction is removed here, and onDestroy
     * removes it in every case.
     */
    private void clickLeftBtn() {
        if (folderModels == null || folderModels.size() <= 1) {
            if (!isSuccess) {
                //如果解压失败，自动删除此解压文件
                try {
                    File file = new File(rootPath);
                    if (file.exists()) {
                        boolean flag = FileUtils.DeleteFolder(rootPath);
                        if (flag) {
                            Log.e(TAG, "删除成功");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isOutside) {
                startActivity(new Intent(PreviewActivity.this, MainActivity.class));
                this.finish();
            } else {
                dismissLoadingDialog();
                Intent intent = getIntent();
                // The original intent is returned with RESULT_CANCELED so the caller can tell that
                // nothing was saved.
                PreviewActivity.this.setResult(RESULT_CANCELED, intent);
                this.finish();
            }
        } else if (folderModels != null && folderModels.size() > 1) {
            folderModels.remove(folderModels.size() - 1);
            locTitleAdapter.notifyDataSetChanged();
            getFile(folderModels.get(folderModels.size() - 1).getFolderPath());
        }
    }

    /**
     * Saving only makes sense after a successful extraction; otherwise the footer just closes the
     * preview.
     */
    private void clickComBtn() {
        AnalysisUtils.onEvent("PreviewActivity_save_click", "");
        if (isSuccess) {
            dismissLoadingDialog();
            refreshVideoUI();
            handleReward();
        } else {
            finish();
        }
    }


    /**
     * The first save, when sp_compress_num is 0, never needs a video. After that, when hasVideoAd
     * is set, the video needs a network connection, and the save continues in
     * rewardVideoListener.onClose. Without a connection a toast is shown and nothing is saved.
     */
    private void handleReward() {
        //有视频广告且保存记录超过0条才显示视频显示内容
        refreshVideoUI();
        if (!hasVideoAd) {
            isLookVideo = false;
            doSave();
        } else {
            if (SPStaticUtils.getInt("sp_compress_num", 0) == 0) {
                isLookVideo = false;
                doSave();
            } else {
                AnalysisUtils.onEvent("Preview_save_btn_reward", "");
                if (isNetworkConnected(this)) {
                    AdManager.getInstance().showRewardVideo(this);
                    // The spinner stays up until the video listener's onError or onClose dismisses
                    // it.
                    ProgressHUD.show(this, null, null);
                } else {
                    Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sets hasVideoAd from the remote "UnZIPLike" switch, the days since "sp_compress_time", the
     * save count, the reward count and VIP status. Within the first day one reward is enough;
     * after that two rewards are needed. VIP users never need a video, and new users do not need
     * one before their first save. Example: non-VIP, switch on, distance 3 days, one reward gives
     * hasVideoAd true.
     */
    private void refreshPreloadAdConfig() {
        boolean open = (boolean) Preferences.getSharedPreference().getValue("UnZIPLike", false);
        if (!open) {
            hasVideoAd = false;
        } else {
            long compressTime = SPStaticUtils.getLong("sp_compress_time", SystemClock.currentThreadTimeMillis());
            long distance = DateUtil.getDayOfDistance(new Date(compressTime), new Date());
            int clearCount = SPStaticUtils.getInt("sp_compress_num", 0);
            int rewordCount = SPStaticUtils.getInt("sp_reward_num", 0);
            // The new-user branch differs from the other branch only in the clearCount == 0 check.
            if (isNewUser()) {
                if (clearCount == 0) {
                    hasVideoAd = false;
                } else {
                    if (distance < 1) {
                        if (rewordCount >= 1) {
                            hasVideoAd = false;
                        } else {
                            if (UserManager.getInstance().isVip()) {
                                hasVideoAd = false;
                            } else {
                                hasVideoAd = true;
                            }
                        }
                    } else {
                        if (rewordCount >= 2) {
                            hasVideoAd = false;
                        } else {
                            if (UserManager.getInstance().isVip()) {
                                hasVideoAd = false;
                            } else {
                                hasVideoAd = true;
                            }
                        }
                    }
                }
            } else {
                if (distance < 1) {
                    if (rewordCount >= 1) {
                        hasVideoAd = false;
                    } else {
                        if (UserManager.getInstance().isVip()) {
                            hasVideoAd = false;
                        } else {
                            hasVideoAd = true;
                        }
                    }
                } else {
                    if (rewordCount >= 2) {
                        hasVideoAd = false;
                    } else {
                        if (UserManager.getInstance().isVip()) {
                            hasVideoAd = false;
                        } else {
                            hasVideoAd = true;
                        }
                    }
                }
            }
        }
    }


    ImageView ivVideo;
    TextView tvHint;

    /**
     * Posts to the UI thread so ad callbacks and the save runnable can call it from any thread.
     * The video hint shows only when a video is required and at least one save has happened, which
     * matches the condition in handleReward.
     */
    private void refreshVideoUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!hasVideoAd) {
                    ivVideo.setVisibility(View.GONE);
                    tvHint.setVisibility(View.GONE);
                } else {
                    if (SPStaticUtils.getInt("sp_compress_num", 0) == 0) {
                        ivVideo.setVisibility(View.GONE);
                        tvHint.setVisibility(View.GONE);
                    } else {
                        ivVideo.setVisibility(View.VISIBLE);
                        tvHint.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Completes a successful save: posts the rating event, records savePath in the database,
     * returns RESULT_OK or opens MainActivity, marks LocAContentAdapter for refresh, and finishes.
     * The EventDIY for the saved folder is sticky, so a subscriber that registers later still
     * receives it.
     */
    private void finalSave() {
        EventBus.getDefault().post(new EventPopEva(EventPopEva.FunType.UnZIP, isLookVideo));

        saveDb(savePath, true);
        dismissLoadingDialog();
        if (isOutside) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("istiaozhuan", true);
            startActivity(intent);
        } else {
            Intent intent = getIntent();
            PreviewActivity.this.setResult(RESULT_OK, intent);
        }
        LocAContentAdapter.needRefresh = true;
        finish();
        EventBus.getDefault().postSticky(new EventDIY(MyFilePath.unpackTempPath + curName, 2));
    }

    /**
     * Reads the "newUser" preference; a missing value counts as false.
     */
    private boolean isNewUser() {
        boolean isNewUser = (boolean) Preferences.getSharedPreference().getValue("newUser", false);
        Log.i(TAG, "isNewUser:" + isNewUser);
        return isNewUser;
    }

    /**
     * Returns false for a null context or when there is no active network.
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
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        AnalysisUtils.onEvent("Preview_key_home", "");
    }

    /**
     * Copies rootPath into the chosen destination on a single-thread executor, then deletes the
     * temporary folder whether or not the copy succeeded. A result other than 1 from
     * TestFileClass.copy leaves type at -1, and an exception sets it to -2. The outcome is handled
     * on the UI thread.
     */
    private void doSave() {
        ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
        singleThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                String selPath;
                // The destination is the default folder unless the picker stored a different one
                // in unpackTempPath; the analytics event records which of the two was used.
                if (MyFilePath.unpackPath.equals(MyFilePath.unpackTempPath)) {
                    selPath = MyFilePath.unpackPath;
                    Map<String, String> params = new HashMap<>();
                    params.put("unpack_list", "0");
                    AnalysisUtils.onEvent("unpack_finish", "解压_目录", params);
                } else {
                    selPath = MyFilePath.unpackTempPath;
                    Map<String, String> params = new HashMap<>();
                    params.put("unpack_list", "1");
                    AnalysisUtils.onEvent("unpack_finish", "解压_目录", params);
                }
                Log.e(TAG, "doInBackground selPath " + selPath);
                File selectFile = new File(selPath);
                String parentPath = selectFile.getParent();
                if (rootPath.equals(parentPath)) {
                    Log.e(TAG, "doInBackground 1 ");
                }
                int type = -1;
                try {
                    int code = TestFileClass.copy(rootPath, selPath);
                    if (code == 1) {
                        type = 1;
                    } else {
                        Log.e(TAG, "doInBackground 2 ");
                    }
                } catch (Exception e) {
                    type = -2;
                    Log.e(TAG, "doInBackground 3 ");
                }
                //copy完成以后再删掉
                boolean deleted = FileUtils.DeleteFolder(rootPath);
                if (deleted) {
                    Log.e(TAG, "删除临时解压文件成功");
                }
                Log.e(TAG, "doInBackground 4 ");
                // Copied into an effectively final local because the anonymous Runnable below
                // captures it.
                int finalType = type;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (finalType) {
                            case -2:
                                ToastManage.s(PreviewActivity.this, "保存失败");
                                break;
                            case -1:
                                ToastManage.s(PreviewActivity.this, "保存失败 - 文件已存在");
                                break;
                            case 0:
                                ToastManage.s(PreviewActivity.this, "保存失败");
                                break;
                            // Success raises the save count and recomputes ad eligibility before
                            // finalSave; the early return skips the failure path below, which
                            // finishes without writing a database record.
                            case 1:
                                ToastManage.s(PreviewActivity.this, "保存成功");

                                SPStaticUtils.put("sp_compress_num", SPStaticUtils.getInt("sp_compress_num", 0) + 1);
                                refreshPreloadAdConfig();
                                refreshVideoUI();
                                isSaveSuc = true;
                                savePath = selPath + curName;
                                finalSave();
                                return;
                            default:
                                break;
                        }
                        // On failure the preview still closes with RESULT_OK or opens
                        // MainActivity, and the sticky event is posted as on success.
                        dismissLoadingDialog();
                        if (isOutside) {
                            Intent intent = new Intent(PreviewActivity.this, MainActivity.class);
                            intent.putExtra("istiaozhuan", true);
                            PreviewActivity.this.startActivity(intent);
                        } else {
                            Intent intent = getIntent();
                            PreviewActivity.this.setResult(RESULT_OK, intent);
                        }
                        LocAContentAdapter.needRefresh = true;
                        PreviewActivity.this.finish();
                        EventBus.getDefault().postSticky(new EventDIY(MyFilePath.unpackTempPath + curName, 2));
                    }
                });
            }
        });
    }


    /**
     * Inserts a UnZipFileBean named after the last path segment. "/sdcard/Download/photos" is
     * stored as "photos"; a trailing separator does not change this, because split drops trailing
     * empty strings. isDiy is stored as 1 or 0.
     */
    private void saveDb(String zippath, boolean isDiy) {
        String[] split = zippath.split(File.separator);
        String curName = split[split.length - 1];
        UnZipFileBean unZipFileBean = new UnZipFileBean();
        unZipFileBean.setFileName(curName);
        unZipFileBean.setFilePath(zippath);
        unZipFileBean.setFileType("file");
        unZipFileBean.setTime(System.currentTimeMillis());
        if (isDiy) {
            unZipFileBean.setIsDiy(1);
        } else {
            unZipFileBean.setIsDiy(0);
        }
        UnZipFileDaoUtils.insertDbBean(unZipFileBean);
    }


    /**
     * Lists one folder's direct children on a background thread and hands the result to the
     * content adapter.
     */
    private class LoadBeanList extends AsyncTask<String, Void, List<FileBean>> {
        File file;

        /**
         * The constructor runs on the caller's thread and shows the loading dialog before execute
         * starts the background work.
         */
        public LoadBeanList(File file) {
            this.file = file;
            if (loadingDialog != null && !isFinishing()) {
                loadingDialog.show();
                loadingDialog.setLoadingMsg("载入中...");
            }
        }

        @Override
        protected List<FileBean> doInBackground(String... strings) {
            List<FileBean> list = new ArrayList<>();
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    List<File> fileList = new ArrayList<>();
                    Collections.addAll(fileList, files);
                    // Entries are sorted with FileUtils.comparator before their beans are built,
                    // so the list keeps that order.
                    Collections.sort(fileList, FileUtils.comparator);
                    for (File fileChild : fileList) {
                        FileBean fileBean = new FileBean();
                        fileBean.setFileName(fileChild.getName());
                        fileBean.setFilePath(fileChild.getAbsolutePath());
                        fileBean.setFileType(FileUtils.getFileType(fileChild));
                        fileBean.setChildCount(FileUtils.getFileChildCount(fileChild));
                        if (fileChild.isDirectory()) {
                            // For folders the size column shows the last-change time instead of a
                            // size.
                            fileBean.setFileSize(FileUtils.getFileLastChangeTime(fileChild.getAbsolutePath()));
                        } else {
                            fileBean.setFileSize(FileUtils.getAutoFileOrFilesSize(fileChild.getAbsolutePath()));
                        }
                        list.add(fileBean);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<FileBean> fileBeanList) {
            super.onPostExecute(fileBeanList);
            // A finishing activity only closes the dialog; its views are not touched.
            if (isFinishing()) {
                dismissLoadingDialog();
                return;
            }
            dismissLoadingDialog();
            // An empty listing shows the placeholder view with the "no preview" text.
            if (fileBeanList == null || fileBeanList.isEmpty()) {
                pre_norecycler.setVisibility(View.VISIBLE);
                nofile_text.setText(getString(R.string.file_nopre));
            } else {
                pre_norecycler.setVisibility(View.GONE);
                nofile_text.setText(getString(R.string.folder_isnull));
            }

            // The reference is replaced before it is passed to the adapter, so click positions
            // match the rows shown.
            PreviewActivity.this.fileBeanList = fileBeanList;

            preContentAdapter.setFileBeanList(PreviewActivity.this.fileBeanList);
            preContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * First extraction attempt, without a password. Its result codes drive the UI: 0 means
     * success, 2 means a password is needed or the archive is damaged, and 255 means an
     * unsupported format or an exception.
     */
    private class UnZipAsync extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (loadingDialog != null && !isFinishing()) {
                loadingDialog.show();
                loadingDialog.setLoadingMsg("解压中...");
            }

            // Both flags are reset before the poller is posted; doInBackground raises the start
            // flag, and onPostExecute or onStop raises the end flag to stop the loop.
            unzipEndStatusFlag = false;
            unzipStartStatusFlag = false;

            getBackgroundHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The estimated extracted size is the archive size divided by 0.9. A
                    // 9,000,000-byte archive gives 10,000,000, so 4,500,000 bytes on disk report
                    // 0.45.
                    final float totalSize = FileUtils.calculateFileSize(new File(curFilePath)) / 0.9F;
                    unarchiveFiles.clear();
                    // The loop runs until the extraction finishes or the activity stops; samples
                    // are taken only after doInBackground has started.
                    while (!unzipEndStatusFlag && !stop) {
                        if (unzipStartStatusFlag) {
                            try {
                                Thread.sleep(800);
                                File file = new File(rootPath);
                                if (file.exists()) {
                                    scanFile(file);
                                    // scanFile fills unarchiveFiles on every pass, and the list is
                                    // cleared right after measuring so the next sample does not
                                    // count files twice.
                                    final long current = FileUtils.calculateFileSize(unarchiveFiles);
                                    unarchiveFiles.clear();
                                    final float percent = current / totalSize;
                                    Log.e(TAG, "current : " + current + "total " + totalSize + " percent : " + percent);
                                    final Message msg = handler.obtainMessage();
                                    msg.what = MSG_PROGRESS;
                                    final Bundle data = new Bundle();
                                    data.putFloat("percent", percent);
                                    msg.setData(data);
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                unarchiveFiles.clear();
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }, 100);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            unzipStartStatusFlag = true;
            try {
                String charset = FileUtils.getEncoding(rootPath);
                // rootPath's bytes in the detected charset are read back as GBK, and rootPath is
                // reassigned; the poller, the listing and the deletion all use the new value.
                rootPath = new String(rootPath.getBytes(charset), "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String command = Command.getExtractCmd(curFilePath, rootPath);
            try {
                int result;
                hasEntrypted = false;
                    result = P7ZipApi.executeCommand(command);
                    Log.e(TAG, "result " + result);
                    // Result 2 with an existing output folder marks the archive as encrypted and
                    // removes the partial output before the password pass.
                    if(result == 2){
                        try {
                            File file = new File(rootPath);
                            if(file.exists()){
                                hasEntrypted = true;
                                boolean b = FileUtils.DeleteFolder(rootPath);
                                if(b){
                                    Log.e(TAG, "删除成功");
                                }
                            }
                        }  catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                // Only a full success renames the top-level entries; fixErrorFileCode does not
                // descend into subfolders.
                if (result == 0) {
                    fixErrorFileCode(rootPath);
                }
                return result;
            } catch (Exception e) {
                // Any exception from the native call is reported as 255, the unsupported-format
                // case.
                return 255;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            unarchiveFiles.clear();
            // Raising the end flag stops the poller loop even while the dialog is being dismissed.
            unzipEndStatusFlag = true;
            unzipStartStatusFlag = false;
            if (isFinishing()) {
                dismissLoadingDialog();
                return;
            }
            dismissLoadingDialog();
            if (integer != null) {
                switch (integer) {
                    case 0: //解压成功
                        isSuccess = true;
                        TrackUtil.trackUnarchiveUse(PreviewActivity.this, "解压成功");
                        break;
                    case 2: //输入密码解压
                        // A 2 without encryption means the archive could not be read; clickLeftBtn
                        // then exits the preview and removes any leftover folder.
                        if(!hasEntrypted){
                            ToastManage.s(PreviewActivity.this, "解压失败，非有效的压缩文件或者文件已损坏");
                            PreviewActivity.this.clickLeftBtn();
                            return;
                        }

                        createPwdInputDialog();

                        break;
                    case 255: //不支持
                        ToastManage.s(PreviewActivity.this, "不支持当前文件格式解压");
                        finish();
                        break;
                    default:
                        TrackUtil.trackUnarchiveUse(PreviewActivity.this, "解压失败");
                        break;
                }
            }
            // Runs for every code except the damaged-archive case: it lists the root and pushes
            // the root breadcrumb. After an encrypted result the folder was deleted, so both calls
            // do nothing until the password pass succeeds. The footer appears even after a
            // failure, and then it only closes the preview.
            getFile(rootPath);
            refreshTitleState(curName, rootPath);
            pre_foot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Password extraction, started only from the password dialog. Its progress poller works like
     * UnZipAsync's.
     */
    private class UnzipEncryptedAsync extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog != null && !isFinishing()) {
                loadingDialog.show();
                loadingDialog.setLoadingMsg("解压中...");
            }
            unzipEndStatusFlag = false;
            unzipStartStatusFlag = false;
            getBackgroundHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    final float totalSize = FileUtils.calculateFileSize(new File(curFilePath)) / 0.9F;
                    unarchiveFiles.clear();
                    while (!unzipEndStatusFlag && !stop) {
                        if (unzipStartStatusFlag) {
                            try {
                                Thread.sleep(800);
                                File file = new File(rootPath);
                                if (file.exists()) {
                                    scanFile(file);
                                    final long current = FileUtils.calculateFileSize(unarchiveFiles);
                                    unarchiveFiles.clear();
                                    final Message msg = handler.obtainMessage();
                                    msg.what = MSG_PROGRESS;
                                    final Bundle data = new Bundle();
                                    data.putFloat("percent", current / totalSize);
                                    msg.setData(data);
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }, 100);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            unzipStartStatusFlag = true;
            try {
                String charset = FileUtils.getEncoding(rootPath);
                rootPath = new String(rootPath.getBytes(charset), "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String command = Command.getExtractCmdWithPwd(curFilePath, rootPath, password);
            try {
                int result;
                    result = P7ZipApi.executeCommand(command);
                    // A wrong password (result 2) stops the poller at once and removes the partial
                    // output, so the retry starts from an empty folder.
                    if(result == 2){
                        unzipEndStatusFlag = true;
                        unzipStartStatusFlag = false;
                        FileUtils.DeleteFolder(rootPath);
                    }
                Log.e(TAG, "code : " + result);
                // Unlike the first pass, renaming runs for every result; after a deleted folder
                // listFiles returns null and nothing is renamed.
                fixErrorFileCode(rootPath);
                return result;
            } catch (Exception e) {
                // Exceptions are mapped to 2, so any failure asks for the password again.
                FileUtils.DeleteFolder(rootPath);
                return 2;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            unarchiveFiles.clear();
            unzipEndStatusFlag = true;
            unzipStartStatusFlag = false;
            if (isFinishing()) {
                dismissLoadingDialog();
                return;
            }
            dismissLoadingDialog();
            if (integer != null) {
                switch (integer) {
                    case 0: //解压成功
                        // The footer is shown only on success here, so failed attempts leave no
                        // save button.
                        pre_foot.setVisibility(View.VISIBLE);
                        TrackUtil.trackUnarchiveUse(PreviewActivity.this, "解压成功");
                        isSuccess = true;
                        break;
                    case 2: //输入密码解压
                        pre_foot.setVisibility(View.GONE);
                        ToastManage.s(PreviewActivity.this, "密码错误");
                        // A new dialog is created and shown again for each wrong password; its
                        // cancel button finishes the activity.
                        createPwdInputDialog();
                        break;
                    default:
                        pre_foot.setVisibility(View.GONE);
                        TrackUtil.trackUnarchiveUse(PreviewActivity.this, "解压失败");
                        break;
                }
            }
            // The first pass deleted rootPath before its own listing and breadcrumb calls, so
            // these calls add the root breadcrumb only once, on success.
            getFile(rootPath);
            refreshTitleState(curName, rootPath);
        }
    }


    /**
     * Shared by the extraction tasks, the poller thread and onStop; the poller reads them and the
     * other three write them.
     */
    boolean unzipEndStatusFlag = false;
    boolean unzipStartStatusFlag = false;

    /**
     * A single HandlerThread serves the pollers of both tasks; it is created on first use and quit
     * by release.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * Filled by scanFile on the poller thread and cleared after each measurement.
     */
    List<File> unarchiveFiles = new ArrayList<>();

    /**
     * Collects the non-empty, non-hidden files under file into unarchiveFiles by recursing inside
     * the filter; the array that listFiles returns is not used. Names starting with "." are
     * skipped, as are zero-length entries and empty folders.
     */
    void scanFile(final File file) {
        if (file == null || !file.exists()) {
            return;
        }
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(final File pathname) {
                if (pathname.getName().startsWith(".") || pathname.isHidden()) {
                    return false;
                }
                if (pathname.length() > 0) {
                    if (pathname.isDirectory()) {
                        if (pathname.list().length > 0) {
                            scanFile(pathname);
                        } else {
                            return false;
                        }
                    } else {
                        unarchiveFiles.add(pathname);
                        return true;
                    }
                } else {
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Jumps to a breadcrumb: lists the tapped folder, then removes the entries after it. With four
     * entries, tapping position 1 lists entry 1 and removes entries 2 and 3. A single entry or an
     * out-of-range position does nothing.
     */
    @Override
    public void titleItemClick(final int position) {
        int size = folderModels.size();
        if (size <= 1) {
            return;
        }
        if (position < 0 || position >= size) {
            return;
        }
        List<FolderModel> folderModelList = folderModels.subList(position + 1, size);
        String targetFolderPath = folderModels.get(position).getFolderPath();
        getFile(targetFolderPath);

        folderModels.removeAll(folderModelList);
        locTitleAdapter.notifyDataSetChanged();
    }

    /**
     * A folder is listed and pushed onto the breadcrumb; a file is opened through the FileUtils
     * helper for its type. Types without a branch are ignored, as are stale positions and paths
     * that no longer exist.
     */
    @Override
    public void contentItemClick(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LocContentAdapter.ContentHolder) {
            int size = fileBeanList.size();
            if (size == 0) {
                return;
            }
            if (position < 0 || position >= size) {
                return;
            }

            FileBean fileBean = fileBeanList.get(position);
            String targetFolderPath = fileBean.getFilePath();
            if (targetFolderPath == null) {
                return;
            }
            final File file = new File(targetFolderPath);
            if (!file.exists()) {
                return;
            }
            FileType fileType = fileBean.getFileType();
            if (file.isDirectory()) {
                getFile(file.getAbsolutePath());
                refreshTitleState(file.getName(), file.getAbsolutePath());
            } else if (fileType == FileType.apk) {
                FileUtils.openAppIntent(this, new File(fileBean.getFilePath()));
            } else if (fileType == FileType.image) {
                FileUtils.openImageIntent(this, new File(fileBean.getFilePath()));
            } else if (fileType == FileType.txt) {
                FileUtils.openTextIntent(this, new File(fileBean.getFilePath()));
            } else if (fileType == FileType.music) {
                FileUtils.openMusicIntent(this, new File(fileBean.getFilePath()));
            } else if (fileType == FileType.video) {
                FileUtils.openVideoIntent(this, new File(fileBean.getFilePath()));
            } else if (fileType == FileType.zip) {
                FileUtils.openApplicationIntent(this, new File(fileBean.getFilePath()));
            } else if (fileType == FileType.other) {
                FileUtils.openFile(this, new File(fileBean.getFilePath()));
            } else if (fileType == FileType.doc) {
                FileUtils.openFile(this, new File(fileBean.getFilePath()));
            } else if (fileType == FileType.xls) {
                FileUtils.openFile(this, new File(fileBean.getFilePath()));
            }
        }
    }

    /**
     * Pushes a breadcrumb only for an existing folder; a missing path or a plain file leaves the
     * stack unchanged.
     */
    public void refreshTitleState(String name, String path) {
        if (path == null) {
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            FolderModel folderModel = new FolderModel(name, path);
            folderModels.add(folderModel);
            locTitleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the password dialog. Confirming with an empty password keeps the dialog open and
     * shows a toast; otherwise it starts UnzipEncryptedAsync. Cancel closes the preview, and
     * onDestroy then deletes the temporary folder.
     */
    private void createPwdInputDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.jieyamimadialog, null);
        final EditText etv_password = v.findViewById(R.id.etv_password);
        final TextView btn_queding = v.findViewById(R.id.btn_queding);
        final TextView btn_quxiao = v.findViewById(R.id.btn_quxiao);

        builder.setView(v);

        // The keyboard is requested 300 ms later, after the dialog's window has been shown and can
        // take focus.
        etv_password.postDelayed(new Runnable() {
            @Override
            public void run() {
                etv_password.setFocusable(true);
                etv_password.setFocusableInTouchMode(true);
                etv_password.requestFocus();
                InputMethodManager imm = (InputMethodManager) etv_password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etv_password, 0);
            }
        }, 300);
        btn_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                password = etv_password.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    pre_foot.setVisibility(View.GONE);
                    ToastManage.s(PreviewActivity.this, PreviewActivity.this.getResources().getString(R.string.passwordnull));
                } else {
                    jieyapassworddialog.dismiss();
                    ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5);
                    new UnzipEncryptedAsync().executeOnExecutor(fixedThreadPool);
                }
            }
        });
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                jieyapassworddialog.dismiss();
                dismissLoadingDialog();
                PreviewActivity.this.finish();
            }
        });
        jieyapassworddialog = builder.create();
        jieyapassworddialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Outside taps are ignored, so the dialog ends only through one of its two buttons.
        jieyapassworddialog.setCanceledOnTouchOutside(false);
        jieyapassworddialog.show();
        int width;
        try {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            width = dm.widthPixels;
        } catch (Exception e) {
            width = 500;
        }
        WindowManager.LayoutParams lp = jieyapassworddialog.getWindow().getAttributes();
        // Width is 80% of the screen: 1080 px gives 864 px, and the 500 px fallback gives 400 px;
        // it is set on the window after show().
        lp.width = (int) (width * 0.80);
        jieyapassworddialog.getWindow().setAttributes(lp);
    }

    /**
     * Renames only the direct children of path, reading each name's bytes in its detected encoding
     * back as GBK; deeper entries keep their names.
     */
    private void fixErrorFileCode(String path) {
        if (!TextUtils.isEmpty(path)) {
            File rootFile = new File(path);
            File[] childFiles = rootFile.listFiles();
            if (childFiles != null && childFiles.length > 0) {
                for (int i = 0; i < childFiles.length; i++) {
                    String absolutePath = childFiles[i].getAbsolutePath();
                    File targetFile = new File(absolutePath);
                    String parentPath = targetFile.getParent();
                    String name = targetFile.getName();
                    String target = null;
                    try {
                        target = new String(name.getBytes(FileUtils.getEncoding(name)), "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    FileUtils.renameFile(targetFile, new File(parentPath, target));
                }
            }
        }
    }

    /**
     * Back climbs the breadcrumb or exits through clickLeftBtn. Every key code returns true, so no
     * key event reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalysisUtils.onEvent("Preview_key_back", "");
            clickLeftBtn();
        }
        return true;
    }

    @Override
    protected void onStop() {
        // Ends the poller loops and sets stop, which also makes handler ignore messages; nothing
        // resets stop, so progress is not shown again after a stop.
        unzipEndStatusFlag = true;
        unzipStartStatusFlag = false;
        stop = true;
        super.onStop();
    }

    void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    boolean stop = false;

    /**
     * Quits the poller thread and removes the main handler; handler is null afterwards. Any
     * exception here is ignored.
     */
    void release() {
        try {
            dismissLoadingDialog();
            if (mBackgroundHandler != null) {
                mBackgroundHandler.getLooper().quitSafely();
                mBackgroundHandler.removeCallbacksAndMessages(null);
                mBackgroundHandler = null;
            }

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }catch (Exception e){

        }
    }

    /**
     * Eligibility is recomputed on every resume, because saves and rewards change the counters;
     * the video is preloaded only when it will be needed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refreshPreloadAdConfig();
        refreshVideoUI();
        if(hasVideoAd){
            AdManager.getInstance().preloadRewardVideo(PreviewActivity.this, "reward", rewardVideoListener, "preview_reward");
        }
    }


    /**
     * The temporary folder is deleted however the preview ends; after a save, doSave has already
     * removed it and this finds nothing to delete.
     */
    @Override
    protected void onDestroy() {
        release();
        AdManager.getInstance().destroyRewardVideo();
        super.onDestroy();
        try {
            File file = new File(rootPath);
            if (file.exists()) {
                boolean b = FileUtils.DeleteFolder(rootPath);
                if (b) {
                    Log.e(TAG, "删除成功");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
