/*
 * Deletes single files or empty directories by path and checks whether a path exists, logging each
 * deletion outcome under the tag file. DeleteFolder only adds an existence check before handing
 * off to deleteFile.
 */
package com.mirolix.filecompression.ulity;

import android.util.Log;

import java.io.File;

public class FileUtils {
    private static final String TAG = "file";

    /**
     * 删除文件或空文件夹
     *@param filePath 被删除目录的文件路径
     *@return 目录删除成功返回true，否则返回false
     */
    public static boolean DeleteFolder(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        //判断目录或文件是否存在
        if (!file.exists()) {
            //不存在返回false
            return flag;
        } else {
            return deleteFile(filePath);
        }
    }

    /**
     * 删除单个文件或空文件夹
     * @param fileName 被删除文件的文件名
     * @return 删除成功返回true
     */
    public static boolean deleteFile(String fileName) {
        boolean flag = true;

        File file = new File(fileName);
        //如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.i(TAG,"删除单个文件" + fileName + "成功！");
            } else {
                flag = false;
                Log.i(TAG,"删除单个文件" + fileName + "失败！");
            }
        } else {
            // Reached for directories and for missing paths. File.delete removes a directory only
            // when it is empty and fails for a missing path, so both of those cases give false.
            if (file.delete()) {
                Log.i(TAG,"删除文件夹" + fileName + "成功");
            } else {
                Log.i(TAG,"删除单个文件失败" + fileName + "不存在！");
                flag = false;
            }
        }
        return flag;
    }

    // 文件是否存在
    public static boolean isFileExit(String a_bsFilePath) {
        boolean bRet = false;
        if (a_bsFilePath != null)
            try {
                File f = new File(a_bsFilePath);
                if (!f.exists()) {
                    bRet = false;
                } else {
                    bRet = true;
                }
            } catch (Exception e) {
                // A null path gives false, while an exception from building the File or calling
                // exists is reported as true.
                bRet = true;
            }
        return bRet;
    }
}
