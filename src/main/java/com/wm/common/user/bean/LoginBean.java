/*
 * Reply to /login and /userInfo as parsed by UserJsonUtil.parseLoginResult; the user id, token and
 * expiry that AuthManager and UserManager store come from RegisterBean.
 */
package com.wm.common.user.bean;

public class LoginBean extends RegisterBean {

    private boolean sync;
    private int isNewUser;
    private String createDate;

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
