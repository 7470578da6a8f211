package com.tallavel.unzip.greendao.bean;

/**
 * A record of the compressed tab (tab 0): an archive or folder under the pack folder.
 */
public class ZipFileBean extends FileRecord {
}
