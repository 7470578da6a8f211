/*
 * Builds a non-cancelable login dialog offering WeChat, Alipay and, when a phone login activity is
 * configured, phone login. create must run before setWeixinVisible or setAlipayVisible, because it
 * assigns the dialog and button fields they use; show does nothing until create has run. If a
 * previous login way is stored, only a shortcut for it appears, with a change link that reveals
 * all options. A single listener maps each view to a way code (1 Alipay, 2 WeChat, 3 phone) and
 * hands it to login, which delegates to the matching AccountAdapter.
 */
package com.wm.common.user.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.user.AccountAdapter;
import com.wm.common.user.UserInfoManager;
import com.wm.common.user.UserManager;

public final class LoginDialog {

    /**
     * Assigned by create; dismissed by login on a successful adapter login or before starting
     * phone login, and by the close icon.
     */
    private AlertDialog loginDialog;
    private View wxBtn;
    private View aliBtn;

    public LoginDialog() {
    }

    public final LoginDialog create(final Activity activity, final AccountAdapter weixin, final AccountAdapter alipay, final UserManager.Callback callback) {
        View loginView = LayoutInflater.from(activity).inflate(R.layout.wm_dialog_login, null);
        loginDialog = new AlertDialog.Builder(activity).setView(loginView).create();
        // With cancelable false, back press and outside taps do not close the dialog; only the
        // close icon or a login path does.
        loginDialog.setCancelable(false);

        final LinearLayout lastLoginWayBlock = (LinearLayout) loginView.findViewById(R.id.ll_last_login_way);
        final LinearLayout platforms = (LinearLayout) loginView.findViewById(R.id.ll_platforms);
        final RelativeLayout phoneLogin = (RelativeLayout) loginView.findViewById(R.id.rl_phone_login);
        wxBtn = loginView.findViewById(R.id.rl_wx);
        aliBtn = loginView.findViewById(R.id.rl_ali);
        final TextView loginText = (TextView) loginView.findViewById(R.id.tv_login);

        // Read once when the dialog is built, and the listener reuses this value. Zero or less
        // means no way is stored.
        final int lastLoginWay = UserInfoManager.getLastLoginWay();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                int id = view.getId();
                if (id == R.id.iv_close) {
                    loginDialog.dismiss();
                } else if (id == R.id.iv_wx) {
                    login(activity, 2, weixin, alipay, callback);
                } else if (id == R.id.iv_ali) {
                    login(activity, 1, weixin, alipay, callback);
                } else if (id == R.id.rl_phone_login) {
                    login(activity, 3, weixin, alipay, callback);
                } else if (id == R.id.tv_login || id == R.id.ll_last_login_way) {
                    // The shortcut text and the whole shortcut block both log in with the way
                    // captured at creation, not with a value re-read at click time.
                    login(activity, lastLoginWay, weixin, alipay, callback);
                } else if (id == R.id.tv_login_change) {
                    // Hides the last-way shortcut and reveals every choice, including phone login
                    // when a phone login activity is configured.
                    lastLoginWayBlock.setVisibility(View.GONE);

                    platforms.setVisibility(View.VISIBLE);
                    phoneLogin.setVisibility(CommonConfig.getInstance().getPhoneLoginActivity() != null ? View.VISIBLE : View.GONE);
                }

            }
        };
        loginView.findViewById(R.id.iv_close).setOnClickListener(listener);
        loginView.findViewById(R.id.ll_last_login_way).setOnClickListener(listener);
        loginText.setOnClickListener(listener);
        loginView.findViewById(R.id.tv_login_change).setOnClickListener(listener);
        loginView.findViewById(R.id.iv_wx).setOnClickListener(listener);
        loginView.findViewById(R.id.iv_ali).setOnClickListener(listener);
        phoneLogin.setOnClickListener(listener);

        // Without a stored way, the phone option follows the same rule as the change link: visible
        // only when a phone login activity is configured.
        if (lastLoginWay <= 0) {//没有上次登录方式缓存（显示微信、支付宝）
            lastLoginWayBlock.setVisibility(View.GONE);
            platforms.setVisibility(View.VISIBLE);
            phoneLogin.setVisibility(CommonConfig.getInstance().getPhoneLoginActivity() != null ? View.VISIBLE : View.GONE);
        } else {//有上次登录方式缓存
            // With a stored way, the platform list and phone option start hidden until the user
            // taps the change link.
            lastLoginWayBlock.setVisibility(View.VISIBLE);
            platforms.setVisibility(View.GONE);
            phoneLogin.setVisibility(View.GONE);

            ImageView lastLoginWayImageView = (ImageView) loginView.findViewById(R.id.iv_last_login_way);
            TextView lastLoginWayTextView = (TextView) loginView.findViewById(R.id.tv_last_login_way);

            String lastLoginWayText;
            if (lastLoginWay == 1) {//上次支付宝登录
                lastLoginWayImageView.setImageResource(R.drawable.wm_ic_ali_1);
                lastLoginWayTextView.setText(activity.getString(R.string.wm_login_dialog_last_login_way, activity.getString(R.string.wm_login_dialog_ali)));
                lastLoginWayText = activity.getString(R.string.wm_login_dialog_use_last_login_way, activity.getString(R.string.wm_login_dialog_ali));
            } else if (lastLoginWay == 2) {//上次微信登录
                lastLoginWayImageView.setImageResource(R.drawable.wm_ic_wx_1);
                lastLoginWayTextView.setText(activity.getString(R.string.wm_login_dialog_last_login_way, activity.getString(R.string.wm_login_dialog_wx)));
                lastLoginWayText = activity.getString(R.string.wm_login_dialog_use_last_login_way, activity.getString(R.string.wm_login_dialog_wx));
            } else if (lastLoginWay == 3) {//上次手机号登录
                lastLoginWayImageView.setImageResource(R.drawable.wm_ic_phone_1);
                lastLoginWayTextView.setText(activity.getString(R.string.wm_login_dialog_last_login_way, activity.getString(R.string.wm_login_dialog_phone)));
                lastLoginWayText = activity.getString(R.string.wm_login_dialog_use_last_login_way, activity.getString(R.string.wm_login_dialog_phone));
            } else {
                // A stored code other than 1, 2 or 3 returns here, so the shortcut stays visible
                // with the layout's default icon and text. Tapping it passes that code to login,
                // which matches no branch and does nothing.
                return this;
            }

            loginText.setText(lastLoginWayText);
        }

        return this;
    }

    /**
     * For codes 1 and 2, a null adapter means no action. On cancel or error the dialog stays open
     * so the user can choose again, and the outer callback may be null.
     */
    private void login(Activity activity, int loginWay, AccountAdapter weixin, AccountAdapter alipay, final UserManager.Callback callback) {
        if (loginWay == 1) {//支付宝登录
            if (alipay != null) {
                alipay.login(activity, new UserManager.Callback() {
                    @Override
                    public void onSuccess() {
                        loginDialog.dismiss();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError() {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            }
        } else if (loginWay == 2) {//微信登录
            if (weixin != null) {
                weixin.login(activity, new UserManager.Callback() {
                    @Override
                    public void onSuccess() {
                        loginDialog.dismiss();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError() {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            }
        } else if (loginWay == 3) {//手机号登录、注册
            // The phone path dismisses first and calls no callback, so the outcome of phone login
            // is left to the started activity.
            loginDialog.dismiss();
            activity.startActivity(new Intent(activity, CommonConfig.getInstance().getPhoneLoginActivity()));
        }
    }

    /**
     * Guards against show being called before create, in which case the dialog field is still
     * null.
     */
    public final void show() {
        if (loginDialog != null) {
            loginDialog.show();
        }
    }

    /**
     * Hides or shows the WeChat container created in create; calling this before create leaves
     * wxBtn null.
     */
    public final LoginDialog setWeixinVisible(boolean visible) {
        wxBtn.setVisibility(visible ? View.VISIBLE : View.GONE);

        return this;
    }

    /**
     * Same as the WeChat toggle, but for the Alipay container; create must have assigned aliBtn
     * first.
     */
    public final LoginDialog setAlipayVisible(boolean visible) {
        aliBtn.setVisibility(visible ? View.VISIBLE : View.GONE);

        return this;
    }
}
