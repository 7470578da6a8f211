/*
 * Constants shared by the ad code: two time values that select a weight column in AdConfigManager,
 * and ad type strings compared against AdBean types. Also held here are platform keys used by
 * AdManager and isCNAdPlatform, plus strings grouped under TRACK_.
 */
package com.wm.common.ad;

/**
 * 广告所需的参数
 */
public final class AdConstant {
    private AdConstant() {
    }

    /**
     * 1 selects the getFirst weights and 2 selects the getSecond weights. getChances gives a
     * weight of 0 to any other value.
     */
    public static final int AD_TIME_FIRST = 1;
    public static final int AD_TIME_SECOND = 2;

    public static final String AD_TYPE_BANNER = "banner";
    public static final String AD_TYPE_INTERSTITIAL = "interstitial";
    /**
     * hasRewardConfig tests this value as a substring of the bean type, not for equality.
     */
    public static final String AD_TYPE_REWARD = "reward";
    /**
     * Splash beans are matched on "launch", while TRACK_AD_TYPE_SPLASH below holds "splash", so
     * the two constants are not interchangeable.
     */
    public static final String AD_TYPE_SPLASH = "launch";
    public static final String AD_TYPE_NATIVE = "native";

    /**
     * These four keys select the reflective class names in AdManager's constructor. They are also
     * the only values isCNAdPlatform accepts.
     */
    public static final String AD_PLATFORM_TOUTIAO = "toutiao";     //头条
    public static final String AD_PLATFORM_TENCENT = "tencent";     //腾讯广告联盟
    public static final String AD_PLATFORM_OPPO = "oppo";
    public static final String AD_PLATFORM_VIVO = "vivo";

    public static final String TRACK_AD_SHOW = "ad_show";               //展现
    public static final String TRACK_AD_CLICK = "ad_clicked";           //点击
    public static final String TRACK_AD_CLICK_SOURCE = "ad_clicked_source";
    public static final String TRACK_AD_REQUEST = "ad_request";         //请求
    public static final String TRACK_AD_REQUEST_SUCCESS = "ad_request_success";         //请求成功
    public static final String TRACK_AD_REQUEST_FAIL = "ad_request_fail";               //请求失败
    public static final String TRACK_AD_CLOSE = "ad_close";             //广告关闭
    /**
     * TRACK_AD_PLATFORM and TRACK_AD_TYPE each head a group of value strings that follow them.
     * Several of those values repeat the platform and type strings above, but they are separate
     * constants.
     */
    public static final String TRACK_AD_PLATFORM = "ad_platform";
    public static final String TRACK_AD_PLATFORM_BIAN_XIAN_MAO = "bianxianmao";
    public static final String TRACK_AD_PLATFORM_OPPO = "oppo";
    public static final String TRACK_AD_PLATFORM_VIVO = "vivo";
    public static final String TRACK_AD_PLATFORM_XIAOMI = "xiaomi";
    public static final String TRACK_AD_PLATFORM_TOUTIAO = "toutiao";
    public static final String TRACK_AD_PLATFORM_TENCENT = "tencent";
    public static final String TRACK_AD_TYPE = "ad_type";
    public static final String TRACK_AD_TYPE_BANNER = "banner";
    public static final String TRACK_AD_TYPE_INTERSTITIAL = "interstitial";
    public static final String TRACK_AD_TYPE_NATIVE = "native";
    public static final String TRACK_AD_TYPE_REWARD_VIDEO = "reward_video";
    public static final String TRACK_AD_TYPE_FULLSCREEN_VIDEO = "fullscreen_video";
    public static final String TRACK_AD_TYPE_SPLASH = "splash";
    public static final String TRACK_AD_TYPE_STICKER_VIDEO = "sticker_video";
    public static final String TRACK_AD_TYPE_FLOAT = "float";
    public static final String TRACK_AD_TYPE_DIY = "diy";


    /**
     * 是否是国内的广告平台
     */
    public static boolean isCNAdPlatform(String platform) {
        // equals is called on the constants, so a null platform returns false instead of throwing.
        return AD_PLATFORM_TENCENT.equals(platform) || AD_PLATFORM_TOUTIAO.equals(platform) || AD_PLATFORM_VIVO.equals(platform) || AD_PLATFORM_OPPO.equals(platform);
    }

}
