/*
 * Wraps one private SharedPreferences file in static helpers for a first-launch flag, a saved SD
 * card tree URI and three badge-dot flags. init must run before any other method, because every
 * accessor reads the static sp field. Every write here uses apply, so it is persisted
 * asynchronously.
 */
package com.tallavel.unzip.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static final String TAG = "SPUtil";
    private static SharedPreferences sp;
    private static final String SP_NAME = "SPUtil";
    final static String FIRST_OPEN_KEY = "first_open";
    final static String KEY_SD_CARD_TREE_URI = "tree_uri";
    private static final String SP_FACEBACK = "SP_FACEBACK";
    private static final String SP_QQ_CONTACT = "SP_QQ_CONTACT";
    private static final String SP_SURVEY = "SP_SURVEY";
    /**
     * Double-checked locking makes concurrent first calls open the file once; later calls keep the
     * first instance and ignore their context.
     */
    public static void init(Context context) {
        if(sp == null){
            synchronized (SPUtil.class){
                if(sp == null){
                    sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                }
            }
        }
    }
    public static boolean checkNewUser(){
        // Returns true only on the first call ever: it reads the default true and then stores
        // false, so every later call returns false.
        boolean check = sp.getBoolean(FIRST_OPEN_KEY, true);
        if (check) {
            sp.edit().putBoolean(FIRST_OPEN_KEY, false).apply();
        }
        return check;
    }

    public static void setSDTreeUri(String uriString){
        sp.edit().putString(KEY_SD_CARD_TREE_URI, uriString).apply();
    }

    public static String getSdCardTreeUri(){
        // Returns null until setSDTreeUri has stored a value.
        return sp.getString(KEY_SD_CARD_TREE_URI, null);
    }

    /**
     * @return true:点击过客服弹出的反馈后，小红点不显示
     *         false：未点击过客服会弹出小红点
     */
    public static boolean getFeedbackDot() {
        // False until putFeedbackDot(true) is called; the other two dot flags also default to
        // false.
        return sp.getBoolean(SP_FACEBACK, false);
    }

    public static void putFeedbackDot(boolean value) {
        sp.edit().putBoolean(SP_FACEBACK, value).apply();
    }

    public static boolean getQqContactDot() {
        return sp.getBoolean(SP_QQ_CONTACT, false);
    }

    public static void putQqContactDot(boolean value) {
        sp.edit().putBoolean(SP_QQ_CONTACT, value).apply();
    }

    public static void putSurveyDot(boolean value) {
        sp.edit().putBoolean(SP_SURVEY, value).apply();
    }

    public static boolean getSurveyDot() {
        return sp.getBoolean(SP_SURVEY, false);
    }
}
