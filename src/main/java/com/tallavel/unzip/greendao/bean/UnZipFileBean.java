package com.tallavel.unzip.greendao.bean;

/**
 * A record of the extracted tab (tab 1): a file or folder under the unpack folder.
 */
public class UnZipFileBean extends FileRecord {
}
