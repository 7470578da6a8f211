/*
 * Extracts an archive into a folder under the current unpack target, lists the extracted files as
 * a browsable folder tree, and then either keeps them where they are or copies them to a directory
 * the user picks. The archive arrives either as "filename"/"filepath" extras or as a file or
 * content Uri from another app. A zip that zip4j reports as encrypted asks for a password and is
 * extracted with zip4j on a background executor, which reports back through handler messages 110
 * and 120. Everything else goes through initData to UnZipAsync, which runs a 7-Zip command and
 * then lists the result with LoadBeanList. The static MyFilePath.unpackTempPath holds the chosen
 * destination, and rootPath holds the extraction folder. Both are shared by the extraction, save
 * and close paths.
 */
package com.tallavel.unzip;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.hzy.libp7zip.P7ZipApi;
import com.luck.picture.lib.tools.ToastManage;
import com.tallavel.unzip.adapter.LocAContentAdapter;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.adapter.LocTitleAdapter;
import com.tallavel.unzip.command.Command;
import com.tallavel.unzip.model.FileBean;
import com.tallavel.unzip.model.FolderModel;
import com.tallavel.unzip.util.DateUtils;
import com.tallavel.unzip.util.ExecutorsManager;
import com.tallavel.unzip.util.FileType;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.util.TestFileClass;
import com.tallavel.unzip.util.TrackUtil;
import com.tallavel.unzip.view.ImgTextBtn;
import com.tallavel.unzip.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * Acts as the click listener for the close button and the save footer. It also receives item
 * clicks from the file list adapter and the breadcrumb adapter.
 */
public class PreviewActivity extends MyActivity implements View.OnClickListener, LocContentAdapter.ContentItemClickListener, LocTitleAdapter.TitleItemClickListener {
    private static final String TAG = "PreviewActivity";

    private ImgTextBtn navi_leftBtn, navi_rightBtn;

    private TextView navi_textview;
    /**
     * Comes from the "filename" extra. It is null when the activity is launched by another app,
     * and it is shown as the toolbar title.
     */
    private String curFileName;
    /**
     * Path of the archive to open. If it is still null at the end of onCreate, the activity
     * returns to MainActivity.
     */
    private String curFilePath;
    /**
     * Folder the archive is extracted into. initData or the password flow sets it, UnZipAsync may
     * rename it to avoid a clash, clickComBtn uses it as the copy source, and clickLeftBtn deletes
     * it.
     */
    private String rootPath;
    /**
     * Directory most recently passed to getFile. The save path reads it again after a copy.
     */
    private File rootFile;
    private RecyclerView title_recycler;
    private LocTitleAdapter locTitleAdapter;
    private RecyclerView content_recycler;

    private LocContentAdapter preContentAdapter;
    private LinearLayout pre_norecycler;
    private LinearLayout pre_foot;

    /**
     * Breadcrumb trail, where index 0 is the extraction root. The same list object is handed to
     * LocTitleAdapter, so additions and removals must stay in step with the adapter calls.
     */
    private List<FolderModel> folderModels = new ArrayList<>();
    /**
     * Replaced as a whole by LoadBeanList.onPostExecute. contentItemClick indexes it with adapter
     * positions, so it must be the list the adapter currently shows.
     */
    private List<FileBean> fileBeanList = new ArrayList<>();
    private LinearLayout bannerViewContainer;
    private TextView nofile_text;

    private LoadingDialog loadingDialog;
    /**
     * Read by clickLeftBtn together with isjiami to decide whether the extracted folder is deleted
     * when the screen closes.
     */
    private boolean isSuccess = false;

