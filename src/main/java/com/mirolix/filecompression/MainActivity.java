/*
 * Runs the app's main screen: three fragment pages in a ViewPager driven by a bottom tab bar, with
 * a top bar and a footer of file actions for the first page's list. The right top button toggles
 * an edit mode in which rows are chosen by their edit flag. Each footer action reads that
 * selection through getSelectLoction, then compresses, shares, moves or deletes the chosen files,
 * or creates a new folder. Compressing and folder creation run on plain threads that report back
 * through the Handler, which updates the list and shows toasts on the main thread. Interstitial
 * ads are offered after finished actions and after every eleventh pager scroll-state change, and a
 * banner appears once it loads.
 */
package com.mirolix.filecompression;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rratchet.android.compress.CompressHelper;
import com.mirolix.filecompression.fragment.ImportFileFragment;
import com.mirolix.filecompression.fragment.LocFileFragment;
import com.mirolix.filecompression.fragment.SettingFragment;
import com.mirolix.filecompression.model.FileModel;
import com.mirolix.filecompression.mydb.FileDB;
import com.mirolix.filecompression.ulity.FileUtils;
import com.mirolix.filecompression.ulity.GetFileUtils;
import com.mirolix.filecompression.ulity.MyButton;

import devlight.io.library.ntb.NavigationTabBar;

import hei.permission.PermissionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the three page fragments as public fields, so the first page's adapter list, selection and
 * edit flags are read and changed directly from here.
 */
public class MainActivity extends PermissionActivity
{
    private FileDB fileDB;
    private static final String TAG = "file";
    private NavigationTabBar tabBar;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press is always more than 2000 ms later and only warns.
     */
    private long mExitTime;
    /**
     * Passed to startActivityForResult for the folder picker. onActivityResult matches it against
     * the result code, so the picker must finish with 100 for the move to run.
     */
    private static final int RESULT_SELECT_CODE = 100;
    private static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";
    private static final String POSITION_ID = "YOUR_POSITION_ID";

    /**
     * True while the list is in edit mode; clickRightBtn flips it and onResume reads it.
     */
    private boolean isShow;
    public SettingFragment settingFragment;
    public ImportFileFragment importFileFragment;
    public LocFileFragment locFileFragment;
    /**
     * The order here sets the page order. Index 0 must be the local-files fragment, because
     * onPageSelected gives only page 0 the edit button.
     */
    private ArrayList<Fragment> viewlist = new ArrayList<Fragment>();
    public ViewPager viewPager;
    private MyOnClickListener myOnClickListener;
    private RelativeLayout main_foot;
    private MyButton navi_leftBtn, navi_rightBtn;
    private TextView navi_textView;
    private ImageButton foot_newfolder, foot_compress, foot_share, foot_moveto, foot_Delete;
    private AdView mAdView;

    /**
     * Set by a dialog's positive button and cleared by its negative one. The new-folder and
     * compress dialogs share it, and their input callbacks act only while it is true.
     */
    private boolean isNewFile = false;
    //压缩操作状态常量
    private static final int COMPRESS_START = 0;
    private static final int COMPRESS_SUCCESS = 1;
    private static final int COMPRESS_FAILED = 2;
    public static final int UPDATE_LIST = 1000;
    /**
     * Counter for showAdView. It starts at 1, so the eleventh scroll-state change triggers the
     * first interstitial.
     */
    private long clicknumber = 1;
    private boolean isfirst = false;

