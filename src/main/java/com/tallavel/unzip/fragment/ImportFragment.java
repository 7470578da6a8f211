/*
 * Activity that collects files to archive: photos, videos or audio come from PictureSelector, and
 * documents come from DocumentActivity. Each picker result replaces selPathList and opens
 * SelCompressTypeActivity with request code 0. That screen returns a file name, an archive type, a
 * password and an encryption flag. The CreateZipFile task then copies the files into a temp folder
 * under MyFilePath.packTempPath and builds either a password zip with zip4j, a rar with
 * CompressHelper, or another format with 7-Zip. The steps share state through the fields
 * nFilePath, ret, password, isjiami and selPathList. When the task ends, a toast chosen from ret
 * is shown and the activity finishes.
 */
package com.tallavel.unzip.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hzy.libp7zip.P7ZipApi;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastManage;
import com.rratchet.android.compress.CompressHelper;
import com.tendcloud.tenddata.TCAgent;
import com.tallavel.unzip.DocumentActivity;
import com.tallavel.unzip.MyActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.SelCompressTypeActivity;
import com.tallavel.unzip.UpActivity;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.command.Command;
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
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ImportFragment extends MyActivity implements View.OnClickListener {
    static final String TAG = "ImportFragment ";
    // 控件
    private ImgTextBtn navi_leftbtn;
    private TextView navi_textView;
    // 导入程序首页的部分控件
    private LinearLayout import_photo;
    private LinearLayout import_video;
    private LinearLayout import_music;
    private LinearLayout import_word;
    private LinearLayout import_allfile;
    /**
     * Set from the request-0 result extra "password" and read only by mimajiami.
     */
    private String password;
    /**
     * Set from the request-0 result extra "isjiami"; when true, the password zip path is used
     * instead of zhengchangjiami.
     */
    private boolean isjiami;
    /**
     * Created in onActivityResult just before the task, shown by the CreateZipFile constructor,
     * and dismissed in onPostExecute and onDestroy.
     */
    private LoadingDialog loadingDialog;
    /**
     * Status code shared by the background steps and runCommand. It starts at 0, is set to 2 on
     * copy or archive failures, and holds the 7-Zip exit code after a non-rar, non-encrypted run.
     */
    private int ret = 0;
    /**
     * Temp folder path, assigned by createFileDirectory before any check. The copies go here, and
     * the folder is deleted after a successful archive.
     */
    private String nFilePath;

    /**
     * Paths from the latest picker result; each result replaces the list rather than adding to it,
     * and the list is handed to CreateZipFile when request 0 returns.
     */
    private List<String> selPathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_import);
        initView();
        initEven();
    }

    /*
      * 初始化View控件
      */
    private void initView() {
        navi_leftbtn = ((ImgTextBtn) findViewById(R.id.navi_leftBtn));
        import_photo = ((LinearLayout) findViewById(R.id.import_photo));
        import_video = ((LinearLayout) findViewById(R.id.import_video));
        import_music = ((LinearLayout) findViewById(R.id.import_music));
        import_word = ((LinearLayout) findViewById(R.id.import_word));
        import_allfile = ((LinearLayout) findViewById(R.id.import_allfile));
        navi_textView = ((TextView) findViewById(R.id.navi_textView));
        navi_textView.setText(getString(R.string.importfile_name));
    }

    private void initEven() {
        navi_leftbtn.setBtnImageResource(R.drawable.ic_close);
        import_photo.setOnClickListener(this);
        import_video.setOnClickListener(this);
        import_music.setOnClickListener(this);
        import_word.setOnClickListener(this);
        import_allfile.setOnClickListener(this);
        navi_leftbtn.setOnClickListener(this);
    }

    /**
     * Lets createFileDirectory, which runs inside doInBackground, show a toast. The handler is
     * built during activity construction on the main thread, so handleMessage runs there.
     */
    Handler msgHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            // The message code is the string resource id itself, so arg1 is also the text to show.
            switch (msg.arg1) {
                case R.string.toast_filehas:
                    ToastManage.s(ImportFragment.this, getResources().getString(R.string.toast_filehas));
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(ImportFragment.this, SelCompressTypeActivity.class);
            List<String> pathList = new ArrayList<String>();
            String newFileName;
            List<LocalMedia> selectList;
            switch (requestCode) {
                case 0:
                    newFileName = data.getStringExtra("filename");
                    String seltype = data.getStringExtra("seltype");
                    password = data.getStringExtra("password");
                    isjiami = data.getBooleanExtra("isjiami", false);
                    // An empty or missing name becomes the current time in milliseconds written as
                    // digits, so the output file still gets a name.
                    if (newFileName == null || newFileName.isEmpty() || newFileName.equals("")) {
                        newFileName = "" + System.currentTimeMillis();
                    }
                    Context c;
                    if (getParent() != null) {
                        c = getParent();
                    } else {
                        c = ImportFragment.this;
                    }
                    // Created here so that the CreateZipFile constructor, which runs next on this
                    // thread, finds it and shows it.
                    loadingDialog = new LoadingDialog(ImportFragment.this);
                    new CreateZipFile(c, newFileName, seltype, selPathList).execute();
                    break;
                case 100:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        String path;
                        if (media.isCompressed()) {
                            path = media.getCompressPath();
                        } else {
                            path = media.getPath();
                        }
                        pathList.add(path);
                    }
                    // Saved in the field because the archive step happens only after
                    // SelCompressTypeActivity returns with request code 0.
                    selPathList = pathList;
                    startActivityForResult(intent, 0);
                    break;
                case 101:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        String path;
                        if (media.isCompressed()) {
                            path = media.getCompressPath();
                        } else {
                            path = media.getPath();
                        }
                        pathList.add(path);
                    }
                    selPathList = pathList;
                    startActivityForResult(intent, 0);
                    break;
                case 102:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        String path;
                        if (media.isCompressed()) {
                            path = media.getCompressPath();
                        } else {
                            path = media.getPath();
                        }
                        pathList.add(path);
                    }
                    selPathList = pathList;
                    startActivityForResult(intent, 0);
                    break;
                case 103:
                    // DocumentActivity returns the chosen paths as a string list under
                    // "select_documents".
                    List<String> selectDocuments = data.getStringArrayListExtra("select_documents");
                    pathList.addAll(selectDocuments);
                    selPathList = pathList;
                    startActivityForResult(intent, 0);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_leftBtn:
                clickleftBtn();
                break;
            case R.id.import_photo:  // 导入图片选择
                TrackUtil.trackArchiveUse(this, "导入图片");
                TrackUtil.track(this, "导入图片");
                clickImportPhoto();
                break;
            case R.id.import_video:  // 导入视频选择
                TrackUtil.trackArchiveUse(this, "导入视频");
                TrackUtil.track(this, "导入视频");
                clickImportVideo();
                break;
            case R.id.import_music:  // 导入音乐选择
                TrackUtil.trackArchiveUse(this, "导入音乐");
                TrackUtil.track(this, "导入音乐");
                clickImport_music();
                break;
            case R.id.import_word:  // 导入文档选择
                TrackUtil.trackArchiveUse(this, "导入文档");
                TrackUtil.track(this, "导入文档");
                clickImport_word();
                break;
            case R.id.import_allfile:  // 导入本地文件
                TrackUtil.trackArchiveUse(this, "导入本地文件");
                TrackUtil.track(this, "导入本地文件");
                clickImport_allfile();
                break;
        }
    }

    /*
    * 导入本地文件
    * */
    private void clickImport_allfile() {
        // Hands off to UpActivity with choice_mode 2 and finishes this activity at once, so no
        // result comes back here.
        TCAgent.onEvent(this, "uzip_daoru_lx_bendiwenjian", "导入文件类型_本地文件");
        Intent importAll_file = new Intent(ImportFragment.this, UpActivity.class);
        importAll_file.putExtra("choice_mode", 2);
        startActivity(importAll_file);
        finish();
    }

    /*
    * 左上角的返回键
    * */
    private void clickleftBtn() {
        // Returns result code 1 with the intent this activity was started with.
        Intent intent = getIntent();
        setResult(1, intent);
        finish();
    }

    /*
    * 导入图片选择
    * */
    private void clickImportPhoto() {
        // Opens the image gallery for 1 to 200 items, shown 4 per row, without camera, cropping or
        // compression; the result arrives in onActivityResult as code 100.
        TCAgent.onEvent(this, "uzip_daoru_lx_tupian", "导入文件类型_图片");
        PictureSelector.create(ImportFragment.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(200)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(0, 0)// 裁剪比例
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .forResult(100);//结果回调onActivityResult code
    }

    /*
    * 导入视频选择
    * */
    private void clickImportVideo() {
        TCAgent.onEvent(this, "uzip_daoru_lx_shipin", "导入文件类型_视频");
        // Same picker settings as for photos, but for videos, and the result code is 101.
        PictureSelector.create(ImportFragment.this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)
                .maxSelectNum(200)// 最大选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(0, 0)// 裁剪比例
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .forResult(101);//结果回调onActivityResult code
    }

    /*
    * 导入音乐选择
    * */
    private void clickImport_music() {
        TCAgent.onEvent(this, "uzip_daoru_lx_yinyue", "导入文件类型_音乐");
        // Same picker settings again, limited to audio, and the result code is 102.
        PictureSelector.create(ImportFragment.this)
                .openGallery(PictureMimeType.ofAudio())
                .theme(R.style.picture_default_style)
                .maxSelectNum(200)// 最大选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(0, 0)// 裁剪比例
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .forResult(102);//结果回调onActivityResult code
    }

    /*
    * 导入文档选择
    * */
    private void clickImport_word() {
        TCAgent.onEvent(this, "uzip_daoru_lx_wendang", "导入文件类型_文档");
        // The document picker answers with request code 103 and a "select_documents" list.
        Intent intent = new Intent(this, DocumentActivity.class);
        startActivityForResult(intent, 103);
    }

    /*
    * 带密码的zip压缩
    * */
    private void mimajiami(List<String> pathList, String outputPath) {
        // If either argument is null, nothing is done and ret keeps its value.
        if (pathList != null && outputPath != null) {
            File file;
            // Wraps each selected path as a File in list order; the paths are not checked here.
            ArrayList<File> filesToAdd = new ArrayList<>();
            for (int i = 0; i < pathList.size(); i++) {
                String s = pathList.get(i);
                file = new File(s);
                filesToAdd.add(file);
            }

            try {
                // This zips the original selected paths, not the copies in nFilePath. The copies
                // are deleted only when the result is a valid zip; an invalid zip or a ZipException
                // sets ret to 2.
                ZipFile zipFile = new ZipFile(outputPath);
                ZipParameters parameters = new ZipParameters();
                // Deflate at the normal level with standard zip encryption, using the password
                // from the request-0 result.
                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
                parameters.setPassword(password);
                zipFile.addFiles(filesToAdd, parameters);
                if (zipFile.isValidZipFile()) {
                    if (FileUtils.DeleteFolder(nFilePath)) {
                        Log.i(TAG, "删除成功");
                    }
                } else {
                    ret = 2;
                }
            } catch (ZipException e) {
                e.printStackTrace();
                ret = 2;
            }
        }
    }

    /*
    * 不加密的普通压缩
    * */
    private void zhengchangjiami(String outputPath, String type) {
        // For rar, the whole temp folder is compressed in one call. The temp folder is then
        // deleted whether or not compressRarFile threw.
        if (type.equals("rar")) {
            try {
                CompressHelper.compressRarFile(nFilePath, outputPath);
            } catch (Exception e) {
                e.printStackTrace();
                ret = 2;
            }
            if (FileUtils.DeleteFolder(nFilePath)) {
                Log.i(TAG, "删除成功");
            }
        } else {
            // Maps the type text to a 7-Zip format and builds one command that packs the whole
            // temp folder into outputPath.
            String formatType = ZipType.getFormatType(type);
            String cmd = Command.getCompressCmd(nFilePath, outputPath, formatType);
            try {
                // This overwrites any earlier copy status in ret, which is why doInBackground
                // saves copyRet before calling here.
                ret = P7ZipApi.executeCommand(cmd);
            } catch (Exception e) {
                e.printStackTrace();
                ret = 2;
            }
            // A non-zero 7-Zip exit code falls back to compressing each top-level file on its own.
            // If executeCommand threw, ret is 2 and the fallback runs as well.
            if (ret != 0) {
                // 整体压缩失败时逐个文件单独压缩
                File copyFile = new File(nFilePath);
                if (copyFile.exists()) {
                    File[] copyfilelist = copyFile.listFiles();
                    for (int i = 0; i < copyfilelist.length; i++) {
                        File file = copyfilelist[i];
                        String filePath = file.getAbsolutePath();
                        // names[last] is the output file name. Each piece goes into the temp
                        // folder as <base name><index>.<type>, for example base name "abc", index
                        // 0 and type zip give "abc0.zip". Directories are skipped. A copy is
                        // deleted only if its own command returns 0, and ret keeps the whole-folder
                        // exit code, since outputPath was not made.
                        String[] names = outputPath.split(File.separator);
                        String fileName = names[names.length - 1];
                        String name = FileUtils.getFileNameNoEx(fileName);
                        String newFilePath = nFilePath + File.separator + name + String.valueOf(i) + "." + type;
                        if (!file.isDirectory()) {
                            String c = Command.getCompressCmd(filePath, newFilePath, formatType);
                            int fileRet = P7ZipApi.executeCommand(c);
                            if (fileRet == 0) {
                                if (FileUtils.DeleteFolder(filePath)) {
                                    Log.i(TAG, "删除成功");
                                }
                            }
                        }
                    }
                }
            } else {
                if (FileUtils.DeleteFolder(nFilePath)) {
                    Log.i(TAG, "删除成功");
                }
            }
        }
    }

    /*
    * 创建临时文件夹
    * @param fileName 文件夹名
    * @return boolean 创建是否成功
    * */
    private boolean createFileDirectory(String fileName) {
        // Sets nFilePath even when it returns false. It returns false when external storage is not
        // mounted or the folder already exists. It returns true once the path was absent, whether
        // or not mkdirs reports a creation.
        boolean iscreate = false;
        String newFilePath = MyFilePath.packTempPath + fileName;
        nFilePath = newFilePath;
        Log.e(TAG, "createFileDirectory nFilePath " + nFilePath);
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            Log.d(TAG, "There is no External Storage Directory!");
        } else {
            // A folder that already exists triggers the toast through msgHandler. doInBackground
            // then skips the whole job, and onPostExecute reports compress_failed.
            if (FileUtils.isFileExit(newFilePath)) {
                Message msg = msgHandler.obtainMessage();
                msg.arg1 = R.string.toast_filehas;
                msgHandler.sendMessage(msg);
            } else {
                File newfile = new File(newFilePath);
                if (newfile.mkdirs()) {
                    Log.d(TAG, "Created Successfully!");
                }
                iscreate = true;
            }
        }
        return iscreate;
    }


    /*
   * 压缩异步任务
   * @param newFileName：新文件名 type：压缩类型 pathList：文件路径
   * */
    private class CreateZipFile extends AsyncTask<String, Void, Boolean> {
        /**
         * The name, type and paths are fixed when the task is built and read in doInBackground.
         */
        private String newFileName;
        private String type;
        private List<String> pathList = new ArrayList<>();

        /**
         * Runs on the main thread before execute, so the loading dialog appears before the
         * background work begins; the isFinishing check skips showing it on a closing activity.
         */
        public CreateZipFile(Context context, String newFileName, String type, List<String> pathList) {
            this.newFileName = newFileName;
            this.type = type;
            this.pathList = pathList;
            if (loadingDialog != null && !isFinishing()) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // tof becomes true whenever the temp folder was created, even if copying or archiving
            // failed; such failures reach the user only through ret.
            boolean tof = false;
            if (createFileDirectory(newFileName)) {
                for (int i = 0; i < pathList.size(); i++) {
                    String filePath = pathList.get(i);
                    try {
                        // Each copy is tried on its own, so one failing path does not stop the
                        // rest; a failed one sets ret to 2, which the archive step below keeps.
                        if (TestFileClass.copy(filePath, nFilePath) != TestFileClass.COPY_OK) {
                            ret = 2;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ret = 2;
                    }
                }
                Log.e(TAG, "doInBackground nFilePath " + nFilePath);
                // For base name "abc" and type zip the target is packTempPath + "abc.zip". If that
                // file exists, the name becomes "abc_new_" followed by DateUtils.formatDateName()
                // and ".zip".
                String outputPath = MyFilePath.packTempPath + newFileName + "." + type;
                Log.e(TAG, "doInBackground outputPath " + outputPath);
                File photoFile = new File(outputPath);
                if (photoFile.exists()) {
                    outputPath = MyFilePath.packTempPath + newFileName + "_new_" + DateUtils.formatDateName() + "." + type;
                }
                // copyRet keeps the copy status because the archive step may overwrite ret. For
                // example, a failed copy gives 2, then 7-Zip returns 0, and ret is put back to 2.
                int copyRet = ret;
                if (isjiami) {
                    mimajiami(pathList, outputPath);
                } else {
                    zhengchangjiami(outputPath, type);
                }
                if (copyRet != 0) {
                    ret = copyRet;
                }
                tof = true;
            }
            return tof;
        }

        @Override
        protected void onPostExecute(Boolean tof) {
            super.onPostExecute(tof);
            if (loadingDialog != null) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // runCommand always shows a toast, so on failure the ret message is followed by the
            // compress_failed message.
            runCommand(ret);
            if (tof) {
                LocContentAdapter.needRefresh = true;
            } else {
                ToastManage.s(ImportFragment.this, getString(R.string.compress_failed));
            }
            ImportFragment.this.finish();
        }
    }

    /**
     * 根据7z命令返回值提示
     *
     * @param retust
     */
    private void runCommand(int retust) {
        // Maps 0, 1, 2, 7, 8 and 255 to their messages. Any other code keeps the success message;
        // for example, ret 3 shows msg_ret_success.
        int retMsgId = R.string.msg_ret_success;
        switch (retust) {
            case 0:
                retMsgId = R.string.msg_ret_success;
                break;
            case 1:
                retMsgId = R.string.msg_ret_warning;
                break;
            case 2:
                retMsgId = R.string.msg_ret_fault;
                break;
            case 7:
                retMsgId = R.string.msg_ret_command;
                break;
            case 8:
                retMsgId = R.string.msg_ret_memmory;
                break;
            case 255:
                retMsgId = R.string.msg_ret_user_stop;
                break;
            default:
                break;
        }
        ToastManage.s(this, getString(retMsgId));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (msgHandler != null) {
            msgHandler.removeCallbacksAndMessages(null);
            msgHandler = null;
        }
    }
}
