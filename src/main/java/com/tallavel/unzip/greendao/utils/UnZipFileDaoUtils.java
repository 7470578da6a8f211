/*
 * Binds the generic DbHelper operations to the UN_ZIP_FILE_BEAN table and supplies a factory so
 * query results come back typed as UnZipFileBean. Each call fetches the helper anew through
 * getInstance.
 */
package com.tallavel.unzip.greendao.utils;

import com.tallavel.unzip.greendao.bean.UnZipFileBean;

import java.util.List;

/**
 * The records of the extracted tab (tab 1).
 */
public class UnZipFileDaoUtils {

    /**
     * Stateless and shared; DbHelper.queryAll calls create once per row, so each record is a
     * separate object.
     */
    private static final DbHelper.RecordFactory<UnZipFileBean> FACTORY = new DbHelper.RecordFactory<UnZipFileBean>() {
        @Override
        public UnZipFileBean create() {
            return new UnZipFileBean();
        }
    };

    /** All records, oldest first (the lists show them reversed); never null. */
    public static List<UnZipFileBean> queryAll(UnZipFileBean bean) {
        return DbHelper.getInstance().queryAll(DbHelper.TABLE_UNZIP, FACTORY);
    }

    /** Inserts the record; it takes the new row's id. */
    public static void insertDbBean(UnZipFileBean bean) {
        DbHelper.getInstance().insert(DbHelper.TABLE_UNZIP, bean);
    }

    /**
     * Does nothing for a bean whose id is null, because DbHelper.delete checks the id first.
     */
    public static void deleteDbBean(UnZipFileBean bean) {
        DbHelper.getInstance().delete(DbHelper.TABLE_UNZIP, bean);
    }

    public static void updateDbBean(UnZipFileBean bean) {
        DbHelper.getInstance().update(DbHelper.TABLE_UNZIP, bean);
    }
}
