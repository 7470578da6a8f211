/*
 * Mutable event payload that pairs which operation finished with the isLookVideo flag; both fields
 * are public.
 */
package com.tallavel.unzip.event;

/**
 * 压缩或解压完成后，请求弹出评价提示。
 */
public class EventPopEva {

    public enum FunType {
        Compress, UnZIP
    }

    public FunType funType;
    public boolean isLookVideo;

    public EventPopEva(FunType funType, boolean isLookVideo) {
        this.funType = funType;
        this.isLookVideo = isLookVideo;
    }
}
