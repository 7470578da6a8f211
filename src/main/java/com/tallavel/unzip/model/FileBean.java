/*
 * Mutable row model for the file lists that holds display values already formatted rather than raw
 * file data. The select flag holds a row's checked state alongside its data.
 */
package com.tallavel.unzip.model;

import com.tallavel.unzip.util.FileType;

/**
 * One row of a file list. fileSize holds the formatted size of a file, or the last change time
 * of a folder. Equality is identity: the screens find and remove rows by the same instance.
 */
public class FileBean {
    private String fileName;
    private String filePath;
    /**
     * An enum from util, unlike the string type that DocumentModel keeps.
     */
    private FileType fileType;
    private int childCount;
    /**
     * A display string, not a byte count; sorting or comparing by size needs the file itself.
     */
    private String fileSize;
    /**
     * False on a new instance, so a freshly built row starts unchecked.
     */
    private boolean select;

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

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