    CheckBox cx_custom_dir;
    TextView tv_default_dir;
    /**
     * Archive name with its extension removed. It names the extraction folder and the root
     * breadcrumb.
     */
    private String curName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // unpackTempPath is static, so it is reset here. Without this, a destination picked on an
        // earlier visit would silently become the target for this archive.
        MyFilePath.unpackTempPath = MyFilePath.unpackPath;
        Intent intent = getIntent();
        if (intent != null) {
            curFileName = intent.getStringExtra("filename");
            curFilePath = intent.getStringExtra("filepath");
            curName = FileUtils.getFileNameNoEx(curFileName);

            // Shown only while the password flow is extracting. The plain flow uses loadingDialog
            // instead.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.zhengzaijieya));
            progressDialog.setCanceledOnTouchOutside(false);
            Log.e("PreviewActivity", intent.getData() + "");
            //是否通过第三方APP  打开此APP  并且解压文件
            if (curFileName == null) {
                Uri uri = intent.getData();
                Log.e("PreviewActivity", "onCreate,uri = " + uri);
                if (uri != null) {
                    // Marks a launch from another app, so closing or saving opens MainActivity
                    // instead of returning a result to a caller.
                    isOutside = true;
                    String scheme = uri.getScheme();
                    // Only "file" and "content" schemes are resolved to a path. Any other scheme
                    // leaves curFilePath null and ends the activity.
                    if (scheme.equals("file")) {
                        try {
                            curFilePath = uri.getPath();
                        } catch (Exception ignored) {
                            curFilePath = null;
                        }
                    } else if (scheme.equals("content")) {
                        try {
                            curFilePath = getFilePathFromContentUri(uri, getContentResolver());
                        } catch (Exception ignored) {
                            curFilePath = null;
                        }
                    } else {
                        curFilePath = null;
                    }
                }
            }

            if (curFilePath != null) {
                try {
                    // isEncrypted reads the zip headers. If zip4j cannot read the file as a zip,
                    // the ZipException branch still hands it to initData, whose 7-Zip extraction
                    // either handles the other format or reports failure.
                    zipFile = new ZipFile(curFilePath);
                    if (zipFile.isEncrypted()) {
                        isjiami = true;
                        creatmimadialog();
                    } else {
                        initData();
                    }
                } catch (ZipException e) {
                    e.printStackTrace();
                    initData();
                }
                // Views are bound after initData has started UnZipAsync. Its onPostExecute runs on
                // the main thread only after onCreate returns, so pre_foot and the adapters exist
                // by then.
                initView();
                initEven();
            } else {
                ToastManage.s(this, "未知错误");
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }

    }


    private ProgressDialog progressDialog;
    private ZipFile zipFile;
    private boolean isOutside; //是否通过第三方APP打开此APP  并且解压文件
    private String password;
    private boolean isjiami;
    private AlertDialog jieyapassworddialog;

    private void initView() {
        cx_custom_dir = (CheckBox) findViewById(R.id.cx_custom_dir);
        tv_default_dir = (TextView) findViewById(R.id.tv_default_dir);

        navi_leftBtn = (ImgTextBtn) findViewById(R.id.navi_leftBtn);
        navi_rightBtn = (ImgTextBtn) findViewById(R.id.navi_rightBtn);
        navi_textview = (TextView) findViewById(R.id.navi_textView);

        title_recycler = (RecyclerView) findViewById(R.id.pre_title);
        content_recycler = (RecyclerView) findViewById(R.id.pre_recycler);

        pre_norecycler = (LinearLayout) findViewById(R.id.pre_norecycler);
        nofile_text = (TextView) findViewById(R.id.nofile_text);
        pre_foot = (LinearLayout) findViewById(R.id.pre_foot);
        // The save footer stays hidden until UnZipAsync succeeds. The password flow never shows
        // it, because that flow finishes the activity directly.
        pre_foot.setVisibility(View.GONE);
    }

