/*
 * Lists extracted files and lets the user browse, open, rename, delete, move, share and compress
 * them. At the root the rows come from UnZipFileBean database records, held in list_zip in the
 * same order as fileBeanList. Inside a folder the rows come from a directory listing, and whether
 * folderModels (the breadcrumb) is empty picks between the two modes. LoadBeanList, MoveFileTo and
 * CreateZipFile are AsyncTasks that do disk and database work off the main thread, then write back
 * to the shared lists, ret and the paths, checking attached in onPostExecute before using the
 * fragment's resources. Compression copies the selection into a new folder under rootFile
 * (nFilePath) and archives that folder into MyFilePath.packTempPath, while a polling loop on a
 * HandlerThread reports progress through handler.
 */
package com.tallavel.unzip.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.applog.tracker.Tracker;
import com.hzy.libp7zip.P7ZipApi;
import com.luck.picture.lib.tools.ToastManage;
import com.rratchet.android.compress.CompressHelper;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.tallavel.unzip.MainActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.LocAContentAdapter;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.adapter.LocTitleAdapter;
import com.tallavel.unzip.command.Command;
import com.tallavel.unzip.dialog.RewardDialog;
import com.tallavel.unzip.event.BackEventB;
import com.tallavel.unzip.event.EventClass;
import com.tallavel.unzip.event.EventDIY;
import com.tallavel.unzip.event.EventEdit;
import com.tallavel.unzip.event.EventPopEva;
import com.tallavel.unzip.event.EventSelectAll2;
import com.tallavel.unzip.event.EventUnZipSuccess;
import com.tallavel.unzip.greendao.bean.UnZipFileBean;
import com.tallavel.unzip.greendao.bean.ZipFileBean;
import com.tallavel.unzip.greendao.utils.UnZipFileDaoUtils;
import com.tallavel.unzip.greendao.utils.ZipFileDaoUtils;
import com.tallavel.unzip.model.FileBean;
import com.tallavel.unzip.model.FolderModel;
import com.tallavel.unzip.permission.PermissionUtil;
import com.tallavel.unzip.permission.PermissonCheckResultListener;
import com.tallavel.unzip.ui.SelMoveFileActivity;
import com.tallavel.unzip.ui.archive.SelCompressTypeActivity;
import com.tallavel.unzip.ui.unarchive.PreviewActivity;
import com.tallavel.unzip.ui.unarchive.UnarchiveFileListActivity;
import com.tallavel.unzip.util.DateUtils;
import com.tallavel.unzip.util.FileType;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.util.ProgressHUD;
import com.tallavel.unzip.util.ShareUtils;
import com.tallavel.unzip.util.TestFileClass;
import com.tallavel.unzip.util.TrackUtil;
import com.tallavel.unzip.util.ZipType;
import com.tallavel.unzip.utils.AnalysisUtils;
import com.tallavel.unzip.view.EditTool;
import com.tallavel.unzip.view.FancyAlertDialog;
import com.tallavel.unzip.view.LoadingDialog;
import com.tallavel.unzip.view.MoreDialog;
import com.tallavel.unzip.view.SelfAlertDialog;
import com.tallavel.unzip.view.SelfDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//解压

