package com.wm.common.user;

/**
 * 账号与vip的入口。
 */
public final class UserManager {

    public interface Callback {
        void onSuccess();

        void onCancel();

        void onError();
    }

    private static final UserManager INSTANCE = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return UserInfoManager.isLogin();
    }

    public boolean isVip() {
        return UserInfoManager.isVip();
    }

    public boolean isPermanentVip() {
        return UserInfoManager.isPermanentVip();
    }

    public String getVipTimeExpire() {
        return UserInfoManager.getTimeExpire();
    }
}
