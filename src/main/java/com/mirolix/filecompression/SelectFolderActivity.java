/*
 * Lets the user browse folders from the external storage root and pick one. Each folder entered
 * goes through inflateListView, which lists its children in a FolderAdapter, appends its canonical
 * path to folderPath and adds a breadcrumb view, keeping folderPath, crumbCount and the breadcrumb
 * row in step. Row taps index into currentFiles, so currentFiles has to be the array the current
 * list was built from. The right button returns the canonical path of currentParent with result
 * code 100 in the "folderPath" extra, and the left button just finishes. Banner and interstitial
 * ads load alongside, and breadcrumb taps feed a counter that can show the interstitial.
 */
package com.mirolix.filecompression;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mirolix.filecompression.adapter.FolderAdapter;
import com.mirolix.filecompression.model.FileModel;
import com.mirolix.filecompression.ulity.GetFileUtils;
import com.mirolix.filecompression.ulity.MyButton;
import com.mirolix.filecompression.ulity.MyFolderView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 文件夹选择器
 */
public class SelectFolderActivity extends Activity implements FolderAdapter.OnItemClickListener {
    private static final String TAG = "file";

    private static final String POSITION_ID = "YOUR_POSITION_ID";
    private static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";
    /**
     * Counts showAdView calls from breadcrumb taps; it reaches a multiple of 7 on every seventh
     * call.
     */
    private int clicknumber=1;
    /**
     * Result code set by clickRightBtn.
     */
    private static final int RESULT_SELECT_CODE = 100;
    private HorizontalScrollView mScrollview;
    /**
     * Both fields end up holding the same breadcrumb container, sel_scr_linear; breadcrumbs are
     * added through linearLayout.
     */
    private LinearLayout mLinearLayout, linearLayout;
    /**
     * Shared layout for every breadcrumb: wrap its width and fill the row's height.
     */
    private LinearLayout.LayoutParams params;
    private TextView navi_textView;
    private MyButton navi_leftBtn, navi_righBtn;
    private MyOnClickListener myOnClickListener;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private FolderAdapter mAdapter;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private boolean firstAdd = false;
    /**
     * Number of breadcrumb views in the row, equal to folderPath's size; the next breadcrumb is
     * added at this index.
     */
    private int crumbCount = 0;

