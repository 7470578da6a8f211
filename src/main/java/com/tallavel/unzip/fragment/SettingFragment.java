/*
 * Settings tab that inflates its layout once and reuses it. It wires rows for rating, feedback,
 * survey, contact, app sharing and login. onResume refreshes the login labels and three icons that
 * carry a red dot. Each dot is a flag in SPUtil: true shows the plain icon, false the dotted
 * variant, and using the row sets the flag. The survey flow registers a static listener on
 * WenJuanActivity. After a submission, that listener sets the survey flag and shows a confirmation
 * dialog.
 */
package com.tallavel.unzip.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.cysano.login.activity.LoginActivity;
import com.tendcloud.tenddata.TCAgent;
import com.wm.common.feedback.FeedbackActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.WenJuanActivity;
import com.tallavel.unzip.feedback.JumpContactOperation;
import com.tallavel.unzip.util.AlertUtil;
import com.tallavel.unzip.util.CheckUtils;
import com.tallavel.unzip.util.SPUtil;
import com.tallavel.unzip.widget.NDialog;

/**
 * 设置fragment
 */

public class SettingFragment extends Fragment {

    /**
     * Kept across onCreateView calls; once set, the same view is returned, so initView and
     * initEven run once per fragment instance.
     */
    private View contentView;
   
