/*
 * Holds the fields common to every account-server reply. Callers read isSucc to decide on success.
 * PhoneUserManager shows msg as the failure toast, or a network-error text when msg is empty.
 */
package com.wm.common.user.bean;

/**
 * 账号服务器应答的公共字段。
 */
public class BaseBean {

    private boolean succ;
    private int statusCode;
    private String msg;
    private long time;

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
