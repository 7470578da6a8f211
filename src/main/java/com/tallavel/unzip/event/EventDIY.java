/*
 * Mutable event payload with public fields, both set by the constructor.
 */
package com.tallavel.unzip.event;

/**
 * 自定义输出目录的任务完成：path 为输出目录，kind 1 压缩、2 解压。
 */
public class EventDIY {

    public String path;
    public int kind;

    public EventDIY(String path, int kind) {
        this.path = path;
        this.kind = kind;
    }
}
