/*
 * Contract for a provider that shares a web link from an activity.
 */
package com.wm.common.user;

import android.app.Activity;

/**
 * 分享网页链接：type 1 会话，2 朋友圈。
 */
public interface ShareAdapter {

    void shareUrl(Activity activity, String url, String title, String desc, int type);
}
