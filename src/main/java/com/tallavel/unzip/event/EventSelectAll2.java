package com.tallavel.unzip.event;

/**
 * 首页第1页（解压列表）全选。
 */
public class EventSelectAll2 {
}
