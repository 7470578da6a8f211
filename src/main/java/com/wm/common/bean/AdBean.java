/*
 * Plain data holder for one ad entry, filled field by field through setters and read back through
 * getters; nothing is checked or derived.
 */
package com.wm.common.bean;

/**
 * 一条广告配置：广告类型、平台、应用id、广告位id与两档权重。
 */
public class AdBean {

    /**
     * type and platform are free text; no set of allowed values is enforced here.
     */
    private String type;
    private String platform;
    private String appId;
    private String adId;
    /**
     * first and second read 0 until set, and the string fields read null.
     */
    private int first;
    private int second;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
