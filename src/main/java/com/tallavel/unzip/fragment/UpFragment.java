/*
 * Browses one of two fixed folders, the pack folder or the unpack folder, which the user picks
 * with a segmented control. The breadcrumb row and the file list each have their own RecyclerView.
 * The folder shown is read on a background AsyncTask that builds a sorted list of FileBean entries
 * without hidden files, then hands it to the content adapter and toggles the empty-state view.
 * Tapping a folder loads it and adds a breadcrumb entry. Tapping a breadcrumb reloads that folder
 * and removes every later entry, and tapping a file opens it by its type, with archives going to
 * PreviewActivity. The public updown flag records which root is selected: false for pack, true for
 * unpack.
 */
package com.tallavel.unzip.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.tallavel.unzip.PreviewActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.adapter.LocTitleAdapter;
import com.tallavel.unzip.model.FileBean;
import com.tallavel.unzip.model.FolderModel;
import com.tallavel.unzip.util.FileType;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.view.LoadingDialog;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.content.ContentValues.TAG;

public class UpFragment extends Fragment implements
        LocTitleAdapter.TitleItemClickListener,
        LocContentAdapter.ContentItemClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Kept across calls to onCreateView, so views and adapters are built only the first time and
     * the same view is returned afterwards.
     */
    private View contentView;
    public SegmentedGroup segmentedGroup;
    //title
    private List<FolderModel> folderModels = new ArrayList<>();
    private RecyclerView title_recycler;
    private LocTitleAdapter upTitleAdapter;
    //content
    private RecyclerView content_recycler;
    private LocContentAdapter upContentAdapter;
    private LinearLayout up_norecycler;
    /**
     * The list of the folder currently shown; contentItemClick indexes it with the adapter
     * position, so it must be the same list the adapter holds.
     */
    private List<FileBean> fileBeanList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private File rootFile;
    private String rootPath;

    /**
     * Label shown as the root breadcrumb for the pack folder; unpackName plays the same role for
     * the unpack folder.
     */
    private String packName = "UnZip / pack ";
    private String unpackName = "UnZip / unpack ";

    public boolean updown = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_up_segmented, container, false);
            initView();
            initEven();
        }
        return contentView;
    }

    private void initView() {
        segmentedGroup = (SegmentedGroup) contentView.findViewById(R.id.segmented_btn);
        title_recycler = (RecyclerView) contentView.findViewById(R.id.up_title);
        content_recycler = (RecyclerView) contentView.findViewById(R.id.up_recycler);
        up_norecycler = (LinearLayout) contentView.findViewById(R.id.up_norecycler);
        loadingDialog = new LoadingDialog(getContext());

    }

    private void initEven() {
        title_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        content_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        upTitleAdapter = new LocTitleAdapter(getContext(), folderModels);
        title_recycler.setAdapter(upTitleAdapter);
        upContentAdapter = new LocContentAdapter(getContext(), fileBeanList);
        content_recycler.setAdapter(upContentAdapter);
        upTitleAdapter.setTitleItemClickListener(this);
        upContentAdapter.setContentItemClickListener(this);
        // The listener is registered before check(), so selecting the compress segment goes
        // through onCheckedChanged and loads the pack folder.
        segmentedGroup.setOnCheckedChangeListener(this);
        segmentedGroup.check(R.id.up_compress);
    }

    //获取目录下的所有文件
    public void getFile(String path) {
        rootFile = new File(path + File.separator);
        new LoadBeanList(rootFile).execute();
    }

    /**
     * Resets the breadcrumb to a single root entry, used whenever the user switches between the
     * pack and unpack folders.
     */
    public void initTitleState(String title, String path) {
        if (folderModels != null) {
            folderModels.clear();
            upTitleAdapter.notifyDataSetChanged();
        }
        FolderModel rootFolderModel = new FolderModel(title, path);
        folderModels.add(rootFolderModel);
        upTitleAdapter.setFolderModels(folderModels);
        upTitleAdapter.addTitleItem(rootFolderModel);
    }

    //刷新title状态
    public void refreshTitleState(String title, String path) {
        FolderModel rootFolderModel = new FolderModel(title, path);
        folderModels.add(rootFolderModel);
        upTitleAdapter.setFolderModels(folderModels);
        upTitleAdapter.addTitleItem(rootFolderModel);
    }

    @Override
    public void titleItemClick(int position) {
        //获取点击的title对应的路径，然后刷新内容
        Log.i(TAG, folderModels.get(position).getFolderPath());
        FolderModel folderModel = folderModels.get(position);
        getFile(folderModel.getFolderPath());
        //remove itemCount
        int count = upTitleAdapter.getItemCount();
        int removeCount = count - position - 1;
        for (int i = 0; i < removeCount; i++) {
            folderModels.remove(folderModels.size() - 1);
            upTitleAdapter.setFolderModels(folderModels);
            upTitleAdapter.removeTitleLastItem();
        }
    }

    @Override
    public void contentItemClick(RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, "xxxxxxxx");
        if (holder instanceof LocContentAdapter.ContentHolder) {
            Log.i(TAG, "XX");
            // 用户点击“文件夹”View，则刷新界面内容
            FileBean fileBean = fileBeanList.get(position);
            FileType fileType = fileBean.getFileType();
            if (fileType == FileType.directory) {

                getFile(fileBean.getFilePath());
                refreshTitleState(fileBean.getFileName(), fileBean.getFilePath());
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
                // Archives open in PreviewActivity with their name and path as extras, under
                // request code 3.
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                intent.putExtra("filename", fileBean.getFileName());
                intent.putExtra("filepath", fileBean.getFilePath());
                startActivityForResult(intent, 3);
            } else if (fileType == FileType.other) {
                FileUtils.openApplicationIntent(getContext(), new File(fileBean.getFilePath()));
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.up_compress:
                clickUp();
                break;
            case R.id.down_compress:
                clickDown();

                break;
        }
    }

    /**
     * Points the browser at the pack folder and rebuilds the breadcrumb from it; clickDown does
     * the same for the unpack folder.
     */
    private void clickUp() {
        rootPath = MyFilePath.packPath;

        getFile(rootPath);
        initTitleState(packName, rootPath);
        updown = false;
    }

    private void clickDown() {
        rootPath = MyFilePath.unpackPath;

        getFile(rootPath);
        initTitleState(unpackName, rootPath);
        updown = true;
    }

    /**
     * Each instance lists one folder; a new task is created for every navigation, so an earlier
     * task can still finish after a later one has started.
     */
    private class LoadBeanList extends AsyncTask<String, Void, List<FileBean>> {
        File file;

        public LoadBeanList(File file) {
            this.file = file;
            // The dialog is shown on the caller's thread when the task is built and dismissed in
            // onPostExecute.
            loadingDialog.show();
        }

        @Override
        protected List<FileBean> doInBackground(String... params) {
            List<FileBean> fileBeanList = new ArrayList<>();
            if (file.isDirectory()) {
                File[] filesArray = file.listFiles();
                if (filesArray != null) {
                    List<File> fileList = new ArrayList<>();
                    Collections.addAll(fileList, filesArray); // 普通方法将File[]数组变成List<File>
                    // Sorting happens before hidden entries are filtered out, so the shown entries
                    // keep the comparator's order.
                    Collections.sort(fileList, FileUtils.comparator);

                    for (File f : fileList) {
                        if (!f.isHidden()) {    // 是否“隐藏”的文件
                            FileBean fileBean = new FileBean();
                            fileBean.setFileName(f.getName());
                            fileBean.setFilePath(f.getAbsolutePath());
                            fileBean.setFileType(FileUtils.getFileType(f));
                            fileBean.setChildCount(FileUtils.getFileChildCount(f));
                            // For a folder the size field holds the last-change value from
                            // FileUtils instead of a size; for a file it holds the size FileUtils
                            // computes.
                            if(f.isDirectory()) {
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
            if (fileBeen == null || fileBeen.isEmpty()) {
                up_norecycler.setVisibility(View.VISIBLE);
            } else {
                up_norecycler.setVisibility(View.GONE);
            }
            //绑定数据
            fileBeanList = fileBeen;
            upContentAdapter.setFileBeanList(fileBeanList);
            upContentAdapter.notifyDataSetChanged();
            loadingDialog.dismiss();
        }
    }
}
