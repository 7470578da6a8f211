/*
 * Lets the user browse folders and pick one as a move destination, returning its path to the
 * caller. Browsing starts at MyFilePath.rootPath. Each folder is loaded on a LoadBeanList
 * AsyncTask that lists visible children in sorted order behind a loading dialog. Tapping a
 * directory loads it and pushes a breadcrumb, and tapping a breadcrumb reloads that folder and
 * drops the crumbs after it. Save returns the current folder as "selpath" with RESULT_OK. Every
 * task is recorded in mTasks and cancelled when the activity is destroyed.
 */
package com.tallavel.unzip;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tendcloud.tenddata.TCAgent;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.adapter.LocTitleAdapter;
import com.tallavel.unzip.model.FileBean;
import com.tallavel.unzip.model.FolderModel;
import com.tallavel.unzip.util.FileType;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import android.widget.ImageView;
import com.tallavel.unzip.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelMoveFileActivity extends MyActivity implements LocTitleAdapter.TitleItemClickListener, LocContentAdapter.ContentItemClickListener, View.OnClickListener {
    static final String TAG = "SelMoveFileActivity";

    String rootPath;

    /**
     * Breadcrumb trail kept in step with the title adapter; index 0 is the storage root added by
     * initData, and the last entry is the folder shown.
     */
    List<FolderModel> folderModels = new ArrayList<>();
    LocTitleAdapter locTitleAdapter;
    LocContentAdapter locContentAdapter;
    LinearLayout loc_norecycler;


    //选择内容
    RecyclerView title_recycler;
    RecyclerView content_recycler;
    File rootFile;
    /**
     * Replaced by each finished load; contentItemClick indexes it by adapter position, so it must
     * be the same list last given to the content adapter.
     */
    List<FileBean> fileBeanList = new ArrayList<>();
    /**
     * Holds every task ever started from getFile so cancelAll can stop any still running.
     */
    List<AsyncTask> mTasks = new ArrayList<>();

    ImageView navi_leftbtn;
    ImageView navi_rightbtn;

    LoadingDialog loadingDialog;
    LinearLayout bannerViewContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selmovefile);
        initView();
        initEven();

        initData();
    }

    private void initData() {

        // The first breadcrumb is the storage root, labelled with the storage string.
        rootPath = MyFilePath.rootPath;
        String title = getString(R.string.storage);

        getFile(rootPath);
        refreshTitleState(title, rootPath);


    }

    private void initView() {
        navi_leftbtn = findViewById(R.id.navi_leftBtn);
        navi_rightbtn = findViewById(R.id.navi_rightBtn);
        title_recycler = findViewById(R.id.loc_title);
        content_recycler = findViewById(R.id.loc_recycler);
        loc_norecycler = findViewById(R.id.loc_norecycler);
    }

    private void initEven() {

        loadingDialog=new LoadingDialog(this);

        navi_leftbtn.setImageResource(R.drawable.ic_close);
        navi_rightbtn.setImageResource(R.mipmap.baocun);


        //title
        title_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        //content
        content_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        locTitleAdapter = new LocTitleAdapter(this, folderModels);
        title_recycler.setAdapter(locTitleAdapter);
        locContentAdapter = new LocContentAdapter(this, fileBeanList);
        content_recycler.setAdapter(locContentAdapter);

        locTitleAdapter.setTitleItemClickListener(this);
        locContentAdapter.setContentItemClickListener(this);

        navi_leftbtn.setOnClickListener(this);
        navi_rightbtn.setOnClickListener(this);
    }

    @Override
    public void titleItemClick(int position) {

        Log.i(TAG, folderModels.get(position).getFolderPath());
        FolderModel folderModel = folderModels.get(position);
        // Only a reload is needed: the clicked folder's crumb already exists, and the loop below
        // trims everything after it.
        getFile(folderModel.getFolderPath());

        int itemCount = locTitleAdapter.getItemCount();

        // With 4 crumbs and position 1, deleteNum is 4 - 1 - 1 = 2, so the last two crumbs go and
        // the clicked one becomes last. Clicking the last crumb gives 0 and only reloads.
        int deleteNum = itemCount - position - 1;
        for (int i = 0; i < deleteNum; i++) {
            folderModels.remove(folderModels.size() - 1);
            locTitleAdapter.setFolderModels(folderModels);
            locTitleAdapter.removeTitleLastItem();
        }
    }

    @Override
    public void contentItemClick(RecyclerView.ViewHolder holder, int position) {

        // Only directories navigate; taps on plain files do nothing here.
        if (holder instanceof LocContentAdapter.ContentHolder) {
            Log.i(TAG, "XX");
            FileBean fileBean = fileBeanList.get(position);
            FileType fileType = fileBean.getFileType();

            if (fileType == FileType.directory) {
                getFile(fileBean.getFilePath());

                refreshTitleState(fileBean.getFileName(), fileBean.getFilePath());
            }
        }
    }

    public void getFile(String fileParentPath) {
        // rootFile changes at once, before the load finishes, so it always names the folder most
        // recently requested. File drops the trailing separator, so the path comes back without
        // it.
        rootFile = new File(fileParentPath + File.separator);

        LoadBeanList task = new LoadBeanList(rootFile);
        task.execute();

        mTasks.add(task);
    }

    public void refreshTitleState(String title, String path) {
        FolderModel folderModel = new FolderModel(title, path);

        folderModels.add(folderModel);
        locTitleAdapter.setFolderModels(folderModels);

        locTitleAdapter.addTitleItem(folderModel);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "hehehe ");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navi_leftBtn:
                clickLeftBtn();
                break;
            case R.id.navi_rightBtn:
                clickRightBtn();
                break;
            default:
                break;
        }
    }

    private void clickLeftBtn() {
        Intent myIntent = getIntent();
        setResult(1, myIntent);
        finish();
    }

    private void clickRightBtn() {
        TCAgent.onEvent(this,"uzip_yidong_queren","移动到文件后的确认");
        Intent myIntent = getIntent();
        // Returns the last folder passed to getFile, which is the folder on screen once its load
        // has finished.
        String selpath = rootFile.getAbsolutePath();
        myIntent.putExtra("selpath", selpath);
        // Close and back both return 1.
        setResult(RESULT_OK, myIntent);
        Log.e(TAG, "clickRightBtn " + selpath);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent myIntent = getIntent();
            setResult(1, myIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        try {
            cancelAll();
        } finally {
            Log.e(TAG, "onDestroy ");
        }
        super.onDestroy();
    }

    /**
     * cancel(true) may interrupt a running listing, and cancelled tasks skip onPostExecute, so no
     * result touches the views after destroy. mTasks is null afterwards.
     */
    void cancelAll() {
        int size = mTasks.size();
        if (size > 0) {
            Log.e(TAG, "cancelAll ");
            for (AsyncTask task : mTasks) {
                task.cancel(true);
            }
            mTasks.clear();
            mTasks = null;
        }
    }
    public ViewGroup getBannerView() {
        if(bannerViewContainer == null){
            bannerViewContainer = (LinearLayout) findViewById(R.id.banner_view_container);
        }
        return bannerViewContainer;
    }

    private class LoadBeanList extends AsyncTask<String, Void, List<FileBean>> {
        File file;

        public LoadBeanList(File file) {
            this.file = file;

            //接收一个file对象，然后将在doInBackground中使用

            if(loadingDialog!=null&&!isFinishing()){
                loadingDialog.show();
            }
        }

        @Override
        protected List<FileBean> doInBackground(String... strings) {
            List<FileBean> fileBeans = new ArrayList<>();
            // A path that is not a directory, or one whose listFiles returns null, yields an empty
            // list, which shows the empty view.
            if (file.isDirectory()) {
                File[] fileArray = file.listFiles();
                FileBean fileBean;
                if (fileArray != null) {

                    //取得该目录下的所有文件（File对象）
                    List<File> files = new ArrayList<>();
                    Collections.addAll(files, fileArray);
                    // Sorting covers every entry before hidden ones are skipped. Type, child count
                    // and size are worked out per child on the background thread.
                    Collections.sort(files, FileUtils.comparator);

                    for (File f : files) {
                        if (!f.isHidden()) {
                            fileBean = new FileBean();
                            fileBean.setFileName(f.getName());
                            fileBean.setFilePath(f.getAbsolutePath());
                            //获取文件类型
                            fileBean.setFileType(FileUtils.getFileType(f));
                            fileBean.setChildCount(FileUtils.getFileChildCount(f));
                            fileBean.setFileSize(FileUtils.getAutoFileOrFilesSize(f.getAbsolutePath()));

                            fileBeans.add(fileBean);
                        }

                    }
                }
            }

            return fileBeans; //得到FileBean组成的列表
            //将后台计算到的结果返回给onPostExecute方法
        }


        @Override
        protected void onPostExecute(List<FileBean> fileBeen) {
            super.onPostExecute(fileBeen);
            if (fileBeen == null || fileBeen.isEmpty()) {
                loc_norecycler.setVisibility(View.VISIBLE);
            } else {
                loc_norecycler.setVisibility(View.GONE);
            }

            // The new list replaces the field as well as the adapter's data, so clicks and display
            // use the same list.
            fileBeanList = fileBeen;
            locContentAdapter.setFileBeanList(fileBeanList);
            locContentAdapter.notifyDataSetChanged();

            if(loadingDialog!=null){
                loadingDialog.dismiss();
            }

        }

    }
}