    /**
     * Left-hand icons whose image swaps between the plain icon and its red-dot variant.
     */
    private ImageView feedBackIv,
            wenJuanIv, qqContactIv;
    private static final String TAG = "SettingFragment - ";
    private final String qqGroup = "123456789";
   /**
    * Two labels that both show the login state; onResume always sets them together.
    */
   private TextView tvLogin;
   private  TextView tvLoginStusus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle sadvedInstanceState) {
        // Only the first call inflates and wires views; a later call, e.g. when the pager
        // recreates the page, hands back the same view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_setting, container, false);
            initView();
            initEven();


        }
        return contentView;
    }

    private void initView() {
        // Initialised here, before the first read or write of the dot flags in onResume and the
        // click handlers.
        SPUtil.init(getActivity());
        TextView tvCurrentVersion = (TextView) contentView.findViewById(R.id.setting_item_current_version_tv);
        // getVersion falls back to "1.0" when the package lookup fails.
        tvCurrentVersion.setText(getVersion());
        feedBackIv = (ImageView) contentView.findViewById(R.id.setting_item_feedback_left_iv);
        wenJuanIv = (ImageView) contentView.findViewById(R.id.setting_item_wenjuan_left_iv);
        qqContactIv = (ImageView) contentView.findViewById(R.id.setting_item_qq_contact_left_iv);
        tvLogin = (TextView) contentView.findViewById(R.id.tv_login_status);
        tvLoginStusus = (TextView) contentView.findViewById(R.id.setting_item_user_login_status);
    }

    private void initEven() {
        //评分
        contentView.findViewById(R.id.setting_item_rating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row sets the feedback flag and swaps the feedback icon at once, without
                // waiting for the next onResume.
                SPUtil.putFeedbackDot(true);
                feedBackIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_feedback));
                AlertUtil.showAlertDialog(getActivity());
            }
        });

        //意见反馈
        contentView.findViewById(R.id.setting_item_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens FeedbackActivity; this row changes no dot flag.
                startActivity(new Intent(getActivity(),
                        FeedbackActivity.class));

            }
        });
        //在线问卷
        contentView.findViewById(R.id.setting_item_wenjuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWenJuanActivity();


            }
        });

        contentView.findViewById(R.id.setting_item_wenjuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWenJuanActivity();
            }
        });

        //qq联系
        contentView.findViewById(R.id.setting_item_qq_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qqContactOperation();
            }
        });

        //分享app
        contentView.findViewById(R.id.setting_item_share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAPP();
            }
        });

        // The label and its row both open LoginActivity with "isshow" set to true, started through
        // ActivityUtils rather than the fragment.
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("isshow", true);
                ActivityUtils.startActivity(intent);
            }
        });
        contentView.findViewById(R.id.rl_login_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("isshow", true);
                ActivityUtils.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login state is read fresh on every resume, so returning from LoginActivity updates
        // both labels.
        if (CheckUtils.checkLogin()) {
            tvLogin.setText("已登录");
            tvLoginStusus.setText("已登录");
            Log.e(TAG, "已登录");
        } else {
            tvLogin.setText("未登录");
            tvLoginStusus.setText("未登录");
            Log.e(TAG, "未登录");
        }

        // For each flag, true means the user has used that item and shows the plain icon; false
        // shows the variant with a dot.
        if (SPUtil.getSurveyDot()) {
            wenJuanIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_questionnaire));
        } else {
            wenJuanIv.setImageDrawable(getResources().getDrawable(R.drawable.shape_ic_questionnaire_dot));
        }
        if (SPUtil.getFeedbackDot()) {
            feedBackIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_feedback));
        } else {
            feedBackIv.setImageDrawable(getResources().getDrawable(R.drawable.shape_ic_feedback_dot));
        }
        if (SPUtil.getQqContactDot()) {
            qqContactIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_qq_contact));
        } else {
            qqContactIv.setImageDrawable(getResources().getDrawable(R.drawable.shape_ic_qq_contact_dot));
        }
    }

    /**
     * Called by MainActivity when the tab is selected: refreshes the login state and the dots.
     */
    public void vipViewUpdata() {
        // Reuses the onResume body so the labels and dot icons refresh without a lifecycle change.
        onResume();
    }

    private void qqContactOperation() {
        // The flag is set and the icon swapped before the install check, so the dot clears even
        // when the app is missing and only the toast appears.
        SPUtil.putQqContactDot(true);
        qqContactIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_qq_contact));
        if (JumpContactOperation.installQQ(getActivity())) {
            JumpContactOperation operation = new JumpContactOperation(getActivity());
            operation.jumpQQ();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_install_qq), Toast.LENGTH_SHORT).show();
        }
    }


    private void startWenJuanActivity() {
        // startActivity does not create the activity synchronously, so the listener set next is in
        // place before the survey page can finish loading.
        WenJuanActivity.present(getActivity());
        WenJuanActivity.setOnSuccessPresent(new WenJuanActivity.WenjuanSuccessPresent() {
            @Override
            public void onSuccessfulPresent(WenJuanActivity activity) {

                // Runs 500 ms later on the main thread through a view of this fragment, after
                // WenJuanActivity has called finish.
                feedBackIv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Saved before the activity check, so the survey dot clears even when no
                        // dialog can be shown.
                        SPUtil.putSurveyDot(true);
                        // A missing or finishing host activity means there is no window to show
                        // the dialog in, so the rest is skipped.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        wenJuanIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_questionnaire));
                        NDialog nDialog = new NDialog(getActivity());
                        // Confirmation dialog with black title and message text, a red positive
                        // button and an empty confirm handler.
                        nDialog.setTitle(getString(R.string.submit_success))
                                .setTitleColor(Color.parseColor("#000000"))
                                .setTitleSize(21)
                                .setTitleCenter(false)
                                .setMessageCenter(false)
                                .setMessage(getString(R.string.survey_success_message))
                                .setMessageSize(18)
                                .setMessageColor(Color.parseColor("#000000"))
                                .setPositiveTextColor(Color.parseColor("#ff0000"))
                                .setButtonCenter(false)
                                .setButtonSize(14)
                                .setOnConfirmListener(new NDialog.OnConfirmListener() {
                                    @Override
                                    public void onClick(int which) {

                                    }
                                })
                                .create(100, 1).show();
                    }
                }, 500);
            }
        });

    }

    /**
     * 获取自己app版本号
     */
    public String getVersion() {
        // Any failure, including a null activity while the fragment is detached, falls back to
        // "1.0".
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0";
        }
    }

    public void shareAPP() {
        // Reports the share event through TCAgent before the intent is built.
        TCAgent.onEvent(getActivity(), "uzip_fenxiang_app", "分享APP");


        Intent shareAppIntent = new Intent(Intent.ACTION_SEND);

        // The text is the share message followed directly by the app name; the intent goes
        // straight to startActivity, without a chooser.
        shareAppIntent.setType("text/*");
        shareAppIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.setting_share_app_message) + getString(R.string.app_name));
        startActivity(shareAppIntent);

    }
}
