/*
 * Keeps membership, ad removal, daily free uses and promotion state in three SharedPreferences
 * files named vip, promotion and user, all opened through the static context that init must set
 * first. Membership is stored as an expiry string in the pattern yyyy-MM-dd HH, built by getTime
 * from a plan type. getVipState compares that string with the clock unless a stored purchase
 * request id takes priority. The daily checks compare today as a yyyyMMdd number with the last
 * stored one. Writes use commit, so each is persisted synchronously.
 */
package com.tallavel.unzip.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VipUtils {

    private static final String ABOUT_PROMOTION = "promotion";
    private static final String IS_NEW_USER = "is_new_user";
    private static final String LAST_DAY = "last_day";
    private static final String USER = "user";
    /**
     * isPromotionEnd compares this constant with today's yyyyMMdd number, so it must keep that
     * eight-digit form.
     */
    private static final long PROMOTIN_END_DATE = 20180630;
    public static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static boolean getNoads() {
        SharedPreferences preferences = context.getSharedPreferences("vip", 0);
        // Returns false until setNoAds stores true, and no method here sets it back.
        return preferences.getBoolean("noads", false);
    }

    public static void setNoAds() {
        SharedPreferences preferences = context.getSharedPreferences("vip", 0);
        SharedPreferences.Editor edit;
        edit = preferences.edit();
        edit.putBoolean("noads", true);
        edit.commit();
    }

    /**
     * Overwrites any earlier expiry instead of extending it; an unknown type stores an empty
     * string, which getVipState reads as no membership.
     */
    public static void setUserVip(int type) {
        SharedPreferences preferences = context.getSharedPreferences("vip", 0);
        SharedPreferences.Editor edit;
        edit = preferences.edit();
        edit.putString("expiryDate", getTime(type));
        edit.commit();
    }

    public static String getTime(int type) {
        String time = "";
        // Plan types 1 to 4 give 7, 30, 90 and 365 days from now; any other type leaves the empty
        // string.
        switch (type) {
            case 1:
                time = getNdate(7);
                break;
            case 2:
                time = getNdate(30);
                break;
            case 3:
                time = getNdate(90);
                break;
            case 4:
                time = getNdate(365);
                break;
            default:
                break;
        }
        return time;
    }

    public static void keepVipDuration(int vipDuration) {
        SharedPreferences preferences = context.getSharedPreferences("vip", 0);
        SharedPreferences.Editor edit;
        edit = preferences.edit();
        edit.putInt("vipDuration", vipDuration);
        edit.commit();
    }

    public static int getVipDuration() {
        SharedPreferences preferences = context.getSharedPreferences("vip", 0);
        return preferences.getInt("vipDuration", 0);
    }

    /**
     * Returns 2 when a purchase request id is stored, -1 when there is no expiry, 0 once the
     * expiry has passed and 1 while it is still ahead.
     */
    public static int getVipState() {
        SharedPreferences preferences = context.getSharedPreferences("vip", 0);
        // 已有购买记录
        if (!"-1".equals(preferences.getString("requestId", "-1"))) {
            return 2;
        }

        String expiryDate = preferences.getString("expiryDate", "");
        long expiryTime = preferences.getLong("expiryTime", 0);

        // 旧的expiryTime清零，并改为30天会员
        if (expiryTime != 0) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong("expiryTime", 0).commit();
            VipUtils.setUserVip(2);
        }
        Log.d("test", "expiryTime==" + expiryDate);
        if ("".equals(expiryDate)) {
            return -1;
        }
        long l = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
        Date date;
        try {
            date = format.parse(expiryDate);
        } catch (Exception e) {
            date = new Date();
            date.setTime(0);
        }
        return l >= date.getTime() ? 0 : 1;
    }

    public static String getRequestId() {
        SharedPreferences preferences = context.getSharedPreferences("vip", 0);
        return preferences.getString("requestId", "-1");
    }

    public static void removeRequestId() {
        SharedPreferences preferences = context.getSharedPreferences("vip", 0);
        preferences.edit().putString("requestId", "-1").commit();
    }

    public static void keepRequestId(String requestId) {
        SharedPreferences preferences = context.getSharedPreferences("vip", 0);
        preferences.edit().putString("requestId", requestId).commit();
    }

    public static String getNdate(int day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
        Date dNow = new Date();   //当前时间
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(dNow);//把当前时间赋给日历
        // The Calendar is lenient, so adding to the day of month rolls over; day 28 plus 7 becomes
        // day 35, which normalizes into the following month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + day);  //往后推day天
        dNow = calendar.getTime();   //得到day天后的时间
        Date date = null;
        try {
            // Formatting and parsing again drops minutes and seconds, so the expiry falls on a
            // whole hour.
            date = format.parse(format.format(dNow));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.d("test", "7天==" + format.format(date));
        return format.format(date);
    }

    /**
     * Works like getNdate but counts from currentDate, which must match the yyyy-MM-dd HH pattern.
     */
    public static String getEndDate(String currentDate, int day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
        Date dNow = null;   //起始时间
        try {
            dNow = format.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(dNow);//把起始时间赋给日历
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + day);  //往后推day天
        dNow = calendar.getTime();   //得到day天后的时间
        Date date = null;
        try {
            date = format.parse(format.format(dNow));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return format.format(date);
    }

    /**
     * The number of free uses granted per day; it is also the default when nothing is stored.
     */
    public static final int FreeTimes = 2;

    public static int getFreeTimes() {
        SharedPreferences preferences = context.getSharedPreferences("vip", 0);
        return preferences.getInt("freeTime", FreeTimes);
    }

    public static void refreshFreeTimes() {
        SharedPreferences preferences = context.getSharedPreferences("vip", 0);
        // With nothing stored the count starts at 2, so the first call stores 1.
        int freeTime = preferences.getInt("freeTime", FreeTimes);
        freeTime--;
        preferences.edit().putInt("freeTime", freeTime).commit();
    }

    public static void resetFreeTimes() {
        SharedPreferences preferences = context.getSharedPreferences("vip", 0);
        long currentDate = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // On the first call ever the stored date defaults to today, so no reset happens; on the
        // first call of a later day the count returns to 2. Today is stored either way.
        long lastDate = preferences.getLong("currentDate", currentDate);
        if (currentDate > lastDate) {
            preferences.edit().putInt("freeTime", FreeTimes).commit();
        }
        preferences.edit().putLong("currentDate", currentDate).commit();
    }

    /**
     * 是否为当天第一次调用
     */
    public static boolean isFirstStartToday() {
        SharedPreferences preferences = context.getSharedPreferences(ABOUT_PROMOTION, 0);
        long currentDate = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // Today is stored before the comparison result is returned, so only the first call of each
        // day returns true and a second call that day returns false.
        long lastDate = preferences.getLong("lastDate", 0);
        preferences.edit().putLong("lastDate", currentDate).commit();
        return currentDate > lastDate;
    }

    public static boolean isViewedVipToday() {
        SharedPreferences preferences = context.getSharedPreferences(ABOUT_PROMOTION, 0);
        return preferences.getBoolean("is_viewed_vip", false);
    }

    public static void setIsViewedVip(boolean isViewed) {
        SharedPreferences preferences = context.getSharedPreferences(ABOUT_PROMOTION, 0);
        preferences.edit().putBoolean("is_viewed_vip", isViewed).commit();
    }

    public static boolean isPromotionEnd() {
        SharedPreferences preferences = context.getSharedPreferences(ABOUT_PROMOTION, 0);
        long currentDate = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // Recomputed from the clock on every call, and the result is also stored under
        // is_promotion_end.
        boolean isPromotionEnd = PROMOTIN_END_DATE <= currentDate;
        preferences.edit().putBoolean("is_promotion_end", isPromotionEnd).commit();
        return isPromotionEnd;
    }

    public static boolean isPromotionPurchaseFailed() {
        SharedPreferences preferences = context.getSharedPreferences(ABOUT_PROMOTION, 0);
        return preferences.getBoolean("is_purchased", false);
    }

    public static void setPromotionPurchaseFailed(boolean isFailed) {
        SharedPreferences preferences = context.getSharedPreferences(ABOUT_PROMOTION, 0);
        preferences.edit().putBoolean("is_purchased", isFailed).commit();
    }

    /**
     * 首次使用的当天返回true，之后的日期返回false
     */
    public static boolean isNewUser() {
        SharedPreferences preferences = context.getSharedPreferences(USER, 0);
        long currentDate = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // On the first day LAST_DAY defaults to today, so IS_NEW_USER keeps its default true; the
        // first call on a later day sets it to false, and nothing sets it back.
        long lastDate = preferences.getLong(LAST_DAY, currentDate);
        preferences.edit().putLong(LAST_DAY, currentDate).commit();
        if (currentDate > lastDate) {
            preferences.edit().putBoolean(IS_NEW_USER, false).commit();
        }
        return preferences.getBoolean(IS_NEW_USER, true);
    }
}
