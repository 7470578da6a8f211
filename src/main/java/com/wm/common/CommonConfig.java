/*
 * One eagerly built instance holds settings for the whole process. Startup code fills identity,
 * endpoints and platform ids through setters that return the instance, so they chain. Values
 * parsed later (ad entries, version info, prices, share links) go in through void methods. Readers
 * get whatever was stored last, and unset fields read as null, false or 0.
 */
package com.wm.common;

import android.app.Application;

import com.wm.common.bean.AdBean;
import com.wm.common.bean.VersionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程内的公共配置，应用启动时填写，远程配置解析后补充广告、更新、vip价格与分享链接。
 */
public final class CommonConfig {

    /**
     * Created at class load, so getInstance() never returns null and every caller shares one
     * object.
     */
    private static final CommonConfig INSTANCE = new CommonConfig();

    private Application context;
    private boolean cn;
    private boolean debug;
    private String flavor;
    private String appName;
    private String oaid;
    private String remoteConfigUrl;
    private String remoteConfigAppFlag;
    private String feedbackUrl;
    private String accountUrl;
    private String datarangersAppId;
    private String wxAppId;
    private String wxSecret;
    private String aliAppId;
    /**
     * Held as a raw Class, so nothing here checks that it names an Activity.
     */
    private Class phoneLoginActivity;
    private boolean hasHandleApplication;
    /**
     * Final and built once; entries are only appended, never cleared by this class.
     */
    private final List<AdBean> adBeans = new ArrayList<>();
    private VersionBean versionBean;
    /**
     * All four prices read 0.0 until setVipPrice runs.
     */
    private double oneMonthPrice;
    private double threeMonthsPrice;
    private double oneYearPrice;
    private double permanentPrice;
    /**
     * Keyed by flavor; the HashMap keeps one link per key.
     */
    private final Map<String, String> sharedAppLinks = new HashMap<>();

    private CommonConfig() {
    }

    public static CommonConfig getInstance() {
        return INSTANCE;
    }

    public Application getContext() {
        return context;
    }

    public CommonConfig setContext(Application context) {
        this.context = context;
        return this;
    }

    public boolean isCN() {
        return cn;
    }

    public CommonConfig setCN(boolean cn) {
        this.cn = cn;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public CommonConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public String getFlavor() {
        return flavor;
    }

    public CommonConfig setFlavor(String flavor) {
        this.flavor = flavor;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public CommonConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getOaid() {
        return oaid;
    }

    public String getRemoteConfigUrl() {
        return remoteConfigUrl;
    }

    public CommonConfig setRemoteConfigUrl(String remoteConfigUrl) {
        this.remoteConfigUrl = remoteConfigUrl;
        return this;
    }

    public String getRemoteConfigAppFlag() {
        return remoteConfigAppFlag;
    }

    public CommonConfig setRemoteConfigAppFlag(String remoteConfigAppFlag) {
        this.remoteConfigAppFlag = remoteConfigAppFlag;
        return this;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public CommonConfig setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
        return this;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public CommonConfig setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
        return this;
    }

    public String getDatarangersAppId() {
        return datarangersAppId;
    }

    public CommonConfig setDatarangersAppId(String datarangersAppId) {
        this.datarangersAppId = datarangersAppId;
        return this;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public CommonConfig setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        return this;
    }

    public String getWxSecret() {
        return wxSecret;
    }

    public CommonConfig setWxSecret(String wxSecret) {
        this.wxSecret = wxSecret;
        return this;
    }

    public String getAliAppId() {
        return aliAppId;
    }

    public CommonConfig setAliAppId(String aliAppId) {
        this.aliAppId = aliAppId;
        return this;
    }

    public Class getPhoneLoginActivity() {
        return phoneLoginActivity;
    }

    public CommonConfig setPhoneLoginActivity(Class phoneLoginActivity) {
        this.phoneLoginActivity = phoneLoginActivity;
        return this;
    }

    /**
     * false until setHasHandleApplication(true) is called.
     */
    public boolean isHasHandleApplication() {
        return hasHandleApplication;
    }

    /**
     * Unlike the startup setters, this returns nothing, so it cannot be chained.
     */
    public void setHasHandleApplication(boolean hasHandleApplication) {
        this.hasHandleApplication = hasHandleApplication;
    }

    /**
     * Returns the live list itself, so a caller's changes show up for every other reader of the
     * config.
     */
    public List<AdBean> getAdBeans() {
        return adBeans;
    }

    /**
     * Duplicates are kept, and entries stay in the order they were added.
     */
    public void addAdBean(AdBean adBean) {
        adBeans.add(adBean);
    }

    /**
     * null until setVersionBean is called.
     */
    public VersionBean getVersionBean() {
        return versionBean;
    }

    public void setVersionBean(VersionBean versionBean) {
        this.versionBean = versionBean;
    }

    /**
     * Sets all four prices in one call, in the order one month, three months, one year, permanent;
     * pass every value even when only one changes.
     */
    public void setVipPrice(double oneMonthPrice, double threeMonthsPrice, double oneYearPrice, double permanentPrice) {
        this.oneMonthPrice = oneMonthPrice;
        this.threeMonthsPrice = threeMonthsPrice;
        this.oneYearPrice = oneYearPrice;
        this.permanentPrice = permanentPrice;
    }

    public double getOneMonthPrice() {
        return oneMonthPrice;
    }

    public double getThreeMonthsPrice() {
        return threeMonthsPrice;
    }

    public double getOneYearPrice() {
        return oneYearPrice;
    }

    public double getPermanentPrice() {
        return permanentPrice;
    }

    public void addSharedAppLink(String flavor, String link) {
        // A second link for the same flavor replaces the first.
        sharedAppLinks.put(flavor, link);
    }
}