    private void initEven() {
        navi_leftBtn.setBtnImageResource(R.drawable.ic_close);
        navi_textview.setText(curFileName);
        navi_leftBtn.setOnClickListener(this);

        title_recycler.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false));
        content_recycler.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // Both adapters are given the activity's own list objects, which the breadcrumb and
        // listing code later mutate or replace.
        locTitleAdapter = new LocTitleAdapter(this, folderModels);
        title_recycler.setAdapter(locTitleAdapter);
        preContentAdapter = new LocContentAdapter(this, fileBeanList);
        content_recycler.setAdapter(preContentAdapter);

        locTitleAdapter.setTitleItemClickListener(this);
        preContentAdapter.setContentItemClickListener(this);
        pre_foot.setOnClickListener(this);

        tv_default_dir.setText(MyFilePath.unpackPath);
        // Checking the box opens the directory picker. Unchecking it puts both the label and
        // unpackTempPath back to the default unpack folder.
        cx_custom_dir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

    private void showFileSelectDialog() {
        DialogProperties properties = new DialogProperties();
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.DIR_SELECT;
        // The picker allows a single directory and is rooted at MyFilePath.rootPath. That same
        // path is used as the start folder and as the fallback when a folder cannot be opened.
        properties.root = new File(MyFilePath.rootPath);
        properties.error_dir = new File(MyFilePath.rootPath);
        properties.offset = new File(MyFilePath.rootPath);
        properties.extensions = null;
        FilePickerDialog dialog = new FilePickerDialog(this, properties);
        dialog.setTitle("选择目录");
        dialog.setNegativeBtnName("取消");
        dialog.setPositiveBtnName("确定");
        // If the destination still equals the default when the picker closes, no folder was
        // chosen. Unchecking the box then runs the listener above and restores the default label.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (MyFilePath.unpackPath.equals(MyFilePath.unpackTempPath)) {
                    if (cx_custom_dir != null) {
                        cx_custom_dir.setChecked(false);
                    }
                }
            }
        });
        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                if (files != null) {
                    if (files.length > 0) {
                        String dir = files[0];
                        Log.e("PreviewActivity", dir);
                        tv_default_dir.setText(dir);
                        // A trailing separator is appended because later code concatenates names
                        // directly. For example, "/sdcard/Out" becomes "/sdcard/Out/", and adding
                        // curName "photos" gives "/sdcard/Out/photos".
                        MyFilePath.unpackTempPath = dir + File.separator;
                    } else {
                        // An empty or null selection falls back to the default folder, so the
                        // dismiss handler above will then uncheck the box.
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
     * Resolves a content Uri by reading the MediaStore DATA column from the first row. It returns
     * null when there is no row, and onCreate then treats the Uri as unusable.
     */
    public String getFilePathFromContentUri(Uri contentUri,
                                            ContentResolver contentResolver) {
        String filePath = null;
        // With a null Uri or resolver, MainActivity is started with "istiaozhuan" and null is
        // returned. onCreate then follows its own null-path handling as well.
        if (contentUri == null || contentResolver == null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("istiaozhuan", true);
            startActivity(intent);
            return filePath;
        }
        Log.e("PreviewActivity", "getFilePathFromContentUri " + contentUri.getPath());

        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = contentResolver.query(contentUri, filePathColumn, null,
                null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 if the provider has no DATA column. getString then
                // throws, which lands in the catch below and leaves filePath null.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("istiaozhuan", true);
            startActivity(intent);
        } finally {
            // The cursor is closed in finally, so it is released whether or not reading the column
            // threw.
            if (cursor != null) {
                cursor.close();
            }
        }

        Log.e("PreviewActivity", "getFilePathFromContentUri filePath" + contentUri.getPath());
        return filePath;
    }

    /**
     * Builds the password prompt for encrypted zips. It stays open across wrong attempts, and only
     * success or cancel closes it.
     */
    private void creatmimadialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View inflate = LayoutInflater.from(this).inflate(R.layout.jieyamimadialog, null);
        final EditText etv_password = (EditText) inflate.findViewById(R.id.etv_password);
        final TextView btn_queding = (TextView) inflate.findViewById(R.id.btn_queding);
        TextView btn_quxiao = (TextView) inflate.findViewById(R.id.btn_quxiao);
        builder.setView(inflate);

        btn_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = etv_password.getText().toString();
                // An empty password is rejected with a toast and nothing starts, so the user can
                // type again.
                if (TextUtils.isEmpty(password)) {
                    ToastManage.s(PreviewActivity.this, getResources().getString(R.string.passwordnull));
                } else {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }

                    try {
                        // Extraction runs on a background executor. All UI updates go through
                        // handler messages, because views cannot be touched from that thread.
                        ExecutorsManager.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // This flow sets rootPath itself, because initData never runs
                                    // for encrypted zips.
                                    rootPath = MyFilePath.unpackTempPath + curName;
                                    File jieyaFile = new File(rootPath);
                                /*
                                文件重名逻辑
                                 */
                                    if (jieyaFile.exists()) {
                                        // Avoids overwriting an earlier extraction. If
                                        // "/out/photos" already exists, the target becomes
                                        // "/out/photos_new_" plus the DateUtils.formatDateName()
                                        // stamp.
                                        rootPath = MyFilePath.unpackTempPath + curName + "_new_" + DateUtils.formatDateName();
                                    }
                                    Log.e("PreviewActivity", "ExecutorsManager " + rootPath);
                                    //如果解压需要密码
                                    zipFile.setPassword(password);
                                /*
                                  获取zip压缩文件中的文件列表
                                 */
                                    List<FileHeader> fileHeaderList = zipFile.getFileHeaders();
                                    // Entries are extracted one at a time into rootPath. The first
                                    // exception, such as one caused by a wrong password, skips the
                                    // remaining entries and jumps to the catch.
                                    for (int r = 0; r < fileHeaderList.size(); r++) {
                                        FileHeader fileHeader = fileHeaderList.get(r);//获取每一个文件头
                                        zipFile.extractFile(fileHeader, rootPath);//解压缩每个文件
                                    }

                                    //解压成功
                                    handler.sendEmptyMessage(110);
                                } catch (Exception e) {
                                    // The partly written folder is removed, so a retry with
                                    // another password starts from an empty target.
                                    boolean isdeletejieyaml = FileUtils.DeleteFolder(rootPath);
                                    if (isdeletejieyaml) {
                                        Log.e("PreviewActivity", "删除临时解压目录成功");
                                    }
                                    handler.sendEmptyMessage(120);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastManage.s(PreviewActivity.this, "解密出现错误，请重新解压！");
                    }
                }
            }
        });
        // Cancelling finishes without setting a result, so the caller gets the default cancelled
        // result.
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jieyapassworddialog.dismiss();
                finish();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
        jieyapassworddialog = builder.create();
        // Makes the window background transparent, so only the inflated layout's own background is
        // visible.
        jieyapassworddialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        jieyapassworddialog.setCanceledOnTouchOutside(false);  //点击外部不可以销毁Dialog
        jieyapassworddialog.show();       //显示对话框
        // Falls back to 500 px if the display metrics cannot be read. The dialog then takes 80% of
        // the width, so a 1080 px screen gives 864 px.
        int screenWidth = 500;
        try {
            screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception x) {
        }
        WindowManager.LayoutParams params = jieyapassworddialog.getWindow().getAttributes();
        params.width = (int) (screenWidth * 0.8);
        jieyapassworddialog.getWindow().setAttributes(params);
    }

    /**
     * The Handler is built while the activity is constructed on the main thread, so both
     * sendEmptyMessage and post from worker threads run here on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Successful password extraction. It sets the shared refresh flag, returns
                // RESULT_OK with "istiaozhuan" and finishes at once, leaving the files in rootPath
                // without a preview.
                case 110:
                    LocAContentAdapter.needRefresh = true;
                    jieyapassworddialog.dismiss(); //Dialog消失
                    ToastManage.s(PreviewActivity.this, getResources().getString(R.string.jieyachenggong));
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("istiaozhuan", true);
                    PreviewActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;

                // Failed password extraction. Only the progress dialog closes, so the password
                // dialog stays up for another try.
                case 120:
                    progressDialog.dismiss();
                    ToastManage.s(PreviewActivity.this, getResources().getString(R.string.mimabuzhengque));
                    break;
            }

            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    private void initData() {
        loadingDialog = new LoadingDialog(this);

        // fileSuffix is the archive's extension, and it is passed to UnZipAsync.
        String allFileName = FileUtils.getAllFileName(curFilePath);
        String fileSuffix = FileUtils.getExtensionName(allFileName);
        String fileName;
        // For an outside launch, the folder name is the text before the first dot, so "a.b.zip"
        // gives "a". A name with no dot makes substring(0, -1) throw, and the whole name is used
        // instead.
        if (isOutside) {
            try {
                fileName = allFileName.substring(0, allFileName.indexOf("."));
            } catch (Exception e) {
                e.printStackTrace();
                fileName = allFileName;
            }
            rootPath = MyFilePath.unpackTempPath + fileName;
        } else {
            // Inside the app, the folder is named with curName, which was computed in onCreate
            // from the "filename" extra.
            rootPath = MyFilePath.unpackTempPath + curName;
        }

        Log.e("PreviewActivity", "rootPath " + rootPath);
        /*
        解压文件
         */
        new UnZipAsync(fileSuffix).execute();
    }

    /**
     * Each call remembers the directory in rootFile and starts a new LoadBeanList, which shows the
     * loading dialog until the listing arrives.
     */
    public void getFile(String path) {
        rootFile = new File(path + File.separator);
        new LoadBeanList(rootFile).execute();
    }

    public void refreshTitleState(String titlename, String path) {
        // The crumb is added to folderModels first, then the adapter is given the list and told
        // about the new item, so the adapter and the list agree on positions.
        FolderModel rootFolderModel = new FolderModel(titlename, path);
        folderModels.add(rootFolderModel);
        locTitleAdapter.setFolderModels(folderModels);
        locTitleAdapter.addTitleItem(rootFolderModel);
    }

    //按钮点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_foot:
                clickComBtn();
                break;
            case R.id.navi_leftBtn:
                clickLeftBtn();
                break;
        }
    }

    //左上角点击事件
    private void clickLeftBtn() {
        // Extracted files are deleted on close only in the plain flow. In the password flow they
        // exist only after success, which has already finished the activity, and a failure already
        // deleted them.
        if (!isjiami && !isSuccess) {
            //清空临时解压文件夹
            try {
                // Any exception here, including one from a null rootPath, is only logged, so
                // closing always proceeds.
                File file = new File(rootPath);
                if (file.exists()) {
                    boolean delete = FileUtils.DeleteFolder(rootPath);
                    if (delete) {
                        Log.e("PreviewActivity", "删除成功");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An outside launch has no caller waiting for a result, so the main screen is opened.
        // Otherwise RESULT_CANCELED is returned with the original intent.
        if (isOutside) {
            Intent intent = new Intent(PreviewActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = getIntent();
            setResult(RESULT_CANCELED, intent);
            finish();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    //保存点击事件
    private void clickComBtn() {
        TrackUtil.trackUnarchiveUse(PreviewActivity.this, "解压缩文件");
        TrackUtil.track(PreviewActivity.this, "解压缩文件");
        // A destination different from the default means the files must be copied out of rootPath.
        // When it equals the default, the extracted folder is already in place.
        if (!MyFilePath.unpackPath.equals(MyFilePath.unpackTempPath)) {
            // 复制文件至目的目录
            if (loadingDialog != null && !PreviewActivity.this.isFinishing()) {
                loadingDialog.show();
            }
            // A new single-thread executor is created on every save click. The copy, the result
            // and the deletion all happen on that thread.
            Executors.newSingleThreadExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    int result = 0;
                    if (rootPath != null && MyFilePath.unpackTempPath == null) {
                    }
                    Log.e("PreviewActivity", "doInBackground selPath " + MyFilePath.unpackTempPath);
                    //获取父级目录
                    String parent = new File(MyFilePath.unpackTempPath).getParent();
                    if (rootPath.equals(parent)) {
                        Log.e("PreviewActivity", "doInBackground 1 ");
                    }
                    //执行复制操作
                    try {
                        // Any return other than COPY_OK is turned into -1, and an exception into
                        // -2. The switch below maps these codes to toasts.
                        result = TestFileClass.copy(rootPath, MyFilePath.unpackTempPath);
                        if (result != TestFileClass.COPY_OK) {
                            result = -1;
                            Log.e("PreviewActivity", "doInBackground 2 ");
                        }
                    } catch (Exception e) {
                        Log.e("PreviewActivity", "doInBackground 3 ");
                        result = -2;
                    }

                    if (!MyFilePath.unpackPath.equals(MyFilePath.unpackTempPath)) { //如果程序设置的保存路径与临时路径不一样，
                        if (result == TestFileClass.COPY_OK) {
                            // After a successful copy, the temporary extraction folder is deleted
                            // so the files remain only at the chosen destination.
                            boolean delete = FileUtils.DeleteFolder(rootPath);
                            if (delete) {
                                Log.e("PreviewActivity", "删除临时解压文件成功");
                            }
                        }
                    }
                    Log.e("PreviewActivity", "doInBackground 4 ");
                    final int finalResult = result;
                    // Posted to the main-thread handler, because toasts, dialogs and finish must
                    // run on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            switch (finalResult) {
                                case TestFileClass.COPY_OK:
                                    ToastManage.s(PreviewActivity.this, "解压成功");
                                    getFile(rootFile.getAbsolutePath());
                                    break;
                                case 0:
                                    ToastManage.s(PreviewActivity.this, "解压失败");
                                    break;
                                case -1:
                                    ToastManage.s(PreviewActivity.this, "解压失败 - 无法将文件解压到自身或者它的子文件夹");
                                    break;
                                case -2:
                                    ToastManage.s(PreviewActivity.this, "解压失败");
                                    break;
                            }
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // Whatever the copy result, the screen sets the shared refresh flag,
                            // hands control back the same way as the no-copy branch, and finishes.
                            if (isOutside) {
                                Intent intent = new Intent(PreviewActivity.this, MainActivity.class);
                                intent.putExtra("istiaozhuan", true);
                                startActivity(intent);
                            } else {
                                Intent intent = getIntent();
                                PreviewActivity.this.setResult(RESULT_OK, intent);
                            }
                            LocAContentAdapter.needRefresh = true;
                            finish();
                        }
                    });
                }
            });
        } else {
            // Nothing to copy here. The extracted folder already sits under the default unpack
            // path, so the screen just reports back and finishes.
            if (isOutside) {
                Intent intent = new Intent(PreviewActivity.this, MainActivity.class);
                intent.putExtra("istiaozhuan", true);
                startActivity(intent);
            } else {
                Intent intent = getIntent();
                PreviewActivity.this.setResult(RESULT_OK, intent);
            }
            LocAContentAdapter.needRefresh = true;
            finish();
        }
    }

    //标题路径item点击
    @Override
    public void titleItemClick(int position) {
        // Lists the clicked crumb's folder, then removes every crumb after it. With 4 crumbs and a
        // click on position 1, index = 4 - 1 - 1 = 2, so two removals leave positions 0 and 1.
        Log.i(TAG, folderModels.get(position).getFolderPath());
        FolderModel model = folderModels.get(position);
        getFile(model.getFolderPath());
        /*
        刷新标题的显示
         */
        int itemcount = locTitleAdapter.getItemCount();
        // The adapter's item count is used as the crumb count, which relies on it matching
        // folderModels.size().
        int index = itemcount - position - 1;
        for (int i = 0; i < index; i++) {
            folderModels.remove(folderModels.size() - 1);
            locTitleAdapter.setFolderModels(folderModels);
            locTitleAdapter.removeTitleLastItem();
        }
    }

    //文件列表点击
    @Override
    public void contentItemClick(RecyclerView.ViewHolder holder, int position) {
        // Opening a directory lists it and pushes a crumb. Other file types are handed to
        // FileUtils helpers chosen by FileType, and zip and other types share the generic open.
        if (holder instanceof LocContentAdapter.ContentHolder) {
            // position indexes the activity's fileBeanList, which is the same object LoadBeanList
            // last gave the adapter.
            FileBean fileBean = fileBeanList.get(position);
            FileType fileType = fileBean.getFileType();
            if (fileType == FileType.directory) {
                getFile(fileBean.getFilePath());
                refreshTitleState(fileBean.getFileName(), fileBean.getFilePath());
            } else if (fileType == FileType.apk) {
                FileUtils.openAppIntent(PreviewActivity.this, new File(fileBean.getFilePath()));
            } else if (fileType == FileType.image) {
                FileUtils.openImageIntent(PreviewActivity.this, new File(fileBean.getFilePath()));
            } else if (fileType == FileType.txt) {
                FileUtils.openTextIntent(PreviewActivity.this, new File(fileBean.getFilePath()));
            } else if (fileType == FileType.music) {
                FileUtils.openMusicIntent(PreviewActivity.this, new File(fileBean.getFilePath()));
            } else if (fileType == FileType.video) {
                FileUtils.openVideoIntent(PreviewActivity.this, new File(fileBean.getFilePath()));
            } else if (fileType == FileType.zip ) {
                FileUtils.openApplicationIntent(PreviewActivity.this, new File(fileBean.getFilePath()));
            }else if (fileType == FileType.other ) {
                FileUtils.openApplicationIntent(PreviewActivity.this, new File(fileBean.getFilePath()));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the close button, including deleting the folder. Returning true stops
        // the default back handling from also finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickLeftBtn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public ViewGroup getBannerView() {
        // The container is looked up once and cached for later calls.
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.banner_view_container);
        }
        return bannerViewContainer;
    }

    /*
        解压缩
     */
    private class UnZipAsync extends AsyncTask<String, Void, Boolean> {
        String type;

        /**
         * The constructor runs on the thread that creates the task, which in initData is the main
         * thread, so showing loadingDialog here is allowed.
         */
        public UnZipAsync(String type) {
            this.type = type;
            if (loadingDialog != null && !PreviewActivity.this.isFinishing()) {
                loadingDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("PreviewActivity", "UnZipAsync curFilePath 1 " + curFilePath);
            Log.e("PreviewActivity", "UnZipAsync curFileName " + curFileName);
            Log.e("PreviewActivity", "UnZipAsync curFilePath 2 " + curFilePath);

            // Guards against clashing with an earlier extraction. If the destination already holds
            // an entry with rootPath's final name, "_new_" plus a date stamp is appended.
            File selPath  = new File(MyFilePath.unpackTempPath);
            String[] names = selPath.list();
            String tempSubDir = null;
            // list() returns null when the destination does not exist or cannot be read, and then
            // no rename happens.
            if (names != null &&names.length > 0){
                for (String name : names) {
                    Log.e("PreviewActivity", "name 1 " + name);
                }
                String name = TestFileClass.getFileName(new File(rootPath));
                Log.e("PreviewActivity", "name 2 " + name);
                boolean contain = Arrays.asList(names).contains(name);
                if (contain) {
                    tempSubDir =  name + "_new_" + DateUtils.formatDateName();
                }
            }
            // The shared rootPath is rewritten on the background thread. onPostExecute,
            // clickLeftBtn and clickComBtn later read this updated value.
            rootPath = tempSubDir == null ? rootPath : (MyFilePath.unpackTempPath + tempSubDir);
            String cmd = Command.
                    getExtractCmd(curFilePath, rootPath);
            try {
                // The 7-Zip command counts as successful only when it returns exit code 0. An
                // exception also counts as failure.
                int rest = P7ZipApi.executeCommand(cmd);
                return rest == 0 ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // On failure, the toast is shown and clickLeftBtn deletes whatever was partly written
            // and leaves the screen.
            if (!aBoolean) {
                ToastManage.s(PreviewActivity.this, "解压失败，非有效的压缩文件或者文件已损坏");
                clickLeftBtn();
                return;
            }
            // On success, the root folder is listed, it becomes the first crumb, and the save
            // footer appears.
            getFile(rootPath);
            refreshTitleState(curName, rootPath);
            pre_foot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载该路径下的所有文件
     */
    private class LoadBeanList extends AsyncTask<String, Void, List<FileBean>> {
        File file;

        public LoadBeanList(File file) {
            this.file = file;
            if (loadingDialog != null && !PreviewActivity.this.isFinishing()) {
                loadingDialog.show();
            }
        }

        @Override
        protected List<FileBean> doInBackground(String... params) {
            // A fresh local list is built on the background thread. It shadows the field, which is
            // swapped only in onPostExecute.
            List<FileBean> fileBeanList = new ArrayList<>();
            // A path that is not a directory, or a listFiles() that returns null, yields an empty
            // list, which shows the no-preview placeholder.
            if (file.isDirectory()) {
                /*
                 *添加文件列表
                 */
                File[] filesArray = file.listFiles();
                if (filesArray != null) {
                    List<File> fileList = new ArrayList<>();
                    Collections.addAll(fileList, filesArray);
                    // Entries are sorted with FileUtils.comparator before hidden files are
                    // filtered out.
                    Collections.sort(fileList, FileUtils.comparator);
                    for (File f : fileList) {
                        if (!f.isHidden()) {
                            FileBean fileBean = new FileBean();
                            //添加文件名
                            fileBean.setFileName(f.getName());
                            //添加文件路径
                            fileBean.setFilePath(f.getAbsolutePath());
                            //添加文件类型
                            fileBean.setFileType(FileUtils.getFileType(f));
                            //添加子文件个数
                            fileBean.setChildCount(FileUtils.getFileChildCount(f));
                            // The same size slot holds the last-change time for directories and a
                            // size string for files.
                            if (f.isDirectory()) {
                                fileBean.setFileSize(FileUtils.getFileLastChangeTime(f.getAbsolutePath()));
                            } else {
                                fileBean.setFileSize(FileUtils.getAutoFileOrFilesSize(f.getAbsolutePath()));
                            }
                            fileBeanList.add(fileBean);
                        }
                    }
                }
            }
            return fileBeanList;
        }

        @Override
        protected void onPostExecute(List<FileBean> fileBeen) {
            super.onPostExecute(fileBeen);
            // An empty or null result shows the placeholder. The text of nofile_text is set in
            // both branches.
            if (fileBeen == null || fileBeen.isEmpty()) {
                pre_norecycler.setVisibility(View.VISIBLE);
                nofile_text.setText(getString(R.string.file_nopre));
            } else {
                pre_norecycler.setVisibility(View.GONE);
                nofile_text.setText(getString(R.string.folder_isnull));
            }

            // The field is replaced with the new list before the adapter gets it, so
            // contentItemClick positions point into the displayed list.
            fileBeanList = fileBeen;
            preContentAdapter.setFileBeanList(fileBeanList);
            preContentAdapter.notifyDataSetChanged();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Drops pending 110/120 messages and posted runnables, so they cannot touch this
            // activity after it is destroyed. Errors during cleanup are ignored.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
        super.onDestroy();
    }


}
