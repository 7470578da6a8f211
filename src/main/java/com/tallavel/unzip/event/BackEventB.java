package com.tallavel.unzip.event;

/**
 * 切换到第1页：解压列表回到根目录并刷新。
 */
public class BackEventB {
}
