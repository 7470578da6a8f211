/*
 * Lets the user browse folders, starting at MyFilePath.rootPath, and pick a destination folder
 * whose path is handed back to the caller. Two lists shared with their adapters drive the screen:
 * folderModels is the breadcrumb trail and fileBeanList holds the current folder's entries.
 * getFile records the requested folder in rootFile and starts a LoadBeanList task, which builds
 * the entries off the main thread and then swaps them into fileBeanList. Tapping a folder entry
 * pushes a breadcrumb, and tapping a breadcrumb trims the trail back to it. The right button
 * returns rootFile's path as "selpath"; the left button and the back key finish with result code
 * 1.
 */
package com.tallavel.unzip.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.MyActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.adapter.LocTitleAdapter;
import com.tallavel.unzip.model.FileBean;
import com.tallavel.unzip.model.FolderModel;
import com.tallavel.unzip.util.FileType;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.view.ModalLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//选择移动或复制的地址
public class SelMoveFileActivity extends MyActivity implements LocTitleAdapter.TitleItemClickListener,LocContentAdapter.ContentItemClickListener,View.OnClickListener {

    static final String TAG="SelMoveFileActivity";
    ImageView navi_leftbtn,navi_rightbtn;
    LocTitleAdapter locTitleAdapter;
    RecyclerView title_recycler,content_recycler;
    List<FolderModel> folderModels=new ArrayList<>();
    LocContentAdapter locContentAdapter;
    List<FileBean> fileBeanList=new ArrayList<>();
    ModalLoadingDialog loadingDialog;
    /**
     * Every task started by getFile is kept here so cancelAll can stop any still running when the
     * activity is destroyed.
     */
    List<AsyncTask> mTasks = new ArrayList<>();
    /**
     * The folder most recently passed to getFile; clickRightBtn returns its path even if its
     * listing has not finished loading.
     */
    File rootFile;
    LinearLayout loc_norecycler;
    String rootPath;
    RelativeLayout bannerViewContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selmovefile);
        initView();
        initEven();
        // initView must run before initEven because initEven attaches adapters and listeners to
        // the views it looks up; initData needs the adapters in place.
        initData();
    }

    private void initData() {
        rootPath= MyFilePath.rootPath;
        // The root is added as the first breadcrumb before anything else, so breadcrumb position 0
        // always points back to the starting folder.
        refreshTitleState(getString(R.string.storage),rootPath);
        getFile(rootPath);
    }

    private void initView() {
        navi_leftbtn=findViewById(R.id.navi_leftBtn);
        navi_rightbtn=findViewById(R.id.navi_rightBtn);
        title_recycler=findViewById(R.id.loc_title);
        content_recycler=findViewById(R.id.loc_recycler);
        loc_norecycler=findViewById(R.id.loc_norecycler);
    }

    private void initEven() {
        loadingDialog = new ModalLoadingDialog(this);
        title_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        content_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Each adapter receives the same list instance this activity mutates, so clearing or
        // filling fileBeanList and then notifying the adapter is enough to refresh the view.
        locTitleAdapter=new LocTitleAdapter(this,folderModels);
        title_recycler.setAdapter(locTitleAdapter);
        locContentAdapter=new LocContentAdapter(this,fileBeanList);
        content_recycler.setAdapter(locContentAdapter);
        locTitleAdapter.setTitleItemClickListener(this);
        locContentAdapter.setContentItemClickListener(this);
        navi_leftbtn.setOnClickListener(this);
        navi_rightbtn.setOnClickListener(this);
    }
    @Override
    public void titleItemClick(int position) {//点击title跳转
       Log.i(TAG,folderModels.get(position).getFolderPath());
        // The tapped crumb's folder is loaded before the trail is trimmed, while its position in
        // folderModels is still valid.
        getFile(folderModels.get(position).getFolderPath());
        //移除position向后的title
        int childSize =locTitleAdapter.getItemCount()-position-1;
        for (int i=0;i<childSize;i++){
            folderModels.remove(folderModels.size()-1);
            locTitleAdapter.setFolderModels(folderModels);
            locTitleAdapter.removeTitleLastItem();
        }
    }
    @Override
    public void contentItemClick(RecyclerView.ViewHolder holder, int position) {//点击文件夹下的内容查看子文件夹
        if(holder instanceof LocContentAdapter.ContentHolder){
            FileBean fileBean=fileBeanList.get(position);
            // Only directories navigate; tapping a file does nothing. The new crumb is appended
            // after loading starts.
            if (fileBean.getFileType()== FileType.directory){
                getFile(fileBean.getFilePath());
                refreshTitleState(fileBean.getFileName(),fileBean.getFilePath());
            }
        }
    }
    public void getFile(String path){
        // A trailing separator is appended to the path before the File is built; each call starts
        // a fresh task rather than reusing one.
        rootFile=new File(path+File.separator);
        LoadBeanList asyncTask=new LoadBeanList( rootFile);
        asyncTask.execute();
        mTasks.add(asyncTask);
    }
    private class LoadBeanList extends AsyncTask<String, Void, List<FileBean>> {
        File file;
        public LoadBeanList(File file) {
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not shown if the activity is already closing.
            if (loadingDialog != null&&!isFinishing()) {
                loadingDialog.show();
            }
        }

        @Override
        protected List<FileBean> doInBackground(String... strings) {
            List<FileBean> fileBeans = new ArrayList<>();
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null when the folder cannot be read, and a non-directory skips
                // listing entirely; both cases return an empty list, which onPostExecute shows as
                // the empty placeholder.
                if (files != null) {
                    //先排序
                    List<File> tempList = new ArrayList<>();
                    Collections.addAll(tempList, files);
                    // Sorting happens before hidden entries are dropped, so the visible entries
                    // keep the comparator's order.
                    Collections.sort(tempList, FileUtils.comparator);

                    for (File f : tempList) {
                        if(f.isHidden())
                            continue;
                        FileBean fileBean = new FileBean();
                        fileBean.setFileName(f.getName());
                        fileBean.setFilePath(f.getAbsolutePath());
                        fileBean.setFileType(FileUtils.getFileType(f));
                        fileBean.setChildCount(FileUtils.getFileChildCount(f));
                        // For folders the size column holds the last-change time instead of a
                        // size; files get their formatted size.
                        if( f.isDirectory()){
                            String strSize = FileUtils.getFileLastChangeTime(f.getAbsolutePath());
                            fileBean.setFileSize(strSize);
                        }else{
                            fileBean.setFileSize(FileUtils.getAutoFileOrFilesSize(f.getAbsolutePath()));
                        }
                        fileBeans.add(fileBean);
                    }
                }
            }
            return fileBeans;
        }

        @Override
        protected void onPostExecute(List<FileBean> fileBeans) {
            super.onPostExecute(fileBeans);
            // When the activity is finishing, only the dialog is dismissed and the views are left
            // alone.
            if(SelMoveFileActivity.this.isFinishing()){
                if (loadingDialog != null&&loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                return;
            }
            if (loadingDialog != null&&loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The old entries are cleared first so nothing from the previous folder remains,
            // whether or not the new result is empty.
            fileBeanList.clear();
            if (fileBeans != null&&!fileBeans.isEmpty()) {
                loc_norecycler.setVisibility(View.GONE);
                fileBeanList.addAll(fileBeans);
            }else{
                loc_norecycler.setVisibility(View.VISIBLE);
            }
            locContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a breadcrumb to the shared list, hands the list to the adapter, then adds the item
     * so the title bar shows the new crumb.
     */
    public void refreshTitleState( String title, String path) {//添加标题
        FolderModel folderModel=new FolderModel(title,path);
        folderModels.add(folderModel);
        locTitleAdapter.setFolderModels(folderModels);
        locTitleAdapter.addTitleItem(folderModel);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()){
            case R.id.navi_leftBtn:
                clickLeftBtn(); break;
            case R.id.navi_rightBtn:
                clickRightBtn(); break;
        }
    }

    private void clickLeftBtn() {
        // Cancelling returns result code 1 with the launching intent unchanged.
        setResult(1,getIntent());
        finish();
    }

    private void clickRightBtn() {
        // The launching intent is reused, so any extras the caller put in it come back together
        // with "selpath".
        Intent intent=getIntent();
        intent.putExtra("selpath",rootFile.getAbsolutePath());
        setResult(RESULT_OK,intent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet= false;
        // The back key behaves like the left button; every other key gets the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK ){
            setResult(1,getIntent());
            finish();
            bRet= true;
        }else{
            bRet= super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    @Override
    protected void onDestroy() {
        // The finally block logs the destroy even if cancelling a task throws.
        try {
            cancelAll();
        } finally {
            Log.e(TAG,"onDestroy ");
        }
        super.onDestroy();
    }
    void cancelAll() {
        if (mTasks.size() > 0) {
            for (AsyncTask task : mTasks) {
                // Passing true lets a running doInBackground be interrupted.
                task.cancel(true);
            }
            mTasks.clear();
            mTasks = null;
        }
    }
}
