/*
 * Lists the direct children of one folder and lets the user step into sub-folders. onCreate reads
 * the folder path from the launching intent and builds one FileModel per child, holding its name,
 * path, type, change time and size. It passes the list to a FolderAdapter, whose taps come back to
 * onItemClickListener. A tap on a folder starts a new instance of this same activity on top, so
 * each level is its own activity and closing one shows the parent level again.
 */
package com.mirolix.filecompression;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirolix.filecompression.adapter.FolderAdapter;
import com.mirolix.filecompression.model.FileModel;
import com.mirolix.filecompression.ulity.GetFileUtils;
import com.mirolix.filecompression.ulity.MyButton;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the content of one folder (extras "filePath", "fileName"). Tapping a sub-folder opens it
 * the same way; the close button goes back.
 */
public class SeeviewActivity extends Activity implements FolderAdapter.OnItemClickListener {
    /**
     * Built once in onCreate; this activity is registered as its click listener.
     */
    private FolderAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeview);
        String filePath = getIntent().getStringExtra("filePath");
        MyButton navi_leftBtn = (MyButton) findViewById(R.id.navi_leftBtn);
        // The left title button is switched to image mode, which hides its text; the right button
        // is hidden below, so this screen has only the close action.
        navi_leftBtn.setImageResource(R.mipmap.cuo);
        navi_leftBtn.mImgView.setPadding(0, 0, 80, 0);
        navi_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.navi_rightBtn).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.navi_textview)).setText(getIntent().getStringExtra("fileName"));

        List<FileModel> modelList = new ArrayList<>();
        // listFiles gives null when the path is not a readable directory, and the loop guard turns
        // that into an empty list rather than a crash.
        File[] files = new File(filePath).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String path = files[i].getPath();
            FileModel model = new FileModel();
            model.setFileName(files[i].getName());
            model.setFilePath(path);
            // Directories get the marker "folder", which onItemClickListener tests for. Files get
            // their extension, so "a.tar.gz" gives "gz", while "README" has no dot and is kept
            // whole.
            model.setFileType(files[i].isDirectory() ? "folder" : GetFileUtils.getExtensionName(files[i].getName()));
            model.setFileTime(GetFileUtils.getFileLastChangeTime(path));
            model.setFileSize(GetFileUtils.getAutoFileOrFilesSize(path));
            modelList.add(model);
        }
        mAdapter = new FolderAdapter(modelList);
        // The adapter's context is a static field that every instance shares, so it is given the
        // application context rather than this activity.
        FolderAdapter.context = getApplicationContext();
        mAdapter.setOnItemClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.see_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.line_color)));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClickListener(int pos, List<FileModel> modelList) {
        FileModel model = modelList.get(pos);
        // Only rows marked "folder" open a new level; tapping a file has no effect on this screen.
        if (model.getFileType().equals("folder")) {
            Intent intent = new Intent(this, SeeviewActivity.class);
            intent.putExtra("filePath", model.getFilePath());
            intent.putExtra("fileName", model.getFileName());
            startActivity(intent);
        }
    }
}
