package com.tallavel.unzip.event;

/**
 * 解压完成：刷新解压列表。
 */
public class EventUnZipSuccess {
}
