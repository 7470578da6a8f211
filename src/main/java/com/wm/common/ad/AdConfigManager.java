/*
 * Picks one ad configuration per request from the AdBean list held by CommonConfig. Each
 * get*Config method keeps the beans whose type equals the given tag and passes them to
 * getRandomPlatform. That method draws one bean at random by weight, reading the first or the
 * second weight column according to the time argument. The chosen bean, or null when no weight is
 * set, is logged and returned. getPlatforms and hasRewardConfig scan the same list to report each
 * platform's app id and whether any reward-type weights exist.
 */
package com.wm.common.ad;

import android.text.TextUtils;

import com.wm.common.CommonConfig;
import com.wm.common.bean.AdBean;
import com.wm.common.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdConfigManager {
    private static final String TAG = AdConfigManager.class.getSimpleName();

    private AdConfigManager() {
    }

    /**
     * 从配置文件中获取广告的配置信息
     */
    public static AdBean getBannerConfig(String tag, int time) {
        List<AdBean> adBeans = CommonConfig.getInstance().getAdBeans();
        List<AdBean> currentTagAdBeans = new ArrayList<>();
        for (AdBean adBean : adBeans) {
            // TextUtils.equals compares null-safely, so a null tag matches only beans whose type
            // is also null. A tag that matches nothing leaves the list empty, and
            // getRandomPlatform then returns null.
            if (TextUtils.equals(tag, adBean.getType())) {
                currentTagAdBeans.add(adBean);
            }
        }
        AdBean adBean = getRandomPlatform(currentTagAdBeans, time);
        log(tag, adBean);
        return adBean;
    }

    /**
     * Builds one weight per bean, in list order so that indexes line up with the list: getFirst
     * for AD_TIME_FIRST and getSecond for AD_TIME_SECOND. Any other time value leaves every weight
     * at 0.
     */
    private static int[] getChances(List<AdBean> list, int time) {
        int[] chances = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            AdBean adBean = list.get(i);
            if (time == AdConstant.AD_TIME_FIRST) {
                chances[i] = adBean.getFirst();
            } else if (time == AdConstant.AD_TIME_SECOND) {
                chances[i] = adBean.getSecond();
            }
        }
        return chances;
    }

    /**
     * 从配置文件中获取广告的配置信息
     */
    public static AdBean getInterstitialConfig(String tag, int time) {
        List<AdBean> adBeans = CommonConfig.getInstance().getAdBeans();
        List<AdBean> currentTagAdBeans = new ArrayList<>();
        for (AdBean adBean : adBeans) {
            if (TextUtils.equals(tag, adBean.getType())) {
                currentTagAdBeans.add(adBean);
            }
        }
        AdBean adBean = getRandomPlatform(currentTagAdBeans, time);
        log(tag, adBean);
        return adBean;
    }

    /**
     * 从配置文件中获取广告的配置信息
     */
    public static AdBean getNativeConfig(String tag, int time) {
        List<AdBean> adBeans = CommonConfig.getInstance().getAdBeans();
        List<AdBean> currentTagAdBeans = new ArrayList<>();
        for (AdBean adBean : adBeans) {
            if (TextUtils.equals(tag, adBean.getType())) {
                currentTagAdBeans.add(adBean);
            }
        }
        AdBean adBean = getRandomPlatform(currentTagAdBeans, time);
        // Logs under the fixed label "native" rather than the tag, so a miss message does not say
        // which native tag failed.
        log("native", adBean);
        return adBean;
    }

    /**
     * Maps each platform to its app id for AdManager.initAdSdk. When several beans share a
     * platform, the last one in the list overwrites the earlier ones.
     */
    static Map<String, String> getPlatforms() {
        Map<String, String> map = new HashMap<>();
        List<AdBean> adBeans = CommonConfig.getInstance().getAdBeans();
        for (AdBean adBean : adBeans) {
            map.put(adBean.getPlatform(), adBean.getAppId());
        }
        return map;
    }

    /**
     * Returns a bean with probability proportional to its weight, or null when both weight columns
     * sum to zero.
     */
    private static AdBean getRandomPlatform(List<AdBean> list, int time) {
        int[] chances = getChances(list, time);
        int sum = 0;
        for (int chance : chances) {
            sum += chance;
        }
        // A zero total, which includes an empty list, retries with the other column: FIRST
        // switches to SECOND, and any other time switches to FIRST. If that total is also zero,
        // the method returns null before any index is read.
        if (sum == 0) {
            // 当前时机的概率总值为0时，改用另一时机的概率
            int newTime = AdConstant.AD_TIME_FIRST;
            if (time == newTime) {
                newTime = AdConstant.AD_TIME_SECOND;
            }
            chances = getChances(list, newTime);
            for (int chance : chances) {
                sum += chance;
            }
            if (sum == 0) {
                LogUtil.e(TAG, "概率总值为0");
                return null;
            }
        }
        // Scales the weights so they total roughly 100. The int compound assignment truncates each
        // product, so weights 1 and 2 (sum 3) get the factor 33.33 and become 33 and 66.
        if (sum != 100) {
            // 如果总值不是100，则按比例进行转换
            double temp = 100f / sum;
            for (int i = 0; i < chances.length; i++) {
                chances[i] *= temp;
            }
        }

        // The draw in [0,100) picks the band it lies strictly inside. With weights 40 and 60, a
        // draw of 55 fails (0,40), raises currentSum to 40, lands in (40,100) and gives index 1. A
        // draw in no band keeps index 0, for example exactly 40, or 99.5 with bands 33 and 66.
        double result = Math.random() * 100;
        int currentIndex = 0;
        int currentSum = 0;
        for (int i = 0; i < chances.length; i++) {
            if (result > currentSum && result < currentSum + chances[i]) {
                currentIndex = i;
                break;
            }
            currentSum += chances[i];
        }
        return list.get(currentIndex);
    }


    /**
     * 从配置文件中获取广告的配置信息
     */
    public static AdBean getRewardConfig(String tag, int time) {
        List<AdBean> adBeans = CommonConfig.getInstance().getAdBeans();
        List<AdBean> currentTagAdBeans = new ArrayList<>();
        for (AdBean adBean : adBeans) {
            if (TextUtils.equals(tag, adBean.getType())) {
                currentTagAdBeans.add(adBean);
            }
        }
        AdBean adBean = getRandomPlatform(currentTagAdBeans, time);
        log("reward", adBean);
        return adBean;
    }

    /**
     * 从配置文件中获取广告的配置信息
     */
    public static AdBean getSplashConfig(String tag, int time) {
        List<AdBean> adBeans = CommonConfig.getInstance().getAdBeans();
        List<AdBean> currentTagAdBeans = new ArrayList<>();
        for (AdBean adBean : adBeans) {
            if (TextUtils.equals(tag, adBean.getType())) {
                currentTagAdBeans.add(adBean);
            }
        }
        AdBean adBean = getRandomPlatform(currentTagAdBeans, time);
        log(tag, adBean);
        return adBean;
    }

    /**
     * Returns true when any type containing "reward" as a substring has a positive total in either
     * weight column. Beans with a null type are skipped, and an empty bean list gives false.
     */
    public static boolean hasRewardConfig() {
        List<AdBean> adBeans = CommonConfig.getInstance().getAdBeans();
        // 存储所有包含 reward 的列表
        List<AdBean> rewardBeans = new ArrayList<>();
        // 存储所有唯一 type 的集合
        Set<String> typeSet = new HashSet<>();
        for (AdBean adBean : adBeans) {
            // 检查 type 是否包含 reward
            if (adBean.getType() != null && adBean.getType().contains(AdConstant.AD_TYPE_REWARD)) {
                rewardBeans.add(adBean);
                typeSet.add(adBean.getType());
            }
        }

        // 每个类型的列表
        Map<String, List<AdBean>> groupedMap = new HashMap<>();
        for (String type : typeSet) {
            groupedMap.put(type, new ArrayList<>());
        }
        // 将实体类填充到对应的列表中
        for (AdBean adBean : rewardBeans) {
            if (groupedMap.containsKey(adBean.getType())) {
                groupedMap.get(adBean.getType()).add(adBean);
            }
        }
        // 分别对每个类型的firstSum和secondSum进行大于0的判断
        for (String type : typeSet) {
            int firstSum = 0;
            int secondSum = 0;
            List<AdBean> currentAdBeans = groupedMap.get(type);
            for (AdBean adBean : currentAdBeans) {
                firstSum += adBean.getFirst();
                secondSum += adBean.getSecond();
            }

            if (firstSum > 0 || secondSum > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both the hit and the miss are written through LogUtil.e. A null bean produces only the miss
     * message.
     */
    private static void log(String tag, AdBean adBean) {
        if (adBean == null) {
            LogUtil.e(TAG, "无此tag的" + tag + "广告配置");
            return;
        }
        LogUtil.e(TAG, "type:" + adBean.getType() + ";platform:" + adBean.getPlatform() + ";appId:" + adBean.getAppId() + ";adId:" + adBean.getAdId());
    }


}
