/*
 * Lists the folders and files under a storage root so the user can browse them, open files by
 * type, and, in edit mode, select items to share, delete or move. getFile sets rootFile at once
 * and starts a LoadBeanList task, which builds FileBean rows in the background and then refills
 * the shared fileBeanList that LocContentAdapter displays. folderModels is a breadcrumb stack:
 * entering a folder pushes to it and clickBack pops from it. Selection lives in each FileBean's
 * select flag and is counted in selIndex, and the delete and move actions act on the flagged
 * beans. When a removable volume is found, two tabs switch the root between MyFilePath.rootPath
 * and that volume, and the new-folder and delete actions refuse to run while the second tab is
 * selected.
 */
package com.tallavel.unzip.ui.unarchive;

import android.app.Activity;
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
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.tracker.Tracker;
import com.luck.picture.lib.tools.ToastManage;
import com.tallavel.unzip.MyActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.adapter.LocTitleAdapter;
import com.tallavel.unzip.model.FileBean;
import com.tallavel.unzip.model.FolderModel;
import com.tallavel.unzip.ui.SelMoveFileActivity;
import com.tallavel.unzip.util.FileType;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.util.SPUtil;
import com.tallavel.unzip.util.ShareUtils;
import com.tallavel.unzip.util.TestFileClass;
import com.tallavel.unzip.utils.AnalysisUtils;
import com.tallavel.unzip.view.EditTool;
import com.tallavel.unzip.view.ImgTextBtn;
import com.tallavel.unzip.view.LoadingDialog;
import com.tallavel.unzip.view.ModalLoadingDialog;
import com.tallavel.unzip.view.SelfAlertDialog;
import com.tallavel.unzip.view.SelfDialog;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click interfaces of both adapters and of the edit toolbar, so row, icon,
 * breadcrumb and toolbar callbacks all land in this activity.
 */
