/*
 * Shared static settings: platform labels, integer ad-type codes and fixed request addresses for
 * splash, floating and price content.
 */
package com.tallavel.unzip.util;

/**
 * 常量类
 */
public class Constant {

    /**
     * These two labels are not final, so any code may reassign them at runtime.
     */
    public static String FLATFORM = "vivo";

    public static String FLATFORM_SHOW = "其他";

    /**
     * 开屏广告
     */
    public static final int SPLASH_AD = 3;

    /**
     * 信息流广告
     */
    public static final int INFORMATION_FLOW_AD = 1;

    /**
     * 配置开屏广告链接 简单网页广告
     */
    public static final String SPLASH_AD_URL = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_SPLASH_ADSLOT_ID";

    /**
     * 获取开屏URL
     */
    public static final String SPLASH_IMAGE_URL = "https://engine.lvehaisen.com/index/image?appKey=YOUR_APP_KEY&adslotId=YOUR_SPLASH_ADSLOT_ID";

    /**
     * Unlike the ad addresses, this points at raw file content in a repository.
     */
    public static final String PRICE_URL = "https://raw.githubusercontent.com/example-user/vip-/master/dw_vip";

    /**
     * 配置悬浮广告链接 简单网页
     */
    public static final String FLOAT_AD_URL = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_FLOAT_ADSLOT_ID";

    /**
     * 获取悬浮广告链接 简单图片
     */
    public static final String FLOAT_IMAGE_URL = "https://engine.lvehaisen.com/index/image?appKey=YOUR_APP_KEY&adslotId=YOUR_FLOAT_ADSLOT_ID";
}