    /**
     * Created in loadAd during onCreate; showInterstitial and the close listener load it again.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Built on the main thread, this Handler runs on the main looper. Background threads send
     * their results here because views, the shown list and toasts must be touched on that thread.
     * UPDATE_LIST is 1000, so it cannot clash with the compress codes 0 to 2.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case UPDATE_LIST:
                    // Inserting at index 0 shifts every later row down by one, so positions
                    // collected before this message no longer match the list.
                    locFileFragment.mAdapter.modelList.add(0, (FileModel) msg.obj);
                    locFileFragment.mAdapter.notifyDataSetChanged();
                    showInterstitial();
                    break;
                case COMPRESS_SUCCESS:
                    Toast.makeText(getApplicationContext(), getString(R.string.compress_success), Toast.LENGTH_SHORT).show();
                    showInterstitial();
                    break;
                case COMPRESS_START:
                    Log.i(TAG, "start");
                    break;
                case COMPRESS_FAILED:
                    Toast.makeText(getApplicationContext(), getString(R.string.compress_failed), Toast.LENGTH_SHORT).show();
                    showInterstitial();
                    break;
            }
        }
    };


    @Override
    protected void onResume()
    {
        super.onResume();
        // Coming back to the screen in edit mode takes the list out of edit mode and restores the
        // normal top bar and the hidden footer. locFileFragment is never null here because
        // onCreate builds it first.
        if (locFileFragment.mAdapter != null && isShow)
        {
            locFileFragment.isEditmode = false;
            restoreAnimation();
            navi_leftBtn.setVisibility(View.GONE);
            navi_rightBtn.setText(getString(R.string.edit));
            main_foot.setVisibility(View.GONE);
        }
        if (mAdView != null)
        {
            // Resumes the banner that onPause paused.
            mAdView.resume();
        }
    }

    @Override
    protected void onPause()
    {
        if (mAdView != null)
        {
            // Pauses the banner while the screen is hidden; onResume resumes it.
            mAdView.pause();
        }
        super.onPause();

    }

    @Override
    protected void onDestroy()
    {
        if (mAdView != null)
        {
            mAdView.pause();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initEven sets up the buttons that initView looks up, so initView must run first.
        initView();
        initEven();
        loadAd();
        // Initialised in onCreate, before any footer action can open one of its dialogs.
        DialogUIUtils.init(getApplicationContext());

    }

    private void initView()
    {

        navi_textView = (TextView) findViewById(R.id.navi_textview);
        navi_leftBtn = (MyButton) findViewById(R.id.navi_leftBtn);
        navi_rightBtn = (MyButton) findViewById(R.id.navi_rightBtn);
        viewPager = (ViewPager) findViewById(R.id.main_viewPager);
        locFileFragment = new LocFileFragment();
        // The context is set on the fragment right after it is built, before the pager attaches
        // it.
        locFileFragment.mContext = getApplicationContext();
        importFileFragment = new ImportFileFragment();
        settingFragment = new SettingFragment();
        main_foot = (RelativeLayout) findViewById(R.id.main_foot);
        foot_newfolder = (ImageButton) findViewById(R.id.foot_newfolder);
        foot_compress = (ImageButton) findViewById(R.id.foot_compress);
        foot_share = (ImageButton) findViewById(R.id.foot_share);
        foot_moveto = (ImageButton) findViewById(R.id.foot_moveto);
        foot_Delete = (ImageButton) findViewById(R.id.foot_delete);
        tabBar = (NavigationTabBar) findViewById(R.id.main_tabbar);

        viewlist.add(locFileFragment);
        viewlist.add(importFileFragment);
        viewlist.add(settingFragment);
        // getItem returns the prebuilt fragments from viewlist, and getCount is fixed at 3 to
        // match its size.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                return viewlist.get(position);
            }

            @Override
            public int getCount()
            {
                return 3;
            }
        });

        // With three pages, a limit of 2 keeps both pages next to the current one alive. All three
        // fragments therefore stay created, and the list adapter stays usable from any tab.
        viewPager.setOffscreenPageLimit(2);

        /**
         * MD - Bottom Navigation Bar
         */
        final NavigationTabBar navigationTabBar = (NavigationTabBar) findViewById(R.id.main_tabbar);
        // Each model has an unselected and a selected icon and a title. Color.alpha(00) yields 0,
        // so the model colour is fully transparent.
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();

        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.mipmap.locfile_unsel),
                        Color.alpha(00))
                        .selectedIcon(getResources().getDrawable(R.mipmap.locfile_sel))
                        .title(getString(R.string.locfile_name))
                        .badgeTitle(null)
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.mipmap.importfile_unsel),
                        Color.alpha(00))
                        .selectedIcon(getResources().getDrawable(R.mipmap.importfile_sel))
                        .title(getString(R.string.importfile_name))
                        .badgeTitle(null)
                        .build()
        );

        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.mipmap.setting_unsel),
                Color.alpha(00))
                .selectedIcon(getResources().getDrawable(R.mipmap.setting_sel))
                .title(getString(R.string.setting_name))
                .badgeTitle(null)
                .build()
    );

        navigationTabBar.setModels(models);
        // Links the tab bar to the pager, starting on page 0. The tab bar then forwards pager
        // events to the listener set below.
        navigationTabBar.setViewPager(viewPager, 0);

        navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Any scroll hides the action footer, even while edit mode is on.
                main_foot.setVisibility(View.GONE);
            }

            @Override
            public void onPageSelected(int position)
            {
                // Every page hides the select-all button and sets its own title; only page 0 shows
                // the edit button.
                if (position == 0)
                {
                    navi_leftBtn.setVisibility(View.GONE);
                    navi_rightBtn.setVisibility(View.VISIBLE);
                    navi_textView.setText(getString(R.string.locfile_name));
                } else if (position == 1)
                {
                    navi_leftBtn.setVisibility(View.GONE);
                    navi_rightBtn.setVisibility(View.GONE);
                    navi_textView.setText(getString(R.string.importfile_name));
                } else
                {
                    navi_leftBtn.setVisibility(View.GONE);
                    navi_rightBtn.setVisibility(View.GONE);
                    navi_textView.setText(getString(R.string.setting_name));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Each scroll-state change counts toward an interstitial in showAdView. A single
                // swipe usually reports several changes: dragging, settling and idle.
                showAdView();
            }
        });
    }


    private void initEven()
    {
        fileDB = new FileDB(getApplicationContext());
        myOnClickListener = new MyOnClickListener();
        // The top bar starts in the non-edit state: select-all hidden, the right button labelled
        // edit, and the title of page 0.
        navi_leftBtn.setVisibility(View.GONE);
        navi_rightBtn.setVisibility(View.VISIBLE);
        navi_leftBtn.setText(getString(R.string.selall));
        navi_rightBtn.setText(getString(R.string.edit));
        navi_textView.setText(getString(R.string.locfile_name));
        // Aligns the labels of the two MyButton text views to the outer edges of the bar.
        navi_leftBtn.mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        navi_rightBtn.mTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // All seven buttons share one listener, which dispatches on the view id.
        navi_leftBtn.setOnClickListener(myOnClickListener);
        navi_rightBtn.setOnClickListener(myOnClickListener);
        foot_newfolder.setOnClickListener(myOnClickListener);
        foot_compress.setOnClickListener(myOnClickListener);
        foot_share.setOnClickListener(myOnClickListener);
        foot_moveto.setOnClickListener(myOnClickListener);
        foot_Delete.setOnClickListener(myOnClickListener);
    }

    /**
     * Describe:加载admob广告
     */
    private void loadAd()
    {
        //测试用Id设备Id
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        // 创建InterstitialAd对象。
        mInterstitialAd = new InterstitialAd(this);
        // The same request object is used for the first interstitial load, for its reload on close
        // and for the banner.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                // Loading again as soon as an interstitial closes means a new one is usually ready
                // for the next showInterstitial call.
                mInterstitialAd.loadAd(adRequest);

            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                super.onAdFailedToLoad(errorCode);
            }
        });

        //广告条初始化
        mAdView = (AdView) findViewById(R.id.main_banner);
        mAdView.loadAd(adRequest);
        // The banner stays hidden until onAdLoaded makes it visible; after a failed load it simply
        // stays hidden.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                Log.i(TAG, "onAdLoaded");
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                super.onAdFailedToLoad(errorCode);
                Log.i(TAG, "onAdFailedToLoad");

            }
        });
    }


    private class MyOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {

            switch (view.getId())
            {
                case R.id.navi_leftBtn:
                    clickLeftBtn();
                    break;
                case R.id.navi_rightBtn:
                    clickRightBtn();
                    break;
                case R.id.foot_compress:
                    clickCompress();
                    break;
                case R.id.foot_newfolder:
                    clickNewFolder();
                    break;
                case R.id.foot_share:
                    clickShare();
                    break;
                case R.id.foot_moveto:
                    clickMoveTo();
                    break;
                case R.id.foot_delete:
                    clickDelete();
                    break;

            }
        }

    }

    private void beginAnimation()
    {
        // Edit mode is kept both in the adapter and in the fragment's isEditmode flag;
        // clickRightBtn and onResume set both.
        locFileFragment.mAdapter.setEditMode(true);
    }

    private void restoreAnimation()
    {
        locFileFragment.mAdapter.setEditMode(false);
    }


    private void clickLeftBtn()
    {

        // When isSelAll is set, the tap clears every selection and relabels the button select-all.
        // Otherwise it selects every row and relabels the button cancel.
        if (locFileFragment.isSelAll)
        {
            locFileFragment.isSelAll = false;
            navi_leftBtn.setText(getString(R.string.selall));
            locFileFragment.selectCancel();
        } else
        {
            locFileFragment.isSelAll = true;
            navi_leftBtn.setText(getString(R.string.cancel));
            locFileFragment.selectAll();
        }
    }

    private void clickRightBtn()
    {

        // Each tap flips edit mode. Entering shows select-all, relabels the button finish and
        // shows the footer; leaving undoes all three and offers an interstitial.
        isShow = !isShow;
        if (isShow)
        {
            locFileFragment.isEditmode = true;
            beginAnimation();
            navi_leftBtn.setVisibility(View.VISIBLE);
            navi_rightBtn.setText(getString(R.string.finish));
            main_foot.setVisibility(View.VISIBLE);
        } else
        {
            locFileFragment.isEditmode = false;
            restoreAnimation();
            navi_leftBtn.setVisibility(View.GONE);
            navi_rightBtn.setText(getString(R.string.edit));
            main_foot.setVisibility(View.GONE);
            showInterstitial();
        }
    }

    private void clickNewFolder()
    {
        // The folder name arrives as input2 in onGetInput. A folder is created only if isNewFile
        // is true at that moment.
        DialogUIUtils.showAlert(this,getString(R.string.new_title),"","",getString(R.string.new_comtent),getString(R.string.sure),getString(R.string.cancel),false,true,true, new DialogUIListener()
        {
            @Override
            public void onPositive()
            {
                Log.i(TAG, "确定");
                isNewFile = true;
            }

            @Override
            public void onNegative()
            {
                Log.i(TAG, "取消");
                isNewFile = false;
            }

            @Override
            public void onGetInput(CharSequence input1, CharSequence input2)
            {
                super.onGetInput(input1, input2);
                // A null or empty name only shows a toast, and nothing is created.
                if ((input2 == null)||input2.equals(""))
                {
                    DialogUIUtils.showToast(getString(R.string.new_filenull));
                }
                else
                {
                    // Only the second input is used; the first is ignored.
                    String fileName = input2.toString();
                    if (isNewFile)
                    {
                        createFileDirectory(fileName);
                    }
                }

            }
        }).show();
    }

    private void clickCompress()
    {
        // Taken before the dialog opens and kept final, so the runnable compresses the rows that
        // were selected at the time of the tap.
        final List<Integer> positionList = getSelectLoction();
        if (positionList.size() > 0)
        {
            DialogUIUtils.showAlert(this,getString(R.string.new_title),"","",getString(R.string.new_comtent),getString(R.string.sure),getString(R.string.cancel),false,true,true, new DialogUIListener()
            {
                @Override
                public void onPositive()
                {
                    Log.i(TAG, "确定");
                    isNewFile = true;
                }

                @Override
                public void onNegative()
                {
                    Log.i(TAG, "取消");
                    isNewFile = false;
                }

                @Override
                public void onGetInput(CharSequence input1, CharSequence input2)
                {
                    super.onGetInput(input1, input2);
                    if ((input2 == null)||input2.equals(""))
                    {
                        DialogUIUtils.showToast(getString(R.string.new_filenull));
                    }
                    else
                    {
                        // '.zip' is appended to the input, so the input photos becomes the archive
                        // photos.zip in the download root.
                        final String fileName = input2.toString()+".zip";
                        if (isNewFile)
                        {
                            Runnable compressRunnable = new Runnable()
                            {
                                @Override
                                public void run()
                                {

                                    // The root is resolved on the worker thread each time the
                                    // dialog is confirmed.
                                    String rootPath = getDownLoadRootPath(getApplicationContext());
                                    File root = new File(rootPath);

                                    // If the download root does not exist, nothing is compressed
                                    // and no message is sent, so no toast appears.
                                    if (root.exists())
                                    {
                                        File outZip = new File(rootPath, fileName);
                                        Collection<File> fileList = new ArrayList<File>();
                                        // Walks the selected positions from last to first, the
                                        // same order that share, delete and move use.
                                        for (int i = positionList.size(); i > 0; i--)
                                        {
                                            int position = positionList.get(i - 1);
                                            FileModel model = locFileFragment.mAdapter.modelList.get(position);
                                            File file = new File(model.getFilePath());
                                            fileList.add(file);
                                        }
                                        // Any exception from compressZipFile turns the result into
                                        // COMPRESS_FAILED. The handler then shows the matching
                                        // toast and offers an interstitial.
                                        int result = COMPRESS_SUCCESS;
                                        try
                                        {
                                            CompressHelper.compressZipFile(fileList, outZip);
                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            result = COMPRESS_FAILED;
                                        }
                                        Message message = new Message();
                                        message.what = result;
                                        handler.sendMessage(message);
                                    }
                                }
                            };
                            // Compression runs off the main thread; only the result code crosses
                            // back, through the handler.
                            Thread compressThread = new Thread(compressRunnable);
                            compressThread.start();
                        }
                    }
                }
            }).show();
        }

        else
        {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_selfile), Toast.LENGTH_SHORT).show();
        }
    }

    private void clickShare()
    {
        List<Integer> positionList = getSelectLoction();
        if (positionList.size() > 0)
        {
            if (positionList.size() > 0)
            {
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                share_intent.setType("file/*");//设置分享内容的类型
                // Each selected path becomes a file Uri. All of them go into one EXTRA_STREAM list
                // for a multi-item send.
                ArrayList<Parcelable> uriList = new ArrayList<Parcelable>();
                for (int i = positionList.size(); i > 0; i--)
                {
                    int position = positionList.get(i - 1);
                    FileModel model = locFileFragment.mAdapter.modelList.get(position);
                    String filePath = model.getFilePath();
                    uriList.add(Uri.fromFile(new File(filePath)));
                }
                share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                // Wrapping the intent in a chooser lets the user pick the receiving app each time.
                share_intent = Intent.createChooser(share_intent, "文件分享");
                startActivity(share_intent);
            } else
            {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_selfile), Toast.LENGTH_SHORT).show();
            }
        } else
        {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_selfile), Toast.LENGTH_SHORT).show();
        }

    }

    private void clickMoveTo()
    {
        List<Integer> positionList = getSelectLoction();
        if (positionList.size() > 0)
        {
            // The move itself happens in onActivityResult after SelectFolderActivity returns a
            // folder path. The selection is read again there, so it must still be in place.
            Intent intent = new Intent(this, SelectFolderActivity.class);
            startActivityForResult(intent, RESULT_SELECT_CODE);
        } else
        {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_selfile), Toast.LENGTH_SHORT).show();
        }

    }

    private void clickDelete()
    {
        final List<Integer> positionList = getSelectLoction();
        if (positionList.size() > 0)
        {

            DialogUIUtils.showMdAlert(this,getString(R.string.del_title), getString(R.string.del_comtent), getString(R.string.sure), getString(R.string.cancel), false, false, new DialogUIListener()
            {
                @Override
                public void onPositive()
                {
                    Log.i(TAG, "确定");
                    // Rows are handled from the highest selected position down. With positions [1,
                    // 3], row 3 is removed first, so row 1 keeps its index; going upward, removing
                    // row 1 would shift row 3 to 2.
                    for (int i = positionList.size(); i > 0; i--)
                    {
                        int position = positionList.get(i - 1);
                        FileModel model = locFileFragment.mAdapter.modelList.get(position);
                        String filePath = model.getFilePath();
                        // The row leaves the list before the disk deletion and whatever its
                        // result. remove(model) removes it by object, not by index.
                        locFileFragment.mAdapter.modelList.remove(model);
                        // Only folder rows have a FileDB record to delete; createFileDirectory
                        // records only the folders it makes.
                        if (model.getFileType().equals("folder"))
                        {
                            if (fileDB.deleteOrder(model))
                            {
                                Log.i(TAG, "删除数据成功");

                            } else
                            {
                                Log.i(TAG, "删除数据失败");
                            }
                        }
                        // FileUtils.DeleteFolder is called for every row, files and folders alike.
                        if (FileUtils.DeleteFolder(filePath))
                        {
                            Log.i(TAG, "删除成功");

                        } else
                        {
                            Log.i(TAG, "删除失败");
                        }
                    }
                    // One refresh after the loop covers all the removals.
                    locFileFragment.mAdapter.notifyDataSetChanged();
                    showInterstitial();
                }

                @Override
                public void onNegative()
                {
                    Log.i(TAG, "取消");

                }
            }).show();
        } else
        {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_selfile), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, so the move runs only when the picker finishes with the
        // value 100. In that case data must carry a folderPath extra.
        switch (resultCode)
        {
            case RESULT_SELECT_CODE:
                String folderPath = data.getExtras().getString("folderPath");
                List<Integer> positionList = getSelectLoction();
                // Positions are read again from the current edit flags, last to first.
                for (int i = positionList.size(); i > 0; i--)
                {
                    int position = positionList.get(i - 1);
                    FileModel model = locFileFragment.mAdapter.modelList.get(position);
                    String filePath = model.getFilePath();
                    if (model.getFileType().equals("folder"))
                    {
                        Log.i(TAG, model.getFileName());
                        Log.i(TAG, model.getFilePath());
                        // The record is updated to folderPath/name before the move is tried, so it
                        // changes even if moveDirectory fails. For example, moving docs into
                        // /sdcard/A records /sdcard/A/docs.
                        if (fileDB.updateOrder(model, folderPath + "/" + model.getFileName()))
                        {
                            Log.i(TAG, "修改数据成功");

                        } else
                        {
                            Log.i(TAG, "修改数据失败");
                        }

                        if (GetFileUtils.moveDirectory(filePath, folderPath))
                        {
                            Toast.makeText(getApplicationContext(), getString(R.string.filemove_success), Toast.LENGTH_SHORT).show();
                            // The row's path changes only after a successful move, and a toast is
                            // shown for each row.
                            model.setFilePath(folderPath + "/" + model.getFileName());
                            locFileFragment.mAdapter.notifyDataSetChanged();
                        } else
                        {
                            Toast.makeText(getApplicationContext(), getString(R.string.filemove_fail), Toast.LENGTH_SHORT).show();

                        }

                    } else
                    {
                        // Plain files have no FileDB record, so only the disk move and the row
                        // path are updated.
                        if (GetFileUtils.moveFile(filePath, folderPath))
                        {
                            Toast.makeText(getApplicationContext(), getString(R.string.filemove_success), Toast.LENGTH_SHORT).show();
                            model.setFilePath(folderPath + "/" + model.getFileName());
                            locFileFragment.mAdapter.notifyDataSetChanged();

                        } else
                        {
                            Toast.makeText(getApplicationContext(), getString(R.string.filemove_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // One interstitial is offered after all the rows, not one per row.
                showInterstitial();
                break;
        }
    }

    private List<Integer> getSelectLoction()
    {
        // Collects, in ascending order, the positions of rows whose edit flag is set. The list is
        // empty when nothing is selected, which every footer action checks before doing anything.
        List<Integer> positionList = new ArrayList<Integer>();
        for (int i = 0; i < locFileFragment.mAdapter.modelList.size(); i++)
        {
            FileModel model = locFileFragment.mAdapter.modelList.get(i);
            if (model.getEdit())
            {
                positionList.add(i);
            }
        }
        return positionList;
    }


    /**
     * Describe:新建文件夹，在特定的目录
     */
    private void createFileDirectory(String fileName)
    {
        // The new folder sits directly under the external storage root, so the name Work gives
        // root/Work.
        final String filePath = Environment.getExternalStorageDirectory()
                + File.separator + fileName;
        // Without mounted storage only a log line is written. An existing path shows a toast, and
        // nothing is created.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Log.d(TAG, "There is no External Storage Directory!");
        } else if (FileUtils.isFileExit(filePath))
        {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_filehas), Toast.LENGTH_SHORT).show();
        } else
        {
            // Copied to a final local so the anonymous Runnable can read it.
            final String finalFileName = fileName;
            Runnable directoryCreateRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    boolean isDirectoryCreated = new File(filePath).mkdirs();
                    // A failed mkdirs ends the thread here, so the folder is recorded in FileDB
                    // and the list only after the directory has been created.
                    if (!isDirectoryCreated)
                    {
                        return;
                    }
                    Log.d(TAG, "Created Successfully!");
                    FileModel model = new FileModel();
                    model.setFileName(finalFileName);
                    model.setFilePath(filePath);
                    model.setFileType("folder");
                    // Size and modification time are read from the newly made directory.
                    model.setFileSize(GetFileUtils.getAutoFileOrFilesSize(filePath));
                    model.setFileTime(GetFileUtils.getFileLastChangeTime(filePath));
                    // The list update is sent whether or not the insert succeeds; only success is
                    // logged.
                    if (fileDB.insertDate(model))
                    {
                        Log.i(TAG, "新增数据成功");
                    }
                    // The new folder goes to the top of the list, and the view is refreshed,
                    // through UPDATE_LIST on the main thread.
                    Message message = new Message();
                    message.what = UPDATE_LIST;
                    message.obj = model;
                    handler.sendMessage(message);
                }
            };
            Thread directoryCreateThread = new Thread(directoryCreateRunnable);
            directoryCreateThread.start();

        }
    }

    private static String getDownLoadRootPath(Context context)
    {
        // Uses the public Downloads folder when external storage is mounted or is not removable;
        // otherwise falls back to "/".
        String rootPath;
        // 有挂载SD卡，或者有内存卡
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable())
        {
            rootPath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getPath();
        } else
        {
            rootPath = "/";
        }
        return rootPath;
    }

    private void showAdView()
    {
        Log.i(TAG, clicknumber + "");
        // clicknumber starts at 1, so calls 1 to 10 only count up. On the 11th call the value is
        // 11: it resets to 0, shows an ad and ends at 1. That gives one interstitial per 11 calls.
        if (clicknumber % 11 == 0)
        {
            clicknumber = 0;
            showInterstitial();
        }
        clicknumber = clicknumber + 1;
    }

    private void showInterstitial()
    {
        final AdRequest inter = new AdRequest.Builder()
                .addTestDevice("YOUR_SECOND_TEST_DEVICE_ID")
                .build();
        // Shows an interstitial if one is ready. If none is loaded yet, it starts a new load so a
        // later call can show it.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
        {
            mInterstitialAd.show();
            Log.i("------>", "show");
        } else
        {
            mInterstitialAd.loadAd(inter);
            Log.i("------>", "this is not a good job ");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isReturenKey = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // A back press more than 2000 ms after the last warning only shows the toast and
                // stores the time. A second press within 2000 ms ends the process with
                // System.exit; for example, presses at 0 and 1500 ms exit.
                if ((System.currentTimeMillis() - mExitTime) > 2000)
                {
                    Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else
                {
                    System.exit(0);
                }
                // The back key is always consumed, so the default back behaviour never runs.
                isReturenKey = true;
                break;
            default:
                // Other keys keep their default handling.
                isReturenKey = super.onKeyDown(keyCode, event);
                break;
        }
        return isReturenKey;
    }
}
