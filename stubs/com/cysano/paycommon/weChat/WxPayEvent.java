/*
 * Stand-in for the WeChat pay result event of the maker's older pay SDK (com.cysano.paycommon,
 * never published): 0 paid, -1 error, -2 cancelled by the user.
 */
package com.cysano.paycommon.weChat;

public class WxPayEvent {

    private final int wxResultCode;

    public WxPayEvent(int wxResultCode) {
        this.wxResultCode = wxResultCode;
    }

    public int getWxResultCode() {
        return wxResultCode;
    }
}
