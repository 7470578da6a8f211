/*
 * Each builder only joins strings: for example, getExtractCmd("/sd/a b.zip", "/sd/a b") gives 7z x
 * "/sd/a b.zip" -o"/sd/a b" -aoa.
 */
package com.tallavel.unzip.command;

/**
 * Builds p7zip command lines for P7ZipApi.executeCommand. Paths are put in double quotes, so they
 * may hold spaces.
 */
public class Command {

    /** 7z a "out" "in" -ttype: packs a file or folder into an archive of the given format. */
    public static String getCompressCmd(String filePath, String outPath, String type) {
        return "7z a \"" + outPath + "\" \"" + filePath + "\" -t" + type;
    }

    /** 7z x "archive" -o"out" -aoa: extracts with full paths, overwriting what exists. */
    public static String getExtractCmd(String archivePath, String outPath) {
        return "7z x \"" + archivePath + "\" -o\"" + outPath + "\" -aoa";
    }

    /**
     * Same as getExtractCmd, with -p joined directly to the password, without quotes or a space.
     */
    public static String getExtractCmdWithPwd(String archivePath, String outPath, String password) {
        return "7z x \"" + archivePath + "\" -o\"" + outPath + "\" -p" + password + " -aoa";
    }
}
