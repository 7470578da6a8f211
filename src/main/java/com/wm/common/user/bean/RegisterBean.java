/*
 * Carries the account fields that a login reply includes: user id, access token and vip expiry,
 * which AuthManager and UserManager read.
 */
package com.wm.common.user.bean;

public class RegisterBean extends BaseBean {

    /**
     * Once stored, it must follow yyyy-MM-dd HH:mm:ss, or UserInfoManager cannot parse it and
     * treats the user as not vip.
     */
    private String timeExpire;
    private boolean r;
    private String accessToken;
    private String userId;

    public String getTimeExpire() {
        return timeExpire;
    }

    public void setTimeExpire(String timeExpire) {
        this.timeExpire = timeExpire;
    }

    public boolean isR() {
        return r;
    }

    public void setR(boolean r) {
        this.r = r;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
