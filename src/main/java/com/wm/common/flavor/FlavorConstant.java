/*
 * Holds one fixed market flag string, set at compile time, behind a static getter; the class
 * cannot be instantiated.
 */
package com.wm.common.flavor;

/**
 * 本次构建的渠道（市场）标识，用于筛选远程配置里的广告，并随远程配置请求上报。
 */
public final class FlavorConstant {

    private static final String MARKET_FLAG = "tencent";

    private FlavorConstant() {
    }

    public static String getMarketFlag() {
        return MARKET_FLAG;
    }
}
