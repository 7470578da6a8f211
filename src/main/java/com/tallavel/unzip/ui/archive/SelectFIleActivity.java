/*
 * Lets the user pick files to pack from several sources: an image grid, a video gallery, an audio
 * list, a document list, a local file browser, and the WX and QQ folder lists. Each source is
 * started with startActivityForResult, and onActivityResult turns whatever comes back into a list
 * of path strings. It keeps that list in selPathList, passes the first path to
 * SelCompressTypeActivity and closes this screen. The inner CreateZipFile task holds a full
 * compress pipeline: it copies the sources into a staging folder, then writes an archive with
 * either zip4j encryption or a 7z command. While it runs, a background HandlerThread polls the
 * growing archive and posts progress to the main-thread handler. The flags zipEndStatusFlag,
 * zipCopyStatusFlag and isDestroy are shared between the task, the polling loop and the lifecycle
 * callbacks, which set them to stop polling.
 */
package com.tallavel.unzip.ui.archive;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.tracker.Tracker;
import com.hzy.libp7zip.P7ZipApi;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastManage;
import com.rratchet.android.compress.CompressHelper;
import com.tallavel.unzip.DemoApplication;
import com.tallavel.unzip.MyActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.command.Command;
import com.tallavel.unzip.constant.PathConstant;
import com.tallavel.unzip.event.EventDIY;
import com.tallavel.unzip.event.ZipSuccessClass;
import com.tallavel.unzip.greendao.bean.ZipFileBean;
import com.tallavel.unzip.greendao.utils.ZipFileDaoUtils;
import com.tallavel.unzip.picture_selector.AudioSelectorActivity;
import com.tallavel.unzip.picture_selector.PictureSelector;
import com.tallavel.unzip.util.DateUtils;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.util.TestFileClass;
import com.tallavel.unzip.util.TrackUtil;
import com.tallavel.unzip.util.ZipType;
import com.tallavel.unzip.view.ImgTextBtn;
import com.tallavel.unzip.view.LoadingDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import jiguang.chat.utils.imagepicker.ImageGridActivity;
import jiguang.chat.utils.imagepicker.bean.ImageItem;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.greenrobot.eventbus.EventBus;

public class SelectFIleActivity extends MyActivity implements View.OnClickListener {
    static final String TAG = "ImportActivity ";
    ImgTextBtn navi_leftbtn;
    TextView navi_textView;
    LinearLayout import_photo;
    LinearLayout import_video;
    LinearLayout import_music;
    LinearLayout import_word;
    LinearLayout import_allfile;
    LinearLayout wxFile;
    LinearLayout qqFile;

    private LoadingDialog loadingDialog;
    String password;
    String outputPath;
    /**
     * Paths from the most recent successful pick; onActivityResult replaces the list on every
     * result instead of adding to it.
     */
    List<String> selPathList = new ArrayList<>();

    /**
     * Both message codes are handled only by the main-thread handler below; MSG_PROGRESS comes
     * from the polling loop and MSG_EXISTS from createFileDirectory.
     */
    static final int MSG_PROGRESS = 123;
    static final int MSG_EXISTS = 124;
    /**
     * Bound to the main looper so that background threads can update the dialog and show toasts
     * through it. Messages that arrive once the activity is finishing are dropped.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || isFinishing()) return;
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        // The progress value rides in the message bundle under "percent"; a
                        // message without a bundle is ignored rather than treated as 0.
                        Bundle bundle = msg.peekData();
                        if (bundle == null) return;
                        float p = bundle.getFloat("percent", 0);
                        loadingDialog.setLoadingMsg("压缩中...");
                        loadingDialog.setLoadingPercent(p);
                    }
                    break;
                case MSG_EXISTS:
                    ToastManage.s(SelectFIleActivity.this,getResources().getString(R.string.toast_filehas));
                    break;
            }
        }
    };

    private CreateZipFile task;
    /**
     * Set to true by onPostExecute and onStop; the polling loop runs only while this is false and
     * isDestroy is false.
     */
    boolean zipEndStatusFlag = false;
    /**
     * Turned on in doInBackground once outputPath is fixed, so the poller measures the archive
     * only after copying has finished and the output name is known.
     */
    boolean zipCopyStatusFlag = false;
    /**
     * Scratch list used by onPreExecute and scanFile to total the input size; it is emptied again
     * right after the size is computed.
     */
    List<File> unarchiveFiles = new ArrayList<>();
    /**
     * Staging folder made of MyFilePath.yasuoPath plus the new archive name; it is set by
     * createFileDirectory and cleared by onStop after the folder is deleted.
     */
    String nFilePath;

