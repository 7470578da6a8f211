/*
 * Lists the files of one directory on the device, lets the user select entries in an edit mode,
 * and then creates a folder, compresses, shares, moves or deletes them. Each directory is read on
 * a background task (LoadBeanList) that replaces fileBeanList and hands it to the adapter, while
 * rootFile tracks the directory shown and back navigation climbs to its parent. Compression and
 * moving start by launching a picker activity and resume in onActivityResult under request codes 0
 * and 2, where a background task copies the selection into a cache folder or a target folder.
 * Selection state is kept in each FileBean's flag together with selIndex and isSelAll, and is
 * changed from the edit toolbar, item clicks and EventBus events. When compression completes the
 * activity returns a result flag to its caller and finishes.
 */
package com.tallavel.unzip;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.libp7zip.P7ZipApi;
import com.luck.picture.lib.tools.ToastManage;
import com.rratchet.android.compress.CompressHelper;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.adapter.LocTitleAdapter;
import com.tallavel.unzip.command.Command;
import com.tallavel.unzip.model.FileBean;
import com.tallavel.unzip.model.FolderModel;
import com.tallavel.unzip.util.DateUtils;
import com.tallavel.unzip.event.EventClass;
import com.tallavel.unzip.event.EventSelectAll;
import com.tallavel.unzip.util.FileType;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.util.SPUtil;
import com.tallavel.unzip.util.ShareUtils;
import com.tallavel.unzip.util.TestFileClass;
import com.tallavel.unzip.util.TrackUtil;
import com.tallavel.unzip.util.ZipType;
import com.tallavel.unzip.view.EditTool;
import com.tallavel.unzip.view.ImgTextBtn;
import com.tallavel.unzip.view.LoadingDialog;
import com.tallavel.unzip.view.SelfAlertDialog;
import com.tallavel.unzip.view.SelfDialog;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the title, content, more, long-click and edit-toolbar callback interfaces itself, so
 * every click from the list and the toolbar arrives in a method of this activity and works on the
 * shared fields below.
 */
