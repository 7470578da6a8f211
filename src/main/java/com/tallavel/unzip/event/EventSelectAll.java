package com.tallavel.unzip.event;

/**
 * 首页第0页（压缩列表）全选。
 */
public class EventSelectAll {
}
