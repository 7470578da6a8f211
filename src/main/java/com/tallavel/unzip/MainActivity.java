/*
 * Hosts the main screen: a ViewPager of four fragments tied to a bottom TabLayout, with a shared
 * title bar whose buttons change with the page and with edit mode. The pages are two Loc pages,
 * one of two Vip pages chosen by VipHelper.isHuaWeiChannel(), and a settings page. onCreate logs
 * launch analytics, shows a banner, runs update, privacy and membership checks, and creates
 * storage folders off the main thread. It then calls initView and initEven, in that order, because
 * initEven uses the views initView finds. The isEdit flag is shared by the title button, the back
 * key, onRestart and EventEdit messages, and each of these also toggles the bottom bar, pager
 * swiping and the help button. viewpagerNum routes select-all taps and back presses to the page in
 * view.
 */
package com.tallavel.unzip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPStaticUtils;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.tracker.Tracker;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.banner.BannerAdapter;
import com.wm.common.privacy.PrivacyManager;
import com.wm.common.score.ScoreManager;
import com.wm.common.update.UpdateManager;
import com.wm.common.user.UserManager;
import com.tallavel.unzip.adapter.MainFViewPagerAdapter;
import com.tallavel.unzip.constant.AppConstant;
import com.tallavel.unzip.dialog.FeedBackDialog;
import com.tallavel.unzip.dialog.LikeDialog;
import com.tallavel.unzip.event.BackEventA;
import com.tallavel.unzip.event.BackEventB;
import com.tallavel.unzip.event.EventClass;
import com.tallavel.unzip.event.EventEdit;
import com.tallavel.unzip.event.EventPopEva;
import com.tallavel.unzip.event.EventSelectAll;
import com.tallavel.unzip.event.EventSelectAll2;
import com.tallavel.unzip.fragment.LocAFragment;
import com.tallavel.unzip.fragment.LocFragment;
import com.tallavel.unzip.fragment.SettingFragment;
import com.tallavel.unzip.ui.pref.HelpActivity;
import com.tallavel.unzip.util.ExecutorsManager;
import com.tallavel.unzip.util.FeedBackUtils;
import com.tallavel.unzip.util.GuideUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.util.SPUtil;
import com.tallavel.unzip.utils.AnalysisUtils;
import com.tallavel.unzip.utils.Preferences;
import com.tallavel.unzip.utils.SharedPreferencesUtils;
import com.tallavel.unzip.view.ImgTextBtn;
import com.tallavel.unzip.view.NavigationViewPager;
import com.tallavel.unzip.view.PopEvaView;
import com.tallavel.unzip.vip.VipActivity;
import com.tallavel.unzip.vip.VipFragmentA;
import com.tallavel.unzip.vip.VipFragmentB;
import com.tallavel.unzip.vip.VipHelper;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives its own title-bar clicks and page changes; a second, anonymous page listener added in
 * initEven refreshes the page that becomes visible.
 */
