package com.tallavel.unzip.event;

/**
 * 导入压缩完成：刷新压缩列表。
 */
public class ZipSuccessClass {
}