public class LocalUnarchiveFileListActivity extends MyActivity implements LocTitleAdapter.TitleItemClickListener,
        LocContentAdapter.ContentItemClickListener, LocContentAdapter.MoreClickListener,
        LocContentAdapter.ContentItemClickLongLisntener,
        EditTool.OnEditToolClickListener, LocContentAdapter.IconClickListener{
    static final String TAG = "LocalArchiveFileList";
    RecyclerView content_recycler;
    /**
     * Breadcrumb stack: initData pushes the root, and each folder opened from the list is pushed
     * by refreshTitleState. clickBack pops one entry and finishes when the stack is empty.
     * Example: root then "Download" gives two entries; the first back leaves one and loads the
     * parent, and the second back empties the stack and finishes.
     */
    List<FolderModel> folderModels = new ArrayList<>();
    String rootPath;
    String storageSDPath;
    /**
     * The directory being shown. getFile sets it before the listing has loaded, so the path label,
     * folder creation and refresh already use the new directory while its contents are still
     * loading.
     */
    File rootFile;
    /**
     * This same list instance is handed to the adapter in initEven. LoadBeanList therefore refills
     * it with clear/addAll instead of assigning a new list, so the adapter keeps seeing the
     * current data.
     */
    List<FileBean> fileBeanList = new ArrayList<>();
    LinearLayout loc_norecycler;
    /**
     * Set and cleared together with isEdit. contentItemClick checks it to decide between selecting
     * a row and opening it.
     */
    boolean editMode = false;
    boolean isSelAll = false;
    EditTool mEditTool;
    /**
     * Number of beans whose select flag is set. contentItemClick raises and lowers it, leaving
     * edit mode resets it to 0, and deleteClick uses it for the prompt text and to skip the dialog
     * when nothing is selected.
     */
    int selIndex = 0;
    int ret = 0;
    String movePath;
    LoadingDialog loadingDialog;
    String nFilePath;
    boolean isEdit = false;
    LocContentAdapter locContentAdapter;
    /**
     * Every listing task started by getFile is recorded here so that onDestroy can cancel any
     * still running.
     */
    List<AsyncTask> mTasks = new ArrayList<AsyncTask>();
    TextView tv_path;
    TabLayout mTabLayout;
    static final int REQUEST_CODE_STORAGE_ACCESS = 110;
    /**
     * Request code for PreviewActivity; the move-target picker uses the literal code 2 instead of
     * a constant.
     */
    static final int REQUEST_PREVIEW_CODE = 168;
    ModalLoadingDialog modalLoadingDialog;
    ImgTextBtn navi_leftbtn,navi_rightBtn;
    ImageView searchImageView;
    TextView navi_textView;
    /**
     * Extra set to true in this activity's own result when the archive preview comes back OK.
     */
    public static final String TYPE_PREVIEW_KEY = "preview_key";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must bind the views before initEven attaches the adapter and listeners, and
        // initData runs last because getFile and the tabs use both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unarchive_local_file_list);
        // Resets a static flag on the adapter class each time this screen is created.
        LocContentAdapter.needRefresh = false;
        initView();
        initEven();
        initData();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by clickBack alone; other keys go to the default handling in super.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return clickBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    boolean clickBack() {
        // Stays null if reading the parent throws, and getFile ignores null, so in that case the
        // current directory is reloaded under its existing label.
        String backPath = null;
        try {
            // File drops the trailing separator that getFile appended, so
            // "/storage/emulated/0/Download/" yields the parent "/storage/emulated/0".
            backPath = rootFile.getParent();
            if(folderModels!=null && folderModels.size()>=1) {
                // Popping happens before the load. Once the last entry is gone the activity
                // finishes instead of moving up further, so the first root entry pushed by
                // initData acts as the exit point.
                folderModels.remove(folderModels.size() - 1);
                if (folderModels.size() < 1) {
                    finish();
                    return true;
                }
            }
        }catch (Exception e){

        }
        // Loads the parent of the current directory rather than the path stored in the remaining
        // breadcrumb entry.
        getFile(backPath);
        tv_path.setText(rootFile.toString());
        return true;
    }

    void back(){
        // Moves up one directory without touching the breadcrumb stack.
        String backPath = null;
        try{
            backPath = rootFile.getParent();
            // Stops at the filesystem root: for rootFile "/storage" the parent is "/", so nothing
            // is loaded.
            if(File.separator.equals(backPath)){
                return;
            }
        }catch (Exception e){

        }
        getFile(backPath);
        Log.d(TAG,"onKeyDown,backpath="+backPath);
        Log.d(TAG,"onKeyDown,rootFile="+rootFile);
        tv_path.setText(rootFile.toString());
    }

    private void initData(){
        // Loads the internal root first and pushes it as the first breadcrumb, so clickBack from
        // the root finishes the activity.
        rootPath = MyFilePath.rootPath;
        String rootTitle = getString(R.string.storage);
        getFile(rootPath);
        refreshTitleState(rootTitle, rootPath);
        tv_path.setText(rootFile.toString());
        // Asks for a removable volume; when none is found, the tab bar is hidden and
        // checkIsExtSDTab stays false.
        storageSDPath = getStoragePath(true);
        if (storageSDPath == null) {
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.addTab(mTabLayout.newTab().setText("内置存储"));
            mTabLayout.addTab(mTabLayout.newTab().setText("SD卡"));

            // Switching tabs resets rootPath and reloads that root, but leaves the breadcrumb
            // stack unchanged.
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int i = tab.getPosition();
                    if(i==0){
                        rootPath = MyFilePath.rootPath;
                        getFile(rootPath);
                        tv_path.setText(rootFile.toString());
                    }
                    if(i == 1){//真实外部存储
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
     * Uses reflection to call StorageManager.getVolumeList and, on each returned StorageVolume,
     * getPath and isRemovable. It returns the path of the first volume whose removable flag equals
     * the argument, and null when none matches or any reflective step fails.
     */
    private String getStoragePath(boolean is_removale) {

        // 获取存储管理器对象
        StorageManager mStorageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz;
        String storagePath = null;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            // The volume array is read through java.lang.reflect.Array, because its element type
            // is only reached by reflection here.
            Object result = getVolumeList.invoke(mStorageManager);

            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                // Overwritten on every pass, but returned only on a match; when the loop ends
                // without one, the method falls through to null.
                storagePath = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (is_removale == removable) {
                    return storagePath;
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
        return null;
    }

    /**
     * Binds the views and sets the title. The right edit button starts hidden, so edit mode is
     * also reached through moreClick.
     */
    private void initView(){
        searchImageView=findViewById(R.id.iv_search);
        mTabLayout=findViewById(R.id.tab);
        navi_leftbtn = findViewById(R.id.navi_leftBtn);
        navi_rightBtn = findViewById(R.id.navi_rightBtn);
        navi_textView = findViewById(R.id.navi_textView);
        tv_path = findViewById(R.id.tv_path);
        content_recycler = findViewById(R.id.loc_recycler);
        loc_norecycler = findViewById(R.id.loc_norecycler);
        mEditTool = findViewById(R.id.main_edittool);
        loadingDialog = new LoadingDialog(this);
        navi_rightBtn.setBtnImageResource(R.drawable.ic_edit);
        navi_rightBtn.setVisibility(View.GONE);
        navi_textView.setText(getString(R.string.locfile_name));
    }

    private void initEven(){
        // The adapter wraps fileBeanList, which is still empty here; it fills once the first
        // LoadBeanList posts its result.
        content_recycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        locContentAdapter = new LocContentAdapter(this, fileBeanList);
        content_recycler.setAdapter(locContentAdapter);
        locContentAdapter.setContentItemClickListener(this);
        locContentAdapter.setContentItemClickLongLisntener(this);
        locContentAdapter.setIconClickListener(this);
        mEditTool.setmEditToolClickListener(this);
        // Hides the compress action on the toolbar; compressClick has no body.
        mEditTool.setCompressHide(true);

        navi_leftbtn.setBtnImageResource(R.drawable.ic_close);
        // The close button behaves exactly like the hardware back key, popping one breadcrumb or
        // finishing.
        navi_leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                clickBack();
            }
        });
        // Toggles edit mode. Leaving it hides the toolbar, tells the adapter, and resets selIndex
        // and isSelAll; entering it turns the button into a cancel label.
        navi_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (isEdit) {
                    isEdit = false;
                    navi_rightBtn.setBtnImageResource(R.drawable.ic_edit);
                    editMode = false;
                    mEditTool.setVisibility(View.GONE);
                    locContentAdapter.setEditModel(false);
                    locContentAdapter.notifyDataSetChanged();
                    selIndex = 0;
                    isSelAll = false;
                }else{
                    isEdit = true;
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
                Tracker.onClick(v);

                // Starts QueryActivity with single-choice mode and finishes this activity right
                // after.
                Intent queryIntent = new Intent(LocalUnarchiveFileListActivity.this,
                        QueryActivity.class);

                if (checkIsExtSDTab()) { //如果是外置存储，那么跳转时需要携带外置根目录，不然查询不到文件
                    queryIntent.putExtra("query_path", storageSDPath);
                }
                queryIntent.putExtra("choice_mode", ListView.CHOICE_MODE_SINGLE);
                startActivityForResult(queryIntent, 0);
                finish();
            }
        });
        tv_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
            }
        });
    }

    /**
     * True only when the tab bar has been filled with two tabs (a removable volume was found) and
     * the second one is selected.
     */
    private boolean checkIsExtSDTab() {
        // 是否选中了外置SD卡标签页
        return mTabLayout != null &&
                mTabLayout.getTabCount() == 2 &&
                mTabLayout.getSelectedTabPosition() == 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Result of the storage-access tree picker started by triggerStorageAccessFramework.
        if (requestCode == REQUEST_CODE_STORAGE_ACCESS) {
            if(resultCode == Activity.RESULT_OK){
                Uri treeUri = resultData.getData();
                // Keeps only the read and write grant bits from the returned flags, because
                // takePersistableUriPermission accepts only those.
                int takeFlags = resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                // The saved tree URI is what checkExtStorageAccess and getSDCardRoot read later.
                SPUtil.setSDTreeUri(treeUri.toString());
            }
        }
        if ( resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                // Code 2 is the move-target picker started by moveClick; a non-empty "selpath"
                // starts MoveFileTo, and a missing or empty path shows the failure toast.
                case 2:
                    String selpath = resultData.getStringExtra("selpath");
                    if(selpath != null && !selpath.isEmpty() && !selpath.equals("")){
                        movePath = selpath;
                        new MoveFileTo(selpath).execute();
                    }else{
                        Toast.makeText(this, getString(R.string.filemove_fail), Toast.LENGTH_SHORT).show();
                    }
                    Log.i(TAG, ""+selpath);
                    break;
                case REQUEST_PREVIEW_CODE:
                    // When the preview finishes OK, this activity passes an OK result carrying
                    // TYPE_PREVIEW_KEY to its own caller and closes.
                    Intent data = new Intent();
                    data.putExtra(TYPE_PREVIEW_KEY, true);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }


    @Override
    public void newllClick() {
        Log.i(TAG, "newllclick");
        if (checkIsExtSDTab()) {
            ToastManage.s(this, "暂不支持对SD卡进行该操作，试试压缩与分享功能吧");
            return;
        }
        final SelfDialog selfDialog = new SelfDialog(LocalUnarchiveFileListActivity.this);
        selfDialog.setTitle(getString(R.string.new_title));
        selfDialog.setYesOnclickListener(getString(R.string.sure), new SelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                String nfileName = selfDialog.getMessage();
                // An empty name only shows a toast. When createFileDirectory returns false (name
                // already taken, or storage not mounted), no toast appears. The dialog is
                // dismissed in every case.
                if(nfileName == null || nfileName.isEmpty()){
                    Toast.makeText(LocalUnarchiveFileListActivity.this, getString(R.string.new_filenull), Toast.LENGTH_SHORT).show();
                }else{
                    if (createFileDirectory(nfileName, true)) {
                        // Reloads the current directory so the new folder appears in the list.
                        refreshCurrent();
                        Toast.makeText(LocalUnarchiveFileListActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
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

    @Override
    public void shareClick() {
        //分享
        List<FileBean> fileBeans = getSelectLoctionFileBean();
        if (fileBeans.size() > 0) {
            List<String> paths = new ArrayList<>();
            for (FileBean fileBean : fileBeans) {
                paths.add(fileBean.getFilePath());
            }
            ShareUtils.shareFiles(this, paths);
        } else {
            Toast.makeText(this, getString(R.string.toast_selfile), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void moveClick() {
        //移动到
        Intent intent = new Intent(this, SelMoveFileActivity.class);
        startActivityForResult(intent, 2);
    }

    @Override
    public void deleteClick() {
        //删除
        if (checkIsExtSDTab()) {
            ToastManage.s(this, "暂不支持对SD卡进行该操作，试试压缩与分享功能吧");
            return;
        }
        String hintStr;
        // The prompt text uses the singular form for one item and includes the count otherwise.
        if(selIndex == 1){
            hintStr = "删除后不可恢复，是否删除该条目？";
        }else{
            hintStr = "删除后不可恢复，是否删除这" + selIndex + "个条目？";
        }

        if(selIndex != 0){
            final SelfAlertDialog selfDialog = new SelfAlertDialog(this);
            selfDialog.setTitle(hintStr);
            selfDialog.setYesOnclickListener(getString(R.string.sure), new SelfAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    // Walks from the end so that removing index i-1 never shifts entries not yet
                    // visited. Example: with 3 rows and rows 0 and 2 selected, i=3 removes row 2,
                    // i=2 skips row 1, and i=1 removes row 0.
                    for(int i=fileBeanList.size();i>0;i--){
                        FileBean fileBean = fileBeanList.get(i-1);
                        if(fileBean.getSelect()){
                            // The bean is taken out of the list before deletion is tried, and each
                            // item gets its own success or failure toast.
                            fileBeanList.remove(i-1);
                            if(FileUtils.DeleteFolder(fileBean.getFilePath())){
                                Toast.makeText(LocalUnarchiveFileListActivity.this, "删除文件成功", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(LocalUnarchiveFileListActivity.this, "删除文件失败，可能是系统文件或其他应用文件", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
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

    @Override
    public void compressClick() {

    }

    /**
     * Builds a new list of the beans whose select flag is set, in display order. Share, the move
     * task, and the post-move cleanup all call it.
     */
    private List<FileBean> getSelectLoctionFileBean(){
        List<FileBean> fileBeans = new ArrayList<>();
        for (int i=0;i<fileBeanList.size();i++){
            FileBean fileBean = fileBeanList.get(i);
            if(fileBean.getSelect()){
                fileBeans.add(fileBean);
            }
        }
        return fileBeans;
    }

    @Override
    public void titleItemClick(int i) {
        Log.i(TAG, "titleItemClick="+folderModels.get(i).getFolderPath());
        getFile(folderModels.get(i).getFolderPath());
    }

    @Override
    public void iconClick(RecyclerView.ViewHolder holder, int position) {
        contentItemClick(holder,position);
    }

    @Override
    public void contentItemClick(RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, "position="+position);
        // In edit mode a tap toggles the bean's flag and adjusts selIndex to match. Example: with
        // 5 rows, the fifth selection makes selIndex equal the list size and sets isSelAll.
        if(editMode){
            FileBean fileBean = fileBeanList.get(position);
            boolean selecd = fileBean.getSelect();
            if(selecd){
                fileBean.setSelect(false);
                selIndex = selIndex - 1;
            }else{
                selIndex = selIndex + 1;
                fileBean.setSelect(true);
                if(selIndex == fileBeanList.size()){
                    isSelAll = true;
                }
            }
            locContentAdapter.notifyDataSetChanged();
        }else{
            // Outside edit mode only content rows respond, and the bean's FileType decides the
            // action.
            if(holder instanceof LocContentAdapter.ContentHolder){
                FileBean fileBean = fileBeanList.get(position);
                FileType mFileType = fileBean.getFileType();
                if (mFileType == FileType.directory) {
                    // Directories are loaded in place and pushed onto the breadcrumb stack, which
                    // clickBack later pops.
                    getFile(fileBean.getFilePath());
                    refreshTitleState(fileBean.getFileName(), fileBean.getFilePath());
                }
                else if (mFileType == FileType.apk) {
                    FileUtils.openAppIntent(this, new File(fileBean.getFilePath()));
                }
                else if (mFileType == FileType.image) {
                    FileUtils.openImageIntent(this, new File(fileBean.getFilePath()));
                }
                else if (mFileType == FileType.txt) {
                    FileUtils.openTextIntent(this, new File(fileBean.getFilePath()));
                }
                else if (mFileType == FileType.music) {
                    FileUtils.openMusicIntent(this, new File(fileBean.getFilePath()));
                }
                else if (mFileType == FileType.video) {
                    FileUtils.openVideoIntent(this, new File(fileBean.getFilePath()));
                } else if (mFileType == FileType.zip) {
                    // Logs an unpack event with the source set to "local", then opens
                    // PreviewActivity under REQUEST_PREVIEW_CODE so that its OK result closes this
                    // screen.
                    Map<String, String> eventMap = new HashMap<>();
                    eventMap.put("unpack_souce", "local");
                    AnalysisUtils.onEvent("file_unpack", "解压_来源", eventMap);
                    Intent intent = new Intent(this, PreviewActivity.class);
                    intent.putExtra("filename", fileBean.getFileName());
                    intent.putExtra("filepath", fileBean.getFilePath());
                    startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                }
                else if (mFileType == FileType.other) {
                    FileUtils.openFile(this, new File(fileBean.getFilePath()));
                }
                else if (mFileType == FileType.doc) {
                    FileUtils.openFile(this, new File(fileBean.getFilePath()));
                }
                else if (mFileType == FileType.xls) {
                    FileUtils.openFile(this, new File(fileBean.getFilePath()));
                }
            }
        }
        // Runs on every tap. Because getFile sets rootFile synchronously, the label already shows
        // a newly opened folder while its listing loads.
        tv_path.setText(rootFile.toString());
    }

    /**
     * True only on API 21 or later when onActivityResult has stored a tree URI.
     */
    private boolean checkExtStorageAccess() {
        String treeUri = SPUtil.getSdCardTreeUri();
        if (documentsApiSupported() && treeUri != null) {
            return true;
        }
        return false;
    }

    /**
     * Wraps the stored tree URI as a DocumentFile root; returns null when no URI has been saved.
     */
    public DocumentFile getSDCardRoot() {
        String treeUri = SPUtil.getSdCardTreeUri();

        if (treeUri != null) {
            return DocumentFile.fromTreeUri(this, Uri.parse(treeUri));
        }
        return null;
    }

    public boolean documentsApiSupported() {
        // ACTION_OPEN_DOCUMENT_TREE, and with it tree URIs, exists from Lollipop (API 21) onward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private void triggerStorageAccessFramework() {
        Intent intent;
        // The user picks a directory tree, and the grant comes back to onActivityResult under
        // REQUEST_CODE_STORAGE_ACCESS.
        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, REQUEST_CODE_STORAGE_ACCESS);
    }


    public void getFile(String filePath) {
        // A null path, such as the parent of the filesystem root, is ignored, and rootFile keeps
        // its value.
        if(filePath != null) {
            // File normalizes away the appended separator, so "/a/b" and "/a/b/" produce the same
            // rootFile.
            rootFile = new File(filePath + File.separator);
            LoadBeanList loadBeanList = new LoadBeanList(rootFile);
            loadBeanList.execute();
            mTasks.add(loadBeanList);
        }
    }

    public void refreshTitleState(String fileName, String filePath) {
        // Pushes one breadcrumb entry; clickBack pops them one at a time.
        FolderModel folderModel = new FolderModel(fileName, filePath);
        folderModels.add(folderModel);
    }


    /**
     * The constructor runs on the calling thread and shows the modal loading dialog.
     * doInBackground builds the rows off the main thread, and onPostExecute swaps them into the
     * shared list on the main thread.
     */
    private class LoadBeanList extends AsyncTask<String, Void, List<FileBean>> {
        File file;
        public LoadBeanList(File file){
            this.file = file;
            showModalLoadingDialog();
        }

        @Override
        protected List<FileBean> doInBackground(String... strings) {
            // This local list shadows the field, so the background thread never touches the list
            // the adapter is reading.
            List<FileBean> fileBeanList = new ArrayList<>();
            // A path that is not a directory, or one whose listFiles returns null, produces an
            // empty result and therefore the empty-state view.
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                if(files != null) {
                    List<File> files1 = new ArrayList<>();
                    Collections.addAll(files1, files);
                    // Sorting with FileUtils.comparator happens before hidden entries are dropped;
                    // it leaves the final row order unchanged.
                    Collections.sort(files1, FileUtils.comparator);
                    for (File tempFile : files1) {
                        // Hidden entries are skipped, so they never appear and cannot be selected.
                        if(tempFile.isHidden()){
                            continue;
                        }
                        FileBean fileBean = new FileBean();
                        String filename = tempFile.getName();
                        fileBean.setFileName(filename);
                        String filePath = tempFile.getAbsolutePath();
                        fileBean.setFilePath(filePath);
                        FileType ft = FileUtils.getFileType(tempFile);
                        fileBean.setFileType(ft);
                        int childcount = FileUtils.getFileChildCount(tempFile);
                        fileBean.setChildCount(childcount);
                        // For directories the size field holds the last-change time string; files
                        // get Formatter.formatFileSize's localized, human-readable size.
                        if (tempFile.isDirectory()) {
                            String fileLastChangeTime = FileUtils.getFileLastChangeTime(tempFile.getAbsolutePath());
                            fileBean.setFileSize(fileLastChangeTime);
                        }else {
                            String fileSize = Formatter.formatFileSize(LocalUnarchiveFileListActivity.this, tempFile.length());
                            fileBean.setFileSize(fileSize);
                        }
                        fileBeanList.add(fileBean);
                    }
                }
            }
            return fileBeanList;
        }

        @Override
        protected void onPostExecute(List<FileBean> fileBeanListsrc) {
            super.onPostExecute(fileBeanListsrc);
            // If the activity is closing, only the dialog is dismissed and the list and views are
            // left alone.
            if(isFinishing()){
                dismissModalLoadingDialog();
                return;
            }
            dismissModalLoadingDialog();
            // The shared list is cleared in both branches. An empty result shows loc_norecycler in
            // place of rows.
            fileBeanList.clear();
            if(fileBeanListsrc != null && !fileBeanListsrc.isEmpty()){
                fileBeanList.addAll(fileBeanListsrc);
                loc_norecycler.setVisibility(View.GONE);
            }else{
                loc_norecycler.setVisibility(View.VISIBLE);
            }
            locContentAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Moves the selected items into selPath by copying each one and then deleting the sources. The
     * constructor shows loadingDialog on the calling thread.
     */
    private class MoveFileTo extends AsyncTask<String, Void, Integer> {
        private String selPath;
        private List<FileBean> selFileBeanList = new ArrayList<>();

        public MoveFileTo(String path){
            this.selPath = path;
            if (loadingDialog != null && !isFinishing()) {
                loadingDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // Selection is read from the shared list on the background thread.
            selFileBeanList = getSelectLoctionFileBean();
            //-2 表示移动失败，-1表示移动到本身或者子文件夹，0表示移动失败，1表示成功
            int size = selFileBeanList.size();
            if(size > 0){
                FileBean fileBean = selFileBeanList.get(0);
                String filPath = fileBean.getFilePath();
                File file = new File(filPath);
                String parentPath = file.getParent();
                // Only the first selected bean's parent is compared. When it equals the target, 1
                // is returned and nothing is copied.
                if (selPath.equals(parentPath)) return 1;
                int result = 1;
                for (FileBean eBean:selFileBeanList) {
                    String filePath = eBean.getFilePath();
                    try {
                        // The first copy result other than 1, or any exception (mapped to -2),
                        // ends the loop at once. Example: with three beans and the second
                        // returning -1, the task returns -1 and no source is deleted.
                        result = TestFileClass.copy(filePath,selPath);
                        if(result != 1){
                            return result;
                        }
                    }catch (Exception e){
                        return -2;
                    }
                }
                if(result == 1){
                    // Sources are deleted only after every copy returned 1.
                    for (FileBean eBean:selFileBeanList) {
                        if(FileUtils.DeleteFolder(eBean.getFilePath())){
                            Log.e(TAG, "删除成功");
                        }
                    }
                }
                return result;
            }
            // An empty selection yields -2, which shows the generic failure toast.
            return -2;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The dialog is dismissed in both branches; toasts and list updates happen only while
            // the activity is still alive.
            if (isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                locContentAdapter.notifyDataSetChanged();
                switch (result) {
                    // -2 and 0 both show the generic failure message; -1 means the target is the
                    // folder itself or a subfolder of it.
                    case -2:
                        ToastManage.s(LocalUnarchiveFileListActivity.this, getString(R.string.filemove_fail));
                        break;
                    case -1:
                        ToastManage.s(LocalUnarchiveFileListActivity.this, "移动失败 - 无法将文件夹移动到自身或者它的子文件夹");
                        break;
                    case 0:
                        ToastManage.s(LocalUnarchiveFileListActivity.this, getString(R.string.filemove_fail));
                        break;
                    case 1:
                        ToastManage.s(LocalUnarchiveFileListActivity.this, getString(R.string.filemove_success));
                        List<FileBean> fileBeans = getSelectLoctionFileBean();
                        // Re-reads the selection and removes it from the list only if every
                        // selected bean is still present; otherwise the list is left unchanged.
                        if (fileBeanList.containsAll(fileBeans)) {
                            fileBeanList.removeAll(fileBeans);
                        }
                        locContentAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void contentItemLongClick(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void moreClick(RecyclerView.ViewHolder holder, int position) {
        if(isEdit){
            isEdit = false;
            navi_rightBtn.setBtnImageResource(R.mipmap.bianji);
            editMode = false;
            mEditTool.setVisibility(View.GONE);
            locContentAdapter.setEditModel(false);
            locContentAdapter.notifyDataSetChanged();
            selIndex = 0;
            isSelAll = false;
        }else{
            isEdit = true;
            navi_rightBtn.setBtnText(getString(R.string.cancel));
            editMode = true;
            mEditTool.setVisibility(View.VISIBLE);
            locContentAdapter.setEditModel(true);
            locContentAdapter.notifyDataSetChanged();
        }
    }

    private boolean createFileDirectory(String fileName, boolean isFlold){
        // Joins the current directory and the typed name, for example "/storage/emulated/0" and
        // "New" give "/storage/emulated/0/New", and keeps the result in nFilePath.
        String dirPath = rootFile.getAbsolutePath() + File.separator + fileName;
        nFilePath = dirPath;
        Log.e(TAG, "newFilePath "+dirPath);
        boolean flag = false;
        // Returns false when shared storage is not mounted or when the path already exists.
        if (Environment.getExternalStorageState().equals (
                Environment.MEDIA_MOUNTED)) {
            if (FileUtils.isFileExit(dirPath)) {
                return false;
            } else {
                File flodfile = new File(dirPath);
                flag = flodfile.mkdirs();
                if (flag == true) {
                    Log.d(TAG, "Created Successfully!");
                }
            }
            flag = true;
        } else {
            Log.d(TAG, "There is no External Storage Directory!");
        }
        return flag;
    }


    private void refreshCurrent(){
        // Reloads the directory currently shown, for example after a folder is created.
        getFile(rootFile.getAbsolutePath());
    }

    void showModalLoadingDialog() {
        // Skipped while finishing, because showing a dialog on a closing activity can fail.
        if (isFinishing()) {
            return;
        }
        // 模态居中
        if (modalLoadingDialog == null) {
            modalLoadingDialog = new ModalLoadingDialog(this);
        }
        modalLoadingDialog.show();
    }

    void dismissModalLoadingDialog() {
        // Dismissed only when it is showing, so extra calls from onPostExecute and onDestroy do
        // nothing.
        if (modalLoadingDialog != null && modalLoadingDialog.isShowing()) {
            modalLoadingDialog.dismiss();
        }
    }
    void dismissDialog(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Cancels every recorded listing task with interruption; AsyncTask does not call onPostExecute
     * after a cancel. The list is then cleared and set to null.
     */
    void cancelAll() {
        if (mTasks.size() > 0) {
            for (AsyncTask item : mTasks) {
                item.cancel(true);
            }
            mTasks.clear();
            mTasks = null;
        }
    }
    @Override
    public void onDestroy(){
        try {
            // Tasks are cancelled before the dialogs are closed, so no pending onPostExecute
            // touches views afterward. Any exception is only logged, so super.onDestroy still
            // runs.
            cancelAll();
            dismissDialog();
            dismissModalLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG, " onDestroy " + e.getMessage());
        } finally {
            Log.e(TAG, " onDestroy ");
        }
        super.onDestroy();
    }

}