public class UpActivity extends MyActivity
        implements LocTitleAdapter.TitleItemClickListener,
        LocContentAdapter.ContentItemClickListener, LocContentAdapter.MoreClickListener,
        LocContentAdapter.ContentItemClickLongLisntener, EditTool.OnEditToolClickListener {

    /**
     * Request code for the Storage Access Framework tree picker. It differs from 0 to 3, which
     * onActivityResult uses for the compress, unused, move and preview flows.
     */
    private static final int REQUEST_CODE_STORAGE_ACCESS = 110;
    RecyclerView                content_recycler;
    LinearLayout                loc_norecycler;
    ImageView                   searchImageView;
    EditTool                    mEditTool;
    TabLayout mTabLayout;
    LocContentAdapter           locContentAdapter;
    /**
     * Breadcrumb entries, appended by refreshTitleState and read by position in titleItemClick;
     * the shown code only ever adds to this list.
     */
    List<FolderModel>           folderModels       = new ArrayList<>();
    /**
     * Entries of the directory being shown. LoadBeanList.onPostExecute replaces this reference
     * with a new list, so anything holding the old list stops seeing later loads; the adapter is
     * therefore given the list again after each load.
     */
    List<FileBean>              fileBeanList       = new ArrayList<>();
    ImgTextBtn                navi_leftbtn;
    TextView                    navi_textView;
    ImgTextBtn                navi_rightBtn;
    TextView tv_path;
    /**
     * editMode follows whether the adapter shows selection, isEdit follows the state of the right
     * navigation button. The EventBus handler changes only editMode, while the button, long-click
     * and more-click handlers change both.
     */
    boolean editMode    = false;
    boolean isSelAll    = false;
    /**
     * Number of selected entries, kept by hand in contentItemClick and the select-all handler;
     * deleteClick uses it both for the dialog text and to decide whether to ask at all.
     */
    int     selIndex    = 0;
    /**
     * Result code of the last compression, which runCommand turns into a message.
     */
    int     ret         = 0;
    boolean isEdit      = false;
    /**
     * Directory being listed. getFile assigns it before its background load finishes, so the path
     * label can change before the list does.
     */
    File rootFile;
    String rootPath;
    String           storageSDPath;
    /**
     * Path of the folder most recently made by either createFileDirectory overload; it is set even
     * when that call returns false, and the compression steps copy into it and delete it.
     */
    String      nFilePath;
    String      movePath;
    /**
     * password and isjiami come from the compress-type picker's result and decide between
     * encryptArchive and normalArchive.
     */
    private String password;
    private boolean isjiami;
    /**
     * Directory-listing tasks started by getFile, cancelled together in onDestroy.
     */
    List<AsyncTask> mTasks = new ArrayList<>();
    LoadingDialog loadingDialog;

    static final String TAG = "UpActivity";
    /**
     * Result extras telling the caller whether this activity closed after a preview (request 3) or
     * after a finished compression.
     */
    public static final String TYPE_PREVIEW_KEY    = "preview_key";
    public static final String TYPE_COMPRESS_KEY    = "compress_key";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_allfile);
        // Static flag shared with the adapter; cleared when this screen opens and set to true only
        // after a compression succeeds.
        LocContentAdapter.needRefresh = false;
        // 初始化界面
        initView();
        // 各种listener初始化
        initEven();
        // initView binds the views that initEven wires up, and initData runs last because it
        // starts the first load, whose onPostExecute uses the adapter created in initEven.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and routed to back(), so the activity closes on back only when
        // back() calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Climbs one directory level. For example, with rootFile at /storage/emulated/0 the parent
     * /storage/emulated is loaded; at /storage the parent is the root "/", so the activity
     * finishes instead. If reading the parent throws, backpath stays null and getFile ignores it.
     */
    void back(){
        String backpath = null;
        try {
            backpath = rootFile.getParent();
            if(File.separator.equals(backpath)){
                finish();
                return;
            }
        }catch (Exception e){
        }
        getFile(backpath);
        Log.d(TAG,"onKeyDown,backpath="+backpath);
        Log.d(TAG,"onKeyDown,rootFile="+rootFile);
        // rootFile was already replaced synchronously by getFile, so the label shows the new
        // directory at once.
        tv_path.setText(rootFile.toString());
    }


    /**
     * Delivered on the main thread. Turning edit mode off also resets selIndex and isSelAll, but
     * does not touch isEdit or the right button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventClass evenbus) {
        if (evenbus.isEdit()) {
            editMode = true;
            mEditTool.setVisibility(View.VISIBLE);
            locContentAdapter.setEditModel(true);
            locContentAdapter.notifyDataSetChanged();
        } else {
            editMode = false;
            mEditTool.setVisibility(View.GONE);
            locContentAdapter.setEditModel(false);
            locContentAdapter.notifyDataSetChanged();
            selIndex = 0;
            isSelAll = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSelAll(EventSelectAll eventSelALl) {
        // Marks every entry and sets selIndex to the list size, e.g. 5 for a five-entry folder;
        // the other branch clears every flag and sets selIndex to 0.
        if (eventSelALl.getSelAll()) {
            isSelAll = true;
            selIndex = fileBeanList.size();
            for (FileBean fileBean : fileBeanList) {
                fileBean.setSelect(true);
            }
        } else {
            isSelAll = false;
            selIndex = 0;
            for (FileBean fileBean : fileBeanList) {
                fileBean.setSelect(false);
            }
        }
        locContentAdapter.setFileBeanList(fileBeanList);
        locContentAdapter.notifyDataSetChanged();
    }

    private void initData() {
        rootPath = MyFilePath.rootPath;
        String rootPathName = getString(R.string.storage);
        // Registers before the first load so EventBus events are received from the start;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        getFile(rootPath);
        Log.d(TAG,"initData,rootFile="+rootFile);
        Log.d(TAG,"initData,rootpath="+rootPath);
        // The first breadcrumb is the storage root, labelled with the storage string resource.
        refreshTitleState(rootPathName,rootPath);
        tv_path.setText(rootFile.toString());

        // tab
       storageSDPath = getStoragePath(true);
        if(storageSDPath == null){
            mTabLayout.setVisibility(View.GONE);
        }else{
            // 如果存在tf卡
            mTabLayout.addTab(mTabLayout.newTab().setText("内置存储"));
            mTabLayout.addTab(mTabLayout.newTab().setText("SD卡"));
            // Tab 0 lists internal storage, tab 1 the removable volume. Switching tabs reloads
            // from that root but does not add a breadcrumb.
            mTabLayout.addOnTabSelectedListener( new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tab.getPosition();
                    if(position == 0){
                        rootPath = MyFilePath.rootPath;
                        getFile(rootPath);
                        tv_path.setText(rootFile.toString());
                    }
                    if(position == 1){
                        rootPath = storageSDPath;
                        getFile(rootPath);
                        tv_path.setText(rootFile.toString());
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     *
     * @param isSD  是否查找sd，否则查找内置存储，true-返回tf卡的路径  false-返回内置路径
     * @return 输出路径
     */
    private String getStoragePath(boolean isSD) {
        // Calls StorageManager.getVolumeList, StorageVolume.getPath and StorageVolume.isRemovable
        // through reflection and returns the path of the first volume whose removable flag equals
        // isSD. With isSD false this is the first non-removable volume. Any of the caught
        // reflection failures is printed and yields null, which initData treats as no card.
        String path = null;

        StorageManager mStorageManager = (StorageManager) this.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(mStorageManager);

            // getVolumeList returns an array with no static type here, so java.lang.reflect.Array
            // reads its length and elements.
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String volumePath = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);

                if (isSD == removable) {
                    return volumePath;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Only looks up views and sets their first state; initEven must run after it because it
     * attaches listeners to these views.
     */
    private void initView() {
        searchImageView = (ImageView) findViewById(R.id.iv_search);
        mTabLayout = (TabLayout) findViewById(R.id.tab);
//        下上设置标题的组件
        navi_leftbtn = (ImgTextBtn) findViewById(R.id.navi_leftBtn);
        navi_rightBtn = (ImgTextBtn) findViewById(R.id.navi_rightBtn);
        navi_textView = (TextView) findViewById(R.id.navi_textView);
        tv_path = (TextView) findViewById(R.id.tv_path);


        content_recycler = (RecyclerView) findViewById(R.id.loc_recycler);
        loc_norecycler = (LinearLayout) findViewById(R.id.loc_norecycler);

        mEditTool = (EditTool) findViewById(R.id.main_edittool);
        // One dialog is shared by all three background tasks: each shows it when constructed and
        // dismisses it in onPostExecute.
        loadingDialog = new LoadingDialog(this);
        navi_rightBtn.setBtnImageResource(R.mipmap.bianji);
        navi_rightBtn.setVisibility(View.VISIBLE);
        navi_textView.setText(getString(R.string.locfile_name));
    }

    private void initEven() {
        content_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the empty field list; every later load passes the new list in
        // through setFileBeanList.
        locContentAdapter = new LocContentAdapter(this, fileBeanList);
        content_recycler.setAdapter(locContentAdapter);

        locContentAdapter.setContentItemClickListener(this);
        locContentAdapter.setMoreClickListener(this);
        locContentAdapter.setContentItemClickLongLisntener(this);
        mEditTool.setmEditToolClickListener(this);
        navi_leftbtn.setBtnImageResource(R.drawable.ic_close);
        // The close button behaves exactly like the back key.
        navi_leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // Toggles edit mode. Leaving it restores the edit icon and resets selIndex and isSelAll,
        // while entering it shows the cancel text. moreClick and contentItemLongClick repeat the
        // same toggle, so a change here belongs in all three.
        navi_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {
                    isEdit = false;
                    navi_rightBtn.setBtnImageResource(R.mipmap.bianji);
                    editMode = false;
                    mEditTool.setVisibility(View.GONE);
                    locContentAdapter.setEditModel(false);
                    locContentAdapter.notifyDataSetChanged();
                    selIndex = 0;
                    isSelAll = false;
                } else {
                    isEdit = true;
                    TrackUtil.track(UpActivity.this,"本地文件 - 点击编辑按钮");
                    navi_rightBtn.setBtnText(getString(R.string.cancel));
                    editMode = true;
                    mEditTool.setVisibility(View.VISIBLE);
                    locContentAdapter.setEditModel(true);
                    locContentAdapter.notifyDataSetChanged();

                }
            }
        });

        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the removable-volume path only when the SD tab is selected, forwards the
                // caller's choice_mode (single choice by default), then closes this screen.
                Intent i = getIntent();
                Intent intent = new Intent(UpActivity.this, QueryActivity.class);
                if(checkIsExtSDTab()){
                    intent.putExtra("query_path",storageSDPath);
                }
                if (i == null) {
                    intent.putExtra("choice_mode", ListView.CHOICE_MODE_SINGLE);

                    startActivityForResult(intent, 0);
                    finish();

                } else {
                    int flag = i.getIntExtra("choice_mode", ListView.CHOICE_MODE_SINGLE);
                    intent.putExtra("choice_mode", flag);
                    startActivityForResult(intent, 3);
                    finish();
                }
            }
        });

    }

    /**
     *  判断是否是外部存储的Tab
     * @return
     */
    private boolean checkIsExtSDTab() {
        // Every branch overwrites the initial value: the result is true only when both tabs exist,
        // which happens only when a removable volume was found, and the second tab is selected.
        boolean result = true;
        if(mTabLayout != null){
            if(mTabLayout.getTabCount() == 2){
                if(mTabLayout.getSelectedTabPosition() == 1){
                    result = true;
                }else{
                    result = false;
                }
            }else{
                result = false;
            }
        }else{
            result = false;
        }
        return result;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The storage-access result is handled first; the request-code switch below runs
        // separately and has no case for 110.
        if (requestCode == REQUEST_CODE_STORAGE_ACCESS) {
            if (resultCode == RESULT_OK) {
                Uri treeUri = data.getData();
                int takeFlags = data.getFlags();
                // Keeps only the read and write grant bits of the returned flags so the tree
                // permission can be persisted; the tree URI is then stored through SPUtil, where
                // checkExtStorageAccess and getSDCardRoot read it back.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                SPUtil.setSDTreeUri(treeUri.toString());
            }
        }

        if (resultCode ==  RESULT_OK) {
            switch (requestCode) {
                // Result of SelCompressTypeActivity: archive name, format, password and encryption
                // switch. An empty or missing name is replaced by the current time in milliseconds
                // as a string.
                case 0:
                    String filename = data.getStringExtra("filename");
                    String seltype = data.getStringExtra("seltype");
                    password = data.getStringExtra("password");
                    isjiami = data.getBooleanExtra("isjiami",false);
                    if (filename == null || filename.isEmpty()||filename.equals("")) {
                        filename = System.currentTimeMillis()+"";
                    }
                    new CreateZipFile(filename, seltype).execute();
                    break;
                case 1:
                    Log.i(TAG,"do nothing");
                    break;
                // Result of SelMoveFileActivity. An empty target path only shows the failure
                // toast, with no move started.
                case 2:
                    String selPath = data.getStringExtra("selpath");
                    if(selPath == null || selPath.isEmpty() || selPath.equals("")){
                        Toast.makeText(UpActivity.this,getString(R.string.filemove_fail),Toast.LENGTH_SHORT).show();
                    }else{
                        movePath = selPath;
                        new MoveFileTo(selPath).execute();
                    }


                    Log.i(TAG,""+selPath);
                    break;
                // A preview returned OK, so this activity passes preview_key on to its own caller
                // and closes.
                case 3 :
                    //压缩预览
                    Intent intent = new Intent();
                    intent.putExtra(TYPE_PREVIEW_KEY,true);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void titleItemClick(int position) {
        // Reloads the folder of the tapped breadcrumb; the breadcrumbs after it stay in
        // folderModels.
        Log.i(TAG,"titleItemClick="+folderModels.get(position).getFolderPath());
        FolderModel folderModel = folderModels.get(position);
        getFile(folderModel.getFolderPath());
    }


    @Override
    public void contentItemClick(RecyclerView.ViewHolder view, int position) {
        Log.i(TAG,"position="+position);
        if (editMode) {
            FileBean fileBean = fileBeanList.get(position);
            if (fileBean.getSelect()) {
                fileBean.setSelect(false);
                selIndex--;
            } else {
                selIndex++;
                fileBean.setSelect(true);
                if (selIndex == fileBeanList.size()) {
                    isSelAll = true;
                }
            }
            locContentAdapter.notifyDataSetChanged();
        } else {
            if(view instanceof LocContentAdapter.ContentHolder){
                FileBean fileBean = fileBeanList.get(position);
                FileType fileType = fileBean.getFileType();
                // A folder is listed and also added as a breadcrumb, so titleItemClick can return
                // to it.
                if (fileType==FileType.directory) {
                    //加载字Item中的数据
                    getFile(fileBean.getFilePath());
                    refreshTitleState(fileBean.getFileName(), fileBean.getFilePath());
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
                    TrackUtil.track(this,"点击待解压文件");
                    Intent intent = new Intent(this, PreviewActivity.class);
                    intent.putExtra("filename", fileBean.getFileName());
                    intent.putExtra("filepath", fileBean.getFilePath());
                    startActivityForResult(intent,3);

                } else if (fileType == FileType.other) {
                    FileUtils.openApplicationIntent(this, new File(fileBean.getFilePath()));
                }
            }
        }
        // Runs after every tap, so after a folder tap the label already shows the new rootFile.
        tv_path.setText(rootFile.toString());
    }


    /**
     * True when the device runs Lollipop or later and a tree URI has been saved by the
     * storage-access flow.
     */
    private boolean checkExtStorageAccess() {
        String uriStr = SPUtil.getSdCardTreeUri();
        boolean hasPermission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (null != uriStr);
        return hasPermission;
    }

    /**
     * Returns a DocumentFile for the saved tree URI, or null when none has been saved.
     */
    public DocumentFile getSDCardRoot() {
        String uriStr = SPUtil.getSdCardTreeUri();
        DocumentFile ret = null;
        if (null != uriStr) {
            Uri uri = Uri.parse(uriStr);
            ret = DocumentFile.fromTreeUri(this, uri);
        }
        return ret;
    }

    public boolean documentsApiSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 请求SD卡目录的访问权限。
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void triggerStorageAccessFramework() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, REQUEST_CODE_STORAGE_ACCESS);
    }

    @Override
    public void newllClick() {
        Log.i(TAG,"newllclick");
        if(checkIsExtSDTab()){
            ToastManage.s(this,"暂不支持对SD卡进行该操作，试试压缩与分享功能吧");
        }else{
            final SelfDialog selfDialog = new SelfDialog(this);
            selfDialog.setTitle(getString(R.string.new_title));
            selfDialog.setYesOnclickListener(getString(R.string.sure), new SelfDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    String newName = selfDialog.getMessage();
                    if (newName == null || newName.isEmpty()) {
                        Toast.makeText(UpActivity.this, getString(R.string.new_filenull), Toast.LENGTH_SHORT).show();
                    } else {
                        if (createFileDirectory(newName, true)) {
                            refreshCurrent();
                            Toast.makeText(UpActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                        }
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

    }

    @Override
    public void compressClick() {
        Log.i(TAG,"compressclick");
        TrackUtil.trackArchiveUse(this,"本地文件 - 压缩文件");
        TrackUtil.track(this,"本地文件 - 压缩文件");
        String packPath = MyFilePath.packPath;
        List<Integer> positionList = getSelectLoction();
        if (positionList.size() > 0) {
            final Intent intent = new Intent(this, SelCompressTypeActivity.class);
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(UpActivity.this, getString(R.string.toast_selfile), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void shareClick() {
        Log.i(TAG,"shareclick");
        List<FileBean> beanList = getSelectLoctionFileBean();
        if (beanList.size() > 0) {
            List<String> paths = new ArrayList<>();

            for(FileBean bean : beanList){
                paths.add(bean.getFilePath());
            }

            ShareUtils.shareFiles(this, paths);
        } else {
            Toast.makeText(UpActivity.this, getString(R.string.toast_selfile), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void moveClick () {
        Log.i(TAG,"moveclick");
        final Intent intent = new Intent(this, SelMoveFileActivity.class);
        startActivityForResult(intent, 2);

    }

    @Override
    public void deleteClick () {
        Log.i(TAG,"deleteclick");
        if(checkIsExtSDTab()){
            ToastManage.s(this,"暂不支持对SD卡进行该操作，试试压缩与分享功能吧");
            return;
        }
        String title = "";
        // selIndex 1 gives the singular question and, for example, 3 gives the plural form with
        // the count; at 0 no dialog is shown.
        if (selIndex == 1) {
            title = "删除后不可恢复，是否删除该条目？";
        } else {
            title = "删除后不可恢复，是否删除这" + selIndex + "个条目？";
        }
        if (selIndex != 0) {
            final SelfAlertDialog selfDialog = new SelfAlertDialog(this);
            selfDialog.setTitle(title);
            selfDialog.setYesOnclickListener(getString(R.string.sure), new SelfAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    // Walks from the end so removing index i-1 cannot shift entries not yet
                    // visited; e.g. with entries 1 and 3 of four selected, 3 is removed before 1.
                    // Each selected entry leaves the list whether or not its deletion succeeds.
                    for (int i = fileBeanList.size(); i > 0; i--) {
                        FileBean fileBean = fileBeanList.get(i - 1);
                        if (fileBean.getSelect()) {
                            fileBeanList.remove(i - 1);
                            if ( FileUtils.DeleteFolder(fileBean.getFilePath())) {
                                Toast.makeText(UpActivity.this, "删除文件成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(UpActivity.this, "删除文件失败，可能是系统文件或其他应用文件", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    locContentAdapter.setFileBeanList(fileBeanList);
                    locContentAdapter.notifyDataSetChanged();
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
     * Indices of selected entries in list order; compressClick uses only the size of the result.
     */
    private List<Integer> getSelectLoction () {
        List<Integer> positionList = new ArrayList<>();
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean fileBean = fileBeanList.get(i);
            if (fileBean.getSelect()) {
                positionList.add(i);
            }
        }
        return positionList;
    }

    /**
     * The selected FileBean objects themselves, read by shareClick and by the move and compress
     * tasks.
     */
    private List<FileBean> getSelectLoctionFileBean () {
        List<FileBean> positionList = new ArrayList<>();
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean fileBean = fileBeanList.get(i);
            if (fileBean.getSelect()) {
                positionList.add(fileBean);
            }
        }
        return positionList;
    }



    /**
     * A null path is ignored. The trailing separator is dropped again by java.io.File, so rootFile
     * is the directory itself. rootFile changes at once, while the entries arrive when the started
     * LoadBeanList finishes.
     */
    public void getFile ( final String path){
        if (path != null) {
            rootFile = new File(path+ File.separator);
            LoadBeanList task = new LoadBeanList(rootFile);
            task.execute();
            mTasks.add(task);
        }
    }

    /**
     * Only appends a breadcrumb; nothing in this class removes entries.
     */
    public void refreshTitleState (String title, String path){
        FolderModel rootFolderModel = new FolderModel(title, path);
        folderModels.add(rootFolderModel);
    }

    @Override
    public void moreClick(RecyclerView.ViewHolder view, int position) {
        // Same edit-mode toggle as the right navigation button; the tapped position is not used.
        if (isEdit) {
            isEdit = false;
            navi_rightBtn.setBtnImageResource(R.mipmap.bianji);
            editMode = false;
            mEditTool.setVisibility(View.GONE);
            locContentAdapter.setEditModel(false);
            locContentAdapter.notifyDataSetChanged();
            selIndex = 0;
            isSelAll = false;
        } else {
            isEdit = true;
            navi_rightBtn.setBtnText(getString(R.string.cancel));
            editMode = true;
            mEditTool.setVisibility(View.VISIBLE);
            locContentAdapter.setEditModel(true);
            locContentAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void contentItemLongClick(RecyclerView.ViewHolder view, int position) {
        // Same edit-mode toggle as the right navigation button; the long-pressed position is not
        // used.
        if (isEdit) {
            isEdit = false;
            navi_rightBtn.setBtnImageResource(R.mipmap.bianji);
            editMode = false;
            mEditTool.setVisibility(View.GONE);
            locContentAdapter.setEditModel(false);
            locContentAdapter.notifyDataSetChanged();
            selIndex = 0;
            isSelAll = false;
        } else {
            isEdit = true;
            navi_rightBtn.setBtnText(getString(R.string.cancel));
            editMode = true;
            mEditTool.setVisibility(View.VISIBLE);
            locContentAdapter.setEditModel(true);
            locContentAdapter.notifyDataSetChanged();

        }
    }

    /**
     *
     * @param folder  输入的目录地址
     * @param outFilePath 输出的压缩包地址
     */
    void encryptArchive(String folder,String outFilePath){
        // zip4j writes the folder's contents with deflate at normal level and standard zip
        // encryption under the picker's password. setIncludeRootFolder(false) puts the entries at
        // the top of the archive instead of inside a folder named after the temporary folder. ret
        // is left unchanged on success.
        try {
            ZipFile zipFile = new ZipFile(outFilePath);
            ZipParameters parameters = new ZipParameters();
            parameters.setIncludeRootFolder(false);
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(password);

            zipFile.addFolder(folder, parameters);
            // The temporary folder is removed only when zip4j reports the written file as a valid
            // zip. A ZipException sets ret to the fatal-error code that runCommand reports.
            if(zipFile.isValidZipFile() && FileUtils.DeleteFolder(nFilePath)){
                Log.i(TAG,"删除成功");
            }
        } catch (ZipException e) {
            e.printStackTrace();
            ret = 2;
        }
    }

    void normalArchive(String type ,String outputPath){
        // rar goes through CompressHelper instead of the 7z command. The temporary folder is
        // deleted whether or not that call threw; a throw sets ret to 2, the fatal error.
        if (type.equals("rar")){
            try {
                CompressHelper.compressRarFile(nFilePath,outputPath);
            } catch (Exception e) {
                e.printStackTrace();
                ret = 2;
            }
            if(FileUtils.DeleteFolder(nFilePath)){
                Log.i(TAG,"删除成功");
            }
        }else {
            // Other formats are turned into a 7z command line by ZipType and Command and run by
            // P7ZipApi, whose return code becomes ret.
            String formatType = ZipType.getFormatType(type);
            String cmd = Command.getCompressCmd(nFilePath, outputPath, formatType);
            try {
                ret = P7ZipApi.executeCommand(cmd);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "e " + e.getMessage());
            }
            // 整体压缩失败时逐个文件单独压缩
            if (ret!=0){
                File copyFile = new File(nFilePath);
                if (copyFile.exists()) {
                    File[] copyfilelist = copyFile.listFiles();
                    // Each regular file in the temporary folder gets its own archive, written
                    // inside that folder, and the source is deleted when its command returns 0.
                    // Subfolders are skipped, and ret ends with the code of the last file
                    // compressed this way.
                    for (int i = 0; i < copyfilelist.length; i++) {
                        File file = copyfilelist[i];
                        String filePath = file.getAbsolutePath();
                        // Takes the last path segment of outputPath; e.g. for /a/b/photos.zip,
                        // name becomes the result of getFileNameNoEx on "photos.zip", and entry 2
                        // is written to nFilePath/<name>2.zip.
                        String[] names = outputPath.split(File.separator);
                        String fileName = names[names.length - 1];
                        String name = FileUtils.getFileNameNoEx(fileName);
                        String newFilePath = nFilePath + File.separator+ name + String.valueOf(i) + "." + type;
                        if (!file.isDirectory()) {
                            String formatType1 = ZipType.getFormatType(type);
                            String cmd1 = Command.getCompressCmd(filePath, newFilePath, formatType1);
                            ret = P7ZipApi.executeCommand(cmd1);
                            if (ret == 0) {
                                if(FileUtils.DeleteFolder(filePath)){
                                    Log.i(TAG,"删除成功");
                                }
                            }

                        }
                    }
                }
            }else {
                if(FileUtils.DeleteFolder(nFilePath)){
                    Log.i(TAG,"删除成功");
                }
            }
        }

    }

    /**
     * 在缓存目录下新建压缩用的临时文件夹
     *
     * @param fileName
     * @return
     */
    private boolean createFileDirectory ( final String fileName){
        boolean created = false;
        String newFilePath = getCacheDir().getAbsolutePath() + File.separator + fileName;
        nFilePath = newFilePath;
        Log.e(TAG, "newFilePath " + newFilePath);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.d(TAG, "There is no External Storage Directory!");
        } else if (!FileUtils.isFileExit(newFilePath)) {
            File newfile = new File(newFilePath);
            if (newfile.mkdirs()) {
                Log.d(TAG, "Created Successfully!");

            }
            created = true;

        }

        return created;
    }

    /**
     * 在当前目录下新建文件夹,判断是否可用
     *
     * @param fileName
     * @return
     */
    private boolean createFileDirectory ( final String fileName, boolean normal){
        boolean created = false;
        String newFilePath = rootFile.getAbsolutePath() + File.separator + fileName;
        nFilePath = newFilePath;
        Log.e(TAG, "newFilePath " + newFilePath);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.d(TAG, "There is no External Storage Directory!");
        } else if (!FileUtils.isFileExit(newFilePath)) {
            File newfile = new File(newFilePath);
            if (newfile.mkdirs()) {
                Log.d(TAG, "Created Successfully!");

            }
            created = true;

        }
        return created;
    }

    /**
     * Reloads rootFile without adding a breadcrumb.
     */
    private void refreshCurrent () {
        String curPath = rootFile.getAbsolutePath();
        getFile(curPath);
    }

    private void runCommand ( int retust){
        int retMsgId = R.string.msg_ret_success;
        // Codes 0, 1, 2, 7, 8 and 255 select success, warning, fault, command, memory and
        // user-stop messages; any other code keeps the success message.
        switch (retust) {
            case 255:
                retMsgId = R.string.msg_ret_user_stop;
                break;
            case 2:
                retMsgId = R.string.msg_ret_fault;
                break;
            case 1:
                retMsgId = R.string.msg_ret_warning;
                break;
            case 7:
                retMsgId = R.string.msg_ret_command;
                break;
            case 8:
                retMsgId = R.string.msg_ret_memmory;
                break;
            case 0:
                retMsgId = R.string.msg_ret_success;
                break;
            default:
                break;
        }
        Toast.makeText(this, retMsgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The constructor runs on the caller's thread and shows the shared dialog. doInBackground
     * builds a fresh local list that hides the field of the same name, sorts with
     * FileUtils.comparator and skips hidden files. When listFiles returns null, e.g. for an
     * unreadable folder, the result is empty and the empty view is shown.
     */
    private class LoadBeanList extends AsyncTask<String, Void, List<FileBean>> {
        File file;
        public LoadBeanList( File file){
            this.file = file;
            if(loadingDialog != null && !isFinishing()){
                loadingDialog.show();
            }
        }
        @Override
        protected List<FileBean> doInBackground(String... params) {
            List<FileBean> fileBeanList = new ArrayList<>();
            if (file.isDirectory()) {
                File[] filesArray = file.listFiles();
                if (filesArray != null) {
                    List<File> fileList = new ArrayList<>();
                    Collections.addAll(fileList, filesArray);
                    Collections.sort(fileList, FileUtils.comparator);

                    for (File f : fileList) {
                        if (!f.isHidden()) {
                            FileBean fileBean = new FileBean();
                            fileBean.setFileName(f.getName());
                            fileBean.setFilePath(f.getAbsolutePath());
                            fileBean.setFileType(FileUtils.getFileType(f));
                            fileBean.setChildCount(FileUtils.getFileChildCount(f));
                            // For folders the size field holds the last-change time instead of a
                            // size.
                            if (f.isDirectory()){
                                fileBean.setFileSize(FileUtils.getFileLastChangeTime(f.getAbsolutePath()));
                            }else {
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
            if(fileBeen == null || fileBeen.isEmpty()){
                loc_norecycler.setVisibility(View.VISIBLE);
            }else{
                loc_norecycler.setVisibility(View.GONE);
            }
            // Replaces the field with the new list, so later selection and deletion work on these
            // objects.
            fileBeanList = fileBeen;
            locContentAdapter.setFileBeanList(fileBeanList);
            locContentAdapter.notifyDataSetChanged();
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }



    /**
     * Interrupts and drops every listing task; called only from onDestroy.
     */
    void cancelAll(){
        if(mTasks.size() > 0){
            for(AsyncTask task : mTasks){
                task.cancel(true);
            }
            mTasks.clear();
            mTasks = null;
        }
    }
    void dismissDialog(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters first; the task cleanup runs inside try so an exception there cannot skip
        // super.onDestroy.
        EventBus.getDefault().unregister(this);
        try{
            cancelAll();
            dismissDialog();
        }catch (Exception e){
            Log.e(TAG," onDestroy "+e.getMessage());
        }finally {
            Log.e(TAG," onDestroy ");
        }
        super.onDestroy();
    }

    /**
     * Result codes: 1 means moved, or the target is the folder already shown; -2 means nothing
     * selected or copy threw. Any other value is the code TestFileClass.copy returned, reported in
     * onPostExecute for 0 and -1. Every entry is copied before any source is deleted.
     */
    private class MoveFileTo extends AsyncTask<String, Void,Integer> {
        private List<FileBean> selFileBeanList = new ArrayList<>();
        private List<FileBean> movedFileBeanList = new ArrayList<>();
        private String selPath;
        public MoveFileTo(String selPath){
            this.selPath = selPath;
            if(loadingDialog != null && !isFinishing()){
                loadingDialog.show();
            }
        }
        @Override
        protected Integer doInBackground(String... params) {

            selFileBeanList = getSelectLoctionFileBean();
            int result = 1;
            if(selFileBeanList.size() <= 0){
                result = -2;
            }else{
                // 所选文件的父路径
                String path = selFileBeanList.get(0).getFilePath();
                String parent = new File(path).getParent();
                if(selPath.equals(parent)){
                    result  = 1;
                }else{
                    // The first copy that does not return COPY_OK ends the task with that code,
                    // leaving every source in place.
                    for (FileBean bean : selFileBeanList){
                        String filePath = bean.getFilePath();
                        try {
                            result = TestFileClass.copy(filePath, selPath);
                            if(result != TestFileClass.COPY_OK){
                                return result;
                            }
                        } catch (Exception e) {
                            result = -2;
                            return result;
                        }
                    }
                    if(result == TestFileClass.COPY_OK){
                        // An entry joins movedFileBeanList only when its source deletion succeeds,
                        // so onPostExecute removes only those entries from the list.
                        for (FileBean bean : selFileBeanList){
                            String filePath = bean.getFilePath();
                            if(FileUtils.DeleteFolder(filePath)){
                                Log.e(TAG,"删除成功");
                                movedFileBeanList.add(bean);
                            }
                        }
                    }

                }
            }
            return result;

        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Log.e(TAG,"move result "+result);
            // The moved entries leave the list here, on the main thread.
            fileBeanList.removeAll(movedFileBeanList);
            locContentAdapter.setFileBeanList(fileBeanList);
            locContentAdapter.notifyDataSetChanged();
            switch (result){
                case 0:
                    ToastManage.s(UpActivity.this,getString(R.string.filemove_fail));
                    break;
                case 1:
                    ToastManage.s(UpActivity.this,getString(R.string.filemove_success));
                    break;
                case -1:
                    ToastManage.s(UpActivity.this,"移动失败 - 无法将文件夹移动到自身或者它的子文件夹");
                    break;
                case -2:
                    ToastManage.s(UpActivity.this,getString(R.string.filemove_fail));
                    break;
                default:
                    break;
            }
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Creates the temporary cache folder named after the archive, copies every selected entry into
     * it, with copy failures only printed, then builds the archive through encryptArchive or
     * normalArchive. The result is false only when the temporary folder could not be created.
     */
    private class CreateZipFile extends AsyncTask<String, Void,Boolean> {
        private List<FileBean> selFileBeanList = new ArrayList<>();
        private String newFileName;
        private String type;
        public CreateZipFile(String newFileName ,String type){
            this.newFileName = newFileName;
            this.type = type;
            if(loadingDialog != null && !isFinishing()){
                loadingDialog.show();
            }
        }
        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = true;

            if (createFileDirectory(newFileName)) {
                selFileBeanList = getSelectLoctionFileBean();

                for(int i=0;i<selFileBeanList.size();i++){
                    FileBean fileBean = selFileBeanList.get(i);
                    String filePath =fileBean.getFilePath();
                    try {
                        TestFileClass.copy(filePath, nFilePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // E.g. name "photos" and type "7z" give packTempPath + "photos.7z"; if that file
                // exists, "_new_" and a date-based name are inserted before the extension.
                String outputPath = MyFilePath.packTempPath + newFileName + "." + type;
                if(new File(outputPath).exists()){
                    outputPath = MyFilePath.packTempPath + newFileName +"_new_"+ DateUtils.formatDateName() + "." + type;
                }
                if(isjiami) {
                    encryptArchive(nFilePath,outputPath);
                }else {
                    normalArchive(type, outputPath);
                }
            } else {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Both branches finish the activity; only success reports ret, clears the edit state,
            // sets needRefresh and returns compress_key to the caller.
            if(result){
                // ret is assigned on the 7z path of normalArchive, and set to 2 when a rar or an
                // encrypted archive fails. Otherwise it keeps its previous value, which is 0
                // unless an earlier run changed it.
                runCommand(ret);
                editMode = false;
                mEditTool.setVisibility(View.GONE);
                selIndex = 0;
                isSelAll = false;
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                LocContentAdapter.needRefresh = true;
                Intent res = new Intent();
                res.putExtra(TYPE_COMPRESS_KEY,true);
                setResult(RESULT_OK,res);
                finish();
            }else{
                Toast.makeText(UpActivity.this, "压缩失败", Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

}
