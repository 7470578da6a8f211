/*
 * Holds the merchant ID, merchant key and app ID for WeChat payment as mutable static fields.
 */
package com.cysano.paycommon.weChat;

public class WxPayConfig {
    public static String WX_MCH_ID = "YOUR_WX_MCH_ID";
    public static String WX_MCH_KEY = "YOUR_WX_MCH_KEY";
    public static String WX_APPID = "YOUR_WX_APPID";

    public WxPayConfig() {
    }
}
