/*
 * Reuses the parent's API setup and intent handling, but its onResp forwards payment responses of
 * any result code to WxManager and never takes the login path.
 */
package com.tallavel.unzip.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.wm.weixin.WxManager;

/**
 * 微信支付结果的回调页（微信按类名启动，接收方式与登录回调页相同）。
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WxManager.getInstance().payCallback(baseResp);
        }
        finish();
    }
}
