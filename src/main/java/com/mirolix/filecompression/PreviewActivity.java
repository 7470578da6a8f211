/*
 * Shows the entries of one archive, given by the "filePath" and "fileName" intent extras, and can
 * extract it next to itself. onCreate wires the views. loadData then reads the entry list on a
 * plain thread with ZipRead.display and posts GET_FILENAMES to the handler, so the list refresh
 * runs on the UI thread. The extract button builds a command with Command.getExtractCmd, runs it
 * through P7ZipApi on an RxJava io thread and maps the returned exit code to a toast. The activity
 * then finishes with result code 101 or 102 and the output folder in the "folderPath" extra.
 * Banner and interstitial ads are loaded alongside.
 */
package com.mirolix.filecompression;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.hzy.libp7zip.P7ZipApi;
import com.mirolix.filecompression.adapter.PreAdapter;
import com.mirolix.filecompression.model.FileModel;
import com.mirolix.filecompression.ulity.Command;
import com.mirolix.filecompression.ulity.ExitCode;
import com.mirolix.filecompression.ulity.GetFileUtils;
import com.mirolix.filecompression.ulity.MyButton;
import com.mirolix.filecompression.ulity.ZipRead;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends Activity implements PreAdapter.OnItemClickListener {
    /**
     * Used both as the intent extra key for the archive path and as the log tag.
     */
    private static final String TAG = "filePath";
    /**
     * Message code posted by loadData once the entry list is in the adapter.
     */
    private static final int GET_FILENAMES = 100;
    /**
     * Result codes passed to setResult by onRefresh: one for a successful extraction, one for any
     * other outcome.
     */
    private static final int  DECOMPRESS_STATE_SUCCESS = 101;
    private static final int  DECOMPRESS_STATE_FAILED = 102;

    private static final String POSITION_ID = "YOUR_POSITION_ID";
    private static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Counts showAdView calls; starting at 1, it lands on a multiple of 3 on every third call.
     */
    private int clicknumber=1;
    private MyButton navi_leftBtn;
    private MyButton navi_rightBtn;
    private TextView navi_textview;
    private ImageButton decompress_Btn;
    private MyOnClickListener myOnClickListener;
    private RecyclerView mRecyclerView;
    private PreAdapter mAdapter;
    /**
     * Replaced as a whole by loadData, which gives the adapter the same new list, so both refer to
     * the loaded entries.
     */
    private List<FileModel> modelList = new ArrayList<>();
    private Dialog dialog;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private String curFilePath;
    /**
     * Set by clickUncom_btn before extraction starts, so onRefresh can return it whatever the
     * outcome.
     */
    private String outputFolderPath;
    private String curName;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage runs on the UI thread, where adapter updates are allowed.
     */
    private Handler handler = new  Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case GET_FILENAMES:
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Both extras are read before initEven, which shows curName in the title, and before
        // loadData, which needs the path.
        Intent i = getIntent();
        curFilePath = i.getStringExtra(TAG);
        curName = i.getStringExtra("fileName");
        Log.i(TAG, curFilePath);
        initView();
        initEven();
        // Loading runs off the UI thread, so the list shows empty until the GET_FILENAMES message
        // arrives.
        loadData(curFilePath);
        loadAd();

    }

    @Override
    protected void onResume() {
        // mAdView is only assigned inside loadAd, which is why each lifecycle hook checks it for
        // null.
        if(mAdView!=null) {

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
     * 初始化控件
     */
    private void initView() {
        navi_leftBtn = (MyButton) findViewById(R.id.navi_leftBtn);
        navi_rightBtn = (MyButton) findViewById(R.id.navi_rightBtn);
        navi_textview = (TextView) findViewById(R.id.navi_textview);
        mRecyclerView = (RecyclerView) findViewById(R.id.pre_recyclerView);
        decompress_Btn = (ImageButton) findViewById(R.id.uncom_btn);

    }

    /**
     * 初始化功能
     */
    private void initEven() {
        myOnClickListener = new MyOnClickListener();
        /*设置左Btn*/
        navi_leftBtn.setOnClickListener(myOnClickListener);
        navi_leftBtn.setImageResource(R.mipmap.cuo);
        // mImgView is the image view inside MyButton; the right padding shifts the icon toward the
        // start of the button.
        navi_leftBtn.mImgView.setPadding(0,0,80,0);
        navi_textview.setText(curName);
        decompress_Btn.setOnClickListener(myOnClickListener);
        /*初始化adapter*/
        mAdapter = new PreAdapter(modelList);
        // PreAdapter takes its context through a static field rather than its constructor.
        PreAdapter.context = getApplicationContext();
        mAdapter.setOnItemClickListener(this);
        /*初始化recyclerview*/
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.addItemDecoration(getItemDecoration());
    }
    private void loadAd(){
       // One request object is built and reused for the interstitial, for its reload after
       // closing, and for the banner.
       final AdRequest adRequest=new AdRequest.Builder().addTestDevice("261DCF3675966709582CAE7D67A1F765").build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Loaded up front so showInterstitial can show it at once; onAdClosed loads the next one
        // with the same request.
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
        // The banner stays hidden until onAdLoaded reports a filled ad, so a failed load leaves no
        // empty slot.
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
     * 获取系统当前的布局
     * @return
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Created on the first call and cached, so later calls hand back the same manager.
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(getApplicationContext());
        }
        return mLayoutManager;
    }

    /**
     * 获取RecyclerView的分割线
     * @return
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DefaultItemDecoration(ContextCompat.getColor(getApplicationContext(), R.color.line_color));
    }

    /*加载数据*/
    private void loadData(final String filePath){
        Runnable getNamesRunable = new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the message is sent only after both this field and
                // mAdapter.modelList point to the new list.
                modelList = ZipRead.display(filePath);
                mAdapter.modelList = modelList;
                Message message = new Message();
                message.what = GET_FILENAMES;
                // Adapter notifications must happen on the UI thread, so the handler performs
                // notifyDataSetChanged instead of this thread.
                handler.sendMessage(message);
            }
        };
        Thread getNames = new Thread(getNamesRunable);
        getNames.start();
    }

    @Override
    public void onItemClickListener(int pos, List<FileModel> modelList) {
        Log.i(TAG, "" + pos);
        // Reads the adapter's list rather than the modelList parameter and flips the item's edit
        // flag, so a second tap on the same row restores it.
        FileModel model = mAdapter.modelList.get(pos);
        if (model.getEdit()) {
            model.setEdit(false);
        } else {
            model.setEdit(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    /*左Button点击事件*/
    private void clickLeftBtn() {
        finish();
    }

    private void clickUncom_btn() {
        // Example: for /sdcard/Download/a.zip the last segment is a.zip, and path becomes
        // /sdcard/Download/ with its trailing separator; the output folder is the name returned by
        // getFileNameNoEx placed inside that directory.
        String[] paths = curFilePath.split(File.separator);
        String fileName = paths[paths.length -1];
        String name = GetFileUtils.getFileNameNoEx(fileName);
        String path = curFilePath.substring(0,curFilePath.length()-fileName.length());
        String outputPath = new File(path,name).getAbsolutePath();
        // Kept for onRefresh, which reports it once extraction ends.
        outputFolderPath = outputPath;
        String cmd = Command.getExtractCmd(curFilePath,outputPath);
        runCommand(cmd);
    }

    private void runCommand(final String cmd) {
        // The loading dialog is shown on the UI thread before the subscription starts; the
        // consumer dismisses it when the exit code arrives.
        showProgressDialog();
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Blocks the io thread until the command finishes; the returned integer is the
                // exit code that showResult interprets.
                int ret = P7ZipApi.executeCommand(cmd);
                e.onNext(ret);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                dismissProgressDialog();
                showResult(integer);
            }
        });
    }

    private void showProgressDialog() {
        // Keeps the returned dialog so dismissProgressDialog closes that same instance.
        dialog = DialogUIUtils.showLoading(this,getString(R.string.decompressing), false, true, true, true).show();
    }

    private void dismissProgressDialog() {
        DialogUIUtils.dismiss(dialog);
    }

    private void showResult(int result) {
        // retMsgId starts at the success text and isSuccess at false, so an exit code matching no
        // case shows that text while onRefresh reports failure.
        boolean isSuccess = false;
        int retMsgId = R.string.msg_ret_success;
        switch (result) {
            case ExitCode.EXIT_OK:
                isSuccess = true;
                retMsgId = R.string.msg_ret_success;
                break;
            case ExitCode.EXIT_WARNING:
                isSuccess = false;
                retMsgId = R.string.msg_ret_warning;
                break;
            case ExitCode.EXIT_FATAL:
                isSuccess = false;
                retMsgId = R.string.msg_ret_fault;
                break;
            case ExitCode.EXIT_CMD_ERROR:
                isSuccess = false;
                retMsgId = R.string.msg_ret_command;
                break;
            case ExitCode.EXIT_MEMORY_ERROR:
                isSuccess = false;
                retMsgId = R.string.msg_ret_memmory;
                break;
            case 255:
                isSuccess = false;
                retMsgId = R.string.msg_ret_user_stop;
                break;
        }

        Toast.makeText(getApplicationContext(), retMsgId, Toast.LENGTH_SHORT).show();
        onRefresh(isSuccess);
    }
    private void onRefresh(boolean isSuc) {
        Intent i = new Intent();
        // The folder path is attached to both the success and the failure result.
        i.putExtra("folderPath",outputFolderPath);
        if(isSuc){
            setResult(DECOMPRESS_STATE_SUCCESS,i);
        }else{
            setResult(DECOMPRESS_STATE_FAILED,i);
        }
        finish();
    }
    private  void showAdView(){
        Log.i(TAG, ""+clicknumber);
        // Example: starting from 1, the first two calls raise the counter to 2 and 3; the third
        // call sees 3, shows the interstitial and resets to 0, then increments to 1, so the cycle
        // repeats every three calls.
        if(clicknumber%3==0)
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
                case R.id.uncom_btn:
                    clickUncom_btn();
                    break;
                case R.id.navi_leftBtn:
                    clickLeftBtn();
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