    /**
     * Set in onDestroy so the background polling loop exits even when the task never finished.
     */
    boolean isDestroy = false;
    boolean isjiami;
    boolean isDiy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_import);
        initView();
        initEven();
    }


    /**
     * Must run before initEven, which dereferences every view looked up here.
     */
    private void initView() {
        navi_leftbtn = findViewById(R.id.navi_leftBtn);

        import_photo = findViewById(R.id.import_photo);
        import_video = findViewById(R.id.import_video);
        import_music = findViewById(R.id.import_music);
        import_word = findViewById(R.id.import_word);
        import_allfile = findViewById(R.id.import_allfile);
        navi_textView = findViewById(R.id.navi_textView);
        wxFile = findViewById(R.id.wx_file);
        qqFile = findViewById(R.id.qq_file);
    }

    private void initEven() {
        navi_textView.setText(getString(R.string.importfile_name));
        navi_leftbtn.setBtnImageResource(R.drawable.ic_close);
        import_photo.setOnClickListener(this);
        import_video.setOnClickListener(this);
        import_music.setOnClickListener(this);
        import_word.setOnClickListener(this);
        import_allfile.setOnClickListener(this);
        navi_leftbtn.setOnClickListener(this);
        wxFile.setOnClickListener(this);
        qqFile.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from the media, audio and document pickers arrives as RESULT_OK. The
        // image grid instead replies with code 1004 and is handled in the else branch.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(SelectFIleActivity.this, SelCompressTypeActivity.class);
            List<String> selectList = new ArrayList<>();
            switch (requestCode) {
                // Results for request codes 100 to 102 are read through PictureSelector; a
                // compressed copy's path is used when the picker made one.
                case 100:
                case 101:
                case 102:
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : medias) {
                        String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
                        selectList.add(path);
                    }
                    selPathList = selectList;
                    // Nothing is launched and this screen stays open when the pick came back
                    // empty.
                    if (!selectList.isEmpty()) {
                        intent.putExtra("key_compress_name", selectList.get(0));
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 103:
                    // Request 103 is shared by the document, local-file, WX and QQ pickers, all of
                    // which return paths under "select_documents".
                    ArrayList<String> result = data.getStringArrayListExtra("select_documents");
                    // selPathList is cleared first, so a null or empty result leaves it empty
                    // instead of holding an older selection.
                    selPathList = selectList;
                    if (result != null && !result.isEmpty()) {
                        selectList.addAll(result);
                        selPathList = selectList;
                        intent.putExtra("key_compress_name", selectList.get(0));
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }else if (resultCode == 1004) {
            if(data!=null&&requestCode == 200){
                // Picked images come back as ImageItem objects, and only each one's path field is
                // kept.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images!=null){
                    Intent intent = new Intent(SelectFIleActivity.this, SelCompressTypeActivity.class);
                    List<String> selectList = new ArrayList<>();
                    for (int i=0;i<images.size();i++){
                        selectList.add(images.get(i).path);
                    }
                    selPathList = selectList;
                    if (!selectList.isEmpty()) {
                        intent.putExtra("key_compress_name", selectList.get(0));
                        startActivity(intent);
                        finish();
                    }
                }
            }else {
                Toast.makeText(this,"没有数据",Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Hands the click to the analytics tracker before dispatching. Each import branch then
        // logs two events: its own source name and the shared "导入" event.
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.import_allfile:
                TrackUtil.trackArchiveUse(this, "本地文件");
                TrackUtil.trackArchiveUse(this, "导入");
                clickImportAllFile();
                break;
            case R.id.import_music:
                TrackUtil.trackArchiveUse(this, "导入音乐");
                TrackUtil.trackArchiveUse(this, "导入");
                clickImportMusic();
                break;
            case R.id.import_photo:
                TrackUtil.trackArchiveUse(this, "导入图片");
                TrackUtil.trackArchiveUse(this, "导入");
                clickImportPhoto();
                break;
            case R.id.import_video:
                TrackUtil.trackArchiveUse(this, "导入视频");
                TrackUtil.trackArchiveUse(this, "导入");
                clickImportVideo();
                break;
            case R.id.import_word:
                TrackUtil.trackArchiveUse(this, "导入文档");
                TrackUtil.trackArchiveUse(this, "导入");
                clickImportWord();
                break;
            case R.id.navi_leftBtn:
                clickleftBtn();
                break;
            case R.id.wx_file:
                TrackUtil.trackArchiveUse(this, "微信文件");
                TrackUtil.trackArchiveUse(this, "导入");
                clickImportWXFile();
                break;
            case R.id.qq_file:
                TrackUtil.trackArchiveUse(this, "QQ文件");
                TrackUtil.trackArchiveUse(this, "导入");
                clickImportQQFile();
                break;
        }
    }

    private void clickImportPhoto() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, 200);
    }

    private void clickImportVideo() {
        // Opens the video gallery with multi-select (1 to 200 items), no camera, no crop and no
        // compression, returning under request 101.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)
                .maxSelectNum(200)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(false)
                .glideOverride(160, 160)
                .withAspectRatio(0, 0)
                .hideBottomControls(false)
                .forResult(101);
    }

    private void clickImportMusic() {
        Intent intent = new Intent(this, AudioSelectorActivity.class);
        startActivityForResult(intent, 102);
    }

    private void clickImportWord() {
        Intent intent = new Intent(this, DocumentActivity.class);
        startActivityForResult(intent, 103);
    }

    private void clickImportAllFile() {
        Intent intent = new Intent(this, LocalArchiveFileListActivity.class);
        // Launched with request 103, so its result is read from the "select_documents" extra in
        // onActivityResult.
        intent.putExtra("choice_mode", 2);
        startActivityForResult(intent, 103);
    }

    private void clickImportWXFile() {
        Intent intent = new Intent(this, TencentFileListActivity.class);

        ArrayList<String> paths = new ArrayList<>();
        // The WX and QQ entries open the same list screen and differ only in the two folder paths
        // given under "key_search_path".
        paths.add(PathConstant.WX_DOWNLOAD_DIR_PATH);
        paths.add(PathConstant.WX_WEIXIN_DIR_PATH);
        intent.putStringArrayListExtra("key_search_path", paths);

        startActivityForResult(intent, 103);
    }

    private void clickImportQQFile() {
        Intent intent = new Intent(this, TencentFileListActivity.class);

        ArrayList<String> paths = new ArrayList<>();
        paths.add(PathConstant.QQ_IMAGE_DIR_PATH);
        paths.add(PathConstant.QQ_RECV_DIR_PATH);
        intent.putStringArrayListExtra("key_search_path", paths);

        startActivityForResult(intent, 103);
    }

    /**
     * Back press takes the same path as the close button, so both return result code 1 with the
     * original intent.
     */
    @Override
    public void onBackPressed() {
        clickleftBtn();
    }

    /**
     * Removes whatever is at outputPath, whether a file or a folder, via FileUtils.DeleteFolder.
     * Errors are only printed.
     */
    void deleteGarbage() {
        try {
            if (outputPath != null && new File(outputPath).exists()) {
                if (FileUtils.DeleteFolder(outputPath)) {
                    Log.e(TAG, "删除成功");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickleftBtn() {
        dismissLoadingDialog();
        setResult(1, getIntent());
        finish();
    }

    private Handler mBackgroundHandler;

    /**
     * Lazily starts a single HandlerThread on first use, and later calls reuse it. release() quits
     * its looper and drops the reference, so a call after that starts a new thread.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread backgroundThread = new HandlerThread("background");
            backgroundThread.start();
            mBackgroundHandler = new Handler(backgroundThread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * Params are unused, because the name, type and sources come in through the constructor.
     * Progress is a 0–1 fraction, and the Integer result is a status code that onPostExecute and
     * runCommand read.
     */
    private class CreateZipFile extends AsyncTask<String, Float, Integer> {
        private String newFileName;
        private String type;
        private List<String> pathList;

        public CreateZipFile(String newFileName, String type, List<String> pathList) {
            this.newFileName = newFileName;
            this.type = type;
            this.pathList = pathList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG, "onPreExecute");
            // The dialog is shown only when one exists and the activity is not finishing; the rest
            // of the setup runs either way.
            if (loadingDialog != null && !isFinishing()) {
                loadingDialog.show();
                loadingDialog.setLoadingMsg("压缩准备中...");
            }
            zipEndStatusFlag = false;
            zipCopyStatusFlag = false;
            unarchiveFiles.clear();
            // Missing paths are skipped. A folder is walked by scanFile, which adds only its
            // visible, non-empty regular files.
            for (String path : pathList) {
                File file = new File(path);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        scanFile(file);
                    } else {
                        unarchiveFiles.add(file);
                    }
                }
            }
            float totalSize = FileUtils.calculateFileSize(unarchiveFiles);
            // The finished archive is estimated at 90% of the input size. For 10 MB of input the
            // estimate is 9 MB, so when the output file reaches 4.5 MB the reported percent is
            // 0.5.
            float estimateArchiveFileSize = totalSize * 0.9f;
            unarchiveFiles.clear();
            // The poller runs on the background thread, starting 100 ms after setup. Each pass
            // waits one second, measures the file at outputPath and sends the ratio to the main
            // handler as MSG_PROGRESS.
            getBackgroundHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    while (!zipEndStatusFlag && !isDestroy) {
                        if (zipCopyStatusFlag) {
                            try {
                                Thread.sleep(1000);
                                // outputPath is filled in by doInBackground and the file appears
                                // only once the archiver starts writing, so both cases just wait
                                // for the next pass.
                                if (outputPath == null) continue;
                                File file = new File(outputPath);
                                if (!file.exists()) continue;
                                Log.e(TAG, "estimateArchiveFileSize     " + estimateArchiveFileSize);
                                long currentArchiveFileSize = FileUtils.calculateFileSize(file);
                                Log.e(TAG, "currentArchiveFileSize    " + currentArchiveFileSize);
                                float p = currentArchiveFileSize / estimateArchiveFileSize;
                                Log.e(TAG, "current : " + currentArchiveFileSize + "total " + estimateArchiveFileSize + " percent : " + p);
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_PROGRESS;
                                Bundle bundle = new Bundle();
                                bundle.putFloat("percent", p);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, 100);
        }

        @Override
        protected Integer doInBackground(String... files) {
            Log.e(TAG, "doInBackground");
            // If the staging folder cannot be prepared (its name already exists or storage is not
            // mounted), the loop is skipped and the task returns 2.
            boolean flag = createFileDirectory(newFileName);
            int result = 2;
            if (flag) {
                int total = pathList.size();
                // An empty source list returns 2 without copying anything.
                if (total <= 0) return result;
                for (int i = 0; i < total; i++) {
                    String path = pathList.get(i);
                    try {
                        // A source that fails to copy is only printed, and the rest are still
                        // copied and archived.
                        TestFileClass.copy(path, nFilePath);
                        // The 0.1f factors cancel out, so this equals i / total. With 3 sources
                        // the values published are 0, 0.33 and 0.67, each sent after that source's
                        // copy.
                        float p = (0.1f * i) / (0.1f * total);
                        publishProgress(p);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.e(TAG, "doInBackground nFilePath " + nFilePath);
                // Returns 10, which onPostExecute ends on quietly without the failure toast or
                // closing the screen.
                if (TextUtils.isEmpty(nFilePath)) return 10;
                outputPath = MyFilePath.packTempPath + newFileName + "." + type;
                Log.e(TAG, "doInBackground outputPath " + outputPath);
                File file = new File(outputPath);
                // Avoids overwriting an older archive. With name "a" and type "zip" already
                // present, the output becomes "a_new_" plus DateUtils.formatDateName() plus
                // ".zip".
                if (file.exists()) {
                    outputPath = MyFilePath.packTempPath + newFileName + "_new_" + DateUtils.formatDateName() + "." + type;
                }
                zipCopyStatusFlag = true;
                // The zip4j path always writes a ZIP with the password field, whatever type was
                // chosen; otherwise type selects the archiver.
                if (isjiami) {
                    result = encryptArchive(nFilePath, outputPath);
                } else {
                    result = normalArchive(type, nFilePath, outputPath);
                }
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            Log.e(TAG, "onProgressUpdate");
            if (values != null && values.length > 0) {
                if (loadingDialog != null) {
                    Log.e(TAG, "percent" + values[0]);
                    loadingDialog.setLoadingPercent(values[0]);
                    loadingDialog.setLoadingMsg("压缩准备中...");
                }
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            Log.e(TAG, "onPostExecute");
            // Setting the end flag stops the background polling loop. The toast from runCommand is
            // shown before the result switch.
            zipEndStatusFlag = true;
            zipCopyStatusFlag = false;

            dismissLoadingDialog();
            runCommand(integer);
            switch (integer) {
                case 0:
                    LocContentAdapter.needRefresh = true;
                    TrackUtil.trackArchiveUse(DemoApplication.getSharedApplication(), "压缩成功");
                    // The stored file name is the last segment of outputPath, so
                    // "…/pack/photos.7z" gives "photos.7z".
                    String[] fn = outputPath.split(File.separator);
                    String fileName = fn[fn.length - 1];
                    ZipFileBean zipFileBean = new ZipFileBean();
                    zipFileBean.setFileName(fileName);
                    zipFileBean.setFilePath(outputPath);
                    zipFileBean.setFileType(type);
                    zipFileBean.setTime(System.currentTimeMillis());
                    // isDiy is stored as 1 or 0, and when set, a sticky EventDIY naming
                    // packTempPath is posted for whoever subscribes. The flag is then reset.
                    if (isDiy) zipFileBean.setIsDiy(1);
                    else zipFileBean.setIsDiy(0);
                    ZipFileDaoUtils.insertDbBean(zipFileBean);
                    if (isDiy) {
                        EventBus.getDefault().postSticky(new EventDIY(MyFilePath.packTempPath, 1));
                    }
                    isDiy = false;
                    SelectFIleActivity.this.finish();
                    break;
                case 10:
                    break;
                default:
                    TrackUtil.trackArchiveUse(DemoApplication.getSharedApplication(), "压缩失败");
                    ToastManage.s(SelectFIleActivity.this, getString(R.string.compress_failed));
                    SelectFIleActivity.this.finish();
                    break;
            }
        }
    }


    /**
     * Returns the archiver's status code: 0 on success and 2 when the RAR helper throws. The 7z
     * branch returns whatever the last command run returned.
     */
    int normalArchive(String type, String nFilePath, String oPath) {
        int result = 0;
        // Only "rar" goes through CompressHelper; every other type is mapped by
        // ZipType.getFormatType and run as a p7zip command line.
        if (type.equals("rar")) {
            try {
                CompressHelper.compressRarFile(nFilePath, oPath);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "e.printStackTrace()   " + e.getMessage());
                result = 2;
            }

        } else {
            String command = null;
            String formatType = ZipType.getFormatType(type);
            command = Command.getCompressCmd(nFilePath, oPath, formatType);
            try {
                result = P7ZipApi.executeCommand(command);//执行压缩命令
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "e " + e.getMessage());
            }
            //压缩失败的文件
            if (result == 0) {
                if (FileUtils.DeleteFolder(nFilePath)) {
                    Log.i(TAG, "删除成功");
                }
            } else {
                File rootFile = new File(nFilePath);
                if (rootFile.exists()) {
                    File[] tmpFiles = rootFile.listFiles();
                    for (int i = 0; i < tmpFiles.length; i++) {
                        File tmpFile = tmpFiles[i];
                        String path = tmpFile.getAbsolutePath();
                        String[] fn = oPath.split(File.separator);
                        // Each fallback archive is placed inside the staging folder and named from
                        // the output's base name plus its index. For an output "photos.7z", with
                        // the base name from getFileNameNoEx and type 7z, entry 0 becomes
                        // "photos0.7z" in nFilePath.
                        String name = FileUtils.getFileNameNoEx(fn[fn.length - 1]);
                        String outPath = nFilePath + File.separator + name + i + "." + type;
                        boolean isDirectory = tmpFile.isDirectory();
                        // Subfolders are skipped by the per-file fallback and stay in the staging
                        // folder.
                        if (!isDirectory) {
                            command = Command.getCompressCmd(path, outPath, formatType);//执行压缩命令
                            result = P7ZipApi.executeCommand(command);
                            if (result == 0) {
                                if (FileUtils.DeleteFolder(path)) {
                                    Log.i(TAG, "删除成功");
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a password-protected ZIP from the given list of paths using standard encryption and
     * normal deflate level. Returns 2 for a null argument or a ZipException, removing the partial
     * output in the latter case.
     */
    int encryptArchive(List<String> paths, String outputPath) {
        if (paths == null || outputPath == null) {
            return 2;
        }
        try {
            ArrayList<File> filesToAdd = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                String itemPath = paths.get(i);
                filesToAdd.add(new File(itemPath));
            }
            ZipFile zipFile = new ZipFile(outputPath);

            ZipParameters parameters = new ZipParameters();
            parameters.setIncludeRootFolder(false);
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);//压缩级别
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(password);

            zipFile.addFiles(filesToAdd, parameters);
            // The staging folder in the field nFilePath, not the listed paths, is deleted once
            // zip4j reports the archive as a valid ZIP.
            if (zipFile.isValidZipFile()) {
                //删除原文件
                if (FileUtils.DeleteFolder(nFilePath)) {
                    Log.i(TAG, "删除成功");
                }
            }
        } catch (ZipException e) {
            FileUtils.DeleteFolder(outputPath);
            return 2;
        }
        return 0;
    }

    /**
     * Single-source variant used by doInBackground. A folder is added through addFolder with
     * setIncludeRootFolder(false), so its contents sit at the archive root.
     */
    int encryptArchive(String filePath, String outputPath) {
        if (filePath == null || outputPath == null) return 2;
        try {
            File file = new File(filePath);
            ZipFile zipFile = new ZipFile(outputPath);

            ZipParameters parameters = new ZipParameters();
            parameters.setIncludeRootFolder(false);
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);//压缩级别
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(password);

            if (file.isDirectory()) {
                zipFile.addFolder(file, parameters);
            } else {
                zipFile.addFile(file, parameters);
            }
            // The staging copy is removed only after the archive validates; on a ZipException the
            // output is deleted and 2 is returned.
            if (zipFile.isValidZipFile()) {
                if (FileUtils.DeleteFolder(nFilePath)) {
                    Log.i(TAG, "删除成功");
                }
            }
        } catch (ZipException e) {
            FileUtils.DeleteFolder(outputPath);
            return 2;
        }
        return 0;
    }

    /**
     * Walks a folder tree and appends each qualifying file to unarchiveFiles. The FileFilter is
     * used as a visitor: the array listFiles returns is discarded.
     */
    void scanFile(File file) {
        if (file != null) {
            //应该判断file是否存在且是否为文件夹
            if (file.exists() && file.isDirectory()) {
                file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        //判断文件是否为隐藏文件,文件大小大于0才可读
                        if (file.getName().startsWith(".") || file.isHidden() || file.length() <= 0) {
                            return false;
                        }
                        //如果是文件夹
                        if (file.isDirectory()) {
                            // Recurses only into folders that list at least one child, and returns
                            // false so that folders themselves are never collected.
                            if (file.list().length > 0) {
                                scanFile(file);
                            }
                            return false;
                        }
                        unarchiveFiles.add(file);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Sets nFilePath before any checks, so onStop deletes that path even when this method returns
     * false.
     */
    private boolean createFileDirectory(String nFileName) {
        String zipTempPath = MyFilePath.yasuoPath + nFileName;
        nFilePath = zipTempPath;
        Log.e(TAG, "createFileDirectory nFilePath " + nFilePath);
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // An existing staging folder with the same name is treated as a clash: a toast is
            // queued on the main thread and false is returned.
            if (FileUtils.isFileExit(zipTempPath)) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_EXISTS;
                handler.sendMessage(msg);
                return false;
            }
            File file = new File(zipTempPath);
            // Returns true after the mkdirs attempt whether or not it created the folder; the
            // result is only logged.
            if (file.mkdirs()) {
                Log.d(TAG, "Created Successfully!");
            }
            return true;

        } else {
            Log.d(TAG, "There is no External Storage Directory!");
            return false;
        }
    }

    /**
     * Maps a status code to a toast message. Codes not listed, such as 10, keep the default
     * msg_ret_success text.
     */
    private void runCommand(int result) {
        int resID = R.string.msg_ret_success;
        switch (result) {
            case 0:
                resID = R.string.msg_ret_compress_success;
                break;
            case 1:
                resID = R.string.msg_ret_warning;
                break;
            case 2:
                resID = R.string.msg_ret_fault;
                break;
            case 7:
                resID = R.string.msg_ret_command;
                break;
            case 8:
                resID = R.string.msg_ret_memmory;
                break;
            case 255:
                resID = R.string.msg_ret_user_stop;
                break;
        }
        ToastManage.s(this, getString(resID));
    }

    @Override
    protected void onStop() {
        // Cancels a running task with interruption, then deletes the staging folder.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        try {
            if (!TextUtils.isEmpty(nFilePath)) {
                FileUtils.DeleteFolder(nFilePath);
                nFilePath = null;
            }
            // While compression has not finished, the partial archive is deleted too. A finished
            // archive is kept, and a ZipSuccessClass event is posted for it.
            if (!zipEndStatusFlag) {//说明还在执行压缩
                Log.e(TAG, "destory   zipEndStatusFlag");
                if (!TextUtils.isEmpty(outputPath)) {
                    FileUtils.DeleteFolder(outputPath);
                    outputPath = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (zipEndStatusFlag) {
            EventBus.getDefault().post(new ZipSuccessClass());
        }
        // Forcing the end flag here stops the background poller on every stop, whether or not the
        // task completed.
        zipEndStatusFlag = true;
        zipCopyStatusFlag = false;
        dismissLoadingDialog();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Set before release so the polling loop sees it even if its looper has not quit yet.
        isDestroy = true;
        release();
        super.onDestroy();
    }

    void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Clears pending work on both handlers and quits the background looper with quitSafely, which
     * lets queued messages due so far run first. Nulling handler means nothing can post to it
     * after this; exceptions are swallowed.
     */
    void release() {
        try {
            dismissLoadingDialog();
            if (null != mBackgroundHandler) {
                mBackgroundHandler.removeCallbacksAndMessages(null);
                mBackgroundHandler.getLooper().quitSafely();
                mBackgroundHandler = null;
            }
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
        }
    }
}
