/*
 * Holds the server's reply to a payment-order request: app id, partner id, prepay id, nonce,
 * timestamp, package name and signature, each kept as the string received, on top of the common
 * reply fields.
 */
package com.wm.weixin;

import com.wm.common.user.bean.BaseBean;

/**
 * 微信下单签名接口的应答。
 */
public class WXPayOrderBean extends BaseBean {

    private String packageName;
    private String appid;
    /**
     * The signature arrives in the reply; Api.sign plays no part here.
     */
    private String sign;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * A string, unlike BaseBean.time, which is a long.
     */
    private String timestamp;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
