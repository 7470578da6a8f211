/*
 * Binds the generic DbHelper operations to the ZIP_FILE_BEAN table, with a factory that types
 * query results as ZipFileBean. It mirrors UnZipFileDaoUtils apart from the table and the bean
 * type.
 */
package com.tallavel.unzip.greendao.utils;

import com.tallavel.unzip.greendao.bean.ZipFileBean;

import java.util.List;

/**
 * The records of the compressed tab (tab 0).
 */
public class ZipFileDaoUtils {

    /**
     * One factory serves all calls; it returns a new empty bean for each row, which DbHelper then
     * fills.
     */
    private static final DbHelper.RecordFactory<ZipFileBean> FACTORY = new DbHelper.RecordFactory<ZipFileBean>() {
        @Override
        public ZipFileBean create() {
            return new ZipFileBean();
        }
    };

    /** All records, oldest first (the lists show them reversed); never null. */
    public static List<ZipFileBean> queryAll(ZipFileBean bean) {
        return DbHelper.getInstance().queryAll(DbHelper.TABLE_ZIP, FACTORY);
    }

    /** Inserts the record; it takes the new row's id. */
    public static void insertDbBean(ZipFileBean bean) {
        DbHelper.getInstance().insert(DbHelper.TABLE_ZIP, bean);
    }

    public static void deleteDbBean(ZipFileBean bean) {
        DbHelper.getInstance().delete(DbHelper.TABLE_ZIP, bean);
    }

    /**
     * Rewrites every column of the row keyed by the bean's id; a null id makes it a no-op.
     */
    public static void updateDbBean(ZipFileBean bean) {
        DbHelper.getInstance().update(DbHelper.TABLE_ZIP, bean);
    }
}
