/*
 * Shows the app's pack folder as a browsable list and runs compress, share, move, rename, delete
 * and new-folder actions on its entries. At the root, the rows come from database records whose
 * files still exist. Inside subfolders, they come from a plain directory listing. Both are built
 * by LoadBeanList on a worker thread and copied into fileBeanList, which LocContentAdapter
 * renders. folderModels is the breadcrumb stack: when it is empty the view is at the root, and the
 * back key, delete, rename, move and new-folder paths all check it. Compression returns from
 * SelCompressTypeActivity into onActivityResult, and then CreateZipFile copies the selection into
 * a staging folder, archives it and reports a result code through ret, while EventBus events
 * switch edit mode, select all or reload the root.
 */
package com.tallavel.unzip.fragment;

import android.Manifest;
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
import com.tallavel.unzip.MainActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.adapter.LocTitleAdapter;
import com.tallavel.unzip.command.Command;
import com.tallavel.unzip.event.BackEventA;
import com.tallavel.unzip.event.EventClass;
import com.tallavel.unzip.event.EventDIY;
import com.tallavel.unzip.event.EventEdit;
import com.tallavel.unzip.event.EventPopEva;
import com.tallavel.unzip.event.EventSelectAll;
import com.tallavel.unzip.event.ZipSuccessClass;
import com.tallavel.unzip.greendao.bean.ZipFileBean;
import com.tallavel.unzip.greendao.utils.ZipFileDaoUtils;
import com.tallavel.unzip.model.FileBean;
import com.tallavel.unzip.model.FolderModel;
import com.tallavel.unzip.permission.PermissionUtil;
import com.tallavel.unzip.permission.PermissonCheckResultListener;
import com.tallavel.unzip.ui.SelMoveFileActivity;
import com.tallavel.unzip.ui.archive.ImportActivity;
import com.tallavel.unzip.ui.archive.SelCompressTypeActivity;
import com.tallavel.unzip.ui.unarchive.PreviewActivity;
import com.tallavel.unzip.util.DateUtils;
import com.tallavel.unzip.util.FileType;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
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

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * The fragment implements the title, content-adapter and edit-tool callbacks itself, so one
 * instance handles row, icon, long-press, share and "more" taps as well as the multi-select
 * toolbar.
 */
