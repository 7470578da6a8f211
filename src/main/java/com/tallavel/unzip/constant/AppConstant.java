package com.tallavel.unzip.constant;

/**
 * 进程内的全局开关。
 */
public class AppConstant {

    /** 是否已到弹出评分的时间（见 MainActivity.compareTime）。 */
    public static boolean isPopEvaluate = false;

    /** A/B 实验分组：testA 为 true。 */
    public static boolean isTestA = false;
}