public class MainActivity extends MyActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Pairs with showGuideView below; both override hooks declared in MyActivity.
     */
    @Override
    protected int getGuideDrawableId() {
        return R.drawable.guide_01;
    }

    private static final String TAG = "MainActivity - ";
    /**
     * The order pages are added here fixes the indices every position switch relies on: 0 and 1
     * are the Loc pages, 2 the Vip page, 3 settings.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    ImgTextBtn navi_rightBtn;
    TextView navi_textView;
    TextView navi_leftBtn;
    View titleBar;
    private TabLayout bottomNavigationBar;
    ImageView iv_vip,helpBtn;
    NavigationViewPager mineViewPager;
    MainFViewPagerAdapter viewPagerAdapter;
    private LocFragment locFragment;
    private LocAFragment locAFragment;
    private SettingFragment settingFragment;
    private VipFragmentA vipFragmentA;
    private VipFragmentB vipFragmentB;
    /**
     * Set by pages through setKeyBackListener. onKeyBack returns a level: above 0 means the page
     * handled the step back, 1 restores the help icon, and above 1 shows the close icon.
     */
    OnKeyBackListener keyBackListener;
    OnKeyBackListener2 keyBackListener2;
    ImageView floatImageView;
    RelativeLayout floatContentView;
    RelativeLayout bannerViewContainer;

    private PopEvaView popEvaView;
    boolean isEdit = false;//control the title btn of right, true is cancel,false is edit
    /**
     * Starts true and is recomputed only when refreshPreloadAdConfig runs.
     */
    public boolean mHasVideoAd = true;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * finishes the activity.
     */
    private long mExitTime;
    /**
     * True while the help button shows the close icon; in that state a tap on it steps back inside
     * the page instead of opening help.
     */
    private boolean isHelpGone = false;
    /**
     * Index of the current page, kept by onPageSelected; values 0 and 1 pick which select-all
     * event and which back listener are used.
     */
    private int viewpagerNum = 0;
    /**
     * Request codes; only PREVIEW_REQUEST_CODE and COMPRESS_REQUEST_CODE get their own branch in
     * onActivityResult.
     */
    public static final int PREVIEW_REQUEST_CODE = 1102;
    public static final int COMPRESS_REQUEST_CODE = 1103;
    public static final int PREVIEW_COMPRESS_REQUEST_CODE = 1104;
    public static final int MOVE_FILE_REQUEST_CODE = 1105;
    private ViewGroup container;
    /**
     * Read from the launching intent's boolean extra istiaozhuan; when true, initEven opens page 1
     * instead of page 0.
     */
    boolean istiaozhuanjieyasuo;

    /**
     * Unregisters from EventBus to match the register call in initEven, and flushes queued
     * analytics before the super call; the exit event is logged after it.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ZhugeSDK.getInstance().flush(getApplicationContext());
        super.onDestroy();
        String event="app_exit";
        String name="退出应用";
        AnalysisUtils.onEvent(event,name);

    }



    /**
     * Members never get the video ad; everyone else gets it while the stored reward count is below
     * 2. For example, a count of 1 gives true and a count of 2 gives false.
     */
    public void refreshPreloadAdConfig(){
        boolean hasFreeAdOpportunity = SPStaticUtils.getInt("sp_reward_num", 0) < 2;
        mHasVideoAd = UserManager.getInstance().isVip()
                ? false
                : hasFreeAdOpportunity;
    }


    /**
     * Ends with a fixed order: the intent extra is read before initEven, which uses it to pick the
     * starting page, and initView runs before initEven, which needs the views initView finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //首页__冷启动
        Map<String, String> param = new HashMap<>();
        param.put("launch_source", "main");
        String event="app_launch";
        String name="启动";
        AnalysisUtils.onEvent(event,name,param);

        GameReportHelper.onEventRegister("wechat", true);

        GameReportHelper.onEventPurchase("gift", "flower", "008", 1, "wechat", "¥", true, 1);

        // The field starts null, so the first onCreate always performs the lookup.
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner_view_container);
        }

        // Every banner callback only logs, so a failed banner load does not change anything else
        // in onCreate.
        AdManager.getInstance().showBanner(MainActivity.this, "banner", bannerViewContainer, new BannerAdapter.BannerListener() {
            @Override
            public void onError(String code, String message) {
                Log.v("=====ShowMainBanner====", "error:" + code + "=" + message);
            }

            @Override
            public void onLoaded() {
                Log.v("=====ShowMainBanner====", "onLoaded:");
            }

            @Override
            public void onShow() {
                Log.v("=====ShowMainBanner====", "onShow:");
            }

            @Override
            public void onClick() {
                Log.v("=====ShowMainBanner====", "onClick:");
            }

            @Override
            public void onClose() {
                Log.v("=====ShowMainBanner====", "onClose:");
            }
        },"main_banner");

        UserManager.getInstance().updateUserInfo();

        // 检查是否有新的应用更新
        UpdateManager.getInstance().update(MainActivity.this);

        PrivacyManager.getInstance().showPolicyUpdateDialog(this,new PrivacyManager.Callback(){

            @Override
            public void onCancel() {

            }

            @Override
            public void onSure() {

            }
        });

        UserManager.getInstance().showVipOverdueDialogWhenOverdue(this,VipActivity.class);

        //真正调用打开异常捕捉
        ZhugeSDK.getInstance().openExceptionTrack();
        //初始化诸葛看板sdk
        ZhugeSDK.getInstance().init(this.getApplicationContext());

        // Without the extra, the flag stays false and the first page shown is index 0.
        if (getIntent() != null){
            istiaozhuanjieyasuo = getIntent().getBooleanExtra("istiaozhuan", false);
        }

        createFolder();
        initView();
        initEven();
    }

    /**
     * Directory work runs as a task on ExecutorsManager so file IO stays off the UI thread. When
     * external storage is not mounted, no folder is created and only a log line is written.
     */
    public void createFolder() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ExecutorsManager.post(new Runnable() {
                @Override
                public void run() {
                    // One try: mkdirs() returns false for a directory that is already there, so
                    // the exists() check counts that as success.
                    // 创建文件夹，并判断是否创建成功（已存在也算成功）
                    File unzipDir = new File(MyFilePath.unzipPath);
                    boolean result = unzipDir.mkdirs() || unzipDir.exists();
                    // pack and unpack are created only when absent. A failed mkdirs only skips its
                    // own log line, and the final log line is written in every case.
                    File file = new File(MyFilePath.packPath);
                    File file2 = new File(MyFilePath.unpackPath);
                    if (!file.exists()) {
                        if (file.mkdirs()) {
                            Log.d(TAG, "createReversifyDirectory: 'pack' Directory Created Successfully!");
                        }
                    }
                    if (!file2.exists()) {
                        if (file2.mkdirs()) {
                            Log.d(TAG, "createReversifyDirectory: 'unpack' Directory Created Successfully!");
                        }
                    }
                    Log.d(TAG, "createReversifyDirectory: 'UnZip' Directory Created Successfully!");
                }
            });
        } else {
            // 媒体无法读写
            Log.d(TAG, "There is no External Storage Directory!");
        }
    }

    /**
     * Finds the title bar, pager and tab views that the rest of the class uses. The help icon
     * starts in its red form until the help_one preference is set to non-zero, which tapping help
     * does.
     */
    private void initView() {
        popEvaView = findViewById(R.id.pop_eva_view);
        navi_rightBtn = findViewById(R.id.navi_rightBtn);
        navi_leftBtn = findViewById(R.id.selectAll);
        navi_textView = findViewById(R.id.navi_textView);
        mineViewPager = findViewById(R.id.main_viewpager);
        titleBar = findViewById(R.id.main_toprl);
        bottomNavigationBar = findViewById(R.id.main_bottom_tabs);
        iv_vip = findViewById(R.id.iv_vip);
        helpBtn = findViewById(R.id.iv_help);
        // help_one stays 0 until help is opened; writing 1 again in the else branch leaves the
        // stored value unchanged.
        int isFistHelp = (int) SharedPreferencesUtils.get(getApplicationContext(), "help_one",0);
        if(isFistHelp == 0){
            helpBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_help_red_xxhdpi));
        }else{
            helpBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_help));
            SharedPreferencesUtils.put(getApplicationContext(), "help_one",1);
        }
        iv_vip.setVisibility(View.GONE);
        helpBtn.setVisibility(View.VISIBLE);
        navi_leftBtn.setText(getResources().getString(R.string.selall));
        navi_rightBtn.setBtnImageResource(R.drawable.ic_edit);
        navi_textView.setText(getString(R.string.compress));

        // fl_container starts hidden, and no other code in this class shows it.
        container = findViewById( R.id.fl_container );
        container.setVisibility( View.GONE );

    }

    /**
     * Delegates to GuideUtils with the key guide_01, the same key as the guide drawable returned
     * above.
     */
    @Override
    protected boolean showGuideView() {
        return GuideUtils.getInstances().showGuide("guide_01");
    }

    /**
     * Registers the activity with EventBus, wires the title-bar click listeners, builds the four
     * pages, and links pager and tabs in both directions.
     */
    private void initEven() {
        EventBus.getDefault().register(this);
        navi_rightBtn.setOnClickListener(this);
        iv_vip.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        navi_leftBtn.setOnClickListener(this);


        // Clearing first keeps the list at four pages if this method runs again.
        fragmentList.clear();
        locFragment = new LocFragment();
        locFragment.setContext(this);
        locAFragment = new LocAFragment();
        locAFragment.setContext(this);
        vipFragmentA = new VipFragmentA();
        vipFragmentB = new VipFragmentB();
        settingFragment = new SettingFragment();

        fragmentList.add(locFragment);
        fragmentList.add(locAFragment);
        // Both Vip fragments are created but only one is added. onPageSelected below repeats the
        // same check, so index 2 always refers to the fragment actually added.
        if(VipHelper.isHuaWeiChannel()){
            fragmentList.add(vipFragmentA);
        }else {
            fragmentList.add(vipFragmentB);
        }
        fragmentList.add(settingFragment);


        viewPagerAdapter = new MainFViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mineViewPager.setAdapter(viewPagerAdapter);
        mineViewPager.setOffscreenPageLimit(0);
        mineViewPager.addOnPageChangeListener(this);
        // Tab taps move the pager. In the other direction, this class's onPageSelected selects the
        // matching tab, so swipes and taps stay in step.
        this.bottomNavigationBar.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener (mineViewPager));
        // Logs an event named by the tab index, for example MainActivity_tab_2, and flips the
        // selected state of the tab's custom view.
        this.bottomNavigationBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String event="MainActivity_tab_"+tab.getPosition();
                String name="";
                AnalysisUtils.onEvent(event,name);
                changeSelect(tab,false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeSelect(tab,true);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Refreshes the page that just became visible. getView() returns null until a fragment has
        // created its view, so such pages are skipped rather than touched.
        mineViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        if(locFragment.getView() != null){
                            locFragment.vipViewUpdata();
                            locFragment.getView().requestLayout();
                        }
                        break;
                    case 1:
                        if(locAFragment.getView() != null) {
                            locAFragment.vipViewUpdata();
                            locAFragment.getView().requestLayout();
                        }
                        break;
                    case 2:
                        if(VipHelper.isHuaWeiChannel()){
                            if(vipFragmentA.getView() != null){
                                vipFragmentA.vipViewUpdata();
                                vipFragmentA.getView().requestLayout();
                            }
                        }else{
                            if(vipFragmentB.getView() != null){
                                vipFragmentB.vipViewUpdata();
                                vipFragmentB.getView().requestLayout();
                            }
                        }
                        break;
                    case 3:
                        if(settingFragment.getView() != null) {
                            settingFragment.vipViewUpdata();
                            settingFragment.getView().requestLayout();
                        }
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        // Each tab gets a custom view from getTabView, which changeSelect relies on. The tab order
        // must match fragmentList, so that tab and page indices agree.
        bottomNavigationBar.addTab(bottomNavigationBar.newTab().setCustomView(getTabView(getString(R.string.compress),R.drawable.home_ic_zip_selector)));
        bottomNavigationBar.addTab(bottomNavigationBar.newTab().setCustomView(getTabView(getString(R.string.upfile_name),R.drawable.home_ic_jieya_selector)));
        bottomNavigationBar.addTab(bottomNavigationBar.newTab().setCustomView(getTabView("会员",R.drawable.home_ic_vip_selector)));
        bottomNavigationBar.addTab(bottomNavigationBar.newTab().setCustomView(getTabView(getString(R.string.setting_name),R.drawable.home_ic_set_selector)));
        // This choice uses the extra read in onCreate: true opens index 1, otherwise index 0.
        if (istiaozhuanjieyasuo) {
            mineViewPager.setCurrentItem(1);
        } else {
            //设置Viewpager显示在压缩界面
            mineViewPager.setCurrentItem(0);
        }

    }
    /**
     * unselected true marks the tab unselected. The tab must carry a view from getTabView, or the
     * lookups below find nothing.
     */
    private void changeSelect(TabLayout.Tab tab,boolean unselected){
        View customView = tab.getCustomView();
        ImageView iconIv = customView.findViewById(R.id.custom_tab_item_icon);
        TextView textTv = customView.findViewById(R.id.custom_tab_item_text);
        // The selected state picks the state from the selector drawable passed to getTabView and
        // from the text's state styling.
        if (unselected){
            iconIv.setSelected(false);
            textTv.setSelected(false);
        }else {
            iconIv.setSelected(true);
            textTv.setSelected(true);
        }
    }

    private View getTabView(String title,int iconResId) {
        // Inflates with a null parent because TabLayout attaches the view itself through
        // setCustomView.
        View customView = LayoutInflater.from(this).inflate(R.layout.custom_tab_item_layout, null, false);
        ImageView iconIv = customView.findViewById(R.id.custom_tab_item_icon);
        TextView textTv = customView.findViewById(R.id.custom_tab_item_text);
        iconIv.setImageResource(iconResId);
        textTv.setText(title);
        return customView;
    }

    /**
     * 设置当前LocFragment 内容页面
     *
     */
    public void setCurrentLocFragment(int i){
        // The null check covers calls made before initView. The index is passed on unchanged, and
        // ViewPager clamps it to the range of existing pages.
        if(mineViewPager != null){
            mineViewPager.setCurrentItem(i);
        }
    }

    /**
     * Sets the feedback-dot preference first, then hands off to the score flow.
     */
    private void clickLeftBtn() {
        SPUtil.putFeedbackDot(true);
        ScoreManager.getInstance().toScore(MainActivity.this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Lets a page switch edit mode itself. It makes the same view changes as clickRightBtn, but
     * takes the state from the message and posts no EventClass back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEdit message) {
        boolean isEditHome = message.isEdit();
        if(!isEditHome){
            bottomNavigationBar.setVisibility(View.VISIBLE);
            navi_rightBtn.setBtnImageResource(R.drawable.ic_edit);
        }else{
            bottomNavigationBar.setVisibility(View.GONE);
            navi_rightBtn.setBtnText(getString(R.string.cancel));
        }
        isEdit = isEditHome;
        // Passes !isEdit to the pager's scroll switch, just as clickRightBtn, onRestart and
        // onKeyDown do.
        mineViewPager.setScanScroll(!isEdit);
        if(isEdit){
            navi_leftBtn.setVisibility(View.VISIBLE);
            helpBtn.setVisibility(View.INVISIBLE);
        }else{
            navi_leftBtn.setVisibility(View.GONE);
            helpBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when the message is not about watching a video. The first message for each
     * function shows a LikeDialog once and stores a flag. Later messages call compareTime and may
     * show the score dialog, at most once in total because of pop_eva_num. Every FunType other
     * than Compress takes the second branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPopEvaMessage(EventPopEva message) {
        if (!message.isLookVideo) {
            if (message.funType == EventPopEva.FunType.Compress) {
                boolean hasPopeva = (boolean) Preferences.getSharedPreference().getValue("CompressLike",false);
                if(!hasPopeva){
                    // The flag is written before the dialog appears, so dismissing the dialog
                    // without a choice still counts as shown.
                    Preferences.getSharedPreference().putValue("CompressLike",true);
                    new LikeDialog(MainActivity.this, R.style.like_dialog, "压缩功能", new LikeDialog.LikeDialogListener() {
                        @Override
                        public void likeClick() {
                            //功能好用

                            Map<String, String> param = new HashMap<>();
                            param.put("funType","压缩功能");
                            String event="fun_google";
                            String name="功能好用";
                            AnalysisUtils.onEvent(event,name,param);
                        }

                        @Override
                        public void unLikeClick() {
                            Map<String, String> param = new HashMap<>();
                            param.put("funType","压缩功能");
                            String event="fun_no_google";
                            String name="功能不好用";
                            AnalysisUtils.onEvent(event,name,param);
                            // A dislike opens the feedback dialog. Its text is committed with a
                            // prefix naming the function, and the dialog is dismissed whether the
                            // commit succeeds or fails.
                            new FeedBackDialog(MainActivity.this, R.style.edit_dialog, "", new FeedBackDialog.DialogListener() {
                                @Override
                                public void onSave(FeedBackDialog dialog, String name, String text) {
                                    FeedBackUtils.commit("#压缩功能#："+name, text, new FeedBackUtils.FeedBackListener() {
                                        @Override
                                        public void success() {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void error() {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }).show();
                        }
                    }).show();
                }else {
                    // compareTime sets AppConstant.isPopEvaluate. The very first call only records
                    // a timestamp and leaves the flag false, so no score dialog appears on that
                    // pass.
                    compareTime();
                    if(AppConstant.isPopEvaluate){
                        // pop_eva_num is shared with the unpack branch, so the score dialog
                        // appears once in total across both functions.
                        int popEvaNum = (int) SharedPreferencesUtils.get(getApplicationContext(), "pop_eva_num",0);
                        if(popEvaNum == 0){
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("mark_source", "windows");//弹窗
                            String event = "mark";
                            String name = "评分";
                            AnalysisUtils.onEvent(event, name, param);
                            ScoreManager.getInstance().showScoreDialog(this);
                            SharedPreferencesUtils.put(getApplicationContext(), "pop_eva_num", 1);
                        }
                    }
                }
            } else {
                // Same flow as the Compress branch but with its own flag, UnZIPLike, so each
                // function's like dialog appears once.
                boolean hasPopeva = (boolean) Preferences.getSharedPreference().getValue("UnZIPLike",false);
                if(!hasPopeva){
                    Preferences.getSharedPreference().putValue("UnZIPLike",true);
                    new LikeDialog(MainActivity.this, R.style.like_dialog, "解压功能", new LikeDialog.LikeDialogListener() {
                        @Override
                        public void likeClick() {
                            //功能好用

                            Map<String, String> param = new HashMap<>();
                            param.put("funType","解压功能");
                            String event="fun_google";
                            String name="功能好用";
                            AnalysisUtils.onEvent(event,name,param);
                        }

                        @Override
                        public void unLikeClick() {
                            Map<String, String> param = new HashMap<>();
                            param.put("funType","解压功能");
                            String event="fun_no_google";
                            String name="功能不好用";
                            AnalysisUtils.onEvent(event,name,param);
                            new FeedBackDialog(MainActivity.this, R.style.edit_dialog, "", new FeedBackDialog.DialogListener() {
                                @Override
                                public void onSave(FeedBackDialog dialog, String name, String text) {
                                    FeedBackUtils.commit("#解压功能#："+name, text, new FeedBackUtils.FeedBackListener() {
                                        @Override
                                        public void success() {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void error() {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }).show();
                        }
                    }).show();
                }else {
                    compareTime();
                    if(AppConstant.isPopEvaluate){
                        int popEvaNum = (int) SharedPreferencesUtils.get(getApplicationContext(), "pop_eva_num",0);
                        if(popEvaNum == 0){
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("mark_source", "windows");//弹窗
                            String event = "mark";
                            String name = "评分";
                            AnalysisUtils.onEvent(event, name, param);
                            ScoreManager.getInstance().showScoreDialog(this);
                            SharedPreferencesUtils.put(getApplicationContext(), "pop_eva_num", 1);
                        }
                    }
                }

            }
        }

        }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the A/B config on every resume, so a value that arrives later takes effect the
        // next time the screen comes back.
        initTest();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Returning to the activity always leaves edit mode. The views reset to normal, and
        // EventClass(false) is posted, the same event clickRightBtn posts on leaving edit mode.
        isEdit = false;
        navi_leftBtn.setVisibility(View.GONE);
        helpBtn.setVisibility(View.VISIBLE);
        bottomNavigationBar.setVisibility(View.VISIBLE);
        navi_rightBtn.setBtnImageResource(R.drawable.ic_edit);
        mineViewPager.setScanScroll(true);
        EventBus.getDefault().post(new EventClass(false));

    }

    /**
     * Toggles edit mode from the title button. Entering it shows select-all and a cancel label and
     * hides help and the bottom bar; EventClass carries the new state to subscribers.
     */
    public void clickRightBtn() {
        isEdit = !isEdit;
        if(isEdit){
            navi_leftBtn.setVisibility(View.VISIBLE);
            helpBtn.setVisibility(View.INVISIBLE);
            bottomNavigationBar.setVisibility(View.GONE);
            navi_rightBtn.setBtnText(getString(R.string.cancel));
            EventBus.getDefault().post(new EventClass(true));
        }else{
            navi_leftBtn.setVisibility(View.GONE);
            helpBtn.setVisibility(View.VISIBLE);
            bottomNavigationBar.setVisibility(View.VISIBLE);
            navi_rightBtn.setBtnImageResource(R.drawable.ic_edit);
            EventBus.getDefault().post(new EventClass(false));
        }
        mineViewPager.setScanScroll(!isEdit);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "1 requestCode " + requestCode + "\nresultCode " + resultCode);
        // Only RESULT_OK is handled. The intent extras are checked first and the request code
        // last, so when both apply, the request code decides the final page.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                boolean compressKey = data.getBooleanExtra("compress_key", false);
                boolean previewKey = data.getBooleanExtra("preview_key", false);
                if (compressKey) {
                    mineViewPager.setCurrentItem(0);
                }
                if (previewKey) {
                    // Going to page 0 first makes onPageSelected fire for page 1 even if page 1
                    // was already current, because ViewPager reports only changes.
                    mineViewPager.setCurrentItem(0);
                    mineViewPager.setCurrentItem(1);
                }
            }
            if (requestCode == PREVIEW_REQUEST_CODE) {
                //滚到解压缩界面
                Log.e(TAG, "2 requestCode " + requestCode + "\nresultCode " + resultCode);
                mineViewPager.setCurrentItem(0);
                mineViewPager.setCurrentItem(1);
            }else if (requestCode == COMPRESS_REQUEST_CODE){
                Log.e(TAG, "3 requestCode " + requestCode + "\nresultCode " + resultCode);
                mineViewPager.setCurrentItem(0);
            }
        }
    }




    @Override
    public void onClick(View v) {
        // Tracker.onClick reports the tap before the switch routes it by view id.
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.iv_vip:
                //点击Vip
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, VipActivity.class);
                startActivity(intent);

                break;
            case R.id.navi_rightBtn:
                clickRightBtn();
                break;
            case R.id.navi_leftBtn:

                clickLeftBtn();
                break;
            case R.id.iv_help:
                // While the close icon shows, the button asks the page to step back. Otherwise it
                // clears the red help state and opens HelpActivity.
                if(isHelpGone){
                    setBackListener();
                }else{
                    helpBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_help));
                    SharedPreferencesUtils.put(getApplicationContext(),"help_one",1);
                    Intent intentHelp = new Intent(this, HelpActivity.class);
                    startActivity(intentHelp);
                }
                break;
            case R.id.selectAll:
                // Select-all goes to the page in view: EventSelectAll for index 0, EventSelectAll2
                // for index 1, and nothing for other pages.
                if (viewpagerNum == 0) {
                    EventBus.getDefault().post(new EventSelectAll());
                } else if (viewpagerNum == 1) {
                    EventBus.getDefault().post(new EventSelectAll2());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs on every page change, swipes included. It keeps viewpagerNum and the selected tab in
     * step and sets the title bar for the page. Pages 0 and 1 also post their BackEvent and reset
     * the help button through refreshBackBtn(false).
     */
    @Override
    public void onPageSelected(int position) {
        viewpagerNum = position;
        bottomNavigationBar.getTabAt(position).select();
        //设置部分控件是否显示
        switch (position) {
            case 0:
                titleBar.setVisibility(View.VISIBLE);
                navi_rightBtn.setVisibility(View.VISIBLE);
                iv_vip.setVisibility(View.GONE);
                navi_textView.setText(getString(R.string.compress));
                EventBus.getDefault().post(new BackEventA());
                navi_leftBtn.setVisibility(View.GONE);
                helpBtn.setVisibility(View.VISIBLE);
                refreshBackBtn(false);

                break;
            case 1:
                titleBar.setVisibility(View.VISIBLE);
                navi_rightBtn.setVisibility(View.VISIBLE);
                iv_vip.setVisibility(View.GONE);
                navi_textView.setText(getString(R.string.upfile_name));
                EventBus.getDefault().post(new BackEventB());
                navi_leftBtn.setVisibility(View.GONE);
                helpBtn.setVisibility(View.VISIBLE);
                refreshBackBtn(false);
                break;
            case 2:
                // Page 2 hides the whole title bar, so the title text and help icon set below
                // apply to views that are not shown.
                titleBar.setVisibility(View.GONE);
                navi_rightBtn.setVisibility(View.GONE);
                iv_vip.setVisibility(View.GONE);
                navi_textView.setText("会员");
                navi_leftBtn.setVisibility(View.GONE);
                helpBtn.setVisibility(View.VISIBLE);

                // Pages 2 and 3 do not call refreshBackBtn, so isHelpGone keeps whatever value it
                // last had.
                int isFistHelp3 = (int) SharedPreferencesUtils.get(getApplicationContext(), "help_one",0);
                if(isFistHelp3 == 0){
                    helpBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_help_red_xxhdpi));
                }else{
                    helpBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_help));
                    SharedPreferencesUtils.put(getApplicationContext(), "help_one",1);
                }
                break;
            case 3:
                titleBar.setVisibility(View.VISIBLE);
                navi_rightBtn.setVisibility(View.GONE);
                iv_vip.setVisibility(View.GONE);
                navi_textView.setText(getString(R.string.setting_name));
                navi_leftBtn.setVisibility(View.GONE);
                helpBtn.setVisibility(View.VISIBLE);

                int isFistHelp4 = (int) SharedPreferencesUtils.get(getApplicationContext(), "help_one",0);
                if(isFistHelp4 == 0){
                    helpBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_help_red_xxhdpi));
                }else{
                    helpBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_help));
                    SharedPreferencesUtils.put(getApplicationContext(), "help_one",1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    /**
     * Back always consumes the key. In edit mode it leaves edit mode; otherwise setBackListener2
     * lets the page step back or runs the two-press exit. All other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isEdit) {
                    bottomNavigationBar.setVisibility(View.VISIBLE);
                    navi_rightBtn.setBtnImageResource(R.drawable.ic_edit);
                    EventBus.getDefault().post(new EventClass(false));
                    mineViewPager.setScanScroll(true);
                    isEdit = false;
                    navi_leftBtn.setVisibility(View.GONE);
                    helpBtn.setVisibility(View.VISIBLE);
                } else {
                    if (setBackListener2()) {
                        return true;
                    }
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used by the help and close button. It asks the current page's listener to step back and sets
     * the icon from the returned level: level 2 keeps the close icon, level 1 or 0 restores help.
     * It never exits the activity.
     */
    private void setBackListener(){
        if(keyBackListener != null) {
            if (viewpagerNum == 0) {
                int level = keyBackListener.onKeyBack();
                if(level>0){
                    if(level == 1){
                        refreshBackBtn(false);
                    }else{
                        refreshBackBtn(true);
                    }
                }else{
                    refreshBackBtn(false);
                }
            } else if (viewpagerNum == 1) {
                int level = keyBackListener2.onKeyBack();
                if(level>0){
                    if(level == 1){
                        refreshBackBtn(false);
                    }else{
                        refreshBackBtn(true);
                    }
                }else{
                    refreshBackBtn(false);
                }
            }
        }
    }

    /**
     * Handles levels the same way as setBackListener, but calls exit() when the page returns 0 or
     * less or when no page handles the press. It returns true on every path, which onKeyDown
     * passes on.
     */
    private boolean setBackListener2(){
        if(keyBackListener != null) {
            if (viewpagerNum == 0) {
                int level = keyBackListener.onKeyBack();
                if(level>0){
                    if(level == 1){
                        refreshBackBtn(false);
                    }else{
                        refreshBackBtn(true);
                    }
                    return true;
                }else{
                    refreshBackBtn(false);
                    return exit();
                }
            } else if (viewpagerNum == 1) {
                int level = keyBackListener2.onKeyBack();
                if(level>0){
                    if(level == 1){
                        refreshBackBtn(false);
                    }else{
                        refreshBackBtn(true);
                    }
                    return true;
                }else{
                    refreshBackBtn(false);
                    return exit();
                }
            }
            return exit();
        }
       return exit();
    }

    /**
     * mExitTime starts at 0, so the first press always shows the toast. For example, with a toast
     * at t=10000, a press at 11500 gives 1500 and finishes; a press at 12500 gives 2500 and shows
     * the toast again with the new time.
     */
    boolean exit() {
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
        return true;
    }



    /**
     * Same method shape as OnKeyBackListener2; the activity calls this one for page 0 and the
     * other for page 1.
     */
    public interface OnKeyBackListener {
        int onKeyBack();
    }

    public interface OnKeyBackListener2 {
        int onKeyBack();
    }





    /**
     * Each setter replaces any earlier listener, so only the most recent page to register receives
     * the back calls.
     */
    public void setKeyBackListener(OnKeyBackListener keyBackListener) {
        this.keyBackListener = keyBackListener;
    }

    public void setKeyBackListener2(OnKeyBackListener2 keyBackListener2) {
        this.keyBackListener2 = keyBackListener2;
    }


    /**
     * true shows the close icon and makes the help button step back; false restores the help icon,
     * which is red while help_one is still 0.
     */
    public void refreshBackBtn(boolean isGone){
        this.isHelpGone = isGone;
        if(isGone){
            helpBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_close));
        }else{
            int isFistHelp = (int) SharedPreferencesUtils.get(getApplicationContext(), "help_one",0);
            if(isFistHelp == 0){

                helpBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_help_red_xxhdpi));
            }else{

                helpBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_help));
                SharedPreferencesUtils.put(getApplicationContext(), "help_one",1);
            }
        }
    }



    /**
     * The first call stores the current time in main_compareTime and returns false; that stored
     * time never changes afterwards. Later calls set isPopEvaluate by comparing year, then month,
     * then day against the stored date. Example: stored month 3 day 10 with today in the same
     * year, month 3, day 11 gives equal years and months and 11 > 10, so true; the same day gives
     * false.
     */
    private void compareTime(){
        long compareTime = (long)SharedPreferencesUtils.get(getApplicationContext(), "main_compareTime",0L);
        if(compareTime == 0){
            SharedPreferencesUtils.put(getApplicationContext(), "main_compareTime", System.currentTimeMillis());
            AppConstant.isPopEvaluate = false;
        }else{
            Calendar calendar = Calendar.getInstance();
            int nowYear = calendar.get(Calendar.YEAR);
            int nowMonth = calendar.get(Calendar.MONTH) + 1;
            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

            // The stored millis are formatted as yyyy-MM-dd in the default time zone and split on
            // '-', which gives a one-based month. That is why Calendar's zero-based MONTH gets +1
            // above.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            String sd = sf.format(new Date(compareTime));
            String[] compareTimes = sd.split("-");
            int compareTimeYear = Integer.parseInt(compareTimes[0]);
            int compareTimeMonth = Integer.parseInt(compareTimes[1]);
            int compareTimeDay = Integer.parseInt(compareTimes[2]);

            if(nowYear > compareTimeYear){
                //大于年
                AppConstant.isPopEvaluate = true;
            }else if(nowMonth > compareTimeMonth){
                //大于月
                AppConstant.isPopEvaluate = true;
            } else if(nowDay > compareTimeDay){
                //大于日
                AppConstant.isPopEvaluate = true;
            }else{
                //小于等于日
                AppConstant.isPopEvaluate = false;
            }
        }
    }

    private void initTest() {
        // Uses an empty default for the experiment key. testA and testB set AppConstant.isTestA,
        // and any other value leaves it unchanged.
        String newExepriment = AppLog.getAbConfig("exepriment", "");
        Log.i("test--->", "initTest newExepriment : " + newExepriment);
        if (newExepriment.equals("testA")) {
            AppConstant.isTestA = true;
        }else if (newExepriment.equals("testB")) {
            AppConstant.isTestA = false;
        }
        Log.i("test--->", "initTest isTestA: " + AppConstant.isTestA);
    }
}
