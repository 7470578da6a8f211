package com.tallavel.unzip.event;

/**
 * 切换到第0页：压缩列表回到根目录并刷新。
 */
public class BackEventA {
}
