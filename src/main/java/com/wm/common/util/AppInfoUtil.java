/*
 * Static helpers that read facts about the running app and device, such as the process name,
 * package and version, locale codes and SIM operator. Most of them get their Context from the
 * CommonConfig singleton, so that config must already hold a context before they are called.
 * Lookups that can fail catch the error and return a fixed fallback instead of throwing.
 * isMainProcess and setWebViewDataDirectory build on getCurrentProcessName to treat secondary
 * processes differently.
 */
package com.wm.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.wm.common.CommonConfig;

import java.util.Date;
import java.util.Locale;

/**
 * 应用信息类。
 */
public final class AppInfoUtil {
    private AppInfoUtil() {

    }
    /**
     * 获得当前进程名
     */
    private static String getCurrentProcessName() {
        // Matches this process's pid against the running processes; returns "" when the list is
        // null or has no match.
        int pid = android.os.Process.myPid();
        Context context = CommonConfig.getInstance().getContext();
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if(manager.getRunningAppProcesses()!=null){
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return "";
    }

    /**
     * 设备制式。
     */
    public static String getDeviceType() {
        // Yields BRAND and MODEL joined by one space, or "" if either is null.
        StringBuilder deviceType = new StringBuilder();
        String deviceTypeBRAND=Build.BRAND;
        String deviceTypeMODEL=Build.MODEL;
        if(deviceTypeBRAND!=null&&deviceTypeMODEL!=null){
            deviceType.append(deviceTypeBRAND);
            deviceType.append(" ");
            deviceType.append(deviceTypeMODEL);
        }
        return  deviceType.toString();
    }

    /**
     * 语言代码。
     */
    public static String getLanguageCode() {
        Locale locale;
        // On API 24 and up the first entry of the user's locale list is used; older versions fall
        // back to the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String code = locale.getLanguage();
        return code == null ? "ch" : code;
    }

    public static String getMetaString(String metaKey) {
        try {
            Context context = CommonConfig.getInstance().getContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(AppInfoUtil.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // Returns null when the key is absent from the manifest meta-data; "" is returned only
            // when the package lookup fails.
            return metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPackageName() {
        //得到PackageInfo实例
        try {
            Context context = CommonConfig.getInstance().getContext();
            // Looks up this app's own PackageInfo and returns its package name, or "" if the
            // lookup throws.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(CommonConfig.getInstance().getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 地区代码。
     */
    public static String getRegionCode() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Same locale choice as getLanguageCode, but takes the country part.
        String code = locale.getCountry();
        return code == null ? "CN" : code;
    }

    private static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The operator string is MCC followed by MNC; any exception from the call turns into
            // null.
            return tm.getSimOperator();
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        try {
            Context context = CommonConfig.getInstance().getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(CommonConfig.getInstance().getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 1 is the fallback when the version lookup throws.
        return 1;
    }

    public static String getVersionName(Context context) {
        //得到PackageInfo实例
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "1.0" is the fallback version name.
        return "1.0";
    }

    public static boolean isCN(Context context) {
        // The SIM's mobile country code decides first; the default locale's language is consulted
        // only when there is no usable operator string.
        String simOperator = getSimOperator(context);
        if (isOperatorEmpty(simOperator)) {
            String lang = Locale.getDefault().getLanguage();
            return "zh".equals(lang);
        }
        // Only the first three digits, the country code, are checked against 460.
        return simOperator.startsWith("460");
    }

    public static boolean isMainProcess() {
        Context context = CommonConfig.getInstance().getContext();
        // The main process's name equals the package name, while extra processes use other names,
        // so this is false there and also when the process name lookup returns "".
        return context.getApplicationContext().getPackageName().equals(getCurrentProcessName());
    }

    private static boolean isOperatorEmpty(String operator) {
        if (operator == null) {
            return true;
        }
        // Besides null and "", any value containing "null" in any letter case counts as empty.
        return operator.equals("") || operator.toLowerCase(Locale.US).contains("null");
    }

    public static void setWebViewDataDirectory() {
        // 非主进程使用独立的WebView数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName();
            if (!AppInfoUtil.isMainProcess()) {
                try {
                    // The suffix is the process name plus the current date text, so it differs on
                    // every call. An exception, for example when WebView is already in use in this
                    // process, is only printed.
                    WebView.setDataDirectorySuffix(processName + new Date().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