public class LocFragment extends Fragment implements LocTitleAdapter.TitleItemClickListener
        , LocContentAdapter.ContentItemClickListener, LocContentAdapter.MoreClickListener, LocContentAdapter.ContentItemClickLongLisntener,
        EditTool.OnEditToolClickListener, LocContentAdapter.IconClickListener, LocContentAdapter.ShareClickListener {
    static final String TAG = "LocFragment ";
    /**
     * Set through setContext, not onAttach. The floating button's permission checks pass this
     * field, while the rest of the code uses mainActivity or getActivity().
     */
    private MainActivity context;
    RecyclerView title_recycler;
    RecyclerView content_recycler;
    LocTitleAdapter locTitleAdapter;
    LocContentAdapter locContentAdapter;
    EditTool mEditTool;
    LinearLayout loc_norecycler;
    View contentView;
    LoadingDialog loadingDialog;
    /**
     * Assigned in onAttach from the attaching context. The back-key listener and refreshBackBtn
     * use it.
     */
    MainActivity mainActivity;
    /**
     * Assigned to MyFilePath.packPath in initData and only used there to start the root load.
     */
    String rootPath;
    /**
     * The folder most recently passed to getFile, so it follows navigation. refreshCurrent reloads
     * it, and createFileDirectory builds new folders (including the compression staging folder)
     * under it.
     */
    File rootFile;

    /**
     * Breadcrumb stack of opened folders. An empty list means the root view, whose rows are
     * database-backed. The same list object is handed to LocTitleAdapter.
     */
    List<FolderModel> folderModels = new ArrayList<FolderModel>();
    /**
     * The list object passed to the LocContentAdapter constructor. It is only ever cleared and
     * refilled in place, so the adapter and the position-based click handlers keep seeing the same
     * object.
     */
    List<FileBean> fileBeanList = new ArrayList<FileBean>();
    /**
     * Beans selected in edit mode. compressClick, shareClick, CreateZipFile and MoveFileTo read it
     * through getSelectLoctionFileBean. The single-item move from moreClick replaces its contents
     * before reusing the multi-select move.
     */
    List<FileBean> selectBeanList = new ArrayList<FileBean>();

    /**
     * While true, row taps toggle selection instead of opening the item. setEditable is the only
     * place that changes it.
     */
    boolean isEdit = false;
    /**
     * Result code of the last compression, written by CreateZipFile, normalArchive and
     * encryptArchive. It is 0 for success, 2 for failure, or whatever P7ZipApi returned.
     * runCommand turns it into a toast.
     */
    int ret = 0;

    /**
     * Supplies the activity that the floating button's two permission requests are made against.
     */
    public void setContext(MainActivity context) {
        this.context = context;
    }

    /**
     * Breadcrumb bar. It is hidden at the root and shown whenever folderModels has entries.
     */
    private RelativeLayout rl_top_loc;
    /**
     * Shows the breadcrumb path text built in refreshTitleState and in the back-key handler.
     */
    private TextView tv_locTilte;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // contentView is kept across view recreation, so inflation, wiring and the first load
        // happen only once per fragment instance; later calls return the same view tree.
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.fragment_loc, container, false);
            // The order matters. initView finds the views that initEven wires adapters into, and
            // initData's load ends in LoadBeanList.onPostExecute, which uses locContentAdapter and
            // loc_norecycler.
            initView();
            initEven();
            initData();
        }
        return contentView;
    }

    @Override
    public void onResume() {
        Tracker.onResume(this);
        super.onResume();
        Log.e(TAG, "onResume ");
    }

    /**
     * Returns the fragment to the root view. It is called on first view creation, from the
     * EventClass, ZipSuccessClass and BackEventA handlers, when the back key empties the
     * breadcrumb, after a successful move, and after compression.
     */
    private void initData() {
        rootPath = MyFilePath.packPath;
        // initData runs many times, so this check keeps a single EventBus registration; onDestroy
        // removes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getFile only starts the load. folderModels is cleared on the next line, while
        // LoadBeanList reads folderModels on its worker thread to choose between the database
        // branch and the directory branch.
        getFile(rootPath);
        folderModels.clear();
        rl_top_loc.setVisibility(View.GONE);
    }

    /**
     * Finds the views, creates the shared loading dialog used by compress and move, and sets up
     * the floating add button.
     */
    private void initView() {
        //顶部标题多级导航
        rl_top_loc = (RelativeLayout) contentView.findViewById(R.id.top_loc_rl);
        tv_locTilte = (TextView) contentView.findViewById(R.id.loc_title_text);
        title_recycler = (RecyclerView) contentView.findViewById(R.id.loc_title);
        content_recycler = (RecyclerView) contentView.findViewById(R.id.loc_recycler);
        loc_norecycler = (LinearLayout) contentView.findViewById(R.id.loc_norecycler);
        mEditTool = (EditTool) contentView.findViewById(R.id.main_edittool);
        loadingDialog = new LoadingDialog(getContext());
        FloatingActionButton floatingActionButton = contentView.findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // Write permission is requested first with code 1001. Only when that callback
                // reports it granted is read permission requested with code 1002. ImportActivity
                // opens only after both are granted.
                PermissionUtil.checkAndRequestPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1001, new PermissonCheckResultListener() {
                    @Override
                    public void checkResult(boolean flag, int requestCode) {
                        if (flag && requestCode == 1001) {
                            PermissionUtil.checkAndRequestPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, 1002, new PermissonCheckResultListener() {
                                @Override
                                public void checkResult(boolean flag, int requestCode) {
                                    if (flag && requestCode == 1002) {
                                        Map<String, String> mMap = new HashMap<>();
                                        mMap.put("add_source", "pack");
                                        AnalysisUtils.onEvent("add", "添加", mMap);
                                        TrackUtil.trackArchiveUse(getActivity(), "添加");
                                        AnalysisUtils.onEvent("tab_compress_btn_click", "");
                                        AnalysisUtils.onEvent("tab_compress_btn_click", "");
                                        Intent intent = new Intent(getActivity(), ImportActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }, false);
                        }
                    }
                }, false);
            }
        });
    }

    /**
     * The breadcrumb list scrolls horizontally, and the file list scrolls vertically with a
     * drawable divider. Both adapters are built over the fragment's shared lists, and this
     * fragment is registered as every adapter and edit-tool listener.
     */
    private void initEven() {
        title_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        content_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.line));
        content_recycler.addItemDecoration(decoration);
        locTitleAdapter = new LocTitleAdapter(getContext(), folderModels);
        title_recycler.setAdapter(locTitleAdapter);
        locContentAdapter = new LocContentAdapter(getContext(), fileBeanList, true);
        content_recycler.setAdapter(locContentAdapter);

        locTitleAdapter.setTitleItemClickListener(this);
        locContentAdapter.setContentItemClickListener(this);
        locContentAdapter.setMoreClickListener(this);
        locContentAdapter.setContentItemClickLongLisntener(this);
        locContentAdapter.setIconClickListener(this);
        locContentAdapter.setShareClickListener(this);

        mEditTool.setmEditToolClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSelectAll(EventSelectAll eventClass) {
        if (selectBeanList != null && selectBeanList.size() > 0) {
            selectBeanList.clear();
        }
        if (fileBeanList != null && fileBeanList.size() > 0) {
            for (int i = 0; i < fileBeanList.size(); i++) {
                FileBean fileBean = fileBeanList.get(i);
                fileBean.setSelect(true);
            }
            selectBeanList.addAll(fileBeanList);
            locContentAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventClass eventClass) {
        setEditable(eventClass.isEdit());
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent_Refresh(ZipSuccessClass dataClass) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent_back(BackEventA backEvent) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        mainActivity = (MainActivity) context;

        mainActivity.setKeyBackListener(new MainActivity.OnKeyBackListener() {
            @Override
            public int onKeyBack() {
                // The depth is captured before the pop, and that value is returned whether or not
                // a level was removed.
                int size = folderModels != null ? folderModels.size() : 0;
                String str = "文件路径：";

                if (folderModels != null && folderModels.size() > 0) {
                    folderModels.remove(folderModels.size() - 1);
                    if (folderModels != null && folderModels.size() > 0) {
                        // The first entry contributes its getFolderPath value, middle entries
                        // contribute their names followed by " / ", and the last entry contributes
                        // only its name. For entries P, B, C the text is the prefix plus "P / B /
                        // C". For a single entry P it is the prefix plus "P / ", because only the
                        // i == 0 branch runs.
                        for (int i = 0; i < folderModels.size(); i++) {
                            if (i == 0) {
                                str += folderModels.get(i).getFolderPath() + " / ";
                            } else if (i == folderModels.size() - 1) {
                                str += folderModels.get(i).getFolderName();
                            } else {
                                str += folderModels.get(i).getFolderName() + " / ";
                            }
                        }
                    }
                    tv_locTilte.setText(str);
                    // After popping the last level, the root is reloaded from the database through
                    // initData. Otherwise the remaining top entry's folder is listed again.
                    if (folderModels.size() <= 0) {
                        rl_top_loc.setVisibility(View.GONE);
                        //返回
                        initData();
                    } else {
                        rl_top_loc.setVisibility(View.VISIBLE);
                        getFile(folderModels.get(folderModels.size() - 1).getFolderPath());
                    }
                }
                return size;
            }
        });
    }


    @Override
    public void titleItemClick(int position) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        zipEndStatusFlag = true;
        zipCopyStatusFlag = false;
        attached = true;
    }

    @Override
    public void compressClick() {
        List<FileBean> selFileBeanList = getSelectLoctionFileBean();

        Map<String, String> mMap = new HashMap<>();
        mMap.put("checkbox_select", "pack");
        AnalysisUtils.onEvent("pack_checkbox", "压缩_多选", mMap);

        if (selFileBeanList.size() > 0) {
            // 默认压缩文件名取选择的第一项
            Intent intent = new Intent(getContext(), SelCompressTypeActivity.class);
            // The first selected item's full path is passed under key_compress_name, not just its
            // name.
            intent.putExtra("key_compress_name", selFileBeanList.get(0).getFilePath());
            startActivityForResult(intent, MainActivity.COMPRESS_REQUEST_CODE);
        } else {
            Toast.makeText(getContext(), getString(R.string.toast_selfile), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void newllClick() {
        Log.i(TAG, "newllclick");
        final SelfDialog selfDialog = new SelfDialog(getContext());
        selfDialog.setTitle(getString(R.string.new_title));
        Map<String, String> mMap = new HashMap<>();
        mMap.put("checkbox_select", "newfile");
        AnalysisUtils.onEvent("pack_checkbox", "压缩_多选", mMap);
        selfDialog.setYesOnclickListener(getString(R.string.sure), new SelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                String newFileName = selfDialog.getMessage();
                //进行创建动作
                if (newFileName != null && !newFileName.isEmpty()) {
                    // createFileDirectory returns false when storage is not mounted or the path
                    // already exists. In that case the dialog just closes, with no toast.
                    if (createFileDirectory(newFileName)) {

                        // The empty branch means subfolders get no record. A record is written
                        // only at the root, where folderModels is empty.
                        if (folderModels == null || folderModels.size() >= 1) {
                        } else {

                            String filePath = rootFile.getAbsolutePath() + File.separator + newFileName;

                            //将filePath进行分割，获取它的名称
                            String[] split = filePath.split(File.separator);
                            String fileName = split[split.length - 1];
                            ZipFileBean zipFileBean = new ZipFileBean();
                            zipFileBean.setFileName(fileName);
                            zipFileBean.setFilePath(filePath);
                            zipFileBean.setFileType("file");
                            zipFileBean.setTime(System.currentTimeMillis());
                            zipFileBean.setIsDiy(0);
                            ZipFileDaoUtils.insertDbBean(zipFileBean);
                        }
                        //新建文件，更新当前列表
                        refreshCurrent();
                        Toast.makeText(getContext(), getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.new_filenull), Toast.LENGTH_SHORT).show();
                }

                // Reached on every branch, so the dialog closes after success, after a refused
                // name and after an empty name.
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

    @Override
    public void shareClick() {
        Log.i(TAG, "shareclick");
        Map<String, String> mMap = new HashMap<>();
        mMap.put("checkbox_select", "share");
        AnalysisUtils.onEvent("pack_checkbox", "压缩_多选", mMap);
        List<FileBean> selFileBeanList = getSelectLoctionFileBean();

        if (selFileBeanList.size() > 0) {
            List<String> selList = new ArrayList<>();
            for (FileBean fileBean : selFileBeanList) {
                selList.add(fileBean.getFilePath());
            }
            //分享文件
            ShareUtils.shareFiles(getContext(), selList);
        } else {
            Toast.makeText(getContext(), getString(R.string.toast_selfile), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void moveClick() {
        Log.i(TAG, "moveclick");
        //打开选择文件选择目录页面
        Map<String, String> mMap = new HashMap<>();
        mMap.put("checkbox_select", "move");
        AnalysisUtils.onEvent("pack_checkbox", "压缩_多选", mMap);
        Intent intentResult = new Intent(getContext(), SelMoveFileActivity.class);
        startActivityForResult(intentResult, MainActivity.MOVE_FILE_REQUEST_CODE);
    }

    @Override
    public void deleteClick() {
        Log.i(TAG, "deleteclick");
        //列出勾选位置文件长度，进行删除动作的提示请求
        Map<String, String> mMap = new HashMap<>();
        mMap.put("checkbox_select", "del");
        AnalysisUtils.onEvent("pack_checkbox", "压缩_多选", mMap);
        List<FileBean> selFileBeanList = selectBeanList;
        // The prompt's count comes from selectBeanList. With nothing selected no dialog is shown,
        // while the deletion loop itself walks the beans' select flags.
        int size = selFileBeanList.size();
        String alertInfo = "删除后不可恢复，是否删除该条目？";
        if (size != 1) {
            alertInfo = "删除后不可恢复，是否删除这" + size + "个条目？";
        }
        if (size != 0) {
            final SelfAlertDialog selfDialog = new SelfAlertDialog(getContext());
            selfDialog.setTitle(alertInfo);
            selfDialog.setYesOnclickListener(getString(R.string.sure), new SelfAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    List<FileBean> removeList = new ArrayList<>();
                    List<ZipFileBean> dbDefaultRemoveList = new ArrayList<>();
                    int count = 0;
                    Boolean result = false;
                    // Items are only collected during the loop and removed afterwards, so index i
                    // - 1 addresses the same row in fileBeanList and list_zip for the whole pass.
                    for (int i = fileBeanList.size(); i > 0; i--) {
                        FileBean bean = fileBeanList.get(i - 1);
                        if (bean.getSelect()) {
                            removeList.add(bean);
                            if (folderModels == null || folderModels.size() == 0) {
                                // At the root, list_zip is index-aligned with fileBeanList because
                                // LoadBeanList fills and reverses both together.
                                ZipFileBean fileBean = list_zip.get(i - 1);
                                deleteFile(fileBean);
                                dbDefaultRemoveList.add(list_zip.get(i - 1));
                            }
                            // count tallies every successful delete. result is overwritten per
                            // item, so after the loop it holds the outcome for the last row
                            // processed, which is the topmost selected row.
                            if (FileUtils.DeleteFolder(bean.getFilePath())) {
                                count++;
                                result = true;
                            } else {
                                result = false;
                            }
                        }
                    }
                    if (removeList.size() > 0) {
                        for (int i = 0; i < removeList.size(); i++) {
                            fileBeanList.remove(removeList.get(i));
                        }
                    }
                    if (dbDefaultRemoveList.size() > 0) {
                        for (int i = 0; i < dbDefaultRemoveList.size(); i++) {
                            list_zip.remove(dbDefaultRemoveList.get(i));
                        }
                    }
                    // The toast is chosen by result. The figures come from count and from size -
                    // count, where size is the selection count taken before the dialog opened.
                    if (result) {
                        Toast.makeText(getContext(), "成功删除文件" + count + "个", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "成功删除文件" + count + "个,失败" + (size - count) + "个", Toast.LENGTH_SHORT).show();
                    }
                    locContentAdapter.notifyDataSetChanged();
                    // Leaves edit mode and tells listeners. The EventClass(false) post also
                    // reaches this fragment's own handler, which reloads the root.
                    setEditable(false);
                    EventBus.getDefault().post(new EventEdit(false));
                    EventBus.getDefault().post(new EventClass(false));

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

    @Override
    public void contentItemClick(RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, position + "");
        if (isEdit) {
            FileBean fileBean = fileBeanList.get(position);
            if (fileBean.getSelect()) {
                fileBean.setSelect(false);
                if (selectBeanList.contains(fileBean)) {
                    selectBeanList.remove(fileBean);
                }
            } else {
                fileBean.setSelect(true);
                if (!selectBeanList.contains(fileBean)) {
                    selectBeanList.add(fileBean);
                }
            }
            locContentAdapter.notifyDataSetChanged();
        } else {
            Log.i(TAG, "xxxxxxxx");
            if (holder instanceof LocContentAdapter.ContentHolder) {
                FileBean fileBean = null;
                Log.e("SBI-->",fileBeanList.size()+"     "+position);
                // fileBeanList is refilled whenever a load finishes, so the position is
                // range-checked. An out-of-range tap does nothing.
                if(position >= 0 && position < fileBeanList.size()){
                    fileBean = fileBeanList.get(position);
                }
                if (fileBean == null) {
                    return;
                }
                FileType fileType = fileBean.getFileType();
                if (fileType == FileType.directory) {
                    // The breadcrumb entry is pushed before getFile starts the load, so the worker
                    // sees a non-empty folderModels and lists the folder instead of reading the
                    // database.
                    refreshTitleState(fileBean.getFileName(), fileBean.getFilePath());
                    getFile(fileBean.getFilePath());
                } else if (fileType == FileType.apk) {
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
                    Map<String, String> mMap = new HashMap<>();
                    mMap.put("unpack_souce", "pack");
                    AnalysisUtils.onEvent("file_unpack", "解压_来源", mMap);
                    Intent intent = new Intent(getActivity(), PreviewActivity.class);
                    intent.putExtra("filename", fileBean.getFileName());
                    intent.putExtra("filepath", fileBean.getFilePath());
                    // Started through the activity, so the result goes to MainActivity's
                    // onActivityResult rather than to this fragment's.
                    getActivity().startActivityForResult(intent, MainActivity.PREVIEW_REQUEST_CODE);
                } else if (fileType == FileType.other) {
                    // The other, doc and xls types all use the generic opener. A type not listed
                    // here leaves the tap without effect.
                    FileUtils.openFile(getContext(), new File(fileBean.getFilePath()));
                } else if (fileType == FileType.doc) {
                    FileUtils.openFile(getContext(), new File(fileBean.getFilePath()));
                } else if (fileType == FileType.xls) {
                    FileUtils.openFile(getContext(), new File(fileBean.getFilePath()));
                }
            }
        }
    }

    @Override
    public void iconClick(RecyclerView.ViewHolder holder, int position) {
        contentItemClick(holder, position);
    }

    @Override
    public void contentItemLongClick(RecyclerView.ViewHolder holder, int position) {
        // 设置中间工具条可见，设置为编辑模式
        setEditable(true);
        EventBus.getDefault().post(new EventEdit(true));
    }

    @Override
    public void shareClick(String filePath, int position) {
        Share2.Builder builder = new Share2.Builder(getActivity());
        builder
                .setContentType("*/*")
                .setShareFileUri(FileUtil.getFileUri(getContext(), "*/*", new File(filePath)))
                .setTitle("分享给朋友").build().shareBySystem();
    }

    @Override
    public void moreClick(RecyclerView.ViewHolder holder, int position) {
        if(fileBeanList.size()==0||position>=fileBeanList.size()){
            return;
        }
        final MoreDialog selfDialog = new MoreDialog(getContext());
        selfDialog.setYesOnclickListener(null, new MoreDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                try {
                    // The list may have been reloaded while the menu was open, so the position is
                    // checked again before sharing.
                    if (position < fileBeanList.size()) {
                        Map<String, String> mMap = new HashMap<>();
                        mMap.put("radio_select", "share");
                        AnalysisUtils.onEvent("pack_radio", "压缩_单选", mMap);

                        String filePath = fileBeanList.get(position).getFilePath();

                        new Share2.Builder(getActivity())
                                .setContentType("*/*")
                                .setShareFileUri(FileUtil.getFileUri(getContext(), "*/*", new File(filePath)))
                                .setTitle("分享给朋友").build()
                                .shareBySystem();
                    }
                    // The dismiss is inside the try, so it is skipped when building or starting
                    // the share throws.
                    selfDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        selfDialog.setNoOnclickListener(null, new MoreDialog.onNoOnclickListener() {
            // This slot of the menu holds the delete action, which asks for confirmation in a
            // second dialog.
            @Override
            public void onNoClick() {
                //删除文件夹，列出长度提示
                Map<String, String> mMap = new HashMap<>();
                mMap.put("radio_select", "del");
                AnalysisUtils.onEvent("pack_radio", "压缩_单选", mMap);
                final SelfAlertDialog aselfDialog = new SelfAlertDialog(getContext());
                aselfDialog.setTitle("删除后不可恢复，是否删除该条目？");
                aselfDialog.setYesOnclickListener(getContext().getString(R.string.sure), new SelfAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        aselfDialog.dismiss();
                        // The row is deleted from disk and removed from fileBeanList by index. At
                        // the root, the record at the same index in list_zip is also deleted from
                        // the database, relying on the two lists being aligned.
                        FileUtils.DeleteFolder(fileBeanList.get(position).getFilePath());
                        fileBeanList.remove(position);
                        if (folderModels == null || folderModels.size() == 0) {
                            ZipFileBean fileBean = list_zip.get(position);
                            deleteFile(fileBean);
                            list_zip.remove(position);
                        }

                        locContentAdapter.notifyDataSetChanged();
                        // This ends the same way as deleteClick. The EventClass(false) post makes
                        // this fragment reload the root.
                        setEditable(false);
                        EventBus.getDefault().post(new EventEdit(false));
                        EventBus.getDefault().post(new EventClass(false));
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
                //重命名，进行重命名动作的提示请求
                Map<String, String> mMap = new HashMap<>();
                mMap.put("radio_select", "name");
                AnalysisUtils.onEvent("pack_radio", "压缩_单选", mMap);
                // The menu is closed before the rename dialog opens for the same position.
                selfDialog.dismiss();
                showreName(position);
            }
        });
        selfDialog.setOnMoveClickListener(null, new MoreDialog.OnMoveClickListener() {
            @Override
            public void onMoveClick() {
                Map<String, String> mMap = new HashMap<>();
                mMap.put("radio_select", "move");
                AnalysisUtils.onEvent("pack_radio", "压缩_单选", mMap);
                //先取消编辑模式，然后执行多选的移动文件
                selfDialog.dismiss();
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
        selfDialog.setRenameView(true);
    }

    private void showreName(final int position) {
        // Validates the new base name, keeps the old extension and renames within the same folder.
        // At the root, it also updates the matching database record.
        final FancyAlertDialog alert = new FancyAlertDialog(getContext());
        alert.setYesOnclickListener(new FancyAlertDialog.onYesOnclickListener() {

            @Override
            public void onYesClick(String name) {
                // These early returns happen before the try, so the finally block that dismisses
                // the dialog does not run and the dialog stays open for another attempt.
                if (null == name) {
                    return;
                }
                final String s = name.trim();
                if (TextUtils.isEmpty(s.trim())) {
                    ToastManage.s(getActivity(), "文件名不能为空");
                    return;
                }
                // Rejects any whitespace, backslash, slash, colon, asterisk, question mark, double
                // quote, angle bracket or pipe. For example, "my file" fails because of the space,
                // while "my_file" passes.
                Pattern p = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");
                Matcher matcher = p.matcher(s.trim());
                if (matcher.find()) {
                    ToastManage.s(getActivity(), "文件名不合法,请使用数字，英文，下划线，不要包含空格");
                    return;
                }

                try {
                    FileBean fileBean = fileBeanList.get(position);
                    String filePath = fileBean.getFilePath();
                    File fromFile = new File(filePath);
                    String targetName = fromFile.getName();
                    String prefix = fromFile.getParent();
                    String endPath = "";
                    // The extension starts at the first dot. "a.tar.gz" renamed to "b" becomes
                    // "b.tar.gz", and a folder "v1.2" renamed to "x" becomes "x.2". A name without
                    // a dot gets no suffix.
                    if (targetName.contains(".")) {
                        endPath = targetName.substring(targetName.indexOf("."));
                    }
                    File toFile = new File(prefix, s + endPath);
                    // This return is inside the try, so the finally block still closes the dialog.
                    if (toFile.exists()) {
                        ToastManage.s(getActivity(), "当前目录下已存在相同名称的文件");
                        return;
                    }
                    boolean flag = FileUtils.renameFile(fromFile, toFile);
                    if (flag) {
                        ToastManage.s(getActivity(), "重命名成功");

                        // At the root, the record at the same index in list_zip gets the new name
                        // and absolute path and is written back to the database.
                        if (folderModels == null || folderModels.size() < 1) {
                            ZipFileBean zipFileBean = list_zip.get(position);
                            zipFileBean.setFileName(toFile.getName());
                            zipFileBean.setFilePath(toFile.getAbsolutePath());
                            updateFile(list_zip.get(position));
                        }
                        // refreshCurrent only starts a reload. The adapter is redrawn now with the
                        // current list, and LoadBeanList refills it when the reload finishes.
                        refreshCurrent();
                        locContentAdapter.setFileBeanList(fileBeanList);
                        locContentAdapter.notifyDataSetChanged();
                    } else {
                        ToastManage.s(getActivity(), "重命名失败");
                    }
                } catch (Exception e) {
                    ToastManage.s(getActivity(), "重命名失败");
                    e.printStackTrace();
                } finally {
                    // Runs after success, after a failed rename, after an exception and after the
                    // duplicate-name return.
                    if (null != alert && alert.isShowing()) {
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

    private List<FileBean> getSelectLoctionFileBean() {
        // Returns selectBeanList itself, not a copy. Callers therefore see later changes;
        // MoveFileTo, for example, reads it both on its worker thread and again in onPostExecute.
        return selectBeanList;
    }

    /**
     * Records the folder as rootFile and starts a LoadBeanList on it, returning before the rows
     * arrive. AsyncTask.execute queues tasks on the serial executor, so loads run one after
     * another.
     */
    public void getFile(String path) {
        // java.io.File drops the trailing separator when normalizing the path, so
        // rootFile.getAbsolutePath() has none. createFileDirectory and CreateZipFile append one
        // themselves.
        rootFile = new File(path + File.separator);
        LoadBeanList localFileAsyTask = new LoadBeanList(rootFile);
        localFileAsyTask.execute();
    }

    /**
     * Pushes an opened folder onto the breadcrumb stack and shows the bar. It rebuilds the path
     * text with the same rules as the back-key handler and asks MainActivity to show its back
     * button.
     */
    public void refreshTitleState(String folderName, String fileMsg) {
        rl_top_loc.setVisibility(View.VISIBLE);
        FolderModel folderModel = new FolderModel(folderName, fileMsg);
        folderModels.add(folderModel);
        locTitleAdapter.setFolderModels(folderModels);
        locTitleAdapter.addTitleItem(folderModel);

        String str = "文件路径：";
        if (folderModels != null && folderModels.size() > 0) {
            for (int i = 0; i < folderModels.size(); i++) {
                if (i == 0) {
                    str += folderModels.get(i).getFolderPath() + " / ";
                } else if (i == folderModels.size() - 1) {
                    str += folderModels.get(i).getFolderName();
                } else {
                    str += folderModels.get(i).getFolderName() + " / ";
                }
            }
        }
        tv_locTilte.setText(str);

        if (folderModels != null && folderModels.size() > 0) {
            if (mainActivity == null) {
                mainActivity = (MainActivity) getActivity();
            }
            mainActivity.refreshBackBtn(true);
        }

    }

    /**
     * Builds the rows for file on a worker thread. At the root, rows come from database records
     * whose files still exist, and records whose file is gone are deleted. When the database is
     * empty, it may seed it. Inside a folder it lists the folder directly. The execute parameters
     * are ignored, since the folder comes from the constructor.
     */
    private class LoadBeanList extends AsyncTask<String, Void, List<FileBean>> {
        File file;
        /** The root records, built here and swapped into list_zip on the main thread. */
        List<ZipFileBean> zipList;

        public LoadBeanList(File file) {
            this.file = file;
        }

        @Override
        protected List<FileBean> doInBackground(String... param) {
            List<FileBean> fileBeans = new ArrayList<FileBean>();

            // folderModels is read here on the worker thread. Its size at that moment decides
            // between the database branch and the directory branch.
            if (folderModels != null && folderModels.size() < 1) {
                zipList = new ArrayList<>();
                List<ZipFileBean> list = ZipFileDaoUtils.queryAll(new ZipFileBean());
                // Reversing the query result shows the last returned record first.
                Collections.reverse(list);

                if (list != null && list.size() > 0) {
                    Log.i(TAG,"db list   "+list.size()+"   path   "+list.get(0).getFilePath());
                    for (int i = 0; i < list.size(); i++) {
                        // A record whose file no longer exists is deleted from the database
                        // instead of being shown, so the root list drops entries removed outside
                        // the app.
                        if (FileUtils.isFileExit(list.get(i).getFilePath())) {
                            zipList.add(list.get(i));
                            FileBean fileBean = new FileBean();
                            fileBean.setFileName(list.get(i).getFileName());
                            fileBean.setFilePath(list.get(i).getFilePath());
                            // For folders, the size field holds the last-change time returned by
                            // FileUtils, and for files it holds a size value. The adapter gets one
                            // or the other per row.
                            File itemFile = new File(list.get(i).getFilePath());
                            fileBean.setFileType(FileUtils.getFileType(itemFile));
                            fileBean.setChildCount(FileUtils.getFileChildCount(itemFile));
                            if (itemFile.isDirectory()) {
                                fileBean.setFileSize(FileUtils.getFileLastChangeTime(itemFile.getAbsolutePath()));
                            } else {
                                fileBean.setFileSize(FileUtils.getAutoFileOrFilesSize(itemFile.getAbsolutePath()));
                            }
                            fileBeans.add(fileBean);
                        } else {
                            //文件不存在，删除数据库数据
                            ZipFileDaoUtils.deleteDbBean(list.get(i));
                        }
                    }
                } else {
                    // This runs only when the database is empty and this fragment has not loaded
                    // before. Files under unzipPath_old/pack/ are copied into packPath, that
                    // folder is removed if every copy succeeded, and packPath is scanned to seed
                    // the database.
                    if (!isLoad) {
                        File older = new File(MyFilePath.unzipPath_old + "/pack/");
                        boolean copied = true;
                        if (older.exists()) {
                            File defaultFile = new File(MyFilePath.packPath);
                            if (!defaultFile.exists()) {
                                defaultFile.mkdirs();
                            }
                            File[] files = older.listFiles();
                            if (files != null && files.length > 0) {
                                for (int i = 0; i < files.length; i++) {
                                    if (TestFileClass.copy(files[i].getAbsolutePath(), defaultFile.getAbsolutePath()) != TestFileClass.COPY_OK) {
                                        copied = false;
                                    }
                                }
                            }
                        }
                        if (copied && !TextUtils.isEmpty(MyFilePath.unzipPath_old + "/pack/")) {
                            FileUtils.DeleteFolder(MyFilePath.unzipPath_old + "/pack/");
                        }
                        if (file.isDirectory()) {
                            File[] itemFiles = file.listFiles();
                            if (itemFiles != null) {
                                List<File> itemFileList = new ArrayList<File>();
                                Collections.addAll(itemFileList, itemFiles);
                                // 排序处理
                                Collections.sort(itemFileList, FileUtils.comparatorWithDate);
                                for (File itemFile : itemFileList) {
                                    if (itemFile.isHidden()) {
                                        continue;
                                    }
                                    FileBean fileBean = new FileBean();
                                    fileBean.setFileName(itemFile.getName());
                                    fileBean.setFilePath(itemFile.getAbsolutePath());
                                    fileBean.setFileType(FileUtils.getFileType(itemFile));
                                    fileBean.setChildCount(FileUtils.getFileChildCount(itemFile));
                                    if (itemFile.isDirectory()) {
                                        fileBean.setFileSize(FileUtils.getFileLastChangeTime(itemFile.getAbsolutePath()));
                                    } else {
                                        fileBean.setFileSize(FileUtils.getAutoFileOrFilesSize(itemFile.getAbsolutePath()));
                                    }
                                    fileBeans.add(fileBean);

                                    // 同时写入数据库
                                    ZipFileBean zipFileBean = new ZipFileBean();
                                    zipFileBean.setFilePath(itemFile.getAbsolutePath());
                                    zipFileBean.setFileName(itemFile.getName());
                                    if (itemFile.getName() != null) {
                                        // The record type is the text after the last dot.
                                        // "a.tar.gz" gives "gz", and a name with no dot, such as
                                        // "docs", gives the whole name.
                                        String[] split = itemFile.getName().split("\\.");
                                        zipFileBean.setFileType(split[split.length - 1]);
                                    }
                                    zipFileBean.setIsDiy(0);
                                    zipFileBean.setTime(System.currentTimeMillis());
                                    ZipFileDaoUtils.insertDbBean(zipFileBean);
                                    zipList.add(zipFileBean);
                                }
                                // Both lists are reversed together, which keeps zipList, and later
                                // list_zip, index-aligned with the rows.
                                Collections.reverse(fileBeans);
                                Collections.reverse(zipList);
                            }
                        }
                    }
                }
            } else {
                // The folder branch reads neither the database nor list_zip. Hidden entries are
                // skipped, and the comparator order is used without reversing.
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        List<File> fileList = new ArrayList<File>();
                        Collections.addAll(fileList, files);
                        Collections.sort(fileList, FileUtils.comparatorWithDate);// 排序处理
                        for (File item : fileList) {
                            if (item.isHidden()) {
                                continue;
                            }
                            FileBean fileBean = new FileBean();
                            fileBean.setFileName(item.getName());
                            fileBean.setFilePath(item.getAbsolutePath());
                            fileBean.setFileType(FileUtils.getFileType(item));
                            fileBean.setChildCount(FileUtils.getFileChildCount(item));
                            if (item.isDirectory()) {
                                fileBean.setFileSize(FileUtils.getFileLastChangeTime(item.getAbsolutePath()));
                            } else {
                                fileBean.setFileSize(FileUtils.getAutoFileOrFilesSize(item.getAbsolutePath()));
                            }
                            fileBeans.add(fileBean);
                        }
                    }
                }
            }
            // Set after every load, so seeding can happen only during the first load this instance
            // performs.
            isLoad = true;
            return fileBeans;
        }

        @Override
        protected void onPostExecute(List<FileBean> fileBeans) {
            super.onPostExecute(fileBeans);
            // fileBeanList is refilled in place. It is the same list object handed to the
            // LocContentAdapter constructor and indexed by the click handlers. An empty result
            // shows loc_norecycler. A root load swaps its records into list_zip at the same time.
            if (zipList != null) {
                list_zip.clear();
                list_zip.addAll(zipList);
            }
            fileBeanList.clear();
            if (fileBeans != null && !fileBeans.isEmpty()) {
                loc_norecycler.setVisibility(View.GONE);
                fileBeanList.addAll(fileBeans);
            } else {
                loc_norecycler.setVisibility(View.VISIBLE);
            }
            locContentAdapter.notifyDataSetChanged();
            if (content_recycler != null) {
                // Each reload scrolls back to the first row.
                content_recycler.scrollToPosition(0);
            }
        }
    }

    /**
     * Returns early until initView and initEven have created mEditTool and locContentAdapter.
     * Entering edit mode clears the previous selection. Leaving it clears neither selectBeanList
     * nor the beans' select flags.
     */
    void setEditable(boolean edit) {
        if (null == mEditTool) {
            return;
        }
        if (null == locContentAdapter) {
            return;
        }
        if (edit) {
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


    @Override
    public void onDestroy() {
        // Removes the registration made in initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    public void vipViewUpdata() {
    }


    /**
     * Compresses the current selection. onPreExecute sizes the input and starts the progress loop.
     * doInBackground creates a staging folder under rootFile, copies the selected paths into it
     * and archives that folder into packTempPath. onPostExecute reports ret and records a
     * successful archive.
     */
    private class CreateZipFile extends AsyncTask<String, Float, Boolean> {
        private String newFileName;
        private String type;
        private List<String> selFilePathList;

        /**
         * The selected paths are copied into selFilePathList when the task is built on the main
         * thread, so later selection changes do not affect this run.
         */
        public CreateZipFile(String newFileName, String type) {
            this.newFileName = newFileName;
            this.type = type;

            List<FileBean> selFileBeanList = getSelectLoctionFileBean();
            selFilePathList = new ArrayList<>();
            for (FileBean fileBean : selFileBeanList) {
                selFilePathList.add(fileBean.getFilePath());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != loadingDialog && !getActivity().isFinishing()) {
                loadingDialog.show();
                loadingDialog.setLoadingPercent(0);
                loadingDialog.setLoadingMsg("压缩准备中...");
            }
            // These reset shared state left by a previous run. The progress loop started below
            // depends on both flags being false until the archive step begins.
            ret = 0;
            zipEndStatusFlag = false;
            zipCopyStatusFlag = false;
            unarchiveFiles.clear();
            // Selected files are added directly, and folders are expanded by scanFile. Paths that
            // no longer exist are skipped.
            for (String filePath : selFilePathList) {
                File file = new File(filePath);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        scanFile(file);
                    } else {
                        unarchiveFiles.add(file);
                    }
                }
            }
            //预估压缩中大文件的大小是一开始的百分之90
            float total = FileUtils.calculateFileSize(unarchiveFiles) * 0.9f;
            // unarchiveFiles is only a scratch list for this size estimate, so it is emptied
            // straight away.
            unarchiveFiles.clear();
            // After 100 ms, a loop on the background HandlerThread runs until zipEndStatusFlag is
            // set. While zipCopyStatusFlag is true, it sleeps 800 ms, measures the file at
            // outputPath and posts MSG_PROGRESS to the main-thread handler.
            getBackgroundHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    while (zipEndStatusFlag == false) {
                        if (zipCopyStatusFlag) {
                            try {
                                Thread.sleep(800);
                                // outputPath is assigned in doInBackground before
                                // zipCopyStatusFlag turns true. The file exists only once the
                                // archiver has created it.
                                if (null != outputPath) {
                                    File file = new File(outputPath);
                                    if (file.exists()) {
                                        long current = FileUtils.calculateFileSize(file);
                                        float percent = current / total;
                                        Log.e(TAG, "current : " + current + "total " + total + " percent : " + percent);
                                        Message message = handler.obtainMessage();
                                        message.what = MSG_PROGRESS;
                                        Bundle bundle = new Bundle();
                                        bundle.putFloat("percent", percent);
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                    }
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
        protected Boolean doInBackground(String... strings) {
            // createFileDirectory also sets nFilePath to the staging folder. It returns false when
            // that folder already exists or storage is not mounted, and onPostExecute then shows
            // the same-name toast.
            if (createFileDirectory(newFileName)) {
                int size = selFilePathList.size();
                if (size <= 0) {
                    return false;
                }
                for (int i = 0; i < size; i++) {
                    String filePath = selFilePathList.get(i);
                    try {
                        // Each selected path is copied into the staging folder nFilePath.
                        if (TestFileClass.copy(filePath, nFilePath) != TestFileClass.COPY_OK) {
                            ret = 2;
                        }
                        // The two 0.10 factors cancel, so the value is i / size. With 4 items it
                        // reports 0, 0.25, 0.5 and 0.75. A failed copy sets ret to 2, which the
                        // archive step below keeps, but the remaining items are still copied.
                        float percent = (i * 0.10f);
                        float divider = (size * 0.10f);
                        publishProgress(percent / divider);
                    } catch (Exception e) {
                        ret = 2;
                    }

                }

                // The archive is named after the staging folder. When that name is taken, "_new_"
                // and a formatted date are inserted before the extension, so a second "docs.zip"
                // gets a distinct name.
                outputPath = MyFilePath.packTempPath + newFileName + "." + type;

                File file = new File(outputPath);
                if (file.exists()) {
                    outputPath = MyFilePath.packTempPath + newFileName + "_new_" + DateUtils.formatDateName() + "." + type;
                }
                // From here the progress loop starts measuring the archive file.
                zipCopyStatusFlag = true;
                int copyRet = ret;
                // The encrypted path always goes through zip4j with the password from
                // onActivityResult; there, type only affects the file name. Otherwise
                // normalArchive picks the tool by type.
                if (isjiami) {
                    encryptArchive(nFilePath, outputPath);
                } else {
                    normalArchive(type, nFilePath, outputPath);
                }
                if (copyRet != 0) {
                    ret = copyRet;
                }

                // true means the staging folder was created. Archive failures travel through ret,
                // not through this Boolean.
                return true;
            } else {
                return false;
            }

        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            if (null != values && values.length > 0 && null != loadingDialog) {
                loadingDialog.setLoadingPercent(values[0]);
                loadingDialog.setLoadingMsg("压缩准备中...");
            }

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Closing the dialog and setting zipEndStatusFlag stop both progress displays and end
            // the background loop.
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            zipEndStatusFlag = true;
            zipCopyStatusFlag = false;
            // A false result comes from createFileDirectory or from an empty selection, and both
            // are shown with the same-name message.
            if (null != aBoolean && !aBoolean) {
                ToastUtils.showShort("存在相同文件名，压缩失败");
                ret = 2;
            }
            setEditable(false);
            EventBus.getDefault().post(new EventClass(false));
            // The outcome for ret is shown before any record is written, unless the fragment was
            // detached meanwhile. Only ret 0 adds a database entry and counts toward
            // sp_compress_num.
            if (null != getActivity()) {
                runCommand(ret);
            }

            if(ret==0){
                // The archive's file name is the last segment of outputPath, for example
                // "docs.zip" from ".../docs.zip".
                String[] split = outputPath.split(File.separator);
                String fileName = split[split.length - 1];

                ZipFileBean zipFileBean = new ZipFileBean();
                zipFileBean.setFileName(fileName);
                zipFileBean.setFilePath(outputPath);
                zipFileBean.setFileType(type);
                zipFileBean.setTime(System.currentTimeMillis());
                // isDiy is stored on the record and, when set, also triggers a sticky EventDIY for
                // packTempPath. It is then reset so the next compression starts without it.
                if (isDiy) {
                    zipFileBean.setIsDiy(1);
                } else {
                    zipFileBean.setIsDiy(0);
                }

                ZipFileDaoUtils.insertDbBean(zipFileBean);

                if (isDiy) {
                    EventBus.getDefault().postSticky(new EventDIY(MyFilePath.packTempPath, 1));
                }
                isDiy = false;

                locContentAdapter.notifyDataSetChanged();

                // Counts successful compressions in shared preferences under sp_compress_num.
                SPStaticUtils.put("sp_compress_num", SPStaticUtils.getInt("sp_compress_num", 0) + 1);
                afterCompress();
            }
        }
    }


    /**
     * Posts EventPopEva with the isLookVideo flag from the last result, then reloads the root so
     * the new record is listed.
     */
    private void afterCompress() {
        EventBus.getDefault().post(new EventPopEva(EventPopEva.FunType.Compress,isLookVideo));
        initData();
    }


    /**
     * The database records behind the root rows. At the root, entry i belongs to fileBeanList
     * entry i; delete, rename and move rely on that alignment. It is replaced only by a root load.
     */
    private List<ZipFileBean> list_zip = new ArrayList<>();
    /**
     * Becomes true after the first LoadBeanList run and blocks the seeding branch from then on.
     */
    private boolean isLoad = false;
    /**
     * Taken from the compression result. When true, CreateZipFile uses encryptArchive instead of
     * normalArchive.
     */
    boolean isjiami;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Log.e(TAG, "onActivityResult 1 ");
                    Log.e(TAG, "do nothing");
                    break;
                case MainActivity.COMPRESS_REQUEST_CODE://压缩结束
                    //接收到新建文件名，进行压缩操作
                    String filename = data.getStringExtra("filename");
                    String type = data.getStringExtra("seltype");
                    // A missing or empty name becomes the current time in milliseconds as a
                    // string.
                    if (null == filename || filename.isEmpty() || filename.equals("")) {
                        filename = "" + System.currentTimeMillis();
                    }
                    Log.e(TAG, "onActivityResult 0 ");
                    // These fields are read later by CreateZipFile, encryptArchive and
                    // afterCompress, so they are assigned before the task is built and executed.
                    password = data.getStringExtra("password");
                    isjiami = data.getBooleanExtra("isjiami", false);
                    isDiy = data.getBooleanExtra("isDiy", false);
                    isLookVideo = data.getBooleanExtra("isLookVideo",false);
                    CreateZipFile createZipFile = new CreateZipFile(filename, type);
                    // 实时进度显示
                    createZipFile.execute();
                    break;
                case MainActivity.MOVE_FILE_REQUEST_CODE://选择移动文件路径结束
                    Log.e(TAG, "onActivityResult 2 ");
                    String selPath = data.getStringExtra("selpath");
                    Log.e(TAG, "onActivityResult 2 " + selPath);
                    // An empty folder choice only produces a toast. Otherwise MoveFileTo moves the
                    // current selection there.
                    if (null == selPath || selPath.isEmpty() || selPath.equals("")) {
                        Toast.makeText(getContext(), getString(R.string.filemove_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        movePath = selPath;
                        MoveFileTo moveFileTo = new MoveFileTo(selPath);
                        moveFileTo.execute();
                    }
                    Log.e(TAG, "" + selPath);
                    break;
                default:
            }
        }
    }

    String movePath;

    /**
     * nFilePath is the staging folder set by createFileDirectory, and outputPath is the archive
     * path chosen in doInBackground. Both are shared with the progress loop and the archive
     * helpers.
     */
    String outputPath, nFilePath;
    String password;//密码结果，加密时存在
    /**
     * Written on the main and task threads and read by the background progress loop, which is why
     * they are volatile. zipEndStatusFlag ends the loop, and zipCopyStatusFlag marks the
     * archive-writing phase.
     */
    volatile boolean zipEndStatusFlag = false;
    volatile boolean zipCopyStatusFlag = false;

    /**
     * rar goes through CompressHelper. Any other type builds a p7zip command with
     * Command.getCompressCmd and the format from ZipType, and the command's return value becomes
     * ret.
     */
    void normalArchive(String type, String nFilePath, String outputPath) {
        //如果为rar则使用新的压缩方式执行普通压缩
        if (type.equals("rar")) {
            try {
                CompressHelper.compressRarFile(nFilePath, outputPath);
            } catch (Exception e) {
                e.printStackTrace();
                ret = 2;
            }
            //删除临时文件夹
            if (FileUtils.DeleteFolder(nFilePath)) {
                Log.i(TAG, "删除成功");
            }
        } else {
            String normalCmd_7z = Command.getCompressCmd(nFilePath, outputPath, ZipType.getFormatType(type));
            try {
                //普通执行
                ret = P7ZipApi.executeCommand(normalCmd_7z);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "e " + e.getMessage());
                ret = 2;
            }
            // When the whole-folder command fails, each regular file in the staging folder is
            // archived on its own into that same folder. A source file is deleted when its own
            // command returns 0, subfolders are skipped, and the staging folder is kept.
            if (ret != 0) {
                //ret!=0，逐个文件单独压缩
                //对nFilepath下的文件进行遍历
                File f = new File(nFilePath);
                if (f.exists()) {
                    File[] fArr = f.listFiles();
                    for (int i = 0; i < fArr.length; i++) {
                        //对fArr[i]压缩到相同目录下，就地进行压缩，临时文件夹路径中，压缩包名为i
                        File temp = fArr[i];
                        String tempPath = temp.getAbsolutePath();
                        String[] tempSplit = outputPath.split(File.separator);
                        String tempName = tempSplit[tempSplit.length - 1];
                        tempName = FileUtils.getFileNameNoEx(tempName);
                        // The per-file archive name is the main archive's file name passed through
                        // getFileNameNoEx, then the index, then the type. For index 2 and type 7z,
                        // it ends in "2.7z".
                        String tempFilePath7z = nFilePath + File.separator + tempName + i + "." + type;
                        //普通压缩函数
                        if (!temp.isDirectory()) {
                            String normalCmdTemp = Command.getCompressCmd(tempPath, tempFilePath7z, ZipType.getFormatType(type));
                            // fileRet is not written to ret, so ret keeps the failing whole-folder
                            // value.
                            int fileRet = P7ZipApi.executeCommand(normalCmdTemp);
                            if (fileRet == 0) {
                                //删除该文件
                                if (FileUtils.DeleteFolder(tempPath)) {
                                    Log.i(TAG, "删除成功");
                                }
                            }
                        }

                    }

                }
            } else {
                //删除temp
                if (FileUtils.DeleteFolder(nFilePath)) {
                    Log.i(TAG, "删除成功");
                }
            }
        }

    }

    //加密压缩函数
    void encryptArchive(List<String> selFilePathList, String outputPath) {
        if (selFilePathList != null && outputPath != null) {
            try {
                ArrayList postFiles = new ArrayList();

                for (int i = 0; i < selFilePathList.size(); i++) {
                    String filePath = selFilePathList.get(i);
                    postFiles.add(new File(filePath));
                }
                ZipFile zipFile = new ZipFile(outputPath);
                ZipParameters parameters = new ZipParameters();
                // When a folder is added, this places its contents at the archive root instead of
                // under the folder's name.
                parameters.setIncludeRootFolder(false);
                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);//压缩方式
                parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);// 压缩级别
                parameters.setEncryptFiles(true);//设置加密参数
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);//加密方式
                parameters.setPassword(password);// 密码

                zipFile.addFiles(postFiles, parameters);

                if (zipFile.isValidZipFile()) {
                    //删除原文件夹
                    if (FileUtils.DeleteFolder(nFilePath)) {
                        Log.i(TAG, "删除成功");
                    }
                    ret = 0;
                } else {
                    ret = 2;
                }

            } catch (ZipException e) {
                ret = 2;//指示ZIP压缩错误
            }

        }
    }

    //加密压缩函数
    void encryptArchive(String nFilePath, String outputPath) {
        if (nFilePath != null && outputPath != null) {
            try {
                //对目录以及子目录下所有文件进行压缩
                File file = new File(nFilePath);
                ZipFile zipFile = new ZipFile(outputPath);
                ZipParameters parameters = new ZipParameters();
                parameters.setIncludeRootFolder(false);
                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);//压缩方式
                parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);// 压缩级别
                parameters.setEncryptFiles(true);//设置加密参数
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);//加密方式
                parameters.setPassword(password);// 密码

                if (file.isDirectory()) {
                    zipFile.addFolder(file, parameters);
                } else {
                    zipFile.addFile(file, parameters);
                }

                if (zipFile.isValidZipFile()) {
                    //删除原文件夹
                    if (FileUtils.DeleteFolder(this.nFilePath)) {
                        Log.i(TAG, "删除成功");
                    }
                    ret = 0;
                } else {
                    ret = 2;
                }

            } catch (ZipException e) {
                ret = 2;//指示ZIP压缩错误
            }


        }
    }


    //新建文件夹函数，在根目录上建
    private boolean createFileDirectory(String newFileName) {
        boolean hasCreate = true;
        String filePath;
        filePath = rootFile.getAbsolutePath() + File.separator + newFileName;
        nFilePath = filePath;
        Log.e(TAG, "newFilePath " + filePath);

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.d(TAG, "There is no External Storage Directory!");
            hasCreate = false;
        } else if (FileUtils.isFileExit(filePath)) {
            //不允许重新建立相同名字的文件，进行返回
            hasCreate = false;
        } else {
            File newFileDirectory = new File(filePath);
            if (newFileDirectory.mkdirs()) {
                Log.d(TAG, "Created Successfully!");
            }
        }
        return hasCreate;
    }

    //使用当前路径进行更新列表
    private void refreshCurrent() {
        getFile(rootFile.getAbsolutePath());
    }

    /**
     * Maps the p7zip exit codes 0, 1, 2, 7, 8 and 255 to their messages. Any other value, such as
     * 3, falls through to msg_ret_success, and ret 2 shows msg_ret_fault.
     */
    private void runCommand(int ret) {
        int msgId;
        switch (ret) {
            case 0: {
                msgId = R.string.msg_ret_compress_success;
            }
            break;
            case 1: {
                msgId = R.string.msg_ret_warning;
            }
            break;
            case 2: {
                msgId = R.string.msg_ret_fault;
            }
            break;
            case 7: {
                msgId = R.string.msg_ret_command;
            }
            break;
            case 8: {
                msgId = R.string.msg_ret_memmory;
            }
            break;
            case 255: {
                msgId = R.string.msg_ret_user_stop;
            }
            break;
            default:
                msgId = R.string.msg_ret_success;
        }
        Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies each selected item into selPath and then deletes the originals. It returns -2 for an
     * empty selection or a thrown exception, -1 when a copy does not return 1, and 1 for success.
     * The constructor runs on the main thread and shows the loading dialog.
     */
    private class MoveFileTo extends AsyncTask<String, Void, Integer> {
        private String selPath;
        private List<FileBean> selFileBeanList = new ArrayList<>();

        public MoveFileTo(String selPath) {
            this.selPath = selPath;
            if (null != loadingDialog && !getActivity().isFinishing()) {
                loadingDialog.show();
                loadingDialog.setLoadingMsg("移动文件中...");
            }
        }

        @Override
        protected Integer doInBackground(String... strings) {
            int ret = -2;//默认为移动出错，内部功能错误
            // The live selection is read here, after the picker has returned.
            selFileBeanList = getSelectLoctionFileBean();
            int size = selFileBeanList.size();
            if (size <= 0) {
                return ret;
            }
            ret = 1;//条目指向移动到当前目录下，直接成功，不进行执行
            FileBean fileBean = selFileBeanList.get(0);
            String path = fileBean.getFilePath();
            File file = new File(path);
            String parent = file.getParent();//获取头目录路径
            Log.e("move", "path " + path);
            // Only the first item's parent is compared. If it already lives in selPath, the task
            // returns 1 without copying or deleting anything.
            if (selPath.equals(parent)) {
                return ret;
            } else {
                //功能实现 移动文件到selPath中
                ret = 1;
                for (FileBean bean : selFileBeanList) {
                    String tPath = bean.getFilePath();
                    try {
                        // Any copy result other than 1 ends the task with -1. Earlier copies stay
                        // in place and no original is deleted.
                        ret = TestFileClass.copy(tPath, selPath);
                        if (ret != 1) {
                            return -1;//  移动失败 - 无法将文件夹移动到自身或者它的子文件夹
                        }
                    } catch (Exception e) {
                        ret = -2;
                        return ret;
                    }
                }
                // Originals are deleted only after every copy returned 1.
                if (ret == 1) {
                    Iterator<FileBean> iterator = selFileBeanList.iterator();
                    while (iterator.hasNext()) {
                        FileBean next = iterator.next();
                        if (FileUtils.DeleteFolder(next.getFilePath())) {
                            Log.e(TAG, "删除成功");
                        }
                    }
                }
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Integer ret) {
            super.onPostExecute(ret);
            switch (ret) {
                case -1: {
                    ToastManage.s(getActivity(), "移动失败 - 无法将文件夹移动到自身或者它的子文件夹");
                }
                break;
                case -2: {
                    ToastManage.s(getActivity(), getString(R.string.filemove_fail));
                }
                break;
                case 0: {
                    ToastManage.s(getActivity(), getString(R.string.filemove_fail));
                }
                break;
                case 1: {
                    ToastManage.s(getActivity(), getString(R.string.filemove_success));
                    // A static flag on LocContentAdapter is set after a successful move.
                    LocContentAdapter.needRefresh = true;
                    List<FileBean> selLocList = getSelectLoctionFileBean();
                    // At the root, moved items leave packPath, so their database records are
                    // dropped. Records are matched by file name, and the first match whose file is
                    // gone wins; items moved into the folder they are in keep theirs.
                    if (folderModels == null || folderModels.size() == 0) {

                        if (selLocList != null && selLocList.size() > 0) {
                            List<ZipFileBean> dbDefaultRemoveList = new ArrayList<>();
                            for (int i = 0; i < selLocList.size(); i++) {
                                for (int j = 0; j < list_zip.size(); j++) {
                                    ZipFileBean fileBean = list_zip.get(j);
                                    if(!TextUtils.isEmpty(selLocList.get(i).getFileName())&&selLocList.get(i).getFileName().equals(fileBean.getFileName())&&!new File(fileBean.getFilePath()).exists()){
                                        dbDefaultRemoveList.add(fileBean);
                                        deleteFile(fileBean);
                                        break;
                                    }
                                }
                            }
                            if(dbDefaultRemoveList.size()>0){
                                for (int i = 0; i < dbDefaultRemoveList.size(); i++) {
                                    list_zip.remove(dbDefaultRemoveList.get(i));
                                }
                            }
                        }
                    }

                    // Moved rows are dropped from the current list right away. initData then
                    // reloads the root.
                    if (fileBeanList.containsAll(selLocList)) {
                        fileBeanList.removeAll(selLocList);
                    }
                    locContentAdapter.notifyDataSetChanged();
                    initData();
                }
                break;
            }
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }


    /**
     * The message id the progress loop sends to handler.
     */
    final static int MSG_PROGRESS = 123;
    /**
     * Bound to the main looper, so progress posted from the background loop updates the loading
     * dialog on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == msg) {
                return;
            }
            switch (msg.what) {
                case MSG_PROGRESS: {
                    // Progress that arrives after the dialog was dismissed, for example after
                    // onPostExecute, is ignored.
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        Bundle bundle = msg.peekData();
                        if (null != bundle) {
                            float percent = bundle.getFloat("percent", 0);
                            loadingDialog.setLoadingMsg("压缩中...");
                            loadingDialog.setLoadingPercent(percent);
                        }
                    }
                }
                break;
                default: {

                }
            }
        }
    };
    /**
     * Created lazily by getBackgroundHandler. Its thread is started once and reused by each later
     * compression.
     */
    Handler mBackgroundHandler;
    boolean attached = false;

    /**
     * Starts the HandlerThread on the first call and returns the same handler afterwards.
     */
    private Handler getBackgroundHandler() {
        if (this.mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            this.mBackgroundHandler = new Handler(thread.getLooper());
        }
        return this.mBackgroundHandler;
    }


    /**
     * Adds to unarchiveFiles every visible file with nonzero length below the folder whose name
     * does not start with a dot, recursing into non-empty subfolders. The filter returns false for
     * folders, and the listFiles result is discarded, so only the side effect on unarchiveFiles
     * matters.
     */
    void scanFile(File file) {
        if (null != file && file.exists()) {
            file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File child) {
                    if ((!child.getName().startsWith(".")) && (!child.isHidden()) && (child.length() > 0)) {
                        if (child.isDirectory()) {
                            String[] children = child.list();
                            if (children.length > 0) {
                                scanFile(child);
                            }
                            return false;
                        }
                        unarchiveFiles.add(child);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Scratch list filled by scanFile and used only for the size estimate in
     * CreateZipFile.onPreExecute.
     */
    List<File> unarchiveFiles = new ArrayList<>();

    /**
     * Removes only the database record. The file on disk is not touched here.
     */
    private void deleteFile(ZipFileBean fileBean){
        ZipFileDaoUtils.deleteDbBean(fileBean);
    }

    /**
     * Writes the changed record back to the database.
     */
    private void updateFile(ZipFileBean fileBean){
        ZipFileDaoUtils.updateDbBean(fileBean);
    }

    /**
     * Taken from the compression result. It marks the saved record and triggers EventDIY, and it
     * is reset after a successful compression.
     */
    boolean isDiy = false;

    /**
     * Taken from the compression result and passed along with EventPopEva in afterCompress.
     */
    boolean isLookVideo = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        Tracker.onHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Tracker.setUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        Tracker.onPause(this);
        super.onPause();
    }
}
