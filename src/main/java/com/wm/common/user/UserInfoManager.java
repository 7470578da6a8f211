/*
 * Keeps the account state in SPUtil under fixed keys. AuthManager writes all of it on login,
 * UserManager refreshes the expiry, and payments extend it through saveVipInfo. A user is logged
 * in when a non-empty user id is stored. A user is vip when the permanent flag is set or the
 * expiry is later than now. Expiry strings are written and read with one pattern and the default
 * locale.
 */
package com.wm.common.user;

import android.text.TextUtils;

import com.wm.common.util.SPUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 保存在本地的登录与vip信息。
 */
public final class UserInfoManager {

    static final String KEY_USER_ID = "userId";
    static final String KEY_ACCESS_TOKEN = "accessToken";
    static final String KEY_OPEN_ID = "openId";
    static final String KEY_NICK_NAME = "nickName";
    static final String KEY_TIME_EXPIRE = "timeExpire";
    static final String KEY_PERMANENT_VIP = "permanentVip";
    static final String KEY_LAST_LOGIN_WAY = "lastLoginWay";
    /**
     * Both parseTime and saveVipInfo use this pattern; a stored expiry in any other form fails to
     * parse and counts as no vip.
     */
    static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private UserInfoManager() {
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(SPUtil.getString(KEY_USER_ID));
    }

    public static String getUserId() {
        return SPUtil.getString(KEY_USER_ID);
    }

    public static String getAccessToken() {
        return SPUtil.getString(KEY_ACCESS_TOKEN);
    }

    public static String getOpenId() {
        return SPUtil.getString(KEY_OPEN_ID);
    }

    /**
     * 上次的登录方式：小于等于0 无，1 支付宝，2 微信，3 手机号。
     */
    public static int getLastLoginWay() {
        return SPUtil.getInt(KEY_LAST_LOGIN_WAY, 0);
    }

    public static String getTimeExpire() {
        return SPUtil.getString(KEY_TIME_EXPIRE);
    }

    public static boolean isPermanentVip() {
        return SPUtil.getBoolean(KEY_PERMANENT_VIP, false);
    }

    public static boolean isVip() {
        if (isPermanentVip()) {
            return true;
        }
        Date expire = parseTime(getTimeExpire());
        // Because after(new Date()) is strict, an expiry equal to the current moment has already
        // lapsed.
        return expire != null && expire.after(new Date());
    }

    /**
     * 支付成功后延长vip：1、3、12 个月，13 为永久。
     */
    public static void saveVipInfo(String vipType) {
        // Permanent vip sets only the flag and leaves the stored expiry as it is.
        if ("13".equals(vipType)) {
            SPUtil.putBoolean(KEY_PERMANENT_VIP, true);
            return;
        }
        int months;
        try {
            months = Integer.parseInt(vipType);
        } catch (NumberFormatException e) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        Date expire = parseTime(getTimeExpire());
        // Months are added to the later of now and the current expiry. With two months left, type
        // "3" gives five months from now; with a lapsed expiry it gives three.
        if (expire != null && expire.after(calendar.getTime())) {
            calendar.setTime(expire);
        }
        calendar.add(Calendar.MONTH, months);
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SPUtil.putString(KEY_TIME_EXPIRE, new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(calendar.getTime()));
    }

    /**
     * 登录成功后保存账号信息。
     */
    static void saveLoginInfo(String userId, String accessToken, String openId, String nickName, String timeExpire, int loginWay) {
        // Every field is overwritten, including the expiry; the permanent vip flag is left
        // untouched.
        SPUtil.putString(KEY_USER_ID, userId);
        SPUtil.putString(KEY_ACCESS_TOKEN, accessToken);
        SPUtil.putString(KEY_OPEN_ID, openId);
        SPUtil.putString(KEY_NICK_NAME, nickName);
        SPUtil.putString(KEY_TIME_EXPIRE, timeExpire);
        SPUtil.putInt(KEY_LAST_LOGIN_WAY, loginWay);
    }

    /**
     * 账号服务器返回的vip到期时间。
     */
    static void saveTimeExpire(String timeExpire) {
        SPUtil.putString(KEY_TIME_EXPIRE, timeExpire);
    }

    private static Date parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
