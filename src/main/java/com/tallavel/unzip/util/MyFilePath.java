package com.tallavel.unzip.util;

import android.os.Environment;

/**
 * 应用的文件夹。以 Path 结尾、会直接拼接文件名的都带结尾的分隔符。
 */
public class MyFilePath {

    /** 存储根目录。 */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** 应用目录。 */
    public static String unzipPath = rootPath + "/UnZipFile/";
    /** 旧版本的应用目录（其下有 pack、unpack），首次启动时迁移。 */
    public static String unzipPath_old = rootPath + "/UnZip";
    /** 压缩文件列表（首页第0页）。 */
    public static String packPath = unzipPath + "pack/";
    /** 新压缩文件的输出目录。 */
    public static String packTempPath = packPath;
    /** 解压文件列表（首页第1页）。 */
    public static String unpackPath = unzipPath + "unpack/";
    /** 解压结果的保存目录。 */
    public static String unpackTempPath = unpackPath;
    /** 压缩前整理所选文件的临时目录。 */
    public static String yasuoPath = unzipPath + ".temp/yasuo/";
    /** 预览压缩包时的临时解压目录。 */
    public static String jieyaPath = unzipPath + ".temp/jieya/";
}
