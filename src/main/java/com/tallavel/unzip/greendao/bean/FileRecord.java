/*
 * Holds the fields of one row of either file list table. DbHelper fills them from a cursor column
 * by column and writes all but id back through valuesOf, so the subclasses only mark which table a
 * record belongs to.
 */
package com.tallavel.unzip.greendao.bean;

/**
 * A row of a file list table: a file or folder the app made or took in. The id is the row's key,
 * set when the record is inserted; update and delete act on it.
 */
public abstract class FileRecord {
    /**
     * Null until an insert succeeds or a query fills it; DbHelper.update and delete do nothing
     * while it is null.
     */
    private Long id;
    private String fileName;
    private String filePath;
    private String fileType;
    private long time;
    private int isDiy;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsDiy() {
        return isDiy;
    }

    public void setIsDiy(int isDiy) {
        this.isDiy = isDiy;
    }
}