public class LocAFragment extends Fragment implements LocTitleAdapter.TitleItemClickListener, LocAContentAdapter.ContentItemClickListener, LocAContentAdapter.MoreClickListener
        , LocAContentAdapter.ContentItemClickLongLisntener, EditTool.OnEditToolClickListener {
    static final String TAG = "LocAFragment";
    /**
     * Breadcrumb of opened folders: refreshTitleState pushes to it, the back key pops it and
     * titleItemClick trims it. When it is empty the fragment is at the root, and LoadBeanList,
     * delete, rename, move and new-folder all switch to their database-backed root behaviour on
     * that test.
     */
    List<FolderModel> folderModels = new ArrayList<>();
    /**
     * Rows currently shown by locContentAdapter. LoadBeanList.onPostExecute clears and refills it
     * in place, and delete, rename and move edit it directly before calling notifyDataSetChanged.
     */
    List<FileBean> fileBeanList = new ArrayList<>();
    /**
     * Items picked in edit mode. getSelectLoctionFileBean hands out this same list, so MoveFileTo,
     * CreateZipFile and the action buttons all read the live selection; setEditable(true) and
     * setUserVisibleHint clear it.
     */
    List<FileBean> selectBeanList = new ArrayList<>();
    View contentView;
    RecyclerView title_recycler;
    RecyclerView content_recycler;
    LocTitleAdapter locTitleAdapter;
    LocAContentAdapter locContentAdapter;
    EditTool mEditTool;
    boolean isEdit = false;
    LinearLayout loc_norecycler;
    /**
     * Folder last passed to getFile. createFileDirectory and refreshCurrent build on it, so both
     * need a getFile call to have run first; it stays null until then.
     */
    File rootFile;
    private RelativeLayout rl_top_loc;//当前文件路径导航信息
    private TextView tv_locTilte;//当前文件路径
    /**
     * Host activity, cast in onAttach and again lazily in refreshTitleState; used for the back
     * button, the key-back hook and switching with setCurrentLocFragment.
     */
    MainActivity mainActivity;
    /**
     * Set only through setContext and passed to PermissionUtil by the add button; it is separate
     * from mainActivity and stays null unless the host calls setContext.
     */
    private MainActivity context;

    public void setContext(MainActivity context) {
        this.context = context;
    }

    /**
     * Scratch list that scanFile fills; CreateZipFile.onPreExecute clears it, fills it to total
     * the selection's size, then clears it again.
     */
    List<File> unarchiveFiles = new ArrayList<>();
    static final int MSG_PROGRESS = 123;
    /**
     * Result code of the latest compression: 0 on success, 2 on a failed copy or archive, 3 when
     * CreateZipFile.doInBackground returns false, or whatever P7ZipApi.executeCommand returned.
     * Written on the task's worker thread and read by onPostExecute and runCommand.
     */
    int ret = 0;
    /**
     * Archive path chosen in CreateZipFile.doInBackground; the progress poller measures this file
     * and onPostExecute records it in the database.
     */
    String outputPath;
    /**
     * Options taken from the SelCompressTypeActivity result in onActivityResult. When isjiami is
     * true CreateZipFile calls encryptArchive, which hands password to zip4j; isDiy picks the
     * database flag and the sticky EventDIY after a successful compression.
     */
    boolean isjiami;
    String password;
    boolean isDiy;
    String movePath;

    /**
     * Root folder of the list, reset from MyFilePath.unpackPath by every initData call.
     */
    String rootPath;

    /**
     * Temporary folder made by createFileDirectory. CreateZipFile copies the selection into it and
     * archives it, and the archive methods delete it after a successful archive (the rar branch
     * deletes it in any case).
     */
    String nFilePath;

    static final int MOVE_REQUEST_CODE = 11;

    LoadingDialog loadingDialog;

    /**
     * Created once by getBackgroundHandler on its own HandlerThread; each CreateZipFile posts its
     * progress-polling loop here.
     */
    Handler mBackgroundHandler;

    String backpath = "";


    /**
     * The poller in CreateZipFile.onPreExecute loops until zipEndStatusFlag is true and measures
     * the output only while zipCopyStatusFlag is true. Both are volatile because the worker
     * thread, the main thread and the poller thread all touch them; onPostExecute and onDetach end
     * the loop.
     */
    volatile boolean zipEndStatusFlag = false;//当前解压已执行完成状态
    volatile boolean zipCopyStatusFlag = false;//当前解压复制文件完成进度条进入状态

    /**
     * Copied from the compress result and passed on in EventPopEva after a successful compression.
     */
    boolean isLookVideo = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, and later calls return the cached view, so
        // initView's EventBus registration is not repeated when the view is requested again.
        if (contentView == null) {
            Log.e(TAG, "onCreateView ");
            contentView = inflater.inflate(R.layout.fragment_up, container, false);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            // setUserVisibleHint skips loading until this is true, because initData needs
            // rl_top_loc and the adapters built by initView and initEven.
            mIsViewCreated = true;
            initView();
            initEven();
        }
        return contentView;
    }




    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Tracker is told about each visibility, resume, pause and hidden change before the super
        // call.
        Tracker.setUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (mIsViewCreated) {
            if (isVisibleToUser) {
                Log.e(TAG, "setUserVisibleHint - mIsViewCreated");
                // Loads only when the breadcrumb is empty, so coming back to the tab inside a
                // folder keeps that folder's listing; the selection is still cleared on every
                // show.
                if ((folderModels != null && folderModels.size() < 1)) {
                    initData();
                }
                isInit = true;
                selectBeanList.clear();
            }
        }
        Log.d(TAG, "setUserVisibleHint");
    }

    boolean isInit = false;
    protected boolean mIsViewCreated = false;

    @Override
    public void onResume() {
        Tracker.onResume(this);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        isInit = false;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mIsViewCreated = false;
    }

    /**
     * Replaces the selection with every row and marks each row selected. On an empty list the
     * selection is only cleared and the adapter is not notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSelectAll(EventSelectAll2 bean) {
        if (selectBeanList != null && selectBeanList.size() > 0) {
            selectBeanList.clear();
        }
        if (fileBeanList != null && fileBeanList.size() > 0) {
            for (int i = 0; i < fileBeanList.size(); i++) {
                fileBeanList.get(i).setSelect(true);
            }
            selectBeanList.addAll(fileBeanList);
            locContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * EventClass carries the edit flag. deleteClick, the single-row delete in moreClick and
     * afterCompress post it with false so that edit mode ends here as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventClass bean) {
        setEditable(bean.isEdit());
    }

    /**
     * Returns to the root and reloads it so newly extracted items appear; initData also clears the
     * breadcrumb.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventUnZip(EventUnZipSuccess bean) {
        //解压成功后，刷新界面
        initData();
        isInit = true;
        selectBeanList.clear();
    }

    private void initData() {
        rootPath = MyFilePath.unpackPath;
        // Clearing folderModels before getFile matters: LoadBeanList reads its size on the worker
        // thread to choose the database-backed root listing, so a non-empty breadcrumb would list
        // rootPath as a plain folder instead.
        folderModels.clear();
        getFile(rootPath);
        rl_top_loc.setVisibility(View.GONE);
    }

    private void initView() {
        // Subscriptions start only once the first view is built; onDestroy unregisters.
        EventBus.getDefault().register(this);
        rl_top_loc = (RelativeLayout) contentView.findViewById(R.id.top_loc_rl);
        tv_locTilte = (TextView) contentView.findViewById(R.id.loc_title_text);
        title_recycler = (RecyclerView) contentView.findViewById(R.id.loc_title);
        content_recycler = (RecyclerView) contentView.findViewById(R.id.loc_recycler);
        loc_norecycler = (LinearLayout) contentView.findViewById(R.id.loc_norecycler);
        mEditTool = (EditTool) contentView.findViewById(R.id.main_edittool);
        mEditTool.setVisibilityShare(false);
        // One dialog serves both MoveFileTo and CreateZipFile, which set its message and percent.
        loadingDialog = new LoadingDialog(getContext());

        ((FloatingActionButton) contentView.findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // 先申请写权限，再申请读权限，都通过后打开待解压文件列表
                PermissionUtil.checkAndRequestPermissions(context,
                        "android.permission.WRITE_EXTERNAL_STORAGE", 1001,
                        new PermissonCheckResultListener() {
                            @Override
                            public void checkResult(boolean result, int requestCode) {
                                if (result && requestCode == 1001) {
                                    PermissionUtil.checkAndRequestPermissions(context,
                                            "android.permission.READ_EXTERNAL_STORAGE", 1002,
                                            new PermissonCheckResultListener() {
                                                @Override
                                                public void checkResult(boolean result, int requestCode) {
                                                    if (result && requestCode == 1002) {
                                                        Map<String, String> params = new HashMap<>();
                                                        params.put("add_source", "unpack");
                                                        AnalysisUtils.onEvent("add", "添加", params);
                                                        TrackUtil.trackUnarchiveUse(getActivity(), "解压-添加");
                                                        AnalysisUtils.onEvent("tab_unzip_btn_click", "");
                                                        // The list is started from the host activity, so its
                                                        // result arrives in MainActivity's onActivityResult
                                                        // under PREVIEW_COMPRESS_REQUEST_CODE, not in this
                                                        // fragment's onActivityResult.
                                                        Intent intent = new Intent(getActivity(), UnarchiveFileListActivity.class);
                                                        getActivity().startActivityForResult(intent, MainActivity.PREVIEW_COMPRESS_REQUEST_CODE);
                                                    }
                                                }
                                            }, false);
                                }
                            }
                        }, false);
            }
        });
    }


    private void initEven() {
        // The title row scrolls horizontally as a breadcrumb; the content list scrolls vertically
        // with a divider.
        title_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        content_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.line));
        content_recycler.addItemDecoration(divider);
        // Both adapters are built on folderModels and fileBeanList, which the rest of the fragment
        // changes in place and follows with notifyDataSetChanged; the fragment itself is
        // registered as each adapter and edit-tool listener.
        locTitleAdapter = new LocTitleAdapter(getContext(), folderModels);
        title_recycler.setAdapter(locTitleAdapter);
        locContentAdapter = new LocAContentAdapter(getContext(), fileBeanList);
        content_recycler.setAdapter(locContentAdapter);
        locTitleAdapter.setTitleItemClickListener(this);
        locContentAdapter.setContentItemClickListener(this);
        locContentAdapter.setMoreClickListener(this);
        locContentAdapter.setContentItemClickLongLisntener(this);
        mEditTool.setmEditToolClickListener(this);
    }

    /**
     * Receives the results of startActivityForResult calls made on the fragment itself: the move
     * target picker and the compress options screen. Other request codes fall through.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MOVE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String selPath = data.getStringExtra("selpath");
                    // An empty or missing folder choice is reported as a failed move and
                    // MoveFileTo is not started.
                    if (selPath != null && !selPath.isEmpty() && !selPath.equals("")) {
                        //移动文件到selPath文件夹中
                        movePath = selPath;
                        MoveFileTo fileTo = new MoveFileTo(selPath);
                        fileTo.execute();
                    } else {
                        ToastManage.s(getContext(), getString(R.string.filemove_fail));
                    }
                    Log.i(TAG, selPath + "");
                }
                break;
            case MainActivity.COMPRESS_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String name = data.getStringExtra("filename");
                    String type = data.getStringExtra("seltype");
                    // A missing or empty name becomes the current time in milliseconds, written as
                    // digits, so the temp folder and the archive still get a name.
                    if (name == null || name.isEmpty() || name.equals("")) {
                        name = System.currentTimeMillis() + "";
                    }
                    password = data.getStringExtra("password");
                    isjiami = data.getBooleanExtra("isjiami", false);
                    isDiy = data.getBooleanExtra("isDiy", false);
                    isLookVideo = data.getBooleanExtra("isLookVideo", false);
                    // CreateZipFile copies the selected paths in its constructor, so the selection
                    // at this moment is what gets compressed.
                    CreateZipFile createZipFile = new CreateZipFile(name, type);
                    createZipFile.execute();
                }
                break;
        }
    }

    @Override
    public void titleItemClick(int position) {
        // Jumps back to a breadcrumb entry by loading that folder and then dropping every entry
        // after it. With breadcrumb [A, B, C] and position 0, A is loaded and B and C are removed,
        // leaving [A]. A breadcrumb of one entry does nothing.
        int titleLen = folderModels.size();
        if (titleLen <= 1) {
            return;
        }
        if (position >= 0 && position < titleLen) {
            String path = folderModels.get(position).getFolderPath();
            getFile(path);
            synchronized (folderModels) {
                // subList is a view backed by folderModels, so it is copied into a new list before
                // removeAll; handing over the view itself while folderModels changes would
                // invalidate it.
                List<FolderModel> subList = folderModels.subList(position + 1, titleLen);
                if (subList != null && !subList.isEmpty()) {
                    ArrayList<FolderModel> models = new ArrayList<>(subList);
                    folderModels.removeAll(models);
                }
            }
            locTitleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pushes an existing directory onto the breadcrumb, rebuilds the path label and turns on the
     * activity's back button. The label gives the first entry's full path and then names: entries
     * (/s/a, a), (/s/a/b, b), (/s/a/b/c, c) give the prefix followed by "/s/a / b / c", while a
     * single entry ends in " / ". Null paths, missing paths and plain files are ignored.
     */
    public void refreshTitleState(String name, String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            rl_top_loc.setVisibility(View.VISIBLE);
            FolderModel folderModel = new FolderModel(name, path);
            folderModels.add(folderModel);
            locTitleAdapter.notifyDataSetChanged();
            String loctext = "文件路径：";
            if (folderModels != null && folderModels.size() > 0) {
                for (int i = 0; i < folderModels.size(); i++) {
                    if (i == 0) {
                        loctext = loctext + folderModels.get(i).getFolderPath() + " / ";
                    } else if (i == folderModels.size() - 1) {
                        loctext = loctext + folderModels.get(i).getFolderName();
                    } else {
                        loctext = loctext + folderModels.get(i).getFolderName() + " / ";
                    }
                }
            }
            tv_locTilte.setText(loctext);
            if (folderModels != null && folderModels.size() > 0) {
                if (mainActivity == null) {
                    mainActivity = (MainActivity) getActivity();
                }
                mainActivity.refreshBackBtn(true);
            }
        }
    }


    /**
     * In edit mode a click toggles the row in and out of selectBeanList. Otherwise it opens a
     * folder in place, or hands a file to a viewer chosen by its FileType.
     */
    @Override
    public void contentItemClick(RecyclerView.ViewHolder viewHolder, final int position) {
        if (isEdit) {
            FileBean bean = fileBeanList.get(position);
            if (bean.getSelect()) {
                //已经被选择，反选
                bean.setSelect(false);
                // The contains checks keep each FileBean in the selection at most once.
                if (selectBeanList.contains(bean)) {
                    selectBeanList.remove(bean);
                }
            } else {
                bean.setSelect(true);
                if (!selectBeanList.contains(bean)) {
                    selectBeanList.add(bean);
                }
            }
            locContentAdapter.notifyDataSetChanged();
        } else {
            if (viewHolder instanceof LocAContentAdapter.ContentHolder) {
                int len = fileBeanList.size();
                if (len == 0)
                    return;
                if (position >= 0 && position < len) {
                    FileBean fileBean = fileBeanList.get(position);
                    String filePath = fileBean.getFilePath();
                    if (filePath == null) {
                        return;
                    } else {
                        File file = new File(filePath);
                        if (!file.exists()) {
                            return;
                        }
                        FileType fileType = fileBean.getFileType();
                        if (file.isDirectory()) {
                            // The breadcrumb is pushed before getFile, so LoadBeanList already
                            // sees a non-empty folderModels and lists the folder's directory
                            // contents instead of the database root.
                            refreshTitleState(file.getName(), file.getAbsolutePath());
                            getFile(file.getAbsolutePath());
                            return;
                        } else {
                            //打开文件

                            if (fileType == FileType.apk) {
                                // Each FileType has its own opener. The other, doc and xls types
                                // share the generic FileUtils.openFile below, and a type with no
                                // branch here does nothing.
                                FileUtils.openAppIntent(getContext(), new File(fileBean.getFilePath()));
                            } else if (fileType == FileType.image) {

                                FileUtils.openImageIntent(getContext(), new File(fileBean.getFilePath()));
                            } else if (fileType == FileType.txt) {
                                FileUtils.openTextIntent(getContext(), new File(fileBean.getFilePath()));
                            } else if (fileType == FileType.music) {
                                FileUtils.openMusicIntent(getContext(), new File(fileBean.getFilePath()));
                            } else if (fileType == FileType.video) {
                                FileUtils.openVideoIntent(getContext(), new File(fileBean.getFilePath()));
                            } else if (fileType == FileType.zip) {
                                // Archives open in PreviewActivity, started from the host activity
                                // so the result goes to MainActivity under PREVIEW_REQUEST_CODE.
                                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                                intent.putExtra("filename", fileBean.getFileName());
                                intent.putExtra("filepath", fileBean.getFilePath());

                                getActivity().startActivityForResult(intent, MainActivity.PREVIEW_REQUEST_CODE);
                            } else if (fileType == FileType.other) {
                                FileUtils.openFile(getContext(), new File(fileBean.getFilePath()));
                            } else if (fileType == FileType.doc) {
                                FileUtils.openFile(getContext(), new File(fileBean.getFilePath()));
                            } else if (fileType == FileType.xls) {
                                FileUtils.openFile(getContext(), new File(fileBean.getFilePath()));
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * Asks for a name, creates that folder inside rootFile through createFileDirectory, then
     * reloads the current folder. At the root the new folder is also inserted as an UnZipFileBean
     * record, because the root list is built from those records and a folder without one would not
     * be shown.
     */
    @Override
    public void newllClick() {
        Log.i(TAG, "newllclick");
        final SelfDialog selfDialog = new SelfDialog(getContext());
        selfDialog.setTitle(getString(R.string.new_title));
        Map<String, String> param = new HashMap<>();
        param.put("checkbox_select", "newfile");
        AnalysisUtils.onEvent("unpack_checkbox", "解压_多选", param);
        selfDialog.setYesOnclickListener(getString(R.string.sure), new SelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                String filename = selfDialog.getMessage();
                if (filename != null && !filename.isEmpty()) {
                    // createFileDirectory returns false when external storage is not mounted or
                    // the name is taken; that case shows no message and the dialog still closes
                    // below.
                    if (createFileDirectory(filename)) {
                        //将新建的文件夹放入待解压列表中
                        if (folderModels != null && folderModels.size() < 1) {
                            // The stored name is the last separator-split segment, which equals
                            // filename unless filename itself contains a separator: "a/b" stores
                            // "b" with the full path.
                            String extractFilePath = rootFile.getAbsolutePath() + File.separator + filename;

                            String[] fpathnames = extractFilePath.split(File.separator);
                            String fname = fpathnames[fpathnames.length - 1];

                            UnZipFileBean zipFileBean = new UnZipFileBean();
                            zipFileBean.setFileName(fname);
                            zipFileBean.setFilePath(extractFilePath);
                            zipFileBean.setFileType("file");
                            zipFileBean.setTime(System.currentTimeMillis());
                            zipFileBean.setIsDiy(0);
                            UnZipFileDaoUtils.insertDbBean(zipFileBean);
                        }
                        refreshCurrent();
                        ToastManage.s(getContext(), getString(R.string.save_success));
                    }
                } else {
                    ToastManage.s(getContext(), getString(R.string.new_filenull));
                }
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener(getString(R.string.cancel), new SelfDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
    }

    /**
     * Opens the compress options screen for the current selection, passing the first selected path
     * under key_compress_name. It is started from the fragment, so the choice returns to this
     * onActivityResult as COMPRESS_REQUEST_CODE.
     */
    @Override
    public void compressClick() {
        List<FileBean> selFileBeanList = getSelectLoctionFileBean();
        Map<String, String> param = new HashMap<>();
        param.put("checkbox_select", "pack");
        AnalysisUtils.onEvent("unpack_checkbox", "解压_多选", param);
        if (selFileBeanList.size() > 0) {
            Intent intent = new Intent(getContext(), SelCompressTypeActivity.class);
            intent.putExtra("key_compress_name", selFileBeanList.get(0).getFilePath());
            startActivityForResult(intent, MainActivity.COMPRESS_REQUEST_CODE);
        } else {
            ToastManage.s(getContext(), getString(R.string.toast_selfile));
        }
    }

    /**
     * Shares the paths of every selected item in one call; with nothing selected a toast asks for
     * a selection.
     */
    @Override
    public void shareClick() {
        Log.i(TAG, "shareclick");
        Map<String, String> param = new HashMap<>();
        param.put("checkbox_select", "share");
        AnalysisUtils.onEvent("unpack_checkbox", "解压_多选", param);
        List<FileBean> selFileList = getSelectLoctionFileBean();
        if (selFileList.size() > 0) {
            List<String> selShareFileList = new ArrayList<>();
            for (FileBean bean : selFileList) {
                selShareFileList.add(bean.getFilePath());
            }
            ShareUtils.shareFiles(getContext(), selShareFileList);
        } else {
            ToastManage.s(getContext(), getString(R.string.toast_selfile));
        }
    }

    /**
     * Opens the folder picker; the chosen path comes back as MOVE_REQUEST_CODE and starts
     * MoveFileTo on the selection. moreClick also reuses this after replacing the selection with a
     * single row.
     */
    @Override
    public void moveClick() {
        Log.i(TAG, "moveclick");
        Map<String, String> param = new HashMap<>();
        param.put("checkbox_select", "move");
        AnalysisUtils.onEvent("unpack_checkbox", "解压_多选", param);
        List<FileBean> fileBeans = getSelectLoctionFileBean();
        if (fileBeans != null && fileBeans.size() != 0) {
            startActivityForResult(new Intent(getContext(), SelMoveFileActivity.class), MOVE_REQUEST_CODE);
        } else {
            ToastManage.s(getContext(), getString(R.string.toast_selfile));
        }
    }

    /**
     * Confirms, then deletes every selected row from disk and, at the root, its database record
     * too. With nothing selected no dialog appears. The prompt is built from the selection count:
     * one item gets the singular wording, any other count includes the number.
     */
    @Override
    public void deleteClick() {
        Log.i(TAG, "deleteclick");
        Map<String, String> param = new HashMap<>();
        param.put("checkbox_select", "del");
        AnalysisUtils.onEvent("unpack_checkbox", "解压_多选", param);
        final int lenBeanList = selectBeanList.size();
        String delTip = lenBeanList==1?"删除后不可恢复，是否删除该条目？":"删除后不可恢复，是否删除这"+lenBeanList+"个条目？";
        if (lenBeanList != 0) {
            final SelfAlertDialog selfDialog = new SelfAlertDialog(getContext());
            selfDialog.setTitle(delTip);
            selfDialog.setYesOnclickListener(getString(R.string.sure), new SelfAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    List<FileBean> tempList = new ArrayList<>();
                    List<UnZipFileBean> dbDefaultRemoveList = new ArrayList<>();
                    Boolean result = false;
                    int dirCount = 0;//删除成功的个数
                    boolean lastDeleted = false;//最后一次删除是否成功
                    int len = fileBeanList.size();
                    // Walks the rows from last to first, collecting the selected ones. At the root
                    // list_zip.get(i - 1) is the record for the same row, since LoadBeanList fills
                    // both lists in step. Removal from both lists waits until after the loop so
                    // the indices stay valid while it runs.
                    for (int i = len; i > 0; i--) {
                        FileBean fileBean = fileBeanList.get(i - 1);
                        if (fileBean.getSelect()) {
                            tempList.add(fileBean);
                            if (folderModels == null || folderModels.size() == 0) {
                                deleteFile(list_zip.get(i - 1));
                                dbDefaultRemoveList.add(list_zip.get(i - 1));
                            }
                            // dirCount counts successful deletions, while lastDeleted holds only
                            // the outcome for the selected row nearest the top, which is the last
                            // one visited.
                            if (FileUtils.DeleteFolder(fileBean.getFilePath())) {
                                dirCount += 1;
                                lastDeleted = true;
                            } else {
                                lastDeleted = false;
                            }
                        }
                    }

                    if (tempList.size() > 0) {
                        for (int i = 0; i < tempList.size(); i++) {
                            fileBeanList.remove(tempList.get(i));
                        }
                    }
                    if (dbDefaultRemoveList.size() > 0) {
                        for (int i = 0; i < dbDefaultRemoveList.size(); i++) {
                            list_zip.remove(dbDefaultRemoveList.get(i));
                        }
                    }
                    // When the last attempt succeeded only the count is shown; otherwise failures
                    // are lenBeanList - dirCount. For example, 3 selected with 2 deleted and the
                    // last attempt failing reports 2 deleted and 1 failed.
                    if (lastDeleted) {
                        ToastManage.s(getContext(), "成功删除文件" + dirCount + "个");
                    } else {
                        ToastManage.s(getContext(), "成功删除文件" + dirCount + "个,失败" + (lenBeanList - dirCount) + "个");
                    }
                    locContentAdapter.notifyDataSetChanged();
                    // result is never reassigned, so both events carry false and their listeners
                    // leave edit mode along with this fragment.
                    setEditable(false);
                    EventBus.getDefault().post(new EventEdit(result));
                    EventBus.getDefault().post(new EventClass(result));
                    selfDialog.dismiss();
                }
            });
            selfDialog.setNoOnclickListener(getString(R.string.cancel), new SelfAlertDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    selfDialog.dismiss();
                }
            });
            selfDialog.show();
        }

    }

    /**
     * Returns the field itself, so callers see and change the live selection.
     */
    private List<FileBean> getSelectLoctionFileBean() {
        return selectBeanList;
    }

    //获取所选文件目录下的文件信息
    public void getFile(String path) {
        // rootFile is set right away and LoadBeanList is started; the rows arrive later in its
        // onPostExecute.
        rootFile = new File(path + File.separator);
        LoadBeanList getlist = new LoadBeanList(rootFile);
        getlist.execute();
    }

    /**
     * Per-row menu with share, delete, rename and move. Each action indexes fileBeanList with the
     * position captured here, so it acts on whatever row holds that position when the choice is
     * made.
     */
    @Override
    public void moreClick(RecyclerView.ViewHolder viewHolder, final int position) {
        final MoreDialog selfDialog = new MoreDialog(getContext());
        selfDialog.setYesOnclickListener(null, new MoreDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                ShareUtils.originalShareSingleFile(getActivity(), fileBeanList.get(position).getFilePath());
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener(null, new MoreDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                final SelfAlertDialog aselfDialog = new SelfAlertDialog(getContext());
                Map<String, String> param = new HashMap<>();
                param.put("radio_select", "del");
                AnalysisUtils.onEvent("unpack_radio", "解压_单选", param);
                aselfDialog.setTitle("删除后不可恢复，是否删除该条目？");
                aselfDialog.setYesOnclickListener(getContext().getString(R.string.sure), new SelfAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        aselfDialog.dismiss();
                        // Deletes from disk and drops the row. At the root the record at the same
                        // index in list_zip goes too, which keeps the two lists aligned.
                        FileUtils.DeleteFolder(fileBeanList.get(position).getFilePath());
                        fileBeanList.remove(position);
                        if (folderModels == null || folderModels.size() == 0) {
                            //从待解压列表中删除
                            deleteFile(list_zip.get(position));
                            list_zip.remove(position);
                        }
                        setEditable(false);
                        EventBus.getDefault().post(new EventEdit(false));
                        EventBus.getDefault().post(new EventClass(false));
                        locContentAdapter.notifyDataSetChanged();
                    }
                });
                aselfDialog.setNoOnclickListener(getContext().getString(R.string.cancel), new SelfAlertDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        aselfDialog.dismiss();
                    }
                });
                aselfDialog.show();
                selfDialog.dismiss();
            }
        });
        selfDialog.setRenameOnclickListener(null, new MoreDialog.onreNameOnclickListener() {
            @Override
            public void onreNameClick() {
                Map<String, String> param = new HashMap<>();
                param.put("radio_select", "name");
                AnalysisUtils.onEvent("unpack_radio", "解压_单选", param);
                selfDialog.dismiss();
                showreName(position);
            }
        });

        selfDialog.setOnMoveClickListener(null, new MoreDialog.OnMoveClickListener() {
            @Override
            public void onMoveClick() {
                Map<String, String> param = new HashMap<>();
                param.put("radio_select", "move");
                AnalysisUtils.onEvent("unpack_radio", "解压_单选", param);
                selfDialog.dismiss();
                // Replaces the selection with this one row and reuses moveClick, so MoveFileTo
                // moves just this item.
                try {
                    FileBean fileBean = fileBeanList.get(position);
                    selectBeanList.clear();
                    selectBeanList.add(fileBean);
                    moveClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        selfDialog.show();
        // Folders hide the share option; rename is offered for every row.
        final String path = fileBeanList.get(position).getFilePath();
        File file = null;
        if (path != null) {
            file = new File(path);
            if (file.isDirectory()) {
                //文件夹
                selfDialog.setVisibilityShare(false);
            }
        }
        selfDialog.setRenameView(true);
    }

    /**
     * Renames the row at position from the dialog input. Blank input, or input with whitespace or
     * characters such as / : * ? < > |, shows a toast and keeps the dialog open, because those
     * returns come before the try whose finally closes it.
     */
    private void showreName(final int position) {

        final FancyAlertDialog alert = new FancyAlertDialog(getContext());
        alert.setYesOnclickListener(new FancyAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick(String name) {

                if (name == null) {
                    return;
                }
                if (TextUtils.isEmpty(name.trim())) {
                    ToastManage.s(getActivity(), "文件名不能为空");
                    return;
                }
                Pattern p = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");
                Matcher m = p.matcher(name);
                if (m.find()) {
                    ToastManage.s(getActivity(), "文件名不合法");
                    return;
                }
                try {
                    String oldFilePath = fileBeanList.get(position).getFilePath();
                    File oldFile = new File(oldFilePath);
                    String oldFileParent = oldFile.getParent();
                    // The new name keeps everything from the first dot of the old name: renaming
                    // "a.tar.gz" to "b" gives "b.tar.gz", while a name without a dot gets no
                    // suffix.
                    String propName = "";
                    if (oldFile.getName().contains(".")) {
                        String oldFileName = oldFile.getName();
                        propName = oldFileName.substring(oldFileName.indexOf("."));
                    }
                    File newFile = new File(oldFileParent, name + propName);
                    // An existing target is reported and nothing is renamed.
                    if (newFile.exists()) {
                        ToastManage.s(getActivity(), "当前目录下已存在相同名称的文件");
                    } else {
                        boolean reNameResult = FileUtils.renameFile(oldFile, newFile);
                        if (reNameResult) {
                            ToastManage.s(getActivity(), "重命名成功");
                            // At the root the matching list_zip record gets the new name and path
                            // in the database too, so the renamed item stays on the root list.
                            if (folderModels == null || folderModels.size() < 1) {
                                list_zip.get(position).setFileName(newFile.getName());
                                list_zip.get(position).setFilePath(newFile.getAbsolutePath());
                                updateFile(list_zip.get(position));
                            }
                            fileBeanList.get(position).setFileName(newFile.getName());
                            fileBeanList.get(position).setFilePath(newFile.getPath());
                            locContentAdapter.notifyDataSetChanged();
                        } else {
                            ToastManage.s(getActivity(), "重命名失败");
                        }
                    }
                } catch (Exception e) {
                    ToastManage.s(getActivity(), "重命名失败");
                    e.printStackTrace();
                } finally {
                    if (alert != null && alert.isShowing()) {
                        alert.dismiss();
                    }
                }
            }
        });
        alert.setNoOnclickListener(new FancyAlertDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * A long press on any row switches to edit mode. The position is not used and nothing is
     * preselected, since setEditable(true) clears the selection.
     */
    @Override
    public void contentItemLongClick(RecyclerView.ViewHolder viewHolder, int position) {
        setEditable(true);
        EventBus.getDefault().post(new EventEdit(true));
    }

    /**
     * Shows or hides the edit toolbar and the adapter's selection mode. Entering clears
     * selectBeanList; leaving keeps it and the rows' select flags as they are. Before the views
     * are built it does nothing.
     */
    void setEditable(boolean editable) {
        if (mEditTool != null && locContentAdapter != null) {
            if (editable) {
                selectBeanList.clear();
                mEditTool.setVisibility(View.VISIBLE);
                locContentAdapter.setEditModel(true);
                locContentAdapter.notifyDataSetChanged();
                isEdit = true;
            } else {
                mEditTool.setVisibility(View.GONE);
                locContentAdapter.setEditModel(false);
                locContentAdapter.notifyDataSetChanged();
                isEdit = false;
            }
        }
    }

    //扫描文件
    void scanFile(File fileFolder) {
        // Adds every regular file under fileFolder to unarchiveFiles and recurses into non-empty
        // subfolders. The filter is used only for these side effects; the array listFiles returns
        // is not kept. Names starting with a dot, hidden entries and entries whose length() is 0
        // or less are skipped before the directory test.
        if (fileFolder == null || !fileFolder.exists())
            return;
        fileFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                if (name.startsWith(".") || file.isHidden() || file.length() <= 0) {
                    return false;
                }
                if (file.isDirectory()) {
                    if (file.list().length > 0) {
                        scanFile(file);
                    }
                    return false;
                } else {
                    unarchiveFiles.add(file);
                    return true;
                }
            }
        });
    }

    /**
     * Runs after a successful compression and from the reward video's onClose. Sets
     * LocContentAdapter.needRefresh, resets isDiy and calls setCurrentLocFragment(0) on the host
     * when it is known.
     */
    private void afterCompress() {
        EventBus.getDefault().post(new EventClass(false));//压缩之后退出编辑模式
        LocContentAdapter.needRefresh = true;

        isDiy = false;
        if (mainActivity != null) {
            mainActivity.setCurrentLocFragment(0);
        }
    }

    /**
     * Archives without a password. "rar" goes through CompressHelper; every other type runs a
     * 7-Zip command line through P7ZipApi. If either throws, ret is set to 2.
     */
    void normalArchive(String compressType, String sourcePath, String outputPath) {//普通压缩操作（非加密操作）
        if (compressType.equals("rar")) {
            try {
                // The deletion of the temporary source folder below sits outside the try, so it
                // runs whether or not this call threw.
                CompressHelper.compressRarFile(sourcePath, outputPath);
            } catch (Exception e) {
                e.printStackTrace();
                ret = 2;
            }
            //删除临时文件
            if (FileUtils.DeleteFolder(sourcePath)) {
                Log.i(TAG, "删除成功");
            }
        } else {
            // The type is mapped to a 7-Zip format name and built into a command line;
            // executeCommand returns the tool's exit code, which is kept in ret.
            String compressTypeStr = ZipType.getFormatType(compressType);
            String cmd = Command.getCompressCmd(sourcePath, outputPath, compressTypeStr);
            try {
                ret = P7ZipApi.executeCommand(cmd);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "e " + e.getMessage());
                ret = 2;
            }
            // A non-zero code starts a fallback that archives each top-level regular file of
            // sourcePath on its own, inside sourcePath, named by FileUtils.getFileNameNoEx of
            // outputPath's last segment plus the file's index and type. If that name is report and
            // the type is zip, the file at index 2 becomes sourcePath/report2.zip. Subfolders are
            // skipped.
            if (ret != 0) {
                File fileTemp = new File(sourcePath);
                if (fileTemp.exists()) {
                    File[] files = fileTemp.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        String absPath = file.getAbsolutePath();
                        String[] fpathnames = outputPath.split(File.separator);
                        String oldName = fpathnames[fpathnames.length - 1];
                        String baseName = FileUtils.getFileNameNoEx(oldName);
                        String nPath = sourcePath + File.separator + baseName + i + "." + compressType;
                        if (!file.isDirectory()) {
                            String fileCmd = Command.getCompressCmd(absPath, nPath, compressTypeStr);
                            // After this fallback, ret keeps the whole-folder command's code, since
                            // outputPath was not made. A source file is deleted only when its own
                            // archive succeeded.
                            int fileRet = P7ZipApi.executeCommand(fileCmd);
                            if (fileRet == 0) {
                                //删除临时文件
                                if (FileUtils.DeleteFolder(absPath)) {
                                    Log.i(TAG, "删除成功");
                                }
                            }
                        }
                    }
                }
            } else {
                //删除临时文件
                if (FileUtils.DeleteFolder(sourcePath)) {
                    Log.i(TAG, "删除成功");
                }
            }

        }
    }

    /**
     * zip4j overload for a list of paths: all files go into outputPath in one addFiles call,
     * encrypted with the field password. A valid archive sets ret to 0 and deletes nFilePath (not
     * the listed files); otherwise, or on ZipException, ret is 2. Null arguments leave ret
     * unchanged.
     */
    void encryptArchive(List<String> sourceFiles, String outputPath) {//加密操作
        if (sourceFiles != null && outputPath != null) {
            try {
                ArrayList<File> filesToAdd = new ArrayList<>();
                for (int i = 0; i < sourceFiles.size(); i++) {
                    String filePath = sourceFiles.get(i);
                    File file = new File(filePath);
                    filesToAdd.add(file);
                }
                ZipFile zipFile = new ZipFile(outputPath);
                ZipParameters parameters = new ZipParameters();
                parameters.setIncludeRootFolder(false);//不保留外层文件夹
                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

                parameters.setEncryptFiles(true);
                // Deflate at the normal level; ENC_METHOD_STANDARD is the classic ZIP password
                // scheme, not AES.
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
                parameters.setPassword(password);

                zipFile.addFiles(filesToAdd, parameters);
                // isValidZipFile serves as the success test after writing.
                if (zipFile.isValidZipFile()) {
                    //删除临时文件
                    if (FileUtils.DeleteFolder(nFilePath)) {
                        Log.i(TAG, "删除成功");
                    }
                    ret = 0;
                } else {
                    ret = 2;
                }
            } catch (ZipException e) {
                ret = 2;
            }
        }
    }

    /**
     * Encrypts sourcePath into outputPath with zip4j using the field password. A folder goes
     * through addFolder, and because the root folder is excluded its contents sit at the top of
     * the archive; a single file goes through addFile. Success deletes nFilePath, which is this
     * same folder when called from CreateZipFile; a ZipException sets ret to 2.
     */
    void encryptArchive(String sourcePath, String outputPath) {//加密操作
        if (sourcePath != null && outputPath != null) {
            try {
                File fileTemp = new File(sourcePath);
                ZipFile zipFile = new ZipFile(outputPath);
                ZipParameters parameters = new ZipParameters();
                parameters.setIncludeRootFolder(false);//不保留外层文件夹
                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
                parameters.setPassword(password);
                if (fileTemp.isDirectory()){
                    zipFile.addFolder(fileTemp, parameters);
                }else{
                    zipFile.addFile(fileTemp,parameters);
                }

                if (zipFile.isValidZipFile()) {
                    //删除临时文件
                    if (FileUtils.DeleteFolder(nFilePath)) {
                        Log.i(TAG, "删除成功");
                    }
                    ret = 0;
                } else {
                    ret = 2;
                }
            } catch (ZipException e) {
                Log.e(TAG, e.getMessage());
                ret = 2;
            }
        }
    }

    //移动文件
    private class MoveFileTo extends AsyncTask<String, Void, Integer> {

        /**
         * Moves the selection into selPath on a worker thread, copying every item and then
         * deleting the sources. doInBackground returns 1 for success or for no move needed, -1
         * when a copy does not return 1, and -2 for an empty selection or a copy that throws.
         */
        private String selPath;
        private List<FileBean> selFileBeanList = new ArrayList<>();

        /**
         * Built on the main thread from onActivityResult, so the loading dialog is shown here
         * before the task starts.
         */
        public MoveFileTo(String selPath) {
            this.selPath = selPath;
            if (loadingDialog != null && !getActivity().isFinishing()) {
                loadingDialog.show();
                loadingDialog.setLoadingMsg("移动文件中...");
            }
        }

        @Override
        protected Integer doInBackground(String... strings) {
            selFileBeanList = getSelectLoctionFileBean();
            int len = selFileBeanList.size();
            if (len <= 0) {
                return -2;
            }
            // The same-folder test looks only at the first selected item's parent.
            FileBean getFirstFileBean = selFileBeanList.get(0);
            String filePath = getFirstFileBean.getFilePath();
            File finalfile = new File(filePath);
            String parentPath = finalfile.getParent();
            if (selPath.equals(parentPath)) {
                //如果移动文件他本身所在文件夹则无需移动，直接刷新列表即可
                return 1;
            } else {
                int result = 1;
                // The loop stops at the first failed copy; items copied before it stay in selPath
                // and no source is deleted.
                for (FileBean bean : selFileBeanList) {
                    String oPath = bean.getFilePath();
                    try {
                        result = TestFileClass.copy(oPath, selPath);
                        if (result != 1) {
                            return -1;
                        }
                    } catch (Exception e) {
                        return -2;
                    }
                }
                // Sources are deleted only after every copy returned 1.
                if (result == 1) {
                    for (FileBean bean : selFileBeanList) {
                        if (FileUtils.DeleteFolder(bean.getFilePath())) {
                            Log.e(TAG, "删除成功");
                        }
                    }
                }
                return result;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // After onDetach the fragment can no longer use getString or its views, so the result
            // is dropped.
            if (!attached) {
                return;
            }
            switch (result) {
                case -2:
                    ToastManage.s(getActivity(), getString(R.string.filemove_fail));
                    break;
                case 0:
                    ToastManage.s(getActivity(), getString(R.string.filemove_fail));
                    break;
                case 1:
                    ToastManage.s(getActivity(), getString(R.string.filemove_success));
                    //刷新列表
                    List<FileBean> tempbeans = getSelectLoctionFileBean();
                    // At the root, the records whose paths were moved (their files are gone) are
                    // dropped so they are no longer listed.
                    if (folderModels == null || folderModels.size() == 0) {
                        if (tempbeans != null && tempbeans.size() > 0) {
                            List<UnZipFileBean> tempList = new ArrayList<>();
                            for (int i = 0; i < tempbeans.size(); i++) {
                                for (int j = 0; j < list_zip.size(); j++) {
                                    UnZipFileBean zipFileBean = list_zip.get(j);
                                    if (!TextUtils.isEmpty(tempbeans.get(i).getFilePath())) {
                                        if (tempbeans.get(i).getFilePath().equals(zipFileBean.getFilePath()) && !new File(zipFileBean.getFilePath()).exists()) {
                                            tempList.add(zipFileBean);
                                            deleteFile(zipFileBean);
                                            break;
                                        }
                                    }
                                }
                            }
                            for (int k = 0; k < tempList.size(); k++) {
                                list_zip.remove(tempList.get(k));
                            }
                        }
                    }
                    // Removes the moved rows, then initData reloads from the root and clears the
                    // breadcrumb, so the list ends at the root wherever the move started.
                    if (fileBeanList.containsAll(tempbeans)) {
                        fileBeanList.removeAll(tempbeans);//将已移动的文件从fileBeanList剔除
                    }
                    locContentAdapter.notifyDataSetChanged();
                    initData();
                    break;
                case -1:
                    ToastManage.s(getActivity(), "移动失败 - 无法将文件夹移动到自身或者它的子文件夹");
                    break;
            }
            // The dialog closes for each result code that reaches this point.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    //打包文件
    private class CreateZipFile extends AsyncTask<String, Float, Boolean> {
        /**
         * Compresses the selection: copies it into a new folder named after the archive
         * (nFilePath, under rootFile), archives that folder into MyFilePath.packTempPath, then
         * records the archive and reports the outcome through ret and runCommand. Progress comes
         * from onProgressUpdate while copying and from the polling loop started in onPreExecute
         * while archiving.
         */
        private String newFileName;
        private String type;
        private List<String> selFilePathList = new ArrayList<>();

        /**
         * Paths are copied out of the live selection here on the main thread, so later selection
         * changes do not affect this task.
         */
        public CreateZipFile(String newFileName, String type) {
            this.newFileName = newFileName;
            this.type = type;
            List<FileBean> fileBeanList = getSelectLoctionFileBean();
            for (FileBean bean : fileBeanList) {
                String filePath = bean.getFilePath();
                selFilePathList.add(filePath);
            }
        }

        /**
         * Resets ret and both flags, then sizes the selection: scanFile walks folders, the total
         * is scaled by 0.9 as the expected archive size, and the scratch list is cleared. The
         * polling loop is posted to the background HandlerThread 100 ms later.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog != null && !getActivity().isFinishing()) {
                loadingDialog.show();
                loadingDialog.setLoadingPercent(0);
                loadingDialog.setLoadingMsg("压缩准备中...");
            }
            ret = 0;
            zipEndStatusFlag = false;
            zipCopyStatusFlag = false;
            unarchiveFiles.clear();
            for (String path : selFilePathList) {
                File file = new File(path);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        scanFile(file);
                    } else {
                        unarchiveFiles.add(file);
                    }
                }
            }
            // Example: a 100 MB selection gives totalSize 90 MB, so a 45 MB output reports 0.5,
            // and an archive larger than 90 MB reports more than 1.
            final float totalSize = FileUtils.calculateFileSize(unarchiveFiles) * 0.9f;
            unarchiveFiles.clear();
            getBackgroundHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The loop holds the background thread until onPostExecute or onDetach sets
                    // zipEndStatusFlag. Once copying is done it wakes each second, measures
                    // outputPath if the file exists, and sends the ratio to handler as
                    // MSG_PROGRESS under the key percent.
                    while (!zipEndStatusFlag) {
                        if (zipCopyStatusFlag) {//当文件复制完毕，开始计算文件压缩进度
                            try{
                                Thread.sleep(1000L);
                                if (outputPath != null){
                                    File resultFile = new File(outputPath);
                                    if (resultFile.exists()){
                                        long currentIndex = FileUtils.calculateFileSize(resultFile);//当前已压缩大小
                                        float percent = currentIndex / totalSize;
                                        Log.e("LocAFragment", "current : " + currentIndex + "total " + totalSize + " percent : " + percent);
                                        Message msg = handler.obtainMessage();
                                        msg.what = MSG_PROGRESS;
                                        Bundle data = new Bundle();
                                        data.putFloat("percent", percent);
                                        msg.setData(data);
                                        handler.sendMessage(msg);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, 100L);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // createFileDirectory sets nFilePath to rootFile/newFileName. It fails when storage is
            // not mounted or that path exists, and the false return becomes ret 3 in
            // onPostExecute; an empty path list is also reported as false.
            boolean create = createFileDirectory(newFileName);
            if (create) {
                int len = selFilePathList.size();
                if (len <= 0) {
                    return false;
                }
                for (int i = 0; i < len; i++) {
                    String filePath = selFilePathList.get(i);
                    try {
                        if (TestFileClass.copy(filePath, nFilePath) != TestFileClass.COPY_OK) {
                            ret = 2;
                        }
                        // (i·0.1)/(len·0.1) is just i/len. With 4 items this reports 0, 0.25, 0.5
                        // and 0.75, so the copy phase never shows 100%. A failed copy sets ret to
                        // 2, which the archive step below keeps, and the loop goes on.
                        publishProgress((i * 0.1f) / (len * 0.1f));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ret = 2;
                    }
                }
            }else{
                return false;
            }
            // The archive name is newFileName plus the type; if that file exists the name gets
            // _new_ and the DateUtils.formatDateName() result, so docs.zip becomes
            // docs_new_<formatDateName result>.zip.
            outputPath = MyFilePath.packTempPath + newFileName + "." + type;
            File outputFile = new File(outputPath);
            if (outputFile.exists()) {
                outputPath = MyFilePath.packTempPath + newFileName + "_new_" + DateUtils.formatDateName() + "." + type;
            }
            zipCopyStatusFlag = true;//文件复制完毕，进度条进入压缩状态
            // The archive methods overwrite ret (encryptArchive sets 0 on success), so the copy
            // result is saved here and restored below.
            int copyRet = ret;
            if (isjiami) {
                encryptArchive(nFilePath, outputPath);
            } else {
                normalArchive(type, nFilePath, outputPath);
            }
            if (copyRet != 0) {
                ret = copyRet;
            }
            // True means the folder step went through; an archive failure is carried in ret, not
            // in this value.
            return true;
        }

        /**
         * Applies the copy-phase fraction from publishProgress on the main thread.
         */
        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            if (values != null && values.length > 0) {
                if (loadingDialog != null) {
                    loadingDialog.setLoadingMsg("压缩准备中...");
                    loadingDialog.setLoadingPercent(values[0]);
                }
            }
        }

        /**
         * Closes the dialog, ends the poller and maps a false result to ret 3. Only on ret 0 does
         * it record the archive, post the follow-up events, bump the compression counter and run
         * afterCompress; on failure edit mode and the selection stay as they were.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (loadingDialog != null) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            zipEndStatusFlag = true;//将进度条轮询置为执行完毕状态
            zipCopyStatusFlag = false;
            if (aBoolean != null && !aBoolean) {
                ToastUtils.showShort("存在相同文件名，压缩失败");
                ret = 3;
            }
            // A detached fragment has no resources for the message; the archive is still recorded.
            if (attached) {
                runCommand(ret);
            }
            if (ret == 0) {
                // The stored file name is the last path segment of outputPath.
                String[] fpathnames = outputPath.split(File.separator);
                String fname = fpathnames[fpathnames.length - 1];

                ZipFileBean zipFileBean = new ZipFileBean();
                zipFileBean.setFileName(fname);
                zipFileBean.setFilePath(outputPath);
                zipFileBean.setFileType(type);
                zipFileBean.setTime(System.currentTimeMillis());
                if (isDiy) {
                    zipFileBean.setIsDiy(1);
                } else {
                    zipFileBean.setIsDiy(0);
                }
                //将新生成的文件放入压缩列表中
                ZipFileDaoUtils.insertDbBean(zipFileBean);
                // Posted sticky, so a subscriber that registers later still receives packTempPath
                // with 1.
                if (isDiy) {
                    EventBus.getDefault().postSticky(new EventDIY(MyFilePath.packTempPath, 1));
                }
                EventBus.getDefault().post(new EventPopEva(EventPopEva.FunType.Compress,isLookVideo));
                setEditable(false);

                // Counts successful compressions in shared preferences under sp_compress_num,
                // starting from 0.
                int count = SPStaticUtils.getInt("sp_compress_num", 0);
                SPStaticUtils.put("sp_compress_num", count + 1);

                afterCompress();
            }
        }
    }


    /**
     * Builds the rows for rootFile on a worker thread. With an empty breadcrumb it lists
     * UnZipFileBean records and fills zipList in the same order as the rows; inside a folder it
     * lists the directory sorted by length and leaves zipList null.
     */
    private class LoadBeanList extends AsyncTask<String, Void, List<FileBean>> {

        File file;
        /** The root records, built here and swapped into list_zip on the main thread. */
        List<UnZipFileBean> zipList;

        public LoadBeanList(File file) {
            this.file = file;
        }

        @Override
        protected List<FileBean> doInBackground(String... voids) {
            List<FileBean> beanList = new ArrayList<>();
            if (folderModels != null && folderModels.size() < 1) {
                zipList = new ArrayList<>();
                List<UnZipFileBean> unZipFileBeans = UnZipFileDaoUtils.queryAll(new UnZipFileBean());
                // Records are shown in reverse query order. Records whose file is gone are deleted
                // from the database and skipped, so the rows and zipList grow together.
                Collections.reverse(unZipFileBeans);
                if (unZipFileBeans != null && unZipFileBeans.size() > 0) {
                    Log.i(TAG, "list size    " + unZipFileBeans.size() + "   path   " + unZipFileBeans.get(0).getFilePath());
                    for (int i = 0; i < unZipFileBeans.size(); i++) {
                        UnZipFileBean mZipFileBean = unZipFileBeans.get(i);
                        String path = mZipFileBean.getFilePath();
                        boolean exit = FileUtils.isFileExit(path);
                        if (exit) {
                            FileBean fileBean = new FileBean();
                            File findfile = new File(mZipFileBean.getFilePath());
                            fileBean.setFileName(findfile.getName());
                            fileBean.setFilePath(findfile.getAbsolutePath());
                            fileBean.setFileType(FileUtils.getFileType(findfile));
                            fileBean.setChildCount(FileUtils.getFileChildCount(findfile));
                            // For folders the size column holds FileUtils.getFileLastChangeTime;
                            // for files it holds FileUtils.getAutoFileOrFilesSize. The other two
                            // branches below do the same.
                            if (findfile.isDirectory()) {
                                fileBean.setFileSize(FileUtils.getFileLastChangeTime(findfile.getAbsolutePath()));
                            } else {
                                fileBean.setFileSize(FileUtils.getAutoFileOrFilesSize(findfile.getAbsolutePath()));
                            }
                            beanList.add(fileBean);
                            zipList.add(mZipFileBean);
                        } else {
                            UnZipFileDaoUtils.deleteDbBean(mZipFileBean);
                        }
                    }

                } else {
                    // 数据库为空时，把旧目录中的文件迁移到新的解压目录，再扫描目录入库
                    File fileTest = new File(MyFilePath.unzipPath_old+"/unpack/");
                    // copied stays true when the old folder is missing or empty, so DeleteFolder
                    // is then called on it anyway; any copy that does not return COPY_OK keeps the
                    // old folder.
                    boolean copied = true;
                    if (fileTest.exists()) {
                        File dirFile = new File(MyFilePath.unpackPath);
                        if (!dirFile.exists()){
                            dirFile.mkdirs();
                        }
                        File[] files = fileTest.listFiles();
                        if (files!=null && files.length>0){
                            for (int i = 0; i < files.length; i++) {
                                if (TestFileClass.copy(files[i].getAbsolutePath(),dirFile.getAbsolutePath()) != TestFileClass.COPY_OK) {
                                    copied = false;
                                }
                            }
                        }
                    }
                    String oldDirPath = MyFilePath.unzipPath_old + "/unpack/";
                    if (copied && !TextUtils.isEmpty(oldDirPath)){
                        FileUtils.DeleteFolder(oldDirPath);
                    }
                    // At the root this.file is rootPath, so after the migration each visible entry
                    // becomes a new record stamped with the current time. Sorting by
                    // comparatorWithDate and then reversing beanList and zipList together keeps
                    // row i and record i on the same file.
                    if (this.file.isDirectory()) {
                        File[] list = this.file.listFiles();
                        if (list != null) {
                            List<File> fileList = new ArrayList<>();
                            Collections.addAll(fileList, list);
                            Collections.sort(fileList, FileUtils.comparatorWithDate);

                            for (File findfile : fileList) {
                                if (findfile.isHidden()) {
                                    continue;
                                }
                                FileBean fileBean = new FileBean();
                                fileBean.setFileName(findfile.getName());
                                fileBean.setFilePath(findfile.getAbsolutePath());
                                fileBean.setFileType(FileUtils.getFileType(findfile));
                                fileBean.setChildCount(FileUtils.getFileChildCount(findfile));
                                if (findfile.isDirectory()) {
                                    fileBean.setFileSize(FileUtils.getFileLastChangeTime(findfile.getAbsolutePath()));
                                } else {
                                    fileBean.setFileSize(FileUtils.getAutoFileOrFilesSize(findfile.getAbsolutePath()));
                                }
                                beanList.add(fileBean);

                                UnZipFileBean zipFileBean = new UnZipFileBean();
                                String filepath = findfile.getAbsolutePath();
                                zipFileBean.setFilePath(filepath);
                                zipFileBean.setFileName(findfile.getName());
                                zipFileBean.setFileType("file");
                                zipFileBean.setIsDiy(0);
                                zipFileBean.setTime(System.currentTimeMillis());
                                UnZipFileDaoUtils.insertDbBean(zipFileBean);
                                zipList.add(zipFileBean);
                            }
                            Collections.reverse(beanList);
                            Collections.reverse(zipList);
                        }
                    }

                }
            } else {
                // Folder mode: Arrays.asList wraps the array, so the sort reorders it in place,
                // with smaller entries first.
                if (this.file.isDirectory()) {
                    File[] list = this.file.listFiles();
                    if (list != null) {
                        List<File> fileList = Arrays.asList(list);
                        Collections.sort(fileList, new Comparator<File>() {
                            @Override
                            public int compare(File o1, File o2) {
                                // Lengths are non-negative, so the long difference cannot overflow
                                // and only its sign is returned. For example, lengths 10 and 3
                                // give 7 and then 1, putting the 3-byte file first.
                                long l = o1.length() - o2.length();
                                if (l > 0) {
                                    return 1;
                                } else if (l == 0) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            }

                            @Override
                            public boolean equals(Object obj) {
                                return true;
                            }
                        });
                        for (File findfile : fileList) {
                            if (findfile.isHidden()) {
                                continue;
                            }
                            FileBean fileBean = new FileBean();
                            fileBean.setFileName(findfile.getName());
                            fileBean.setFilePath(findfile.getAbsolutePath());
                            fileBean.setFileType(FileUtils.getFileType(findfile));
                            fileBean.setChildCount(FileUtils.getFileChildCount(findfile));
                            if (findfile.isDirectory()) {
                                fileBean.setFileSize(FileUtils.getFileLastChangeTime(findfile.getAbsolutePath()));
                            } else {
                                fileBean.setFileSize(FileUtils.getAutoFileOrFilesSize(findfile.getAbsolutePath()));
                            }
                            beanList.add(fileBean);
                        }
                    }
                }
            }

            return beanList;
        }

        /**
         * Dropped after onDetach. list_zip is replaced only when zipList was built in root mode,
         * so a folder listing leaves the root records untouched. An empty result shows
         * loc_norecycler, and the list scrolls back to the top.
         */
        @Override
        protected void onPostExecute(List<FileBean> beanList) {
            super.onPostExecute(beanList);
            if (!attached) {
                return;
            }
            if (zipList != null) {
                list_zip.clear();
                list_zip.addAll(zipList);
            }
            fileBeanList.clear();
            if (beanList != null && !beanList.isEmpty()) {
                loc_norecycler.setVisibility(View.GONE);
                fileBeanList.addAll(beanList);
            } else {
                loc_norecycler.setVisibility(View.VISIBLE);
            }
            locContentAdapter.notifyDataSetChanged();
            if (content_recycler != null) {
                content_recycler.scrollToPosition(0);
            }
        }
    }

    /**
     * Main-thread receiver for the poller's MSG_PROGRESS. Updates apply only while the loading
     * dialog is showing, so messages that arrive after it closes are ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        Bundle data = msg.peekData();
                        if (data != null) {
                            float percent = data.getFloat("percent", 0.0f);
                            loadingDialog.setLoadingMsg("压缩中...");
                            loadingDialog.setLoadingPercent(percent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * BackEventB resets the list to the root. The subscriber already runs on the main thread,
     * where runOnUiThread executes the runnable at once; getActivity() must be non-null when the
     * event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent_back(BackEventB event) {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    /**
     * Lazily starts one HandlerThread and keeps its handler. Because there is a single thread, a
     * second compression's polling loop waits until the first loop ends.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread workThread = new HandlerThread("background");
            workThread.start();
            mBackgroundHandler = new Handler(workThread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * Root-mode records, index-aligned with fileBeanList so that record i belongs to row i.
     * Delete, rename and move at the root index into it with row positions, so any change to one
     * list must be matched in the other.
     */
    private List<UnZipFileBean> list_zip = new ArrayList<>();

    /**
     * The host must be a MainActivity, since the context is cast directly. The back-key hook
     * installed here pops the breadcrumb.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        attached = true;
        mainActivity = (MainActivity) context;
        mainActivity.setKeyBackListener2(new MainActivity.OnKeyBackListener2() {
            @Override
            public int onKeyBack() {

                // Returns the breadcrumb size before popping, so 0 means the fragment was already
                // at the root and did nothing. Otherwise the last folder is removed, the label is
                // rebuilt, and the new last folder is loaded, or the root when none is left. For
                // example, [A, B] pops B, returns 2 and loads A.
                int len = folderModels != null ? folderModels.size() : 0;
                if (folderModels != null && folderModels.size() > 0) {
                    folderModels.remove(folderModels.size() - 1);
                    String loctext = "文件路径：";
                    if (folderModels != null && folderModels.size() > 0) {
                        for (int i = 0; i < folderModels.size(); i++) {
                            if (i == 0) {
                                loctext = loctext + folderModels.get(i).getFolderPath() + " / ";
                            } else if (i == folderModels.size() - 1) {
                                loctext = loctext + folderModels.get(i).getFolderName();
                            } else {
                                loctext = loctext + folderModels.get(i).getFolderName() + " / ";
                            }
                        }
                    }
                    tv_locTilte.setText(loctext);
                    if (folderModels.size() <= 0) {
                        rl_top_loc.setVisibility(View.GONE);
                        initData();
                    } else {
                        rl_top_loc.setVisibility(View.VISIBLE);
                        getFile(folderModels.get(folderModels.size() - 1).getFolderPath());
                    }

                }
                return len;
            }
        });
    }

    /**
     * Ends any polling loop and marks the fragment detached, so task callbacks stop touching its
     * views and resources.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        zipEndStatusFlag = true;
        zipCopyStatusFlag = false;
        attached = false;
    }

    boolean attached = false;

    /**
     * Builds rootFile/filename and stores it in nFilePath before any check, so nFilePath changes
     * even on failure. Returns false when external storage is not mounted or the path already
     * exists; otherwise returns true, including when mkdirs reports failure.
     */
    private boolean createFileDirectory(String filename) {
        String path = rootFile.getAbsolutePath() + File.separator + filename;
        nFilePath = path;
        Log.e(TAG, "newFilePath " + path);

        if (!Environment.getExternalStorageState().equals(

                Environment.MEDIA_MOUNTED)) {//判断外存是否可用

            Log.d(TAG, "There is no External Storage Directory!");

            return false;

        }

        if (FileUtils.isFileExit(path)) {
            return false;
        }

        File file = new File(path);
        if (file.mkdirs()) {//创建多个文件夹

            Log.d(TAG, "Created Successfully!");

        }
        return true;

    }
    /**
     * Reloads the folder last passed to getFile.
     */
    private void refreshCurrent() {
        getFile(rootFile.getAbsolutePath());
    }

    /**
     * Shows the message for a result code. The codes 0, 1, 2, 7, 8 and 255 match 7-Zip's exit
     * codes as returned by P7ZipApi, and 3 is set by CreateZipFile when its folder step fails. A
     * code without a case keeps the initial id, the same one as for 0.
     */
    private void runCommand(int ret) {
        int tid = R.string.msg_ret_compress_success;
        switch (ret) {
            case 0:
                tid = R.string.msg_ret_compress_success;
                break;
            case 1:
                tid = R.string.msg_ret_warning;
                break;
            case 2:
                tid = R.string.msg_ret_fault;
                break;
            case 3:
                tid = R.string.msg_ret_name_error;
                break;
            case 7:
                tid = R.string.msg_ret_command;
                break;
            case 8:
                tid = R.string.msg_ret_memmory;
                break;
            case 255:
                tid = R.string.msg_ret_user_stop;
                break;
        }
        ToastManage.s(getActivity(), getResources().getString(tid));
    }
    /**
     * Set by onReward, then read and reset by the next onClose, so one reward suppresses one
     * unfinished-viewing toast.
     */
    private boolean isReward = false;
    private RewardDialog dialog;//激励视频提示弹窗
    /**
     * Reward video callbacks. onClose always dismisses the progress HUD and the dialog and then
     * runs afterCompress, adding a toast when no reward came first. onReward logs the event and
     * bumps sp_reward_num in shared preferences.
     */
    private RewardVideoAdapter.RewardVideoListener rewardVideoListener =new RewardVideoAdapter.RewardVideoListener() {
        @Override
        public void onLoaded() {
        }

        @Override
        public void onClick() {

        }

        @Override
        public void onError(String code, String message) {
            ProgressHUD.dismiss();
        }

        @Override
        public void onClose() {
            ProgressHUD.dismiss();
            if (dialog!=null){
                dialog.dismiss();
            }
            if (isReward){
                isReward = false;
            }else{
                if (getContext()!=null){
                    Toast.makeText(getContext(),"观看未完成！",Toast.LENGTH_SHORT).show();
                }
            }
            afterCompress();
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onReward() {
            AnalysisUtils.onEvent("reward_success","");
            int pc = SPStaticUtils.getInt("sp_reward_num",0);
            SPStaticUtils.put("sp_reward_num",pc+1);
            isReward =true;
        }

    };
    public void vipViewUpdata() {

    }
    /**
     * Removes only the database record; the file on disk is untouched.
     */
    private void deleteFile(UnZipFileBean fileBean){
        UnZipFileDaoUtils.deleteDbBean(fileBean);
    }
    /**
     * Writes the record's changed name and path back to the database.
     */
    private void updateFile(UnZipFileBean fileBean){
        UnZipFileDaoUtils.updateDbBean(fileBean);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Tracker.onHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        Tracker.onPause(this);
        super.onPause();
    }
}