    /**
     * Folder currently listed; clickRightBtn returns its canonical path.
     */
    File currentParent;
    /**
     * Children of currentParent in the order shown, so an adapter position indexes straight into
     * this array; null when listing the folder failed.
     */
    File[] currentFiles;
    /**
     * Canonical path for each breadcrumb, at the same index as its view.
     */
    private List<String> folderPath = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectfolder);
        // initView must run first because initEven and initData use the views it finds.
        initView();
        initEven();
        initData();
        loadAd();
    }
    @Override
    protected void onResume() {
        // mAdView is only assigned in loadAd, so the lifecycle hooks check it for null.
        if(mAdView!=null){
            mAdView.resume();
        }
      super.onResume();
    }

    @Override
    protected void onPause() {
        if(mAdView!=null) {
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        if(mAdView!=null) {
            mAdView.pause();
        }
        super.onDestroy();
    }
    /**
     * 初始化布局
     */
    private void initView() {
        mScrollview = (HorizontalScrollView) findViewById(R.id.sel_scrollview);
        mLinearLayout = (LinearLayout) findViewById(R.id.sel_scr_linear);
        navi_textView = (TextView) findViewById(R.id.navi_textview);
        navi_leftBtn = (MyButton) findViewById(R.id.navi_leftBtn);
        navi_righBtn = (MyButton) findViewById(R.id.navi_rightBtn);
        mRecyclerView = (RecyclerView) findViewById(R.id.sel_recyclerview);
        linearLayout = (LinearLayout) super.findViewById(R.id.sel_scr_linear);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化功能
     */
    private void initEven() {
        myOnClickListener = new MyOnClickListener();
        /*设置左右Btn*/
        navi_leftBtn.setImageResource(R.mipmap.cuo);
        // The padding shifts the left icon toward the start and, below, the right icon toward the
        // end of their buttons.
        navi_leftBtn.mImgView.setPadding(0,0,80,0);
        navi_righBtn.setImageResource(R.mipmap.dui);
        navi_righBtn.mImgView.setPadding(80,0,0,0);
        navi_leftBtn.setOnClickListener(myOnClickListener);
        navi_righBtn.setOnClickListener(myOnClickListener);
        /*初始化recyclerview*/
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.addItemDecoration(getItemDecoration());
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // The root is listed with itself as the first breadcrumb, labelled with the full root
        // path.
        String rootPath = getRootPath(getApplicationContext());
        File root = new File(rootPath);
        if (root.exists()) {
            currentParent = root;
            currentFiles = root.listFiles();
            inflateListView(currentFiles);
        } else {
            // A missing root leaves an adapter with no list and adds no breadcrumb, so folderPath
            // stays empty.
            mAdapter = new FolderAdapter(null);
            mRecyclerView.setAdapter(mAdapter);
        }

    }
    private void loadAd(){
        // One request object is reused for the interstitial, for its reload after closing, and for
        // the banner.
        final AdRequest adRequest=new AdRequest.Builder().addTestDevice("261DCF3675966709582CAE7D67A1F765").build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(adRequest);
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }
        });

        mAdView=(AdView)findViewById(R.id.main_banner);
        mAdView.loadAd(adRequest);
        // The banner stays hidden until onAdLoaded makes it visible.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(TAG,"onAdLoaded");
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i(TAG,"onAdFailedToLoad");

            }
        });

    }
    /**
     * 获取手机的根目录
     *
     * @param context
     * @return
     */
    public static String getRootPath(Context context) {
        String rootPath = "";
        // External storage is used when it is mounted, or when it is built in and not removable;
        // otherwise listing starts at "/".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
                !Environment.isExternalStorageRemovable()) {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        } else {
            rootPath = "/";
        }
        return rootPath;
    }

    /**
     * 添加组件,路径条目
     */
    private void addScrollComtentView(String name) {
        // Appends one breadcrumb, at index crumbCount, for the folder just added to folderPath. The
        // first one is labelled with the full root path instead of its last segment.
        MyFolderView folderView = new MyFolderView(this);
        String curName = name;
        if(crumbCount==0){
            curName = getRootPath(getApplicationContext());
        }
        folderView.setText(curName);

        linearLayout.addView(folderView, params);
        // Captures this breadcrumb's index. Clicking it drops this and every later breadcrumb,
        // then inflateListView adds it back. Example: with root, A, B and crumbCount at 3, tapping
        // A (position 1) removes 2 views, trims folderPath to root and sets crumbCount to 1;
        // re-adding A makes it 2.
        final int position = crumbCount;
        folderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String curPath = folderPath.get(position);
                File curRoot = new File(curPath);
                File[] tmp = curRoot.listFiles();
                // The jump happens only when the target folder has entries; otherwise a toast
                // shows and the breadcrumbs stay as they are.
                if (tmp != null && tmp.length != 0) {
                    linearLayout.removeViews(position, crumbCount - position);
                    folderPath.subList(position, folderPath.size()).clear();
                    crumbCount = position;
                    currentParent = curRoot;
                    currentFiles = tmp;
                    inflateListView(currentFiles);

                } else {
                    Toast.makeText(SelectFolderActivity.this, "空文件夹!", Toast.LENGTH_SHORT).show();

                }
                // Every breadcrumb tap, including one on an empty folder, advances the
                // interstitial counter.
                showAdView();
            }
        });
        crumbCount++;
    }
    /*
* 根据当前路径加载数据*/
    private void inflateListView(File[] files) {
        // A null or empty listing clears the adapter but still records the folder and adds its
        // breadcrumb, so the user can still pick the empty folder with the right button.
        if (files == null || files.length == 0) {
            mAdapter = null;
            mRecyclerView.setAdapter(mAdapter);
            try {
                String canonicalPath = currentParent.getCanonicalPath();
                // The path goes into folderPath before addScrollComtentView runs, so the index
                // captured for the new breadcrumb points at this entry.
                folderPath.add(canonicalPath);
                // Example: /storage/emulated/0/Download splits into segments ending in Download,
                // which becomes the breadcrumb label.
                String[] segments = canonicalPath.split(File.separator);
                String curFileName = segments[segments.length - 1];
                addScrollComtentView(curFileName);

            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {

            List<FileModel> modelList = new ArrayList<FileModel>();
            // Rows are built in the same order as files, which keeps adapter positions aligned
            // with currentFiles.
            for (int i = 0; i < files.length; i++) {
                FileModel model = new FileModel();
                String filePath = files[i].getPath();
                String size = GetFileUtils.getAutoFileOrFilesSize(filePath);
                String time = GetFileUtils.getFileLastChangeTime(filePath);
                // The type is just the string "folder" or "file"; size and time text come from
                // GetFileUtils.
                String type = files[i].isDirectory() ? "folder" : "file";
                model.setFileName(files[i].getName());
                model.setFilePath(filePath);
                model.setFileTime(time);
                model.setFileSize(size);
                model.setFileType(type);
                modelList.add(model);
            }
            mAdapter = new FolderAdapter(modelList);
            // FolderAdapter takes its context through a static field rather than its constructor.
            FolderAdapter.context = getApplicationContext();
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
            try {

                String canonicalPath = currentParent.getCanonicalPath();
                folderPath.add(canonicalPath);
                String[] segments = canonicalPath.split(File.separator);
                String curFileName = segments[segments.length - 1];
                addScrollComtentView(curFileName);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * 获取系统当前的布局
     *
     * @return
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(getApplicationContext());
        }
        return mLayoutManager;
    }

    /**
     * 获取RecyclerView的分割线
     *
     * @return
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DefaultItemDecoration(ContextCompat.getColor(getApplicationContext(), R.color.line_color));
    }

    @Override
    public void onItemClickListener(int pos, List<FileModel> modelList) {
        // Taps on files are ignored; only folders are entered.
        if (!currentFiles[pos].isFile()) {
            File[] tmp = currentFiles[pos].listFiles();
            // A folder with entries is entered; an empty or unlistable one is entered too, after a
            // toast, so it can still be chosen.
            if (tmp != null && tmp.length != 0) {
                currentParent = currentFiles[pos];
                currentFiles = tmp;
                inflateListView(currentFiles);
            } else {

                Toast.makeText(this, "空文件夹!", Toast.LENGTH_SHORT).show();
                currentParent = currentFiles[pos];
                // tmp may be null here, and inflateListView treats null like an empty listing.
                currentFiles = tmp;
                inflateListView(currentFiles);
            }
        }
    }

    /*左Button点击事件*/
    private void clickLeftBtn() {
        finish();
    }

    /*右Button点击事件*/
    private void clickRightBtn() {
        String folderPath = null;
        try {
            // If the canonical path cannot be resolved, the extra is sent as null.
            folderPath = currentParent.getCanonicalPath();
        }catch(Exception e){
            e .printStackTrace();

        }

        Intent i = new Intent();
        i.putExtra("folderPath",folderPath);
        // Result code 100 with the chosen folder in the "folderPath" extra.
        setResult(RESULT_SELECT_CODE,i);
        finish();
    }
    private  void showAdView(){
        Log.i(TAG, ""+clicknumber);
        // Example: the counter starts at 1 and reaches 7 on the seventh call, which shows the
        // interstitial and resets it to 0, then 1 after the increment.
        if(clicknumber%7==0)
        {
            clicknumber=0;
            showInterstitial();
        }
        clicknumber++;
    }


    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Dispatches on the id of the clicked view; other ids are ignored.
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
    }


    private void showInterstitial() {
        final AdRequest adRequest=new AdRequest.Builder().addTestDevice("22D7B6A3C02800E873B2425C7D75C9E0").build();

        // Shows only an ad that has finished loading; otherwise it requests a new load for a later
        // call.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            mInterstitialAd.loadAd(adRequest);
            Log.i("Ads", "this is not a good job ");
        }
    }

}
