/*
 * Fixed absolute folder paths, built by appending subpaths to the shared-storage root.
 */
package com.tallavel.unzip.constant;

import android.os.Environment;

/**
 * The folders where the chat apps keep the files they receive, on the phone's shared storage.
 */
public class PathConstant {

    /**
     * Resolved once, when the class is first loaded, and reused by every path below.
     */
    static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** 微信: files received in chats. */
    public static final String WX_DOWNLOAD_DIR_PATH = ROOT + "/tencent/MicroMsg/Download";
    /** 微信: pictures and videos it saved. */
    public static final String WX_WEIXIN_DIR_PATH = ROOT + "/tencent/MicroMsg/WeiXin";
    /** QQ: pictures it saved. */
    public static final String QQ_IMAGE_DIR_PATH = ROOT + "/tencent/QQ_Images";
    /** QQ: files received in chats. */
    public static final String QQ_RECV_DIR_PATH = ROOT + "/tencent/QQfile_recv";
}
