/*
 * Shows the media items passed in under the "selectList" extra as a list. From there the user can
 * zip them into the public Downloads directory or share them all through a chooser. onCreate reads
 * the list, initView finds the views, initEven wires the clicks and the adapter, and loadAd
 * requests banner and interstitial ads. Compression runs on a worker thread that reports back to
 * the main-thread handler with code 0, 1 or 2, and the handler then shows a toast and the
 * interstitial. modelList is read by the adapter, the share action, the zip job and
 * onActivityResult, which drops missing files from it.
 */
package com.mirolix.filecompression;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.luck.picture.lib.entity.LocalMedia;
import com.rratchet.android.compress.CompressHelper;
import com.mirolix.filecompression.adapter.CompressAdapter;
import com.mirolix.filecompression.ulity.GetFileUtils;
import com.mirolix.filecompression.ulity.MyButton;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DecomPictureActivity extends Activity implements CompressAdapter.OnItemClickListener {
    private static final String TAG = "file";
    private static final int RESULT_CALLBACK = 101;
    private MyButton navi_leftBtn;
    private MyButton navi_rightBtn;
    private TextView navi_textview;
    private ImageButton compress_Btn;
    private ImageButton send_Btn;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private CompressAdapter mAdapter;
    private MyOnClickListener myOnClickListener;

    /**
     * Set by the dialog's positive and negative buttons; onGetInput starts the zip job only while
     * it is true.
     */
    private boolean isNewFile;

    /**
     * Replaced in onCreate by the intent's list; the adapters, clickSend, the zip thread and
     * onActivityResult all read this same list object.
     */
    private ArrayList<LocalMedia> modelList = new ArrayList<>();

    //显示banner广告
    private AdView mAdView;
    private static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";

    private static final String POSITION_ID = "YOUR_POSITION_ID";

    private InterstitialAd mInterstitialAd;

    /**
     * Created with the activity on the main thread, so messages posted by the zip thread are
     * handled there and may touch the UI. Code 0 marks the start and only logs. Code 1 means the
     * zip was written. Any other code means failure, and the thread sends 2 for that. Both 1 and 2
     * show the interstitial before the toast.
     */
    private Handler handler = new Handler(){
        public void dispatchMessage(Message m){
            if (m.what == 0){
                Log.i(TAG, "kaishi");

            }
           else if (m.what == 1){
                showadmob();
                Toast.makeText(getApplicationContext(), getString(R.string.compress_success), Toast.LENGTH_SHORT).show();
            }
           else {
                showadmob();
                Toast.makeText(getApplicationContext(), getString(R.string.compress_failed), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_decompress);
        Log.i(TAG, "已到达");

        //接收压缩数据
        modelList = getIntent().getParcelableArrayListExtra("selectList");
        for (int i = 0; i < modelList.size(); i++) {
            Log.i(TAG, modelList.get(i).getPath());
        }

        // Order matters: initEven uses the views found by initView, and loadAd looks up the banner
        // view.
        initView();
        initEven();
        loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        navi_leftBtn = (MyButton) findViewById(R.id.navi_leftBtn);
        navi_rightBtn = (MyButton) findViewById(R.id.navi_rightBtn);
        navi_textview = (TextView) findViewById(R.id.navi_textview);
        mRecyclerView = (RecyclerView) findViewById(R.id.decom_recyclerView);
        compress_Btn = (ImageButton) findViewById(R.id.foot_compress);
        send_Btn = (ImageButton) findViewById(R.id.foot_send);
    }

    /**
     * 初始化事件
     */
    private void initEven() {
        myOnClickListener = new MyOnClickListener();
        navi_leftBtn.setImageResource(R.mipmap.cuo);
        navi_leftBtn.mImgView.setPadding(0,0,80,0);
        navi_textview.setVisibility(View.INVISIBLE);
        navi_rightBtn.setVisibility(View.INVISIBLE);

        navi_leftBtn.setOnClickListener(myOnClickListener);
        compress_Btn.setOnClickListener(myOnClickListener);
        send_Btn.setOnClickListener(myOnClickListener);

        //设置RecyclerView相关
        mAdapter = new CompressAdapter(modelList);
        mAdapter.context = getApplicationContext();
        // The activity registers itself for item clicks, which onItemClickListener receives
        // without acting on.
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // getLayoutManager hands back the cached manager if one exists.
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.addItemDecoration(getItemDecoration());
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        //加载谷歌广告
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("261DCF3675966709582CAE7D67A1F765")
                .build();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requesting a new ad as soon as the current one is dismissed lets the next
                // showadmob call find one already loaded.
                mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

        //加载通知栏广告
        mAdView = (AdView) findViewById(R.id.main_banner);
        mAdView.loadAd(adRequest);
        // The banner stays hidden until onAdLoaded makes it visible, so a failed load leaves no
        // empty space in the layout.
        mAdView.setVisibility(View.GONE);
        //初始化监听
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(TAG, "onAdLoaded");
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i(TAG, "onAdFailedToLoad");
            }
        });
    }

    @Override
    public void onItemClickListener(int pos, List<LocalMedia> modelList) {
    }

    //接收修改后的列表数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, resultCode + "");

        // Drops entries whose files no longer exist. After remove, the next item shifts into index
        // i, so i-- makes the loop check it. For example, with [a, b] and a missing, a is removed,
        // i goes to -1 and then back to 0, and b is checked.
        for (int i = 0; i < modelList.size(); i++) {
            LocalMedia model = modelList.get(i);
            String path = model.getPath();
            if (!GetFileUtils.fileIsExists(path)) {
                Log.i(TAG, "文件不存在哦");
                modelList.remove(model);
                i--;
            }
        }

        // A new adapter is built over the pruned list; if no entries are left, the screen closes.
        if (modelList.size() > 0) {
            mAdapter = new CompressAdapter(modelList);
            mAdapter.context = getApplicationContext();
            mAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    /**
     * 返回点击
     */
    private void clickLeftBtn() {
        finish();
    }

    /**
     * 压缩点击
     */
    private void clickCompress() {
        // Opens a dialog with a name field. The button callbacks set isNewFile, and onGetInput
        // uses input2 as the archive name.
        DialogUIUtils.showAlert(DecomPictureActivity.this, getString(R.string.new_title), "", "", getString(R.string.new_comtent), getString(R.string.sure), getString(R.string.cancel), false, true, true, new DialogUIListener() {
            @Override
            public void onPositive() {
                Log.i(TAG, "确定");
                isNewFile = true;
            }

            @Override
            public void onNegative() {
                Log.i(TAG, "取消");
                isNewFile = false;
            }

            @Override
            public void onGetInput(CharSequence input1, final CharSequence input2) {
                super.onGetInput(input1, input2);
                // An empty name only shows a toast; nothing is compressed.
                if (input2.equals("") || input2 == null) {
                    DialogUIUtils.showToast(getString(R.string.new_filenull));
                } else {

                    // The .zip suffix is always appended, so typing "photos" writes photos.zip
                    // into the download root.
                    final String fileName = input2.toString() + ".zip";
                    // The job starts only if isNewFile is true when the input arrives; otherwise
                    // the name is dropped.
                    if (isNewFile) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // This runs off the main thread, so every result goes back through
                                // handler; code 0 only logs the start.
                                handler.sendEmptyMessage(0);
                                String rootPath = getDownLoadRootPath(getApplicationContext());
                                File root = new File(rootPath);
                                // If the directory from getDownLoadRootPath does not exist, code 2
                                // is sent and no zip is attempted.
                                if (root.exists()) {
                                    File outZip = new File(rootPath, fileName);
                                    Collection<File> fileList = new ArrayList<>();
                                    LocalMedia model;
                                    // Every item in modelList goes into the archive, not just a
                                    // selection.
                                    for (int i = 0; i < modelList.size(); i++) {
                                        model = modelList.get(i);
                                        File file = new File(model.getPath());
                                        fileList.add(file);
                                    }

                                    // Stays 1 unless compressZipFile throws; then 2 is sent and
                                    // the toast reports failure.
                                    int result = 1;
                                    try {
                                        CompressHelper.compressZipFile(fileList, outZip);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        result = 2;
                                    }

                                    handler.sendEmptyMessage(result);
                                } else {
                                    handler.sendEmptyMessage(2);
                                }

                            }
                        }).start();
                    }

                }
            }
        }).show();
    }

    /**
     * 分享点击
     */
    private void clickSend() {
        // getSelectLoction returns every index, so all listed files are shared.
        List<Integer> positionList = getSelectLoction();
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        share_intent.setType("file/*");

        Uri fileUri;
        String filePath;
        LocalMedia model;

        ArrayList<Parcelable> uriList = new ArrayList<Parcelable>();

        // Walks the positions from last to first, so the URIs end up in reverse order: with three
        // files, uriList holds items 2, 1, 0.
        for (int i = positionList.size(); i > 0; i--) {
            int position = positionList.get(i - 1);
            model = modelList.get(position);
            filePath = model.getPath();
            // On API 23 and above the file is wrapped in a content URI through the FileProvider
            // authority given here, which has to match a provider the app declares. Older versions
            // use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.tallavel.unzip.provider", new File(filePath));
            } else {
                fileUri = Uri.fromFile(new File(filePath));
            }

            uriList.add(fileUri);
        }

        share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        // Wrapping the intent in a chooser makes the user pick the receiving app under the given
        // title.
        share_intent = Intent.createChooser(share_intent, "文件分享");
        startActivity(share_intent);
    }

    //生成布局管理器
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Created on the first call and cached, so later calls return the same manager.
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(getApplicationContext());
        }
        return mLayoutManager;
    }

    //获取分割线
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // A new divider is built on each call, drawn in the line_color resource.
        return new DefaultItemDecoration(ContextCompat.getColor(getApplicationContext(), R.color.line_color));
    }

    //获取所有项的位置
    private List<Integer> getSelectLoction() {
        // Collects the indices 0 to size-1, for example [0, 1, 2] for three items.
        List<Integer> positionList = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            positionList.add(i);
        }
        return positionList;
    }

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Dispatches by view id; clicks from any other view do nothing.
            switch (view.getId()) {
                case R.id.foot_send:
                    clickSend();
                    break;
                case R.id.foot_compress:
                    clickCompress();
                    break;
                case R.id.navi_leftBtn:
                    clickLeftBtn();
                    break;
            }
        }
    }

    /**
     * 获取保存路径
     *
     * @param context
     * @return 下载目录路径，外部存储不可用时为根目录
     */
    private static String getDownLoadRootPath(Context context) {
        String SDcardState = Environment.getExternalStorageState();
        // Uses the public Downloads directory if external storage is mounted or is not removable.
        // Otherwise it falls back to "/", which the zip thread then checks with exists().
        if (SDcardState.equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        }
        return "/";
    }

    /**
     * 展示广告
     */
    private void showadmob(){
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("13F8E1B4DBD7890F22BE48F300D49691").build();
        // If the interstitial is ready it is shown. If not, a fresh load is requested so that a
        // later call may show one, and nothing appears this time.
        if(mInterstitialAd != null && mInterstitialAd.isLoaded()){
            // 显示广告
            mInterstitialAd.show();
        } else {
            // 广告加载
            mInterstitialAd.loadAd(adRequest);
            Log.i("Ads","this is not a good job ");
        }
    }
}
