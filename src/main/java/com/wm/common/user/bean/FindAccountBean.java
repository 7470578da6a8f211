/*
 * Reply holder for an account lookup, adding an expiration time, pay account, login platform and
 * user id to the common reply fields.
 */
package com.wm.common.user.bean;

public class FindAccountBean extends BaseBean {

    /**
     * Held as an int, unlike the string expiry timeExpire in RegisterBean.
     */
    private int expirationTime;
    private String payAccount;
    private String loginPlatform;
    private String userId;

    public int getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getLoginPlatform() {
        return loginPlatform;
    }

    public void setLoginPlatform(String loginPlatform) {
        this.loginPlatform = loginPlatform;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
