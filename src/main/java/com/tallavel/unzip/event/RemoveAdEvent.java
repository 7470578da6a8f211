/*
 * Immutable event with one flag, fixed at construction and read through isRemoveAd.
 */
package com.tallavel.unzip.event;

/**
 * 支付成功后通知去除广告。
 */
public class RemoveAdEvent {

    private final boolean removeAd;

    public RemoveAdEvent(boolean removeAd) {
        this.removeAd = removeAd;
    }

    public boolean isRemoveAd() {
        return removeAd;
    }
}
